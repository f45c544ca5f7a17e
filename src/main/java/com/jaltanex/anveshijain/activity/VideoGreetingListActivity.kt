/*
 * Loads the signed-in customer's greeting orders once, when the screen is created, and shows them
 * in a list. fetchOrders sends the stored auth token. The reply hides the progress bar and either
 * reports an error or sets an OrderAdapter built over the returned orders. Each row shows the
 * occasion, receiver and status, and a tap opens GreetingOrderDetailActivity for that order.
 */
package com.jaltanex.anveshijain.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo
import com.jaltanex.anveshijain.models.GreetingOrderDetail
import com.jaltanex.anveshijain.models.GreetingOrders
import com.jaltanex.anveshijain.models.RequestGreeting
import com.jaltanex.anveshijain.retrofit.ApiClient
import com.jaltanex.anveshijain.retrofit.RestCallBack
import retrofit2.Response

/**
 * "My greetings": the signed-in customer's greeting orders from the server, newest first. A tap
 * opens the order's details.
 */
class VideoGreetingListActivity : RazrActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_greeting_list)
        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener { onBackPressed() }
        // Only the layout manager is set here; the adapter is attached once the orders arrive.
        findViewById<RecyclerView>(R.id.rv_greetings).layoutManager = LinearLayoutManager(this)
        fetchOrders()
    }

    private fun fetchOrders() {
        val authToken = SingletonUserInfo.getInstance().authToken
        ApiClient.getApiService().getGreetingOrders(authToken, "1.0.9").enqueue(object : RestCallBack<GreetingOrders>() {
            override fun onSuccess(response: Response<GreetingOrders>) {
                // The progress bar is hidden on every reply, success or failure.
                findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
                val body = response.body()
                val orders = body?.data?.list
                // A missing body, data or list all land here. The server's message is shown when
                // there is one, else the generic text.
                if (orders == null) {
                    Toast.makeText(this@VideoGreetingListActivity, body?.message ?: getString(R.string.txt_something_wrong), Toast.LENGTH_LONG).show()
                    return
                }
                // An empty list still gets an adapter, with the "no greetings" text shown in place
                // of rows.
                findViewById<TextView>(R.id.tv_no_greetings).visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
                findViewById<RecyclerView>(R.id.rv_greetings).adapter = OrderAdapter(orders)
            }

            override fun onFailure(code: Int, message: String?) {
                findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
                Toast.makeText(this@VideoGreetingListActivity, R.string.txt_something_wrong, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Binds the fixed list handed over at creation. It is never updated, so new orders appear only
     * when the screen is opened again.
     */
    private inner class OrderAdapter(val orders: List<RequestGreeting.Shoutout>) : RecyclerView.Adapter<OrderAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val ivOccasion: ImageView = view.findViewById(R.id.iv_occasion)
            val tvOccasionName: TextView = view.findViewById(R.id.tv_occasion_name)
            val tvReceiver: TextView = view.findViewById(R.id.tv_greeting_receiver)
            val tvStatus: TextView = view.findViewById(R.id.tv_status)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
                Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_greeting, parent, false))

        override fun getItemCount() = orders.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val order = orders[position]
            // A missing occasion leaves the name blank and passes a null photo to loadPhoto.
            holder.tvOccasionName.text = order.occasion?.name
            holder.tvReceiver.text = "To - ${order.toName}"
            holder.tvStatus.text = order.status
            holder.ivOccasion.loadPhoto(order.occasion?.photo)
            holder.itemView.setOnClickListener {
                // The order bound to this row is converted to a GreetingOrderDetail only when the
                // row is tapped.
                GreetingOrderDetailActivity.start(this@VideoGreetingListActivity, GreetingOrderDetail.from(order), false)
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, VideoGreetingListActivity::class.java))
        }
    }
}
