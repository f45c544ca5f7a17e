/*
 * Robolectric tests start WebLinkActivity with a "webURL" extra plus either a "webTITLE" or
 * "isFromShoutout" extra. They check the header title, the page loaded in the WebView, whether the
 * banner shows, and the result returned in terms mode. The copy-link and open-in-browser actions
 * are checked through openMenu. It is called again before each action and returns the newest popup
 * after checking that it shows with items in it.
 */
package com.jaltanex.anveshijain.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jaltanex.anveshijain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebLinkActivityTest {

    private static final String URL = "https://example.org/terms";

    /** As the home pager starts it: the page and its title; the menu copies the link and opens the browser. */
    @Test
    public void showsThePageAndItsMenuCopiesAndOpensTheLink() {
        Intent intent = new Intent().putExtra("webURL", URL).putExtra("webTITLE", "Terms");
        WebLinkActivity activity = Robolectric.buildActivity(WebLinkActivity.class, intent).setup().get();
        assertEquals("Terms", ((TextView) activity.findViewById(R.id.tvHeaderTitle)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView);
        // The WebView shadow records the last URL loaded, so this proves the "webURL" extra
        // reached the view; JavaScript must be turned on for the page.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Without the "isFromShoutout" extra the accept/decline banner stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.shoutout_banner).getVisibility());

        PopupMenu menu = openMenu(activity);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_copy_link));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the URL as the first item of the primary clip and confirms it with a toast.
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copied!", ShadowToast.getTextOfLatestToast());

        menu = openMenu(activity);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_open_browser));
        // Opening the browser starts an ACTION_VIEW intent whose data is the same URL.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
    }

    /** The terms mode: Accept and Decline both finish with RESULT_OK, telling the answer in isAccepted. */
    @Test
    public void termsModeReturnsTheAnswer() {
        // Each answer is tried on a fresh activity built from the same intent, so the two clicks
        // do not affect each other.
        for (boolean accept : new boolean[]{true, false}) {
            Intent intent = new Intent().putExtra("webURL", URL).putExtra("isFromShoutout", true);
            WebLinkActivity activity = Robolectric.buildActivity(WebLinkActivity.class, intent).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.shoutout_banner).getVisibility());

            activity.findViewById(accept ? R.id.tv_accept_btn : R.id.tv_decline_btn).performClick();
            ShadowActivity shadow = shadowOf(activity);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            // The default is the opposite of the expected answer, so a missing "isAccepted" extra
            // fails in both passes of the loop.
            assertEquals(accept, shadow.getResultIntent().getBooleanExtra("isAccepted", !accept));
        }
    }

    /**
     * Fails at once if the three-dot click did not show a popup or the popup has no items.
     */
    private static PopupMenu openMenu(WebLinkActivity activity) {
        activity.findViewById(R.id.tv_three_dot_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        assertFalse(menu.getMenu().size() == 0);
        return menu;
    }
}
