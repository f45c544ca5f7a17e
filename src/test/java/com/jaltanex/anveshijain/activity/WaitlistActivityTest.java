/*
 * Signs an account in and opens the waitlist screen without extras. It taps join and waits for the
 * confirmation toast. It then checks that the server's account is flagged as waitlisted and that
 * the back arrow finishes the screen.
 */
package com.jaltanex.anveshijain.activity;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WaitlistActivityTest {

    @Test
    public void joiningPutsTheAccountOnTheWaitlistAndBackCloses() {
        Store.Account account = FeedsTestSupport.signIn("Riya", 0);
        // As WaitlistActivity.start opens it: no extras.
        WaitlistActivity waitlist = Robolectric.buildActivity(WaitlistActivity.class).setup().get();
        waitlist.findViewById(R.id.tv_join_waitlist_btn).performClick();
        // The toast is the sign that the server call has returned, so the account's flag is read
        // only after it appears.
        TestServer.waitFor(() -> "Your request has been added to waitlist!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(account.waitlisted);
        waitlist.findViewById(R.id.iv_back_arrow).performClick();
        assertTrue(waitlist.isFinishing());
    }
}
