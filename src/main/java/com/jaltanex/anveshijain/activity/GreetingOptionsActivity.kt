/*
 * Shows the greeting options fragment under a back arrow and closes itself when a single named
 * broadcast arrives; the receiver is registered at the end of onCreate and unregistered in
 * onDestroy, so the two calls must stay paired.
 */
package com.jaltanex.anveshijain.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ImageView
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.fragment.GreetingOptionsFragment

class GreetingOptionsActivity : RazrActivity() {

    private var receiver: BroadcastReceiver? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greeting_options)

        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener {
            onBackPressed()
        }

        // replace swaps out whatever fragment the container already holds, so a recreated activity
        // ends up with one fresh options fragment instead of a stacked copy.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, GreetingOptionsFragment.newInstance(), GreetingOptionsFragment::class.java.simpleName).commit()

        registerFinishReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is null only if onCreate never reached registerFinishReceiver, and then
        // there is nothing to unregister.
        receiver?.let {
            unregisterReceiver(it)
        }
    }

    // Closes this screen when the greeting request broadcast arrives
    fun registerFinishReceiver() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                finish()
            }
        }
        // The action must match the sender's string exactly; any other action leaves this screen
        // open.
        registerReceiver(receiver, IntentFilter("com.jaltanex.celebs.shoutout_greeting_request.abc_123_212_555"))
    }
}
