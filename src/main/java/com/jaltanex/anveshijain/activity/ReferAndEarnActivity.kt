/*
 * Offers six referral share channels, each run by one method that both the channel's icon and its
 * text label call on tap. Every method swaps the channel's icon for its progress bar. It then
 * hands BranchUtil a "referral" share built from the signed-in user's _id, the referral title and
 * description strings, and a channel key. When BranchUtil calls back through
 * OnDeepLinkedGenerated, the icon returns, the progress bar hides and MoEngageUtil records the
 * channel. SingletonUserInfo's userData must be filled before any share is tapped, since its _id
 * is read at tap time.
 */
package com.jaltanex.anveshijain.activity

import android.os.Bundle
import android.view.View
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo
import com.jaltanex.anveshijain.interfaces.OnDeepLinkedGenerated
import com.jaltanex.anveshijain.utils.BranchUtil
import com.jaltanex.anveshijain.utils.MoEngageUtil
import kotlinx.android.synthetic.main.activity_refer_and_earn.*

class ReferAndEarnActivity : RazrActivity() {

	// Sets the toolbar title and back arrow, then wires each channel's icon and label to the same
	// share method, so a tap on either starts the identical flow.
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_refer_and_earn)
		txt_toolbar_title.text = getString(R.string.str_invite_friend_toolbar_title)
		iv_back_arrow.setOnClickListener { onBackPressed() }
		iv_whatsapp.setOnClickListener { shareOnWhatsapp() }
		tv_whatsapp.setOnClickListener { shareOnWhatsapp() }
		iv_facebook.setOnClickListener { shareFacebook() }
		tv_facebook.setOnClickListener { shareFacebook() }
		iv_sms.setOnClickListener { shareSms() }
		tv_sms.setOnClickListener { shareSms() }
		iv_copy_link.setOnClickListener { shareCopyLink() }
		tv_copy_link.setOnClickListener { shareCopyLink() }
		iv_email.setOnClickListener { shareEmail() }
		tv_email.setOnClickListener { shareEmail() }
		iv_twitter.setOnClickListener { shareTwitter() }
		tv_twitter.setOnClickListener { shareTwitter() }
	}

	// The icon is made INVISIBLE rather than GONE, so it keeps its layout space while the progress
	// bar is visible. The user id is read fresh from SingletonUserInfo on every tap, and
	// "whatsapp" is passed to BranchUtil as the channel key.
	fun shareOnWhatsapp() {
		pb_whatsapp.visibility = View.VISIBLE
		iv_whatsapp.visibility = View.INVISIBLE
		val title = getString(R.string.str_referal_title)
		val description = getString(R.string.str_referal_description)
		val imageUrl = ""
		BranchUtil.getInstance().
				shareContent(this, "referral",
						SingletonUserInfo.getInstance().userData._id, title,
						description, imageUrl, object : OnDeepLinkedGenerated {
					// The success value is not read, so the icon is restored and the share tracked
					// under "Whatsapp" for either outcome. Every share method below repeats this
					// restore-and-track step.
					override fun onDeepLinkGenerated(success: Boolean?) {
						iv_whatsapp.visibility = View.VISIBLE
						pb_whatsapp.visibility = View.INVISIBLE
						MoEngageUtil.trackReferral("",
								"Whatsapp", "referral")
					}
				}, "whatsapp")
	}

	// Same flow as shareOnWhatsapp, using the SMS views, channel key "sms" and tracking label
	// "SMS".
	fun shareSms() {
		pb_sms.visibility = View.VISIBLE
		iv_sms.visibility = View.INVISIBLE
		val title = getString(R.string.str_referal_title)
		val description = getString(R.string.str_referal_description)
		val imageUrl = ""
		BranchUtil.getInstance().
				shareContent(this, "referral",
						SingletonUserInfo.getInstance().userData._id, title,
						description, imageUrl, object : OnDeepLinkedGenerated {
					override fun onDeepLinkGenerated(success: Boolean?) {
						iv_sms.visibility = View.VISIBLE
						pb_sms.visibility = View.INVISIBLE
						MoEngageUtil.trackReferral("",
								"SMS", "referral")
					}
				}, "sms")
	}

	// Same flow as shareOnWhatsapp, using the email views, channel key "email" and tracking label
	// "Email".
	fun shareEmail() {
		pb_email.visibility = View.VISIBLE
		iv_email.visibility = View.INVISIBLE
		val title = getString(R.string.str_referal_title)
		val description = getString(R.string.str_referal_description)
		val imageUrl = ""
		BranchUtil.getInstance().
				shareContent(this, "referral",
						SingletonUserInfo.getInstance().userData._id, title,
						description, imageUrl, object : OnDeepLinkedGenerated {
					override fun onDeepLinkGenerated(success: Boolean?) {
						iv_email.visibility = View.VISIBLE
						pb_email.visibility = View.INVISIBLE
						MoEngageUtil.trackReferral("",
								"Email", "referral")
					}
				}, "email")
	}

	// Same flow as shareOnWhatsapp, using the Twitter views, channel key "twitter" and tracking
	// label "Twitter".
	fun shareTwitter() {
		pb_twitter.visibility = View.VISIBLE
		iv_twitter.visibility = View.INVISIBLE
		val title = getString(R.string.str_referal_title)
		val description = getString(R.string.str_referal_description)
		val imageUrl = ""
		BranchUtil.getInstance().
				shareContent(this, "referral",
						SingletonUserInfo.getInstance().userData._id, title,
						description, imageUrl, object : OnDeepLinkedGenerated {
					override fun onDeepLinkGenerated(success: Boolean?) {
						iv_twitter.visibility = View.VISIBLE
						pb_twitter.visibility = View.INVISIBLE
						MoEngageUtil.trackReferral("",
								"Twitter", "referral")
					}
				}, "twitter")
	}

	// Same flow as shareOnWhatsapp, using the Facebook views, channel key "facebook" and tracking
	// label "Facebook".
	fun shareFacebook() {
		pb_facebook.visibility = View.VISIBLE
		iv_facebook.visibility = View.INVISIBLE
		val title = getString(R.string.str_referal_title)
		val description = getString(R.string.str_referal_description)
		val imageUrl = ""
		BranchUtil.getInstance().
				shareContent(this, "referral",
						SingletonUserInfo.getInstance().userData._id, title,
						description, imageUrl, object : OnDeepLinkedGenerated {
					override fun onDeepLinkGenerated(success: Boolean?) {
						iv_facebook.visibility = View.VISIBLE
						pb_facebook.visibility = View.INVISIBLE
						MoEngageUtil.trackReferral("",
								"Facebook", "referral")
					}
				}, "facebook")
	}

	// Same flow as shareOnWhatsapp, using the copy-link views, channel key "copy_link" and
	// tracking label "CopyLink".
	fun shareCopyLink() {
		pb_copy_link.visibility = View.VISIBLE
		iv_copy_link.visibility = View.INVISIBLE
		val title = getString(R.string.str_referal_title)
		val description = getString(R.string.str_referal_description)
		val imageUrl = ""
		BranchUtil.getInstance().
				shareContent(this, "referral",
						SingletonUserInfo.getInstance().userData._id, title,
						description, imageUrl, object : OnDeepLinkedGenerated {
					override fun onDeepLinkGenerated(success: Boolean?) {
						iv_copy_link.visibility = View.VISIBLE
						pb_copy_link.visibility = View.INVISIBLE
						MoEngageUtil.trackReferral("",
								"CopyLink", "referral")
					}
				}, "copy_link")
	}
}
