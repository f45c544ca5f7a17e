/*
 * Screen for requesting a video greeting: it shows the coin price from the shared artist config
 * and lets the user view terms, watch a how-it-works video or open their past greetings. A request
 * must pass two local checks, an accepted terms checkbox and a non-blank price, before a quota
 * call to the server decides whether the user goes to the waitlist or to the request form. The
 * terms flag kept in PPSharedPreference is read here and written by GreetingsGuideFragment, so
 * users who accepted there find the box already ticked. All listeners are attached in
 * onActivityCreated, so the click methods assume the view exists.
 */
package com.jaltanex.anveshijain.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.activity.ExoplayerView
import com.jaltanex.anveshijain.activity.RequestGreetingActivity
import com.jaltanex.anveshijain.activity.VideoGreetingListActivity
import com.jaltanex.anveshijain.activity.WaitlistActivity
import com.jaltanex.anveshijain.commonclasses.DynamicUrl
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo
import com.jaltanex.anveshijain.models.GreetingsQuota
import com.jaltanex.anveshijain.retrofit.PostApiClient
import com.jaltanex.anveshijain.retrofit.RestCallBack
import com.jaltanex.anveshijain.utils.WebViewDialog
import retrofit2.Response

class GreetingOptionsFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = GreetingOptionsFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_greeting_options, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scale the picture so that it fills the screen width
        val matrix = requireView().findViewById<ImageView>(R.id.iv_celeb_pic).imageMatrix
        val imageWidth = requireView().findViewById<ImageView>(R.id.iv_celeb_pic).drawable.intrinsicWidth
        val screenWidth = resources.displayMetrics.widthPixels
        val scaleRatio = screenWidth.toFloat() / imageWidth.toFloat()
        matrix.postScale(scaleRatio, scaleRatio)
        requireView().findViewById<ImageView>(R.id.iv_celeb_pic).imageMatrix = matrix

        requireView().findViewById<CardView>(R.id.cv_greeting_request).setOnClickListener {
            requestGreeting()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_my_greetings).setOnClickListener {
            activity?.let { VideoGreetingListActivity.start(it) }
        }

        // If the config or its shoutout block is missing, the price keeps its layout text, and
        // requestGreeting later checks whether that text is blank.
        if (SingletonUserInfo.getInstance().artistConfig != null) {
            SingletonUserInfo.getInstance().artistConfig.shoutout?.let {
                requireView().findViewById<TextView>(R.id.tv_coins_amount).text = it.greeting_coins
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_terms_conditions).setOnClickListener {
            showTermsAndConditions()
        }

        // A stored acceptance hides the terms row and pre-ticks the box, so the first check in
        // requestGreeting passes without the user doing anything.
        if (PPSharedPreference.getInstance().isShoutoutTermsAccepted) {
            requireView().findViewById<LinearLayout>(R.id.ll_terms_conditions).visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.cb_terms_conditions).isChecked = true
        }

        requireView().findViewById<TextView>(R.id.tv_how_it_works).setOnClickListener {
            showHowItWorksVideo()
        }

    }

    /**
     * The checks run in order. An unticked box gives the agree-to-terms toast even when the price
     * is blank. A ticked box with a blank price gives a generic error. Only ticked plus non-blank
     * reaches the server.
     */
    fun requestGreeting() {
        if (requireView().findViewById<CheckBox>(R.id.cb_terms_conditions).isChecked) {
            if (requireView().findViewById<TextView>(R.id.tv_coins_amount).text.toString().isNotBlank()) {
                this.checkGreetingQuota()
            } else {
                activity?.let { Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show() }
            }
        } else {
            activity?.let {
                Toast.makeText(it,
                        getString(R.string.activity_greeting_options_error_agree_to_terms),
                        Toast.LENGTH_LONG).show()
            }
        }
    }

    fun showTermsAndConditions() {
        // The URL comes from shared DynamicUrl state, and a blank value leads to an error toast
        // instead of an empty dialog.
        val termsUrl = DynamicUrl.getInstance().termsAndConditionsUrl
        if (termsUrl.isNotBlank()) {
            activity?.let {
                WebViewDialog(it, termsUrl).show()
            }
        } else {
            activity?.let { Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show() }
        }
    }

    fun checkGreetingQuota() {
        // The request row stays hidden while the call is in flight, so it cannot be tapped twice.
        // Both callbacks show it again. They use view?. and activity?. because the fragment may
        // have lost its view by the time the reply arrives.
        requireView().findViewById<LinearLayout>(R.id.ll_request_greeting).visibility = View.INVISIBLE
        PostApiClient.getApiService().requestGreetingQuota("ARTIST_ID_PLACEHOLDER", "android", "1.0.9").enqueue(object : RestCallBack<GreetingsQuota>() {
            override fun onSuccess(response: Response<GreetingsQuota>) {
                view?.findViewById<LinearLayout>(R.id.ll_request_greeting)?.visibility = View.VISIBLE
                response.body().let { body ->
                    if (body != null) {
                        // Routing needs a body, HTTP 200 and a shoutout block. For example,
                        // quota_remaining 0 opens the waitlist, while 1 or more opens the request
                        // form. Any other body shows the server's message.
                        if (response.code() == 200) {
                            if (body.data?.shoutout != null) {
                                if (body.data.shoutout.quota_remaining < 1) {
                                    activity?.let { WaitlistActivity.start(it) }
                                } else {
                                    activity?.let { RequestGreetingActivity.start(it) }
                                }
                            } else {
                                activity?.let { Toast.makeText(it, body.message, Toast.LENGTH_LONG).show() }
                            }
                        } else {
                            activity?.let { Toast.makeText(it, body.message, Toast.LENGTH_LONG).show() }
                        }
                    } else {
                        activity?.let {
                            Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }

            // The failure code and message are not shown; the user always gets the generic error
            // text.
            override fun onFailure(code: Int, msg: String) {
                view?.findViewById<LinearLayout>(R.id.ll_request_greeting)?.visibility = View.VISIBLE
                activity?.let { Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_LONG).show() }
            }

        })
    }

    fun showHowItWorksVideo() {
        // Every link of this chain is null-checked. The reads of cover below leave them out,
        // relying on url being non-null, which means the whole chain was present.
        val url = SingletonUserInfo.getInstance().artistConfig?.shoutout?.how_to_video?.url
        val intent = Intent(activity, ExoplayerView::class.java)
        // FLAG_ACTIVITY_NEW_TASK is set on the intent even though it is started from a fragment.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (url != null) {
            intent.putExtra("VIDEO_URL", url)
            if (SingletonUserInfo.getInstance().artistConfig.shoutout.how_to_video.cover != null) {
                intent.putExtra("COVER_IMG",
                        SingletonUserInfo.getInstance().artistConfig.shoutout.how_to_video.cover)
            }
            intent.putExtra("VIDEO_NAME", "How it works")
            // VIDEO_ID goes out as an empty string because this video is not tied to a catalogue
            // item.
            intent.putExtra("VIDEO_ID", "")
            startActivity(intent)
        } else {
            activity?.let { Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show() }
        }
    }
}
