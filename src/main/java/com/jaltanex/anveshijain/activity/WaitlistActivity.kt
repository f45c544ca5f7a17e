/*
 * Shows a waitlist screen whose button sends the stored auth token in a join request and reports
 * the outcome in a toast. A body whose status_code is 200 counts as joined. Any other status, a
 * null body or a failed call shows a generic error. The static start helper launches the screen
 * from any activity.
 */
package com.jaltanex.anveshijain.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference
import com.jaltanex.anveshijain.models.ResponseBean
import com.jaltanex.anveshijain.retrofit.PostApiClient
import com.jaltanex.anveshijain.retrofit.RestCallBack
import retrofit2.Response

class WaitlistActivity : RazrActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_waitlist)
    findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener { onBackPressed() }
    findViewById<TextView>(R.id.tv_join_waitlist_btn).setOnClickListener {
      // The token is read on each tap, and an empty string is sent when none is stored.
      val authToken = PPSharedPreference.getInstance().preferences.getString("auth_token", "")
      PostApiClient.getApiService().joinGreetingsWaitlist(authToken, "1.0.9").enqueue(object : RestCallBack<ResponseBean>() {
        override fun onSuccess(response: Response<ResponseBean>) {
          // With a null body the safe call yields null, which is not equal to 200, so the error
          // text is shown.
          val joined = response.body()?.status_code == 200
          Toast.makeText(this@WaitlistActivity, if (joined) "Your request has been added to waitlist!"
              else getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show()
        }

        override fun onFailure(code: Int, msg: String) {
          Toast.makeText(this@WaitlistActivity, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
        }
      })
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
