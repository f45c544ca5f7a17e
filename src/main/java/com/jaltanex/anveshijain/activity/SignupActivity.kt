/*
 * Runs an email sign-up screen: the button calls attemptSignup, which checks connectivity, then
 * the name, email, password and two checkboxes in order, and stops at the first failure. When
 * every check passes, it builds a form map and hands it to registerUser. registerUser posts the
 * map asynchronously and shows a progress indicator until either callback runs. A 201 status shows
 * a dialog whose button opens the login screen and finishes this one; other statuses or failures
 * show a message and log analytics. setupTermsAndPrivacyPolicy, run once in onCreate, turns two
 * phrases of the terms text into links through the applyClickableSpan extension.
 */
package com.jaltanex.anveshijain.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.commonclasses.DynamicUrl
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference
import com.jaltanex.anveshijain.models.Login
import com.jaltanex.anveshijain.retrofit.PostApiClient
import com.jaltanex.anveshijain.retrofit.RestCallBack
import com.jaltanex.anveshijain.utils.BranchUtil
import com.jaltanex.anveshijain.utils.FirebaseAnalyticsUtil
import com.jaltanex.anveshijain.utils.MoEngageUtil
import com.jaltanex.anveshijain.utils.TextViewUtils
import com.jaltanex.anveshijain.utils.Utils
import com.jaltanex.anveshijain.widget.progressbar.CustomProgressBar
import kotlinx.android.synthetic.main.activity_signup.*
import retrofit2.Response

class SignupActivity : RazrActivity() {

