/*
 * Robolectric tests of the standalone greeting payment screen, opened with a complete request in
 * its extras. One test pays with 800 coins. Another shows the recharge prompt and sends nothing
 * with only 100 coins. A third recharges while the screen stays open and then pays. A successful
 * payment spends 500 coins on the server and starts the order detail screen with the server's
 * order id.
 */
package com.jaltanex.anveshijain.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.GreetingAccounts;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.models.GreetingOrderDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReqGreetingPaymentActivityTest {

    /**
     * Holds the screen's controller so the recharge test can pass its lifecycle to
     * RequestGreetingActivityTest.recharge.
     */
    private static ActivityController<ReqGreetingPaymentActivity> controller;

    /** The payment screen with the request's values under the extra names it reads. */
    private static ReqGreetingPaymentActivity paymentScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReqGreetingPaymentActivity.class)
                .putExtra("occasionId", "occ-anniversary")
                .putExtra("from", "Riya")
                .putExtra("to", "Meera")
                .putExtra("relationship", "Mother")
                .putExtra("scheduledAt", "2030-02-14")
                .putExtra("message", "Happy anniversary!")
                .putExtra("country_code", "91")
                .putExtra("phone_number", "9876543210")
                .putExtra("other_occassion_name", "")
                .putExtra("isPrivate", true);
        controller = Robolectric.buildActivity(ReqGreetingPaymentActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void payingFromItsOwnScreenSpendsTheCoinsAndOpensTheOrder() {
        // With 800 coins against a 500 price the recharge row stays hidden, and after paying 800 −
        // 500 = 300 remain.
        Store.Account account = FeedsTestSupport.signIn("Riya", 800);
        GreetingAccounts.home();
        ReqGreetingPaymentActivity screen = paymentScreen();
        assertEquals("500", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_recharge_now).getVisibility());

        View pay = screen.findViewById(R.id.tv_join_waitlist_btn);
        pay.performClick();
        TestServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(300, account.coins);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GreetingOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("show_info_section", false));
        GreetingOrderDetail order = detail.getParcelableExtra("data");
        // The order id is the entity_id of the first ledger entry the server wrote when it took
        // the coins.
        assertEquals(account.ledger.get(0).get("entity_id"), order.orderId);
        // Only the occasion id occ-anniversary was sent, yet the order carries the name
        // "Anniversary".
        assertEquals("Anniversary", order.occasionName);
        assertEquals("Meera", order.greetingReceiver);
        // The date sent as 2030-02-14 comes back with a midnight time added.
        assertEquals("2030-02-14 00:00:00", order.occasionDate);
        // The pay button is visible again after the request.
        assertEquals(View.VISIBLE, pay.getVisibility());
    }

    @Test
    public void withTooFewCoinsItAsksForARechargeAndSendsNothing() {
        // 100 coins is under the 500 price, so the recharge row shows at once.
        Store.Account account = FeedsTestSupport.signIn("Riya", 100);
        GreetingAccounts.home();
        ReqGreetingPaymentActivity screen = paymentScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_recharge_now).getVisibility());

        screen.findViewById(R.id.tv_join_waitlist_btn).performClick();
        // Paying opens the "Not Enough Coins" alert instead of a request, so the balance stays at
        // 100 and no screen is started.
        assertEquals("Not Enough Coins", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(100, account.coins);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void afterARechargeTheOpenScreenSendsTheRequest() {
        Store.Account account = FeedsTestSupport.signIn("Riya", 100);
        GreetingAccounts.home();
        ReqGreetingPaymentActivity screen = paymentScreen();
        screen.findViewById(R.id.tv_recharge_now_btn).performClick();
        // 100 + 900 = 1000 coins, and after paying 500 the balance is 500.
        RequestGreetingActivityTest.recharge(controller, account, 900);

        // Resuming after the recharge rechecks the balance and hides the recharge row.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_recharge_now).getVisibility());
        screen.findViewById(R.id.tv_join_waitlist_btn).performClick();
        TestServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(500, account.coins);
        assertEquals(GreetingOrderDetailActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
