/*
 * Robolectric tests of the greeting request form, driven through its own drop-downs, date picker
 * and country dialog. The form helper builds the screen and waits for the occasions. filledForm
 * then fills every field with valid values, and submit reads the toast raised by a failing check.
 * The tests cover validation order, the message tooltip, the recharge paths and the server-side
 * payment, with and without enough coins. The static recharge helper is also used by the payment
 * screen test. It pauses and stops a screen, credits coins on the server, runs the coins screen,
 * and resumes the first screen once the app's balance matches.
 */
package com.jaltanex.anveshijain.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.GreetingAccounts;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.GreetingOrderDetail;
import com.jaltanex.anveshijain.utils.CountryCustomDialog;
import com.jaltanex.anveshijain.utils.ShoutoutPaymentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestGreetingActivityTest {

    /**
     * form() sets this each time, so recharge gets the controller of the most recently built form.
     */
    private static ActivityController<RequestGreetingActivity> controller;

    /** The form as the options screen opens it, once its occasions have come. */
    private static RequestGreetingActivity form() {
        controller = Robolectric.buildActivity(RequestGreetingActivity.class).setup();
        RequestGreetingActivity form = controller.get();
        // The reason row becomes visible only after the occasions arrive, so the drop-down has
        // rows once this wait ends.
        TestServer.waitFor(() -> form.findViewById(R.id.ll_select_reason).getVisibility() == View.VISIBLE);
        return form;
    }

    /** Opens a drop-down list and taps one of its rows. */
    private static void pick(RequestGreetingActivity form, int anchor, int row) {
        form.findViewById(anchor).performClick();
        // The drop-down is the latest popup window, whose content is a ListView. The row index is
        // passed both as position and as id.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, row, row);
    }

    private static String text(RequestGreetingActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void type(RequestGreetingActivity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private static String submit(RequestGreetingActivity form) {
        // Failed checks show as toasts, so the latest toast after the tap is the message of the
        // first failing check.
        form.findViewById(R.id.ll_request_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void pickDate(RequestGreetingActivity form, Calendar date) {
        form.findViewById(R.id.ll_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything queued by the positive button before the next step
        // reads the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A birthday greeting, 30 days ahead, for the receiver's brother, with a UK number. */
    static RequestGreetingActivity filledForm() {
        RequestGreetingActivity form = form();
        // As the first test's asserts show, row 0 of the occasions is Birthday, row 9 of the
        // relationships is Brother, and row 11 of the country list gives +44.
        pick(form, R.id.ll_select_reason, 0);
        Calendar date = Calendar.getInstance();
        // A date 30 days ahead leaves the fast-delivery line hidden in the payment dialog, while
        // the checks test, with a date 2 days ahead, sees it shown.
        date.add(Calendar.DAY_OF_MONTH, 30);
        pickDate(form, date);
        type(form, R.id.et_to, "Kabir");
        pick(form, R.id.tv_select_greeting_receiver, 9);
        type(form, R.id.et_write_message, "Happy birthday, Kabir!");
        form.findViewById(R.id.tv_phone_code).performClick();
        CountryCustomDialog countries = (CountryCustomDialog) ShadowDialog.getLatestDialog();
        ((ListView) countries.findViewById(R.id.lv_countries)).performItemClick(null, 11, 11);
        type(form, R.id.et_phone_num, "7700900123");
        return form;
    }

    /** Where the recharge dialog sends the customer to buy coins in this build. */
    private static String coinsScreen(RequestGreetingActivity form) {
        // Decided by the boolean resource paytm_build. The Paytm screen is named by string rather
        // than by class.
        return form.getResources().getBoolean(R.bool.paytm_build)
                ? "com.jaltanex.anveshijain.activity.PaytmWalletActivity" : ActivityPurchaseCoins.class.getName();
    }

    @Test
    public void aFilledFormWithEnoughCoinsGoesToThePaymentDialog() {
        FeedsTestSupport.signIn("Riya", 1000);
        GreetingAccounts.home();
        RequestGreetingActivity form = filledForm();
        assertEquals("Riya", text(form, R.id.et_from_value));
        assertEquals("Birthday", text(form, R.id.tv_select_reason));
        assertEquals("Select date for Birthday", text(form, R.id.tv_select_date));
        assertEquals("Greeting for your Brother", text(form, R.id.tv_for));
        assertEquals("+44", text(form, R.id.tv_phone_code));
        // The counter shows the message length over a 500 limit: "Happy birthday, Kabir!" is 22
        // characters.
        assertEquals("22/500", text(form, R.id.tv_msg_counter));
        assertEquals(View.GONE, form.findViewById(R.id.ll_recharge_now).getVisibility());

        form.findViewById(R.id.ll_request_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShoutoutPaymentDialog);
        // 1000 coins covers the 500 price, so the form opens the payment dialog rather than the
        // recharge alert.
        assertEquals("500 coins will be taken from your wallet for this greeting.",
                ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_fast_delivery).getVisibility());

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachCheckSaysWhatIsMissingInTheFormsOrder() {
        FeedsTestSupport.signIn("Riya", 1000);
        GreetingAccounts.home();
        RequestGreetingActivity form = form();
        // Checks run in the form's order and stop at the first missing value, so every submit
        // below names the next field to fill.
        assertEquals("Please select occasion", submit(form));

        // Row 5 of the occasions reveals a free-text occasion field, which then becomes required.
        pick(form, R.id.ll_select_reason, 5);
        assertEquals(View.VISIBLE, form.findViewById(R.id.et_enter_occasion).getVisibility());
        assertEquals("Please enter occasion", submit(form));
        type(form, R.id.et_enter_occasion, "Graduation");
        assertEquals("Please select occasion date", submit(form));

        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(form, soon);
        assertEquals("Please enter the name of receiver", submit(form));
        type(form, R.id.et_to, "Kabir");
        assertEquals("Please select relationship between you and receiver", submit(form));
        pick(form, R.id.tv_select_greeting_receiver, 0);
        assertEquals("Greeting for yourself", text(form, R.id.tv_for));
        assertEquals(form.getString(R.string.popup_shoutout_message_info_msg_txt), submit(form));
        type(form, R.id.et_write_message, "Well done!");
        // A single space counts as no sender name.
        type(form, R.id.et_from_value, " ");
        assertEquals("Please enter the name of the person sending this greeting", submit(form));
        type(form, R.id.et_from_value, "Riya");
        // Five digits fail the length check. Clearing the number below lets the request through to
        // the payment dialog.
        type(form, R.id.et_phone_num, "98765");
        assertEquals("Mobile number should contain 10 digits", submit(form));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShoutoutPaymentDialog);

        type(form, R.id.et_phone_num, "");
        form.findViewById(R.id.ll_request_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShoutoutPaymentDialog);
        // With the date only 2 days ahead, the dialog shows the fast-delivery line.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_fast_delivery).getVisibility());
    }

    @Test
    public void theMessageInfoShowsATooltip() {
        FeedsTestSupport.signIn("Riya", 1000);
        GreetingAccounts.home();
        RequestGreetingActivity form = form();
        form.findViewById(R.id.iv_message_info).performClick();
        TextView tip = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(form.getString(R.string.popup_shoutout_message_info_msg_txt), tip.getText().toString());
    }

    @Test
    public void withTooFewCoinsTheFormOffersARecharge() {
        FeedsTestSupport.signIn("Riya", 100);
        GreetingAccounts.home();
        RequestGreetingActivity form = filledForm();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_recharge_now).getVisibility());

        form.findViewById(R.id.ll_request_btn).performClick();
        AlertDialog recharge = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Not Enough Coins", shadowOf(recharge).getTitle().toString());
        // The positive button starts the coins screen that coinsScreen gives for this build.
        recharge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(coinsScreen(form), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The screen left for the coins screen that it opened, coins bought there (which only a
     * test's own call completes), and back.
     */
    static void recharge(ActivityController<?> screen, Store.Account account, long coins) {
        // Pausing and stopping first mirrors leaving for the coins screen, so the restart and
        // resume at the end run the screen's return path.
        screen.pause().stop();
        // The server is credited before the coins screen is built from the intent the screen
        // started.
        TestServer.get().store.addCoins(account.email, coins);
        Robolectric.buildActivity(ActivityPurchaseCoins.class, shadowOf(screen.get()).getNextStartedActivity()).setup();
        // The wait ends when the app's cached wallet balance equals the server's count, for
        // example 100 + 900 = 1000.
        TestServer.waitFor(() -> String.valueOf(account.coins).equals(SingletonUserInfo.getInstance().getWalletBalance()));
        screen.restart().resume();
    }

    @Test
    public void afterARechargeTheOpenFormGoesToThePaymentDialog() {
        Store.Account account = FeedsTestSupport.signIn("Riya", 100);
        GreetingAccounts.home();
        RequestGreetingActivity form = filledForm();
        form.findViewById(R.id.tv_recharge_now_btn).performClick();
        recharge(controller, account, 900);

        assertEquals(View.GONE, form.findViewById(R.id.ll_recharge_now).getVisibility());
        form.findViewById(R.id.ll_request_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShoutoutPaymentDialog);
    }

    @Test
    public void payingSpendsTheCoinsMakesTheOrderAndClosesTheRequestScreens() {
        Store.Account account = FeedsTestSupport.signIn("Riya", 1000);
        GreetingAccounts.home();
        GreetingOptionsActivity options = Robolectric.buildActivity(GreetingOptionsActivity.class).setup().get();
        RequestGreetingActivity form = filledForm();
        form.findViewById(R.id.ll_request_btn).performClick();
        ShoutoutPaymentDialog dialog = (ShoutoutPaymentDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_pay).performClick();
        // The dialog closes only after the server has answered, so this wait ends when the payment
        // is done.
        TestServer.waitFor(() -> !dialog.isShowing());

        // 1000 − 500 = 500, both on the server and in the app's cached balance.
        assertEquals(500, account.coins);
        assertEquals("500", SingletonUserInfo.getInstance().getWalletBalance());
        Map<String, Object> paid = account.ledger.get(0);
        assertEquals("shoutout", paid.get("entity"));
        // A successful payment finishes both the form and the options screen opened before it.
        assertTrue(form.isFinishing());
        assertTrue(options.isFinishing());

        Intent detail = shadowOf(form).getNextStartedActivity();
        assertEquals(GreetingOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("show_info_section", false));
        GreetingOrderDetail order = detail.getParcelableExtra("data");
        assertEquals(paid.get("entity_id"), order.orderId);
        assertEquals("Birthday", order.occasionName);
        assertEquals("Kabir", order.greetingReceiver);
        assertEquals("Brother", order.relationship);
        assertEquals("Riya", order.greetingSender);
    }

    @Test
    public void theServerRefusesWhenTheCoinsAreShortAndThePopupOffersARecharge() {
        Store.Account account = FeedsTestSupport.signIn("Riya", 1000);
        GreetingAccounts.home();
        RequestGreetingActivity form = filledForm();
        // Coins spent elsewhere since the log-in: the balance the app knows is out of date.
        TestServer.get().store.spend(account, 900, "content", "c-elsewhere", "Spent elsewhere");
        form.findViewById(R.id.ll_request_btn).performClick();
        ShoutoutPaymentDialog dialog = (ShoutoutPaymentDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_pay).performClick();
        TextView pay = dialog.findViewById(R.id.tv_pay);
        // The pay button is shown again when the refusal arrives, so the test waits for it before
        // reading the dialog.
        TestServer.waitFor(() -> pay.getVisibility() == View.VISIBLE);

        // 900 of the 1000 coins were spent elsewhere, leaving 100, under the 500 price, so nothing
        // more is taken and the form stays open.
        assertEquals(100, account.coins);
        assertEquals("Not enough coins. Please recharge and try again.",
                ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertFalse(form.isFinishing());
        // The pay button becomes a recharge button. Tapping it closes the dialog and starts
        // ActivityPurchaseCoins.
        assertEquals("Recharge now", pay.getText().toString());
        pay.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ActivityPurchaseCoins.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
