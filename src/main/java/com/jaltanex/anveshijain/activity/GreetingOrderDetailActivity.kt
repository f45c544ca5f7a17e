/*
 * Shows one greeting order from a parcelable extra and wires taps for playing, help, downloading
 * and sharing the video. A download runs from the tap, through the permission check, to
 * requestDownload and enqueueDownload, which stores the DownloadManager id. downloadReceiver later
 * matches that id, queries the final status and sets the downloading and downloaded flags. Those
 * flags are shared between the tap path and the receiver. The receiver is registered at the end of
 * onCreate and unregistered in onDestroy.
 */
@file:JvmName("GreetingOrderDetailActivityKt")

package com.jaltanex.anveshijain.activity

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.models.GreetingOrderDetail
import com.jaltanex.anveshijain.utils.BranchUtil
import com.jaltanex.anveshijain.utils.Utils
import java.io.File

class GreetingOrderDetailActivity : RazrActivity() {

    /**
     * This holds the id returned by enqueue, and the receiver ignores completion broadcasts that
     * carry any other id; each new enqueue overwrites it, so only the latest download is tracked.
     */
    private var downloadId: Long = 0

    //for downloading when permission is not granted
    private var pendingDownloadUrl = ""

    /**
     * This is true from enqueue until the matching completion broadcast, and while it is set,
     * repeat taps are ignored.
     */
    private var downloading: Boolean = false

    /**
     * This is set only from the receiver's status query; once it is true, further download
     * requests only show a toast.
     */
    private var downloaded: Boolean = false

    /**
     * The permission result is handled only when its code equals this value; results with other
     * codes are ignored.
     */
    val permissionRequestCode = 11
    private val TAG = "GreetingOrderDetail"