    val screenName = "Sign up screen"
    val identity = "email"
    /**
     * Built on first use in registerUser, so the show and the dismiss calls in the callbacks act
     * on the same instance.
     */
    val progressBar: CustomProgressBar by lazy {
        CustomProgressBar(this, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        iv_back.setOnClickListener { onBackPressed() }
        tv_skip.setOnClickListener {
            startActivity(Intent(this, HomeScreen::class.java))
        }
        tv_switch.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        bt_signup.setOnClickListener { attemptSignup() }

        setupTermsAndPrivacyPolicy()
    }

    /**
     * Each check returns early, so only the first failing input shows an error, and nothing is
     * sent until all checks pass.
     */
    fun attemptSignup() {
        val isConnect = Utils.isNetworkAvailable(application)
        if (!isConnect) {
            Utils.sendAnalyticsEvent(
                screenName,
                "Register via Email",
                "No Internet"
            )
            Utils.showAlertDialog(
                this,
                getString(R.string.str_info),
                getString(R.string.str_network_not_available),
                true
            )
            return
        }

        var strFullName = et_name.text.toString()

        if (TextUtils.isEmpty(strFullName)) {
            TextViewUtils.showError(
             et_name,
                "Full Name cannot be empty",
                true
            )
            return;
        } else {
            // The name is not trimmed, so spaces count toward its length: "Ann" (3) is rejected
            // and "Anna" (4) passes.
            if (strFullName.length <= 3) {
                TextViewUtils.showError(
                    et_name,
                    "Full Name is too short.",
                    true
                )
                return;
            } else {
                // matches needs the whole string to fit, so only letters, digits, periods,
                // question marks and spaces are allowed; "Anne-Marie" fails on the hyphen.
                if (!(strFullName.matches("^[a-zA-Z0-9.? ]*".toRegex()))) {
                    TextViewUtils.showError(
                        et_name,
                        "Invalid Full Name",
                        true
                    )
                    return;
                }
            }
        }

        // The email is trimmed before validation and sending, but the password below is used
        // exactly as typed.
        var email = et_email.text.toString().trim()
        if (!Utils.isValidEmail(email)) {
            TextViewUtils.showError(
                et_email,
                "Please enter a valid email address",
                true
            )
            return
        }
        var password = et_password.text.toString()

        // Requires 6 to 20 characters with at least one digit, at least one letter and no
        // whitespace: "abc123" passes, "abcdef" fails for lack of a digit, and "abc 123" fails on
        // the space.
        if (!password.matches("((?=.*\\d)(?=.*[A-Za-z])(?=\\S+\$).{6,20})".toRegex())) {
            TextViewUtils.showError(
                et_password,
                getString(R.string.str_demo_password),
                true
            )
            return
        }

        if (!cb_terms.isChecked) {
            Toast.makeText(
                applicationContext,
                "Please agree to the terms and conditions in order to continue",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        if (!cb_18yrs.isChecked) {
            Toast.makeText(
                applicationContext,
                "You must be at least 18 years old in order to use this app",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // The whole name goes in first_name and last_name is empty; password_confirmation repeats
        // the password because the form has a single password field.
        val loginHashMap = HashMap<String, String>()
        loginHashMap["first_name"] = strFullName
        loginHashMap["last_name"] = ""
        loginHashMap["email"] = email
        loginHashMap["password"] = password
        loginHashMap["password_confirmation"] = password
        loginHashMap["device_id"] = Utils.getAndroidId()
        loginHashMap["identity"] = "email"

        //Save referral customer data
        val mReferralId = PPSharedPreference.getInstance().preferences.getString("referrer_id", "")
        // A stored referrer id is added to the request and then blanked in preferences before the
        // call is made, so later sign-ups do not carry it.
        if (mReferralId.length != 0) {
            loginHashMap["referrer_customer_id"] = mReferralId
            PPSharedPreference.getInstance().preferences.edit {
                putString("referrer_id", "")
            }
        }
        registerUser(loginHashMap)

    }

    fun setupTermsAndPrivacyPolicy() {

        val termsAndPrivacyEt = tv_terms
        val termsAndPrivacyString = termsAndPrivacyEt.text.toString()
        // applyClickableSpan changes this object and returns it, so both reassignments keep the
        // same instance with both spans set.
        var spannableString = SpannableString(termsAndPrivacyString)
        // The link is read when the phrase is tapped, not during setup; an empty value shows an
        // error toast instead of opening a page.
        spannableString = spannableString.applyClickableSpan(
            "terms of use",
            onClickListener = {
                val linkToTermsAndService =
                    DynamicUrl.getInstance().termsConditions
                if (linkToTermsAndService.isNotEmpty()) {
                    MoEngageUtil.trackUiClicked("Register_Screen_Terms_And_Condition")
                    Utils.openWebLink(
                        applicationContext,
                        linkToTermsAndService,
                        "Terms & Conditions"
                    )
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.txt_something_wrong,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        )
        spannableString = spannableString.applyClickableSpan(
            "privacy policy",
            onClickListener = {
                val linkPrivacyPolicy =
                    DynamicUrl.getInstance().privacyPolicy
                if (linkPrivacyPolicy.isNotEmpty()) {
                    MoEngageUtil.trackUiClicked("Register_Screen_Privacy_Policy")
                    Utils.openWebLink(applicationContext, linkPrivacyPolicy, "Privacy Policy")
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.txt_something_wrong,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        )

        termsAndPrivacyEt.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        termsAndPrivacyEt.movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * The phrase must appear in the receiver exactly as given, since indexOf is case-sensitive.
     * Only its first occurrence becomes clickable, with an end index of start plus the phrase
     * length.
     */
    fun SpannableString.applyClickableSpan(
        clickableContent: String, onClickListener: () -> Unit
    ): SpannableString {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // cancelPendingInputEvents, which exists only from KitKat on, drops input still
                // queued for the TextView, such as a pending long press, before the action runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.cancelPendingInputEvents()
                }
                onClickListener()
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                // The link is drawn underlined and white, overriding the default link colour set
                // by super.
                textPaint.isUnderlineText = true
                textPaint.color = ContextCompat.getColor(applicationContext, R.color.white)
            }
        }
        val startIndex = indexOf(clickableContent)
        setSpan(
            clickableSpan, startIndex,
            startIndex + clickableContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    /**
     * The progress indicator is dismissed first in both callbacks, so it never stays on screen
     * after a response or a failure.
     */
    fun registerUser(loginHashMap: HashMap<String, String>) {
        progressBar.show()
        val postApiClient = PostApiClient.getApiService()
        val call = postApiClient.register(loginHashMap, "1.0.9")
        call.enqueue(object : RestCallBack<Login>() {
            override fun onSuccess(response: Response<Login>) {
                progressBar.dismiss()
                // A null body ends the flow silently once the progress indicator is dismissed.
                if (response.body() != null) {
                    // On 201 this class's own showMessageDialog is used, whose button moves to
                    // login, rather than Utils.showMessageDialog used for the other statuses.
                    if (response.body()!!.status_code == 201) {
                        showMessageDialog(
                            this@SignupActivity,
                            getString(R.string.str_success_registration)
                        )
                        Utils.sendAnalyticsEvent(
                            screenName,
                            "Register via Email",
                            "Success"
                        )
                        if (response.body() != null) {
                            if (response.body()!!.data != null && response.body()!!.data.reward != null) {
                                // The reward is kept in a static field of HomeScreen only when
                                // both data and reward are non-null, for that screen to use later.
                                HomeScreen.pendingReward = response.body()!!.data.reward
                            }
                        }
                        // 1. MoEngage : Set User Attributes
                        MoEngageUtil.setUserAttributes(applicationContext);
                        // 2.MoEngage : Set Tracking opt out or in
                        MoEngageUtil.setTrackingOptOut(applicationContext, true)
                        // 3.MoEngage: Track an event
                        MoEngageUtil.trackEmailSignup("Success", "")
                        BranchUtil.getInstance().trackRegistration(applicationContext, "Registration", identity)
                        FirebaseAnalyticsUtil.logSignUp(identity)
                    } else if (response.body()!!.status_code == 202) {
                        Utils.showMessageDialog(
                            this@SignupActivity,
                            response.body()!!.error_messages[0]
                        )
                        // MoEngage: Track an event
                        MoEngageUtil.trackEmailSignup(
                            "Failed",
                            "response status_code " + response.body()!!.status_code
                        )
                        Utils.sendAnalyticsEvent(
                            screenName,
                            "Register via Email",
                            "Error : " + response.body()!!.error_messages[0]
                        )
                    } else {
                        // Any other status shows the first error message and logs only to
                        // MoEngage, with no analytics event.
                        Utils.showMessageDialog(
                            this@SignupActivity,
                            response.body()!!.error_messages[0]
                        )
                        // MoEngage: Track an event
                        MoEngageUtil.trackEmailSignup(
                            "Failed",
                            "response status_code " + response.body()!!.status_code
                        )
                    }
                }
            }

            // The numeric code is not used; only msg goes into the MoEngage and analytics logs.
            override fun onFailure(code: Int, msg: String) {
                progressBar.dismiss()
                // MoEngage: Track an event
                MoEngageUtil.trackEmailSignup("Failed", msg)
                Utils.sendAnalyticsEvent(
                    screenName,
                    "Register via Email",
                    "Error : $msg"
                )
                Toast.makeText(this@SignupActivity, "Sign Up failed", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Reuses the feedback layout as a full-screen dialog with a transparent background and
     * replaces its title with "Message". The views are looked up after show(), once the content is
     * attached.
     */
    fun showMessageDialog(context: Context, message: String) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_dialog_feedback)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Tapping outside closes the dialog without opening the login screen.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        val txtTitle = dialog.findViewById<TextView>(R.id.get_feedback)
        txtTitle.text = "Message"
        txtTitle.setTextSize(20f)

        val txtMessage = dialog.findViewById<TextView>(R.id.tv_descrip)
        txtMessage.text = message
        dialog.findViewById<View>(R.id.btn_done).setBackgroundResource(R.drawable.green_bg_box)
        dialog.findViewById<View>(R.id.btn_done).setOnClickListener {
            dialog.dismiss()
            // Finishing after starting login removes the sign-up screen from the back stack.
            startActivity(Intent(this,LoginActivity::class.java))
            finish()
        }
    }
}
