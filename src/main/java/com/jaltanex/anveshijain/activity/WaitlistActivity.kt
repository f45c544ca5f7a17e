package com.jaltanex.anveshijain.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.jaltanex.anveshijain.R

class WaitlistActivity : RazrActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_waitlist)
    findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener { onBackPressed() }
    findViewById<TextView>(R.id.tv_join_waitlist_btn).setOnClickListener {
      // Only shows a toast; nothing is sent or stored.
      Toast.makeText(this, "Your request has been added to waitlist!", Toast.LENGTH_SHORT).show()
    }
  }

  companion object {
    @JvmStatic
    fun start(callingActivity: Activity) {
      val intent = Intent(callingActivity, WaitlistActivity::class.java)
      callingActivity.startActivity(intent)
    }
  }
}
