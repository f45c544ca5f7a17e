/*
 * Hosts one child screen in fragment_container. When the activity is created, it checks a
 * shared-preference flag and shows the options fragment if terms were accepted. Otherwise it shows
 * the guide fragment, built from the BucketDetails passed through newInstance under the "data"
 * key. Each show method replaces the current child and tags it with its class's simple name.
 */
package com.jaltanex.anveshijain.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference
import com.jaltanex.anveshijain.models.BucketDetails

class GreetingsParentFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(bucketDetails: BucketDetails): GreetingsParentFragment {
            val fragment = GreetingsParentFragment()
            val args = Bundle()
            args.putParcelable("data", bucketDetails)
            fragment.arguments = args
            return fragment
        }
    }

    fun showGuideFragment(details: BucketDetails) {
        val fragment = GreetingsGuideFragment.newInstance(details)
        childFragmentManager?.beginTransaction()
            ?.replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
            ?.commit()
    }

    fun showOptionsFragment() {
        val fragment = GreetingOptionsFragment.newInstance()
        childFragmentManager?.beginTransaction()
            ?.replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
            ?.commit()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This check runs on every activity creation, so after a recreation the current preference
        // value picks the child again.
        if (PPSharedPreference.getInstance().isShoutoutTermsAccepted()) {
            showOptionsFragment()
        }else{
            // Needs the fragment to have been built through newInstance, because "data" is cast to
            // BucketDetails without a null check.
            showGuideFragment(arguments?.get("data") as BucketDetails)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_greetings_parent, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
