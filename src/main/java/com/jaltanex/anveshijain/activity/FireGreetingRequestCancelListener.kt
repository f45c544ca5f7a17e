/*
 * Records a cancel press against the dialog's message text in analytics, then closes the dialog
 * without any further action.
 */
package com.jaltanex.anveshijain.activity

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.jaltanex.anveshijain.utils.MoEngageUtil

class FireGreetingRequestCancelListener(private val tvMsg: TextView, private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        MoEngageUtil.trackDialogButtonPress(tvMsg.text.toString(), "CANCEL")
        dialog.dismiss()
    }

}
