/*
 * Static helpers the screens share: input and network checks, analytics events, dialogs,
 * navigation intents, turning server bucket items into cached rows, and the coin purchase flow.
 * Liked and purchased content ids live in SqliteDBHandler as JSON arrays, and each addition reads
 * them all, adds one id and rewrites them as a single row. A purchase runs from openPurchaseDialog
 * to purchaseContent and then the server call. Its answer updates the wallet balance, the cached
 * purchase ids and the recent-purchase preference before the listener hears the result.
 * showPurchaseDialog, showPurchaseContentDialog, showRechargeDialog and openCoinPackages only
 * forward to another method.
 */
package com.jaltanex.anveshijain.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.RazrApplication;
import com.jaltanex.anveshijain.activity.ActivityPurchaseCoins;
import com.jaltanex.anveshijain.activity.ExoplayerPlayListView;
import com.jaltanex.anveshijain.activity.LoginSignupActivity;
import com.jaltanex.anveshijain.activity.PaytmWalletActivity;
import com.jaltanex.anveshijain.activity.WebLinkActivity;
import com.jaltanex.anveshijain.activity.YouTubeActivity;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.interfaces.ContentPurchaseResponse;
import com.jaltanex.anveshijain.models.BucketInnerContent;
import com.jaltanex.anveshijain.models.ContentPurchase;
import com.jaltanex.anveshijain.models.PurchaseContentHistoryItem;
import com.jaltanex.anveshijain.models.ReportContentModel;
import com.jaltanex.anveshijain.models.ResponseBean;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.models.sqlite.Likes;
import com.jaltanex.anveshijain.models.sqlite.Purchases;
import com.jaltanex.anveshijain.models.sqlite.Stickers;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.PostApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;
import com.getkeepsafe.taptargetview.TapTarget;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit2.Response;

/**
 * Helpers shared by the screens. Where the screens call one job by several names, each name hands
 * on to one implementation.
 */
public class Utils {

    /**
     * Milliseconds within which a second tap counts as a repeat.
     */
    private static final long DOUBLE_CLICK_MS = 600;
    /**
     * Starting one window in the past makes the first call return false: elapsedRealtime is never
     * negative, so now minus -600 is at least 600. The value is one static shared by every caller,
     * not kept per button.
     */
    private static long lastClickAt = -DOUBLE_CLICK_MS;

    public static String getAndroidId() {
        String id = Settings.Secure.getString(RazrApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null from settings becomes an empty string, so callers can use the result without a
        // null check.
        return id == null ? "" : id;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNotEmpty(String text) {
        // Whitespace alone counts as empty: "  " gives false, and so does null.
        return text != null && !text.trim().isEmpty();
    }

    /** True when called again within a short time of the last call: the second tap is ignored. */
    public static boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: calls at 1000 ms and 1400 ms differ by 400, which is under 600, so the second
        // returns true.
        boolean tooSoon = now - lastClickAt < DOUBLE_CLICK_MS;
        // The timestamp moves on even for a rejected tap, so taps every 400 ms keep being rejected
        // after the first.
        lastClickAt = now;
        return tooSoon;
    }

    // ----- analytics -----

    public static void trackScreen(String screenName) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        // Until the application sets its analytics instance, the event is dropped without error.
        if (RazrApplication.firebaseAnalytics != null) {
            RazrApplication.firebaseAnalytics.logEvent("screen_view", params);
        }
    }

