/*
 * Introduces the greeting feature for one bucket item before the user reaches the request options.
 * It shows the item's name and the greeting price, and it gates entry on being logged in and
 * ticking the terms box. A successful entry tells GreetingsParentFragment to swap in the options
 * screen, refreshes the shoutout entry in HomeScreen's nav menu and saves terms acceptance for
 * GreetingOptionsFragment to read. The fragment expects its BucketDetails argument, a
 * GreetingsParentFragment parent, a HomeScreen host and a loaded artist config with a shoutout
 * block.
 */
package com.jaltanex.anveshijain.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.activity.ExoplayerView
import com.jaltanex.anveshijain.activity.HomeScreen
import com.jaltanex.anveshijain.commonclasses.DynamicUrl
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo
import com.jaltanex.anveshijain.models.BucketDetails
import com.jaltanex.anveshijain.utils.Utils
import com.jaltanex.anveshijain.utils.WebViewDialog

class GreetingsGuideFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(detail: BucketDetails) = GreetingsGuideFragment().apply {
            arguments = Bundle().apply {
                putParcelable("detail", detail)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_greetings_guide, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_greeting_title).text =  (arguments?.get("detail") as BucketDetails).name
        // Unlike GreetingOptionsFragment, this line does not null-check the config or shoutout, so
        // both must be loaded before this screen is shown.
        requireView().findViewById<TextView>(R.id.tv_request_price).text = SingletonUserInfo.getInstance().artistConfig.shoutout.greeting_coins
        requireView().findViewById<LinearLayout>(R.id.ll_how_it_works).setOnClickListener {
            showHowItWorksVideo()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_enter_room).setOnClickListener {
            enterRoom()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_terms_conditions).setOnClickListener {
            showTermsAndConditions()
        }


    }

    fun showTermsAndConditions() {
        // Logged-out users get the login dialog instead of the terms, so the URL is only checked
        // for logged-in users.
        if (SingletonUserInfo.getInstance().isUserLoggedIn) {
            val tnc = DynamicUrl.getInstance().termsAndConditionsUrl
            if (tnc.isNotBlank()) {
                activity?.let {
                    WebViewDialog(it, tnc).show()
                }
            } else {
                activity?.let { Toast.makeText(activity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show() }
            }
        } else {
            Utils.showLoginDialog(activity)
        }
    }


    fun showHowItWorksVideo() {
        val url = SingletonUserInfo.getInstance().artistConfig.shoutout.how_to_video?.url
        val intent = Intent(activity, ExoplayerView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (url != null) {
            intent.putExtra("VIDEO_URL", url)
            if (SingletonUserInfo.getInstance().artistConfig.shoutout.how_to_video.cover != null) {
                intent.putExtra("COVER_IMG",
                        SingletonUserInfo.getInstance().artistConfig.shoutout.how_to_video.cover)
            }
            intent.putExtra("VIDEO_NAME", "How it works")
            intent.putExtra("VIDEO_ID", "")
            startActivity(intent)
        } else {
            activity?.let { Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * Login is checked before the checkbox, so a logged-out user sees the login dialog whatever
     * the box state.
     */
    fun enterRoom() {
        if (SingletonUserInfo.getInstance().isUserLoggedIn) {
            if (requireView().findViewById<CheckBox>(R.id.cb_terms_conditions).isChecked) {
                (parentFragment as GreetingsParentFragment).showOptionsFragment()
                (activity as HomeScreen).navMenuAdapter.refreshShoutout()
                // The flag is saved after switching fragments. Later visits to
                // GreetingOptionsFragment use it to hide the terms row and pre-tick its box.
                PPSharedPreference.getInstance().isShoutoutTermsAccepted = true
            } else {
                activity?.let {
                    Toast.makeText(it,
                            getString(R.string.activity_greeting_options_error_agree_to_terms),
                            Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Utils.showLoginDialog(activity)
        }

    }
}
