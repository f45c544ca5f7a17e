package com.jaltanex.anveshijain.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.WalletAccounts;
import com.jaltanex.anveshijain.activity.PaytmWalletActivity;
import com.jaltanex.anveshijain.activity.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsRechargeTest {

    @Before
    public void setUp() {
        TestServer.get();
        WalletAccounts.signOut();
    }

    @Test
    public void notEnoughCoinsDialogOpensTheCoinsScreen() {
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        Utils.showRechargeDialog(activity, "Recharge", "Not Enough Coins", "Please recharge and try again");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not Enough Coins", shadowOf(dialog).getTitle().toString());
        assertEquals("Please recharge and try again", shadowOf(dialog).getMessage().toString());
        assertEquals("Recharge", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is a Paytm build (R.bool.paytm_build): coins are bought on the Paytm wallet screen.
        assertEquals(PaytmWalletActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coinsScreenFromAnAppContextStartsInANewTask() {
        Utils.openCoinPackages(RuntimeEnvironment.getApplication(), "10");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaytmWalletActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
