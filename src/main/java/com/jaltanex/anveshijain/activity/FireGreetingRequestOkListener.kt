/*
 * Handles the OK button of a dialog on the greeting request screen. It logs the press with the
 * dialog's message text and closes the dialog at once. It then acts only if Utils.isDoubleClick
 * does not flag the tap as a rapid repeat. When showInternetCheck is false, it opens the coin
 * purchase screen. When it is true and the device is offline, it shows a long snackbar on the
 * request screen's root layout instead.
 */
package com.jaltanex.anveshijain.activity

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.utils.MoEngageUtil
import com.jaltanex.anveshijain.utils.Utils
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Date
import org.jetbrains.anko.startActivity

class FireGreetingRequestOkListener(private val activity: RequestGreetingActivity, private val tvMsg: TextView,
                                    private val dialog: Dialog, private val showInternetCheck: Boolean): View.OnClickListener {

    override fun onClick(v: View?) {
        MoEngageUtil.trackDialogButtonPress(tvMsg.text.toString(), "OK")
        dialog.dismiss()
        // The dialog is dismissed before the double-click check, so even a suppressed tap still
        // closes it.
        if (!Utils.isDoubleClick()) {
            if (showInternetCheck) {
                if (Utils.isNetworkAvailable(activity.applicationContext)) {
                    SimpleDateFormat("dd MMM, yyyy").format(Date())
                } else {
                    // The snackbar needs a view inside the activity's hierarchy, so it looks up
                    // cl_root in the RequestGreetingActivity layout.
                    val root = activity.findViewById<ConstraintLayout>(R.id.cl_root)
                    val snack = Snackbar.make(root, "Please Check Internet Connection", Snackbar.LENGTH_LONG)
                    snack.show()
                }
            } else
                activity.startActivity<ActivityPurchaseCoins>()
        }
    }
}
