package com.jaltanex.anveshijain.activity;

import com.jaltanex.anveshijain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WaitlistActivityTest {

    @Test
    public void joiningSaysTheRequestIsOnTheWaitlistAndBackCloses() {
        // As WaitlistActivity.start opens it: no extras.
        WaitlistActivity waitlist = Robolectric.buildActivity(WaitlistActivity.class).setup().get();
        waitlist.findViewById(R.id.tv_join_waitlist_btn).performClick();
        assertEquals("Your request has been added to waitlist!", ShadowToast.getTextOfLatestToast());
        waitlist.findViewById(R.id.iv_back_arrow).performClick();
        assertTrue(waitlist.isFinishing());
    }
}