    companion object {
        /**
         * The keys "data" and "show_info_section" must match the ones read in onCreate, and data
         * must be present because onCreate dereferences it with !!.
         */
        @JvmStatic
        fun start(callingActivity: Activity, data: GreetingOrderDetail, showInfoSection: Boolean) {
            val intent = Intent(callingActivity, GreetingOrderDetailActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("show_info_section", showInfoSection)
            callingActivity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greeting_order_details)

        // A missing extra reads as false, so the info section is hidden.
        if (intent.getBooleanExtra("show_info_section", false)) {
            findViewById<TextView>(R.id.tv_info_section).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_info_section).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener {
            onBackPressed()
        }


        // This throws if the activity was launched without the "data" extra.
        val data = intent.getParcelableExtra<GreetingOrderDetail>("data")!!

        data.let { t ->
            t.occasionIconUrl?.let {
                // A blank icon URL is skipped, whereas the thumbnail URL below is loaded whenever
                // it is non-null, even if blank.
                if (it.isNotBlank()) {
                    findViewById<ImageView>(R.id.iv_occasion_icon).loadImage(it)
                }
            }
            findViewById<TextView>(R.id.tv_occasion_name).text = "Occasion - ${t.occasionName}"
            // The stored timestamp is reparsed from the full date-time pattern into day, full
            // month name and year.
            findViewById<TextView>(R.id.tv_occasion_date).text = Utils.formatDate(t.occasionDate, "yyyy-MM-dd HH:mm:ss",
                    "dd MMMM yyyy")

            findViewById<TextView>(R.id.tv_greeting_receiver).text = "To - ${t.greetingReceiver}"
            findViewById<TextView>(R.id.tv_relationship).text = "Relation - ${t.relationship}"
            findViewById<TextView>(R.id.tv_message).text = "Message - ${t.message}"
            findViewById<TextView>(R.id.tv_greeting_sender).text = "From - ${t.greetingSender}"


            findViewById<TextView>(R.id.tv_order_id).text = "ORDER ID - ${t.orderId}"

            findViewById<TextView>(R.id.tv_payment_date).text = Utils.formatDate(t.paymentDate, "yyyy-MM-dd HH:mm:ss",
                    "dd MMM yyyy | hh:mm aaa")
            // The payment row is always shown, while the pending, received and declined rows are
            // made visible only when their date is non-null.
            findViewById<LinearLayout>(R.id.ll_payment).visibility = View.VISIBLE

            t.pendingDate?.let {
                findViewById<TextView>(R.id.tv_pending_date).text = Utils.formatDate(it, "yyyy-MM-dd HH:mm:ss",
                        "dd MMM yyyy | hh:mm aaa")
                findViewById<LinearLayout>(R.id.ll_pending).visibility = View.VISIBLE
            }

            t.receivedDate?.let {
                findViewById<TextView>(R.id.tv_video_received_date).text = Utils.formatDate(it, "yyyy-MM-dd HH:mm:ss",
                        "dd MMM yyyy | hh:mm aaa")
                findViewById<LinearLayout>(R.id.ll_video_received).visibility = View.VISIBLE
            }

            // setClipToOutline exists only from API 21, so on older devices the thumbnail is drawn
            // unclipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById<ImageView>(R.id.iv_video_thumbnail).setClipToOutline(true);
            }

            t.thumbnailUrl?.let {
                findViewById<ImageView>(R.id.iv_video_thumbnail).loadImage(it)
            }

            findViewById<FrameLayout>(R.id.fl_video_received).setOnClickListener {
                // The URLs are checked when the tap happens; unlike shareVideo, blank strings pass
                // this check.
                if (t.videoUrl != null && t.thumbnailUrl != null) {
                    playVideo(t.videoUrl, t.thumbnailUrl, "Shoutouts video", "")
                } else {
                    Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                }
            }

            t.declinedDate?.let {
                findViewById<TextView>(R.id.tv_declined_date).text = Utils.formatDate(it, "yyyy-MM-dd HH:mm:ss",
                        "dd MMM yyyy | hh:mm aaa")
                findViewById<LinearLayout>(R.id.ll_declined).visibility = View.VISIBLE
                // The reason text is set only inside the declined branch and only when it is
                // non-blank; otherwise the view keeps its layout text.
                t.declinedReason?.let {
                    if (it.isNotBlank()) {
                        findViewById<TextView>(R.id.tv_declined_msg).text = it
                    }
                }
            }

            findViewById<CardView>(R.id.cv_need_help).setOnClickListener {
                val intent = Intent(this, HelpSupportActivity::class.java)
                // These extras tell the help screen which order and capture type the request
                // concerns.
                intent.putExtra("ORDER_ID", t.orderId)
                intent.putExtra("CAPTURE_TYPE", "greetings")
                startActivity(intent)
            }

            findViewById<LinearLayout>(R.id.ll_download).setOnClickListener {
                if (t.downloadUrl != null && t.downloadUrl!!.isNotBlank()) {
                    // The URL is stored before the permission check so that
                    // onRequestPermissionsResult can still start this download after the dialog
                    // closes.
                    pendingDownloadUrl = t.downloadUrl!!
                    // The same request code is handled in onRequestPermissionsResult, which calls
                    // requestDownload when the permission is granted.
                    if (checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequestCode)) {
                        requestDownload(pendingDownloadUrl)
                    }
                } else {
                    Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                }
            }

            findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
                shareVideo(t.videoUrl, t.thumbnailUrl)
            }
        }
        // This is paired with unregisterReceiver in onDestroy, and the receiver stays active for
        // the screen's whole life, so a download that finishes while the screen is in the
        // background still updates the flags.
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(downloadReceiver)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // getOrNull avoids an index error when the dialog is cancelled and the result array is
        // empty.
        Log.i(TAG, "onRequestPermissionsResult ${grantResults.getOrNull(0)} $requestCode")
        when (requestCode) {
            permissionRequestCode -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestDownload(pendingDownloadUrl)
                } else {
                    Toast.makeText(this,
                            "Storage permission is required to download video. Please enable it from Settings",
                            Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Repeat taps do nothing while a download runs, and only show a toast once it has succeeded, so
     * this activity queues one download at a time; a failed one may be tried again.
     */
    private fun requestDownload(url: String) {
        if (!downloading) {
            if (!downloaded) {
                enqueueDownload(url)
                // The receiver replaces this label with either the downloaded text or the original
                // download text.
                findViewById<TextView>(R.id.tv_download).text = "Downloading..."
                downloading = true
            } else {
                Toast.makeText(this, "Your video has already been downloaded, you can find it under Downloads section using any File Manager app", Toast.LENGTH_SHORT).show()

            }
        }
    }

    /**
     * Download-complete broadcasts arrive for every download, and also when one fails, so only the
     * id enqueued here, ended with success, marks this screen as downloaded.
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing id extra becomes -1.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == id) {
                val cursor = (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(DownloadManager.Query().setFilterById(id))
                // If moveToFirst finds no row, or the status is anything other than successful,
                // downloaded stays false. Clearing downloading below then lets the user tap again
                // to retry.
                downloaded = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                cursor.close()
                findViewById<TextView>(R.id.tv_download).text = if (downloaded) "Downloaded" else getString(R.string.greetings_download)
                downloading = false
            }
        }
    }

    private fun enqueueDownload(url: String) {
        // The file name is the last path segment, without any query; for example, a path ending in
        // /v/clip.mp4 gives clip.mp4.
        val uri = Uri.parse(url)
        val fileName = uri.lastPathSegment
        // The file goes to the shared public Downloads folder, which is why the write-storage
        // permission is requested first.
        val downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(downloadsDirectory, fileName)

        val request = DownloadManager.Request(Uri.parse(url))
                .setTitle("Shoutouts Video")
                .setDescription("Downloading..")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(file))
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)

        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // The id is kept so that downloadReceiver can recognise this download's completion
        // broadcast.
        downloadId = downloadManager.enqueue(request)
    }

    private fun shareVideo(videoUrl: String?, thumbnailUrl: String?) {
        // Both URLs must be non-blank before the share link is built; otherwise a generic error
        // toast is shown.
        if (videoUrl != null && videoUrl.isNotBlank() && thumbnailUrl != null && thumbnailUrl.isNotBlank()) {
            BranchUtil.getInstance().shareGreeting(this, "greetings", videoUrl, thumbnailUrl, "Greetings Video", "system_share")
        } else {
            Toast.makeText(this, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
        }
    }

    private fun playVideo(videoUrl: String, coverImg: String, videoName: String, videoId: String) {
        val intent = Intent(this, ExoplayerView::class.java)
        // NEW_TASK starts the player activity in a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        //Pass the video url here
        intent.putExtra("VIDEO_URL", videoUrl)
        intent.putExtra("COVER_IMG", coverImg)
        intent.putExtra("VIDEO_NAME", videoName)
        // The caller here passes an empty string as the video id.
        intent.putExtra("VIDEO_ID", videoId)
        startActivity(intent)
    }
}

/**
 * Used for both the occasion icon and the video thumbnail; Glide loads the URL asynchronously into
 * this view using the view's context.
 */
fun ImageView.loadImage(photo: String) {
    Glide.with(context)
            .load(photo)
            .into(this)
}
