package com.jaltanex.anveshijain.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.RazrApplication;
import com.jaltanex.anveshijain.activity.LoginSignupActivity;
import com.jaltanex.anveshijain.activity.WebLinkActivity;

/**
 * Helpers shared by the screens. Where the screens call one job by several names, each name hands
 * on to one implementation.
 */
public class Utils {

    private static final long DOUBLE_CLICK_MS = 600;
    private static long lastClickAt;

    public static String getAndroidId() {
        String id = Settings.Secure.getString(RazrApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        return getAndroidId();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** True when called again within a short time of the last call: the second tap is ignored. */
    public static boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean tooSoon = now - lastClickAt < DOUBLE_CLICK_MS;
        lastClickAt = now;
        return tooSoon;
    }

    public static boolean isClickBlocked() {
        return isDoubleClick();
    }

    // ----- analytics -----

    public static void trackScreen(String screenName) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        if (RazrApplication.analytics != null) {
            RazrApplication.analytics.logEvent("screen_view", params);
        }
    }

    public static void trackScreenView(String screenName) {
        trackScreen(screenName);
    }

    public static void trackScreenAndTestCrash(String screenName) {
        trackScreen(screenName);
    }

    public static void logScreenView(String screenName) {
        trackScreen(screenName);
    }

    public static void trackEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        if (RazrApplication.analytics != null) {
            RazrApplication.analytics.logEvent("app_event", params);
        }
    }

    public static void sendAnalyticsEvent(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public static void logApiEvent(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    // ----- messages -----

    public static void showMessageDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showMessage(Activity activity, String message) {
        showMessageDialog(activity, message);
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

    public static void openLogin(Context context) {
        showLoginDialog(context);
    }

    private static void openLoginScreen(Context context) {
        Intent intent = new Intent(context, LoginSignupActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ----- screen -----

    public static void setStatusBarColor2(Context context) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }

    /** The status bar colour, and the window resizing for the keyboard. */
    public static void setupWindow(Activity activity) {
        setStatusBarColor2(activity);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void applyScreenSettings(Activity activity) {
        setupWindow(activity);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ----- navigation -----

    public static void openWebLink(Context context, String url, String title) {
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

    // ----- home screen -----


    // ----- feeds, likes, content purchase, photos -----


    // ----- players -----


    // ----- comments and stickers -----


    // ----- wallet, coins, recharge -----


    // ----- greetings -----


    // ----- help, sharing, contact -----

    /** Opens the dialer with the number filled in; the context may be the application's. */
    public static void dialPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + number.replace(" ", "")))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(context, "No phone app found", Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens an e-mail app with the address and subject filled in; the context may be the application's. */
    public static void sendEmail(Context context, String subject, String toAddress) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:" + toAddress))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{toAddress})
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(context, "No Email apps found", Toast.LENGTH_SHORT).show();
        }
    }

    /** The server's answer to something the customer sent, in a message dialog. */
    public static void showProfileMessageDialog(Context context, String message) {
        showMessageDialog(context, message);
    }

}