    public static void sendAnalyticsEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        if (RazrApplication.firebaseAnalytics != null) {
            // Every custom event uses the one event name, and category, action and label tell
            // events apart.
            RazrApplication.firebaseAnalytics.logEvent("app_event", params);
        }
    }

    // ----- messages -----

    public static void showMessageDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showAlertDialog(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Asks a signed-out user to log in; "Log in" opens the sign-in screen. */
    public static void showLoginDialog(Context context) {
        // A null context shows nothing, because the dialog builder needs one.
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Login required")
                .setMessage("Please log in to continue.")
                .setPositiveButton("Log in", (dialog, which) -> openLoginScreen(context))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void openLoginScreen(Context context) {
        Intent intent = new Intent(context, LoginSignupActivity.class);
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ----- screen -----

    public static void setStatusBarColor(Context context) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            // The window must draw its system bar backgrounds for the status bar colour to take
            // effect. Contexts that are not activities are left unchanged.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }

    /** The status bar colour, and the window resizing for the keyboard. */
    public static void setupWindow(Activity activity) {
        setStatusBarColor(activity);
        // Resizing keeps focused inputs visible above the keyboard instead of under it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ----- navigation -----

    public static void openWebLink(Context context, String url, String title) {
        // A null or empty link shows a toast and opens nothing.
        if (url == null || url.isEmpty()) {
            Toast.makeText(context, "Link not available", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, WebLinkActivity.class)
                .putExtra("webURL", url)
                .putExtra("webTITLE", title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A share intent aimed at one app, or null when that app is not installed. */
    public static Intent getShareIntent(Context context, String packageName, String subject, String text) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // that exception is the installed check.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(packageName)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
    }

    // ----- live -----

    /** Told when a job is done (a message closed, a like posted). */
    public interface Callback {
        void onComplete();
    }

    /** A short error message; null gives the generic one. */
    public static void showErrorMessage(Context context, String message) {
        // A null or empty message falls back to the generic string resource.
        Toast.makeText(context, message == null || message.isEmpty()
                ? context.getString(R.string.str_something_wrong) : message, Toast.LENGTH_LONG).show();
    }

    /** Shows the message; its OK button closes it and then tells the callback. */
    public static void showFeedbackWithCallback(Context context, String message, Callback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The callback runs only from the OK button, since the dialog is not
                    // cancelable; it must not be null.
                    callback.onComplete();
                })
                .show();
    }

    // ----- home screen -----

    /** A first-run coachmark around the view, with its title and description. */
    public static TapTarget createTapTarget(View view, String title, String description) {
        // cancelable(true) lets a tap outside the target dismiss the coachmark.
        return TapTarget.forView(view, title, description)
                .outerCircleColor(R.color.colorPrimary)
                .textColor(R.color.white)
                .cancelable(true);
    }

    // ----- feeds, likes, content purchase, photos -----

    /**
     * A bucket item as the lists keep it, under the given bucket code. The third argument is the
     * callers' constant "1" and changes nothing. With a context the row, and a poll's answers, are
     * also kept offline: the tab shows them without network, and the comments screen updates the
     * row's comment count there.
     */
    public static BucketContentsData toBucketContentsData(Context context, String code, String flag,
                                                          BucketInnerContent c) {
        // Copies field by field, so a field added to both models is not carried over until it is
        // listed here.
        BucketContentsData d = new BucketContentsData();
        d.code = code;
        d._id = c._id;
        d.parent_id = c.parent_id;
        d.artist_id = c.artist_id;
        d.bucket_id = c.bucket_id;
        d.type = c.type;
        d.level = c.level;
        d.name = c.name;
        d.caption = c.caption;
        d.ordering = c.ordering;
        d.status = c.status;
        d.source = c.source;
        d.created_at = c.created_at;
        d.updated_at = c.updated_at;
        d.date_diff_for_human = c.date_diff_for_human;
        d.is_album = c.is_album;
        d.coins = c.coins;
        d.commercial_type = c.commercial_type;
        d.locked = c.locked;
        d.photo_cover = c.photo_cover;
        d.photo_thumb_s = c.photo_thumb_s;
        d.photo_thumb_m = c.photo_thumb_m;
        d.video_cover = c.video_cover;
        d.embed_code = c.embed_code;
        d.player_type = c.player_type;
        d.video_url = c.video_url;
        d.like_count = c.like_count;
        d.comment_count = c.comment_count;
        // The server's count is preferred. Otherwise a positive children_count becomes text (3
        // gives "3"), and 0 or less leaves count null.
        d.count = c.count != null ? c.count : c.children_count > 0 ? String.valueOf(c.children_count) : null;
        d.web_url = c.web_url;
        d.web_label = c.web_label;
        d.human_readable_created_date = c.human_readable_created_date;
        d.expired_at = c.expired_at;
        d.total_votes = c.total_votes;
        d.facebook_id = c.facebook_id;
        d.is_commentbox_enable = c.is_commentbox_enable;
        d.duration = c.duration;
        d.partial_play_duration = c.partial_play_duration;
        d.is_expired = c.is_expired;
        d.age_restriction = c.age_restriction;
        d.views = c.views;
        // The context only switches caching on. updateBucketContent replaces any row with the same
        // code and id, so loading the same list again adds no duplicates.
        if (context != null) {
            SqliteDBHandler.getInstance().updateBucketContent(d);
            if (c.poll_options != null) {
                // The answers are replaced under the content id. An item with no poll_options
                // leaves earlier answers cached.
                SqliteDBHandler.getInstance().savePollOptions(c._id, c.poll_options);
            }
        }
        return d;
    }

    /** A video bucket item as the videos tab keeps it. */
    public static VideoBucketContentsData toVideoContentData(BucketInnerContent c) {
        // Unlike the bucket row, this has no bucket code, keeps children_count as the int
        // childrenCount and is not written to the cache here.
        VideoBucketContentsData d = new VideoBucketContentsData();
        d._id = c._id;
        d.bucket_id = c.bucket_id;
        d.type = c.type;
        d.name = c.name;
        d.caption = c.caption;
        d.source = c.source;
        d.created_at = c.created_at;
        d.updated_at = c.updated_at;
        d.date_diff_for_human = c.date_diff_for_human;
        d.is_album = c.is_album;
        d.coins = c.coins;
        d.commercial_type = c.commercial_type;
        d.locked = c.locked;
        d.photo_cover = c.photo_cover;
        d.video_cover = c.video_cover;
        d.embed_code = c.embed_code;
        d.player_type = c.player_type;
        d.video_url = c.video_url;
        d.partial_play_duration = c.partial_play_duration;
        d.duration = c.duration;
        d.like_count = c.like_count;
        d.comment_count = c.comment_count;
        d.web_url = c.web_url;
        d.web_label = c.web_label;
        d.is_commentbox_enable = c.is_commentbox_enable;
        d.age_restriction = c.age_restriction;
        d.views = c.views;
        d.childrenCount = c.children_count;
        return d;
    }

    /** A count as the feeds show it: 999, 1.2K, 3M. */
    public static String formatCount(long count) {
        // Anything below 1000, negatives included, is shown as it is.
        if (count < 1000) {
            return String.valueOf(count);
        }
        // Example: 1250 becomes 1.25 and 2500000 becomes 2.5.
        double value = count < 1000000 ? count / 1000.0 : count / 1000000.0;
        // Flooring to one decimal truncates rather than rounds: 1299 gives 1.2, and 999999 gives
        // 999.9K, not 1M. Locale.ENGLISH keeps the point as the separator.
        String text = String.format(Locale.ENGLISH, "%.1f", Math.floor(value * 10) / 10);
        // A trailing ".0" is dropped, so 2000 gives "2K" and 1250 gives "1.2K".
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + (count < 1000000 ? "K" : "M");
    }

    /** The photo shown for an item: its cover, else its larger thumbnail. */
    public static String getImageUrl(BucketContentsData data) {
        // Returns an empty string when neither the cover nor the medium thumbnail is set.
        return isNotEmpty(data.photo_cover) ? data.photo_cover : isNotEmpty(data.photo_thumb_m) ? data.photo_thumb_m : "";
    }

    /** The picture of an item: a video's cover, else its photo. */
    public static String getThumbnailUrl(BucketContentsData data) {
        // A video without a cover, or any item that is not a video, falls back to the photo chain.
        return "video".equals(data.type) && isNotEmpty(data.video_cover) ? data.video_cover : getImageUrl(data);
    }

    // Likes: the ids the account has liked, kept as one JSON array (table 1) as the log-in stores them.

    private static Set<String> likedContentIds() {
        // Every like row's array is merged; the linked set drops duplicate ids and keeps
        // first-seen order.
        Set<String> ids = new LinkedHashSet<>();
        List<Likes> rows = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.LIKES);
        for (Likes row : rows) {
            String[] rowIds = row.like_content_ids == null ? null : new Gson().fromJson(row.like_content_ids, String[].class);
            if (rowIds != null) {
                Collections.addAll(ids, rowIds);
            }
        }
        return ids;
    }

    public static boolean isLikedContent(String contentId) {
        // Each call reads and parses all like rows again. A null id is never liked.
        return contentId != null && likedContentIds().contains(contentId);
    }

    public static void addLikedContent(String contentId) {
        Set<String> ids = likedContentIds();
        ids.add(contentId);
        Likes likes = new Likes();
        likes.setLike_content_ids(new Gson().toJson(ids));
        // Delete then insert leaves exactly one like row holding the merged array, however many
        // rows there were before.
        SqliteDBHandler.getInstance().deleteAll(SqliteDBHandler.LIKES);
        SqliteDBHandler.getInstance().insert(SqliteDBHandler.LIKES, likes);
    }

    /** Records the signed-in account's like on the server; the callback hears when it is recorded. */
    public static void postLikeContent(String contentId, String screenName, boolean like, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content_id", contentId);
        params.put("like", like ? "1" : "0");
        params.put("platform", "android");
        // The token is the signed-in user's; the same constant string goes as the last argument of
        // every call in this class.
        ApiClient.getApiService().likeContent(SingletonUserInfo.getInstance().getAuthToken(), params, "1.0.9")
                .enqueue(new RestCallBack<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        // Only a body with status_code 200 reaches the callback. Any other answer
                        // is logged as an analytics event with the server's message, and the
                        // callback is not called.
                        if (response.body() != null && response.body().status_code == 200) {
                            callback.onComplete();
                        } else {
                            sendAnalyticsEvent(screenName, "Like : " + contentId, response.body() != null ? response.body().message : "Error");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // On a transport failure the message goes only to analytics; the callback
                        // is not called.
                        sendAnalyticsEvent(screenName, "Like : " + contentId, String.valueOf(message));
                    }
                });
    }

    public static boolean isRecentPurchase(String contentId) {
        // The preference ids are added by purchaseContent after a successful purchase.
        return PPSharedPreference.getInstance().getRecentPurchaseIds().contains(contentId);
    }

    /** The option menu of a feed item: "Report" asks for a reason and sends it to the server. */
    public static void showReportMenu(String contentId, ImageView anchor, Context context) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.getMenu().add(R.string.feeds_report);
        // The menu has one item, so any click opens the reason dialog.
        menu.setOnMenuItemClickListener(item -> {
            showReportDialog(context, contentId);
            return true;
        });
        menu.show();
    }

    private static void showReportDialog(Context context, String contentId) {
        List<ReportContentModel> reasons = new ArrayList<>();
        for (String title : context.getResources().getStringArray(R.array.feeds_report_reasons)) {
            // The models are built from the same array resource as the titles, so the index given
            // to the choice listener names the matching reason.
            reasons.add(new ReportContentModel(title));
        }
        String[] titles = context.getResources().getStringArray(R.array.feeds_report_reasons);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.feeds_report_title)
                .setSingleChoiceItems(titles, -1, (d, which) -> {
                    for (int i = 0; i < reasons.size(); i++) {
                        // Only the tapped reason stays selected, so at most one report is sent.
                        reasons.get(i).setSelected(i == which);
                    }
                    ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                })
                .setPositiveButton(R.string.feeds_report, (d, which) -> {
                    for (ReportContentModel reason : reasons) {
                        if (reason.isSelected()) {
                            reportContent(context, contentId, reason.getTitle());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Buttons exist only once the dialog is shown, so Report is disabled here. The choice
        // listener enables it, which means a report cannot go out without a reason.
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false));
        dialog.show();
    }

    private static void reportContent(Context context, String contentId, String reason) {
        // Offline, a toast is shown and no request is made.
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("content_id", contentId);
        params.put("reason", reason);
        ApiClient.getApiService().reportContent(SingletonUserInfo.getInstance().getAuthToken(), params, "1.0.9")
                .enqueue(new RestCallBack<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        ResponseBean body = response.body();
                        // A 200 status shows the sent message; any other body shows the server's
                        // own message, and a missing body shows the generic one.
                        Toast.makeText(context, body != null && body.status_code == 200
                                ? context.getString(R.string.feeds_report_sent)
                                : body != null ? body.message : context.getString(R.string.str_something_wrong),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // A null or empty failure message falls back to the generic text in
                        // showErrorMessage.
                        showErrorMessage(context, message);
                    }
                });
    }

    public static void openPhoto(Context context, BucketContentsData data) {
        // The caption is preferred; when it is blank the name is shown.
        showPhoto(context, getImageUrl(data), isNotEmpty(data.caption) ? data.caption : data.name);
    }

    public static void showContentPreview(Context context, BucketContentsData data) {
        showPhoto(context, getThumbnailUrl(data), isNotEmpty(data.caption) ? data.caption : data.name);
    }

    public static void showHistoryPreview(Context context, String imageUrl, PurchaseContentHistoryItem item) {
        // Only the image is shown, with no caption.
        showPhoto(context, imageUrl, null);
    }

    /** The photo full screen, with its caption; a tap on "Close" closes it. */
    private static void showPhoto(Context context, String imageUrl, String caption) {
        // The full-screen theme without a title bar makes the photo fill the display.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.feeds_photo_dialog);
        ImageUtils.loadImage(dialog.findViewById(R.id.iv_photo_full), imageUrl);
        ViewUtils.setText(dialog.findViewById(R.id.tv_photo_caption), caption);
        dialog.findViewById(R.id.tv_photo_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** Saves the photo to the device's pictures through the system's download manager. */
    public static void downloadImage(Activity activity, String url) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The file takes the URL's last path segment as its name, so ".../img/a.jpg" is saved as
        // a.jpg under Pictures. The notification stays after completion.
        Uri uri = Uri.parse(url);
        manager.enqueue(new DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment()));
    }

    /**
     * Offers locked content for its price in coins. Buying spends the coins on the server, which
     * records the purchase; the listener then hears (true, index).
     */
    public static void showPurchaseDialog(Context context, BucketContentsData data, int index,
                                          ContentPurchaseResponse listener) {
        // Same dialog as showPurchaseVideoDialog, but without handing the dialog back.
        openPurchaseDialog(context, data, index, listener);
    }

    public static void showPurchaseContentDialog(Context context, BucketContentsData data, int index,
                                                 ContentPurchaseResponse listener) {
        openPurchaseDialog(context, data, index, listener);
    }

    /** True when the server recorded a purchase of the content: at log-in (table 2) or since. */
    public static boolean isPurchasedContent(String contentId) {
        // Each call reads and parses every purchase row again. A null id is never purchased.
        return contentId != null && purchasedContentIds().contains(contentId);
    }

    private static Set<String> purchasedContentIds() {
        // The same merge as likedContentIds, over the purchase rows.
        Set<String> ids = new LinkedHashSet<>();
        List<Purchases> rows = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.PURCHASES);
        for (Purchases row : rows) {
            String[] rowIds = row.purchase_content_ids == null ? null
                    : new Gson().fromJson(row.purchase_content_ids, String[].class);
            if (rowIds != null) {
                Collections.addAll(ids, rowIds);
            }
        }
        return ids;
    }

    private static void addPurchasedContentId(String contentId) {
        Set<String> ids = purchasedContentIds();
        ids.add(contentId);
        Purchases purchases = new Purchases();
        purchases.setPurchase_content_ids(new Gson().toJson(ids));
        // Delete then insert leaves one purchase row holding the merged array.
        SqliteDBHandler.getInstance().deleteAll(SqliteDBHandler.PURCHASES);
        SqliteDBHandler.getInstance().insert(SqliteDBHandler.PURCHASES, purchases);
    }

    /** The one purchase dialog behind every name; "Unlock" buys, a signed-out user is asked to log in. */
    private static Dialog openPurchaseDialog(Context context, BucketContentsData data, int index,
                                             ContentPurchaseResponse listener) {
        // The title falls back from name to caption to a fixed text.
        String title = isNotEmpty(data.name) ? data.name : isNotEmpty(data.caption) ? data.caption : "Unlock content";
        // Example: coins "25" and balance "100" give "Unlock for 25 coins?" followed by "Your
        // balance: 100 coins" on a new line. Blank coins show as 0.
        String message = "Unlock for " + (isNotEmpty(data.coins) ? data.coins : "0") + " coins?";
        String balance = SingletonUserInfo.getInstance().getWalletBalance();
        // The balance line appears only for a signed-in user whose balance is not blank.
        if (SingletonUserInfo.getInstance().isUserLoggedIn() && isNotEmpty(balance)) {
            message += "\nYour balance: " + balance + " coins";
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Unlock", null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Set after show, so a tap does not close the dialog before the server answers.
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> purchaseContent(context, dialog, data, index, listener)));
        dialog.show();
        // Returned so a player screen can keep a handle on the dialog and dismiss it.
        return dialog;
    }

    private static void purchaseContent(Context context, AlertDialog dialog, BucketContentsData data, int index,
                                        ContentPurchaseResponse listener) {
        // A signed-out tap swaps the purchase dialog for the login dialog; the listener hears
        // nothing.
        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
            dialog.dismiss();
            showLoginDialog(context);
            return;
        }
        // Offline, the purchase dialog stays open for a retry and the listener hears nothing.
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        View unlockButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Disabled while the request is in flight so repeated taps cannot send a second purchase;
        // both callbacks enable it again.
        unlockButton.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("content_id", data._id);
        params.put("platform", "android");
        PostApiClient.getApiService().purchaseContent(SingletonUserInfo.getInstance().getAuthToken(), params, "1.0.9")
                .enqueue(new RestCallBack<ContentPurchase.PurchaseResponse>() {
                    @Override
                    public void onSuccess(Response<ContentPurchase.PurchaseResponse> response) {
                        unlockButton.setEnabled(true);
                        ContentPurchase.PurchaseResponse body = response.body();
                        // On success the wallet, cached purchase ids and recent-purchase
                        // preference are all updated before the listener runs, so a listener
                        // calling isPurchasedContent or isRecentPurchase already sees this
                        // content.
                        if (body != null && body.status_code == 200) {
                            if (body.data != null && body.data.coins_after_purchase != null) {
                                SingletonUserInfo.getInstance().updateWalletBalance(body.data.coins_after_purchase);
                            }
                            addPurchasedContentId(data._id);
                            PPSharedPreference.getInstance().addRecentPurchaseId(data._id);
                            trackContentPurchase(body, data, "Success", "");
                            dialog.dismiss();
                            listener.onPurchaseResult(true, index);
                        } else if (body != null && body.status_code == 402) {
                            trackContentPurchase(body, data, "Failure", "Not Enough Coins");
                            dialog.dismiss();
                            showRechargeDialog((Activity) context, "Recharge", "Not Enough Coins", "Please recharge and try again");
                            listener.onPurchaseResult(false, index);
                        } else {
                            // For any other status the purchase dialog stays open behind the
                            // message, so the user can try again.
                            String reason = body != null && isNotEmpty(body.message) ? body.message
                                    : "Something went wrong. Please try again.";
                            trackContentPurchase(body, data, "Failure", reason);
                            showMessageDialog(context, reason);
                            listener.onPurchaseResult(false, index);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // After a transport failure the purchase dialog also stays open, and its
                        // button works again.
                        unlockButton.setEnabled(true);
                        trackContentPurchase(null, data, "Failure", String.valueOf(message));
                        showMessageDialog(context, "Something went wrong. Please try again.");
                        listener.onPurchaseResult(false, index);
                    }
                });
    }

    private static void trackContentPurchase(ContentPurchase.PurchaseResponse response, BucketContentsData data,
                                             String status, String reason) {
        // Null fields are sent as empty strings; the response itself is null after a transport
        // failure.
        MoEngageUtil.trackContentPurchase(response, orEmpty(data._id), orEmpty(data.name), orEmpty(data.type),
                orEmpty(data.commercial_type), orEmpty(data.code), orEmpty(data.coins), status, reason);
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    // ----- players -----

    /** The purchase dialog for the video being played; the listener hears (true, -1) (no list position). */
    public static Dialog showPurchaseVideoDialog(Context context, BucketContentsData data,
                                                 ContentPurchaseResponse listener) {
        // -1 stands in the index position because the played video has no list position.
        return openPurchaseDialog(context, data, -1, listener);
    }

    /**
     * Plays item, the entry at index of videos: a YouTube video in YouTubeActivity, any other in
     * ExoplayerPlayListView with the whole list, from index.
     */
    public static void playVideo(Context context, BucketContentsData item,
                                 ArrayList<VideoBucketContentsData> videos, int index) {
        Intent intent;
        // The embed player is chosen only when player_type is "youtube" and an embed code is
        // present. That type without a code goes to the list player with video_url.
        if ("youtube".equals(item.player_type) && isNotEmpty(item.embed_code)) {
            intent = new Intent(context, YouTubeActivity.class)
                    .putExtra("embed", item.embed_code)
                    .putExtra("VIDEO_NAME", item.name)
                    .putExtra("VIDEO_ID", item._id);
        } else {
            // POSITION is index into videos, so the list player starts at that entry. Blank coins
            // are sent as "0".
            intent = new Intent(context, ExoplayerPlayListView.class)
                    .putExtra("VIDEO_URL", item.video_url)
                    .putExtra("COVER_IMG", item.video_cover)
                    .putExtra("VIDEO_NAME", orEmpty(item.name))
                    .putExtra("POSITION", index)
                    .putParcelableArrayListExtra("VIDEO_LIST", videos)
                    .putExtra("BUCKET_CODE", orEmpty(item.code))
                    .putExtra("VIDEO_ID", orEmpty(item._id))
                    .putExtra("COINS", isNotEmpty(item.coins) ? item.coins : "0");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Counts the signed-in account's view of the content on the server (once per account). */
    public static void saveView(String contentId, Context context) {
        // A null id, or no network, sends nothing.
        if (contentId == null || !isNetworkAvailable(context)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("content_id", contentId);
        params.put("platform", "android");
        // The empty callback ignores the answer and any failure.
        PostApiClient.getApiService().saveView(SingletonUserInfo.getInstance().getAuthToken(), params, "1.0.9")
                .enqueue(new RestCallBack<ResponseBean>() {
                });
    }

    // ----- comments and stickers -----

    /** Whether a purchase dialog is over the screen: none is when a screen starts. */
    public static boolean isFragmentVisible() {
        return false;
    }

    /** True when the account has bought stickers: the log-in keeps their ids as a JSON array (table 14). */
    public static boolean hasStickerPurchase() {
        // True when any sticker row holds a non-empty array; an empty array or a null field counts
        // as no purchase.
        List<Stickers> rows = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.STICKERS);
        for (Stickers row : rows) {
            String[] ids = row.purchase_stickers == null ? null : new Gson().fromJson(row.purchase_stickers, String[].class);
            if (ids != null && ids.length > 0) {
                return true;
            }
        }
        return false;
    }

    // ----- wallet, coins, recharge -----

    /**
     * The "not enough coins" dialog: heading and message, with a button named by title that opens
     * the coins screen.
     */
    public static void showAlertDialog(Activity activity, String title, String heading, String message) {
        // The title argument is the button label and heading is the dialog title. The button opens
        // the coins screen with an empty price.
        new AlertDialog.Builder(activity)
                .setTitle(heading)
                .setMessage(message)
                .setPositiveButton(title, (dialog, which) -> openCoinsScreen(activity, ""))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showRechargeDialog(Activity activity, String title, String heading, String message) {
        showAlertDialog(activity, title, heading, message);
    }

    /**
     * Opens the screen where coins are bought: the Paytm wallet in a Paytm build, else the Google
     * Play coin packages. The price that was short is not needed there.
     */
    public static void openCoinsScreen(Context context, String coins) {
        // A boolean resource decides between the wallet screen and the coin packages screen, so
        // the choice is fixed per build.
        Class<?> screen = context.getResources().getBoolean(R.bool.paytm_build)
                ? PaytmWalletActivity.class : ActivityPurchaseCoins.class;
        Intent intent = new Intent(context, screen);
        // Needed when the context is not an Activity, as in openLoginScreen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openCoinPackages(Context context, String coins) {
        openCoinsScreen(context, coins);
    }

    /** Makes the toolbar the screen's action bar with this title, and a back arrow when asked. */
    public static void setupToolbar(Context context, Toolbar toolbar, boolean showBack, String title) {
        // The title is set before the toolbar becomes the action bar. A context that is not an
        // AppCompatActivity only gets the title.
        toolbar.setTitle(title);
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).setSupportActionBar(toolbar);
        }
        if (showBack) {
            // Only the icon is set; handling a click on it is left to the caller.
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
    }

    // ----- greetings -----

    /** The countries a phone number can be from, each {name, dial code}. */
    public static List<String[]> loadCountryList(Context context) {
        List<String[]> countries = new ArrayList<>();
        for (String row : context.getResources().getStringArray(R.array.greetings_countries)) {
            // split takes a regex, so the pipe is escaped; an unescaped "|" would split between
            // every character. Example: "Name|+1" gives {"Name", "+1"}, and a row without a pipe
            // gives a single-element array.
            countries.add(row.split("\\|"));
        }
        return countries;
    }

    /** The date written again in another pattern; "" for none, and the text as it is when it does not parse. */
    public static String formatDate(String date, String inPattern, String outPattern) {
        if (date == null) {
            // A null date gives an empty string rather than an exception.
            return "";
        }
        try {
            // Fresh formatters on each call share no state. Both use the device time zone, so the
            // time is not shifted. An invalid pattern throws IllegalArgumentException, which is
            // not caught.
            Date parsed = new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            // Text that does not match inPattern comes back unchanged.
            return date;
        }
    }

    // ----- help, sharing, contact -----

    /** Opens the dialer with the number filled in; the context may be the application's. */
    public static void dialPhone(Context context, String number) {
        // Spaces are stripped, so "12 34" dials tel:1234, and the new-task flag lets the
        // application context start the dialer. number must not be null.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.replace(" ", "")))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // Without an app that handles the dial action, a toast is shown instead of a crash.
            Toast.makeText(context, "No phone app found", Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens an e-mail app with the address and subject filled in; the context may be the application's. */
    public static void sendEmail(Context context, String subject, String toAddress) {
        // The address goes both in the mailto URI and in EXTRA_EMAIL, and the mailto action limits
        // the chooser to e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + toAddress))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{toAddress})
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // Without an app that handles mailto, a toast is shown instead of a crash.
            Toast.makeText(context, "No Email apps found", Toast.LENGTH_SHORT).show();
        }
    }

    /** The server's answer to something the customer sent, in a message dialog. */
}
