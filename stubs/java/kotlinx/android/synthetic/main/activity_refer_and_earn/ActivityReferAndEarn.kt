// Stand-in for the Kotlin Android Extensions' generated view properties of layout activity_refer_and_earn
// (the compiler plugin cannot run in this Maven build): just the views the code uses.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_refer_and_earn

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.jaltanex.anveshijain.R

/**
 * Each property here looks its view up again on every read and, through !!, throws
 * NullPointerException when the view is missing, unlike the plugin's properties, which cache views
 * per activity and give null.
 */
val Activity.txt_toolbar_title: TextView get() = findViewById<TextView>(R.id.txt_toolbar_title)!!
val Activity.iv_back_arrow: ImageView get() = findViewById<ImageView>(R.id.iv_back_arrow)!!
val Activity.iv_whatsapp: ImageView get() = findViewById<ImageView>(R.id.iv_whatsapp)!!
val Activity.tv_whatsapp: TextView get() = findViewById<TextView>(R.id.tv_whatsapp)!!
val Activity.pb_whatsapp: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_whatsapp)!!
val Activity.iv_facebook: ImageView get() = findViewById<ImageView>(R.id.iv_facebook)!!
val Activity.tv_facebook: TextView get() = findViewById<TextView>(R.id.tv_facebook)!!
val Activity.pb_facebook: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_facebook)!!
val Activity.iv_sms: ImageView get() = findViewById<ImageView>(R.id.iv_sms)!!
val Activity.tv_sms: TextView get() = findViewById<TextView>(R.id.tv_sms)!!
val Activity.pb_sms: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_sms)!!
val Activity.iv_copy_link: ImageView get() = findViewById<ImageView>(R.id.iv_copy_link)!!
val Activity.tv_copy_link: TextView get() = findViewById<TextView>(R.id.tv_copy_link)!!
val Activity.pb_copy_link: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_copy_link)!!
val Activity.iv_email: ImageView get() = findViewById<ImageView>(R.id.iv_email)!!
val Activity.tv_email: TextView get() = findViewById<TextView>(R.id.tv_email)!!
val Activity.pb_email: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_email)!!
val Activity.iv_twitter: ImageView get() = findViewById<ImageView>(R.id.iv_twitter)!!
val Activity.tv_twitter: TextView get() = findViewById<TextView>(R.id.tv_twitter)!!
val Activity.pb_twitter: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_twitter)!!
