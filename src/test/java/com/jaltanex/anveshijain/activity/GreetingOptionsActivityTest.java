/*
 * Tests for the greeting options screen. A request is gated first by the terms checkbox and then
 * by the quota in the server's catalogue, and leads either to the request form or to the waitlist.
 * My greetings lists the orders placed for the signed-in account, and a tap opens one order's
 * details. placeOrder puts an order in place through the API and is shared with the order-detail
 * tests.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.GreetingAccounts;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.models.GreetingOrderDetail;
import com.jaltanex.anveshijain.models.RequestGreeting;
import com.jaltanex.anveshijain.retrofit.PostApiClient;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GreetingOptionsActivityTest {

    /**
     * Each call builds a new screen through the full lifecycle setup.
     */
    private static GreetingOptionsActivity options() {
        return Robolectric.buildActivity(GreetingOptionsActivity.class).setup().get();
    }

    private static Intent requestGreeting(GreetingOptionsActivity options) {
        // The request layout shows once the quota check has answered. Only after that is the
        // started screen read; it is null if nothing started.
        options.findViewById(R.id.cv_greeting_request).performClick();
        TestServer.waitFor(() -> options.findViewById(R.id.ll_request_greeting).isShown());
        return shadowOf(options).getNextStartedActivity();
    }

    @Test
    public void requestChecksTheTermsThenTheQuotaAndOpensTheForm() {
        FeedsTestSupport.signIn("Riya", 0);
        GreetingAccounts.home();
        GreetingOptionsActivity options = options();
        assertEquals("500", ((TextView) options.findViewById(R.id.tv_coins_amount)).getText().toString());

        // With the terms box unchecked, a toast appears and no screen starts.
        options.findViewById(R.id.cv_greeting_request).performClick();
        assertEquals(options.getString(R.string.activity_greeting_options_error_agree_to_terms), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(options).getNextStartedActivity());

        ((CheckBox) options.findViewById(R.id.cb_terms_conditions)).setChecked(true);
        assertEquals(RequestGreetingActivity.class.getName(), requestGreeting(options).getComponent().getClassName());
    }

    @Test
    public void withNoQuotaLeftTheWaitlistOpens() {
        GreetingAccounts.home();
        // The quota lives in the store's shared catalogue, so changing it changes what the server
        // returns to the screen.
        JsonObject shoutout = TestServer.get().store.catalogue.getAsJsonObject("artist_config").getAsJsonObject("shoutout");
        String quota = shoutout.get("greeting_quota").getAsString();
        shoutout.addProperty("greeting_quota", "0");
        try {
            GreetingOptionsActivity options = options();
            ((CheckBox) options.findViewById(R.id.cb_terms_conditions)).setChecked(true);
            assertEquals(WaitlistActivity.class.getName(), requestGreeting(options).getComponent().getClassName());
        } finally {
            // Restoring the quota in finally keeps it intact for later tests sharing the store,
            // even when an assertion fails.
            shoutout.addProperty("greeting_quota", quota);
        }
    }

    /** A birthday greeting for Kabir, placed by the account (with 500 coins or more) through the API. */
    static RequestGreeting placeOrder(Store.Account account) throws IOException {
        // The field names and values go into the request body as they are. The occasion id ties
        // the order to the birthday occasion listed under it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("occassion_id", "occ-birthday");
        params.put("from_name", "Riya");
        params.put("to_name", "Kabir");
        params.put("relationship", "Brother");
        params.put("schedule_at", "2030-05-17");
        params.put("message", "Happy birthday!");
        params.put("make_private", false);
        // The call runs synchronously with a token the store issues for the account. body() is
        // null if the response is not successful.
        return PostApiClient.getApiService()
                .requestGreeting(TestServer.get().store.issueToken(account), params).execute().body();
    }

    @Test
    public void myGreetingsListsTheAccountsOrdersAndATapOpensOne() throws IOException {
        // 600 coins covers the 500 that placeOrder needs.
        Store.Account account = FeedsTestSupport.signIn("Riya", 600);
        GreetingAccounts.home();
        RequestGreeting placed = placeOrder(account);

        GreetingOptionsActivity options = options();
        options.findViewById(R.id.ll_my_greetings).performClick();
        Intent list = shadowOf(options).getNextStartedActivity();
        assertEquals(VideoGreetingListActivity.class.getName(), list.getComponent().getClassName());

        VideoGreetingListActivity orders = Robolectric.buildActivity(VideoGreetingListActivity.class, list).setup().get();
        RecyclerView rows = orders.findViewById(R.id.rv_greetings);
        // The adapter is set only after the server has answered. Measuring and laying out the list
        // creates the row views that getChildAt reads.
        TestServer.waitFor(() -> rows.getAdapter() != null);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 2000);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Birthday", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_occasion_name)).getText().toString());
        // A newly placed order shows as pending.
        assertEquals("pending", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());

        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(GreetingOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped order travels to the detail screen as the parcelable "data" extra.
        GreetingOrderDetail order = detail.getParcelableExtra("data");
        assertEquals(placed.data.shoutout.id, order.orderId);
        assertEquals("Kabir", order.greetingReceiver);
        // A pending order has a pending date and no received date.
        assertTrue(order.pendingDate != null && order.receivedDate == null);
    }
}
