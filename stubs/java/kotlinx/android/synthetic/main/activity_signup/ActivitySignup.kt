// Stand-in for the Kotlin Android Extensions' generated view properties of layout activity_signup
// (the compiler plugin cannot run in this Maven build): just the views the code uses.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_signup

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jaltanex.anveshijain.R

val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
val Activity.tv_skip: TextView get() = findViewById<TextView>(R.id.tv_skip)!!
val Activity.tv_switch: TextView get() = findViewById<TextView>(R.id.tv_switch)!!
val Activity.bt_signup: Button get() = findViewById<Button>(R.id.bt_signup)!!
val Activity.et_name: EditText get() = findViewById<EditText>(R.id.et_name)!!
val Activity.et_email: EditText get() = findViewById<EditText>(R.id.et_email)!!
val Activity.et_password: EditText get() = findViewById<EditText>(R.id.et_password)!!
val Activity.cb_terms: CheckBox get() = findViewById<CheckBox>(R.id.cb_terms)!!
val Activity.cb_18yrs: CheckBox get() = findViewById<CheckBox>(R.id.cb_18yrs)!!
val Activity.tv_terms: TextView get() = findViewById<TextView>(R.id.tv_terms)!!
