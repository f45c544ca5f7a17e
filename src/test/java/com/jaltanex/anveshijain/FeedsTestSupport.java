package com.jaltanex.anveshijain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanex.anveshijain.activity.LoginActivity;
import com.jaltanex.anveshijain.commonclasses.PPSharedPreference;
import com.jaltanex.anveshijain.models.BucketDetails;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import server.Store;

import static org.robolectric.Shadows.shadowOf;

/** Feeds and comments tests: accounts signed in through the log-in screen, tabs hosted in a plain activity. */
public final class FeedsTestSupport {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private FeedsTestSupport() {
    }

    /**
     * The tests' one sign-in: a new account with this name ("First" or "First Last") and balance,
     * logged in through the e-mail log-in screen.
     */
    public static Store.Account signIn(String name, long coins) {
        Store store = TestServer.get().store;
        String email = "fan" + COUNT.incrementAndGet() + "-" + System.nanoTime() + "@example.org";
        Store.Account account = store.create(email, "email");
        account.password = "secret12";
        String[] names = name.split(" ", 2);
        account.firstName = names[0];
        account.lastName = names.length > 1 ? names[1] : "";
        if (coins > 0) {
            store.addCoins(email, coins);
        }
        logIn(email);
        return account;
    }

    /** Logs the account with the tests' password in through the e-mail log-in screen. */
    public static void logIn(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.bt_login).performClick();
        TestServer.waitFor(login::isFinishing);
        // The log-in opens the home screen; the tests look only at what their own screens open.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    public static void signOut() {
        PPSharedPreference.getInstance().getPreferences().edit().remove("auth_token").apply();
    }

    /** A bucket as the home screen gets it from the server. */
    public static BucketDetails bucket(String id, String code) {
        return new Gson().fromJson("{\"_id\": \"" + id + "\", \"code\": \"" + code + "\", \"status\": \"active\"}",
                BucketDetails.class);
    }

    /** A new bucket on the server with this one item (lenient JSON), whose id is the bucket's + "-1"; returns the bucket's id. */
    public static String bucketWith(String item) {
        String bucketId = "b-own-" + COUNT.incrementAndGet();
        JsonObject content = new JsonParser().parse(item).getAsJsonObject();
        content.addProperty("_id", bucketId + "-1");
        content.addProperty("bucket_id", bucketId);
        TestServer.get().store.catalogue.getAsJsonArray("contents").add(content);
        return bucketId;
    }

    /** A plain activity that starts other screens (as a feed row does), and the screen it started. */
    public static <T extends android.app.Activity> T startedFrom(AppCompatActivity host, Class<T> screen) {
        android.content.Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The title of the latest alert dialog (log-in, recharge, purchase), or null. */
    public static String latestAlertTitle() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    public static AppCompatActivity plainActivity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The tab in a plain activity, as the home screen's pager would show it. */
    public static AppCompatActivity host(Fragment fragment) {
        return host(fragment, true);
    }

    /** The same, on a device with or without network. */
    public static AppCompatActivity host(Fragment fragment, boolean online) {
        return hostController(fragment, online).get();
    }

    /** The tab's activity as the system drives it (to leave it and come back). */
    public static ActivityController<AppCompatActivity> hostController(Fragment fragment, boolean online) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        if (!online) {
            offline(controller.get());
        }
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    public static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static void online(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Before each test: the server replacement up and the app pointed at it. */
    public static void start() {
        TestServer.get();
    }

    /** Lets posted frames and short delays run, so lists lay out their rows. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** The list's row view at this position (laid out). */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A finger's scroll back to the top of the list and down to its end again. */
    public static void scrollToTheEnd(RecyclerView list) {
        list.scrollToPosition(0);
        settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    /** What a pull on the list does: the refresh layout's listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the steps with the app's base URL pointed where no server answers, then back. */
    public static void withServerUnreachable(Runnable steps) {
        String url = System.getProperty("razr.api.url");
        System.setProperty("razr.api.url", "http://127.0.0.1:9/");
        try {
            steps.run();
        } finally {
            System.setProperty("razr.api.url", url);
        }
    }
}
