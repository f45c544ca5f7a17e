/*
 * Lets the user spend coins on a greeting request and submits it. On open and on each resume, the
 * wallet balance and the greeting price from SingletonUserInfo are parsed as integers and compared
 * into doNotHaveCoins. That flag toggles the recharge row and decides what the submit button does.
 * Submitting posts the greeting fields carried in the launching intent, with the stored auth
 * token, through PostApiClient. A 200 reply with a body is turned into a GreetingOrderDetail by
 * buildOrderDetail and opened in GreetingOrderDetailActivity.
 */
package com.jaltanex.anveshijain.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo
import com.jaltanex.anveshijain.models.GreetingOrderDetail
import com.jaltanex.anveshijain.models.RequestGreeting
import com.jaltanex.anveshijain.retrofit.PostApiClient
import com.jaltanex.anveshijain.retrofit.RestCallBack
import com.jaltanex.anveshijain.utils.Utils
import kotlinx.android.synthetic.main.activity_request_greeting_payment.*
import retrofit2.Response

class ReqGreetingPaymentActivity : RazrActivity() {
    companion object {}

    /**
     * Set by the balance check in onCreate, and made again in onResume.
     */
    private var doNotHaveCoins = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_greeting_payment)
        iv_back_arrow.setOnClickListener { onBackPressed() }
        val greetingCost = SingletonUserInfo.getInstance().artistConfig.shoutout.greeting_coins
        val coinValue = Integer.parseInt(greetingCost)
        val walletBalance = SingletonUserInfo.getInstance().walletBalance
        // Integer.parseInt throws NumberFormatException unless both strings are plain integers.
        // Example: balance "50" and price "30" give 50 >= 30, so the flag is true and the recharge
        // row is hidden. Balance "20" gives false, and the row shows.
        doNotHaveCoins = Integer.parseInt(walletBalance) >= coinValue
        if (doNotHaveCoins) {
            ll_recharge_now.visibility = View.GONE
        } else {
            ll_recharge_now.visibility = View.VISIBLE
        }
        // The flag is set here and again in onResume, so the balance after a recharge is the one
        // used.
        tv_join_waitlist_btn.setOnClickListener {
            // A true flag means the balance covers the price, so the request is sent; otherwise
            // only the recharge dialog appears and nothing is posted.
            if (doNotHaveCoins) {
                submitGreetingRequest()
            } else {
                Utils.showRechargeDialog(this@ReqGreetingPaymentActivity,
                        "Recharge", "Not Enough Coins", "Please recharge and try again")
            }
        }
        // The price and message use the value parsed here, and onResume does not refresh them,
        // unlike the flag.
        tv_price.text = "$coinValue"
        tv_msg.text = "$coinValue ${getString(R.string.activity_request_greeting_payment_msg)}"
        tv_recharge_now_btn.setOnClickListener {
            val intent = Intent(this@ReqGreetingPaymentActivity, ActivityPurchaseCoins::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeats the onCreate comparison with current values. Returning from
        // ActivityPurchaseCoins with a higher balance therefore hides the recharge row and lets
        // the button submit.
        doNotHaveCoins = Integer.parseInt(SingletonUserInfo.getInstance().walletBalance) >= Integer.parseInt(SingletonUserInfo.getInstance().artistConfig.shoutout.greeting_coins)
        ll_recharge_now.visibility = if (doNotHaveCoins) View.GONE else View.VISIBLE
    }

    private fun submitGreetingRequest() {
        // A hidden button takes no taps until onSuccess or onFailure shows it again, so one tap
        // sends one request.
        tv_join_waitlist_btn.visibility = View.INVISIBLE
        val authToken =
                PPSharedPreference.getInstance().preferences.getString("auth_token", "")
        val parm = HashMap<String, Any>()
        parm["artist_id"] = "YOUR_ARTIST_ID"
        parm["platform"] = "android"
        parm["v"] = "1.0.9"
        parm["occassion_id"] = intent.getStringExtra("occasionId")

        parm["from_name"] = intent.getStringExtra("from")
        parm["to_name"] = intent.getStringExtra("to")
        parm["relationship"] = intent.getStringExtra("relationship")

        parm["schedule_at"] = intent.getStringExtra("scheduledAt")

        parm["message"] = intent.getStringExtra("message")

        parm["from_mobile_code"] = intent.getStringExtra("country_code")
        parm["from_mobile"] = intent.getStringExtra("phone_number")

        parm["other_occassion_name"] = intent.getStringExtra("other_occassion_name")
        // Intent extras are read at submit time; make_private falls back to false when "isPrivate"
        // is absent.
        parm["make_private"] = intent.getBooleanExtra("isPrivate", false)
        val postApiClient = PostApiClient.getApiService()
        postApiClient.requestGreeting(authToken, parm).enqueue(object : RestCallBack<RequestGreeting>() {
            override fun onSuccess(response: Response<RequestGreeting>) {
                tv_join_waitlist_btn.visibility = View.VISIBLE
                val resp = response.body()
                if (resp != null) {
                    // Only a 200 with a parsed body opens the order screen. A body with any other
                    // code shows the server's message, and a missing body or onFailure shows the
                    // generic error.
                    if (response.code() == 200) {
                        val orderDetail = buildOrderDetail(resp.data)
                        GreetingOrderDetailActivity.start(this@ReqGreetingPaymentActivity,
                                orderDetail,
                                true)
                    } else {
                        Toast.makeText(this@ReqGreetingPaymentActivity, resp.message, Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(this@ReqGreetingPaymentActivity, R.string.txt_something_wrong, Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(code: Int, msg: String) {
                tv_join_waitlist_btn.visibility = View.VISIBLE
                Toast.makeText(this@ReqGreetingPaymentActivity, R.string.txt_something_wrong, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Copies shoutout fields through safe calls, so a null data or shoutout leaves those fields
     * null instead of throwing.
     */
    fun buildOrderDetail(shoutoutData: RequestGreeting.Data?): GreetingOrderDetail {
        val orderDetail = GreetingOrderDetail()
        orderDetail.orderId = shoutoutData?.shoutout?.id
        orderDetail.occasionIconUrl = "occasion icon url"
        orderDetail.occasionName = shoutoutData?.shoutout?.occasion?.name
        orderDetail.occasionDate = shoutoutData?.shoutout?.scheduleAt
        orderDetail.greetingReceiver = shoutoutData?.shoutout?.toName
        orderDetail.relationship = shoutoutData?.shoutout?.relationship
        orderDetail.message = shoutoutData?.shoutout?.message
        orderDetail.greetingSender = shoutoutData?.shoutout?.fromName
        orderDetail.paymentDate = shoutoutData?.shoutout?.createdAt
        // Walks history in order and skips entries with a null status. Statuses outside the three
        // groups are ignored, and a later entry overwrites an earlier one in the same group.
        // Example: pending, then processing, leaves pendingDate at the processing entry's
        // executed_at.
        shoutoutData?.shoutout?.history?.forEach { historyItem ->
            val status = historyItem.status ?: return@forEach
            when (status) {
                "pending", "submitted", "processing" -> {
                    orderDetail.pendingDate = historyItem.executed_at
                }
                "completed" -> {
                    orderDetail.receivedDate = historyItem.executed_at
                }
                "rejected" -> {
                    orderDetail.declinedDate = historyItem.executed_at
                }
            }
        }
        return orderDetail
    }
}
