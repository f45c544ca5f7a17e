// Stand-in for the Kotlin Android Extensions' generated view properties of layout activity_request_greeting_payment
// (the compiler plugin cannot run in this Maven build): just the views the code uses.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_request_greeting_payment

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltanex.anveshijain.R

val Activity.iv_back_arrow: ImageView get() = findViewById<ImageView>(R.id.iv_back_arrow)!!
val Activity.tv_price: TextView get() = findViewById<TextView>(R.id.tv_price)!!
val Activity.tv_msg: TextView get() = findViewById<TextView>(R.id.tv_msg)!!
val Activity.ll_recharge_now: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_recharge_now)!!
val Activity.tv_recharge_now_btn: TextView get() = findViewById<TextView>(R.id.tv_recharge_now_btn)!!
val Activity.tv_join_waitlist_btn: TextView get() = findViewById<TextView>(R.id.tv_join_waitlist_btn)!!
