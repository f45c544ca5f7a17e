// Stand-in for the Kotlin Android Extensions' generated view properties of layout activity_request_greeting
// (the compiler plugin cannot run in this Maven build): just the views the code uses.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_request_greeting

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltanex.anveshijain.R

/**
 * In this stub every read calls findViewById afresh, and the !! turns a view absent from the
 * current layout into a NullPointerException at the read itself; the plugin's own properties keep
 * found views in a per-activity cache and return null for a missing one.
 */
val Activity.iv_back_arrow: ImageView get() = findViewById<ImageView>(R.id.iv_back_arrow)!!
val Activity.ll_select_reason: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_select_reason)!!
val Activity.iv_occasion: ImageView get() = findViewById<ImageView>(R.id.iv_occasion)!!
val Activity.tv_select_reason: TextView get() = findViewById<TextView>(R.id.tv_select_reason)!!
val Activity.tv_enter_occasion: TextView get() = findViewById<TextView>(R.id.tv_enter_occasion)!!
val Activity.et_enter_occasion: EditText get() = findViewById<EditText>(R.id.et_enter_occasion)!!
val Activity.ll_select_date: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_select_date)!!
val Activity.tv_select_date: TextView get() = findViewById<TextView>(R.id.tv_select_date)!!
val Activity.tv_select_day: TextView get() = findViewById<TextView>(R.id.tv_select_day)!!
val Activity.tv_select_month: TextView get() = findViewById<TextView>(R.id.tv_select_month)!!
val Activity.tv_select_year: TextView get() = findViewById<TextView>(R.id.tv_select_year)!!
val Activity.et_to: EditText get() = findViewById<EditText>(R.id.et_to)!!
val Activity.tv_select_greeting_receiver: TextView get() = findViewById<TextView>(R.id.tv_select_greeting_receiver)!!
val Activity.tv_for: TextView get() = findViewById<TextView>(R.id.tv_for)!!
val Activity.iv_message_info: ImageView get() = findViewById<ImageView>(R.id.iv_message_info)!!
val Activity.et_write_message: EditText get() = findViewById<EditText>(R.id.et_write_message)!!
val Activity.tv_msg_counter: TextView get() = findViewById<TextView>(R.id.tv_msg_counter)!!
val Activity.et_from_value: EditText get() = findViewById<EditText>(R.id.et_from_value)!!
val Activity.tv_phone_code: TextView get() = findViewById<TextView>(R.id.tv_phone_code)!!
val Activity.et_phone_num: EditText get() = findViewById<EditText>(R.id.et_phone_num)!!
val Activity.cb_make_private: CheckBox get() = findViewById<CheckBox>(R.id.cb_make_private)!!
val Activity.tv_charity: TextView get() = findViewById<TextView>(R.id.tv_charity)!!
val Activity.ll_recharge_now: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_recharge_now)!!
val Activity.tv_recharge_now_btn: TextView get() = findViewById<TextView>(R.id.tv_recharge_now_btn)!!
val Activity.ll_request_btn: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_request_btn)!!
