/*
 * Tests of the comments screen: paging, the offline copy in SQLite, opening a comment's replies,
 * the checks before a text comment is posted, and the new count reaching the feed row on return.
 * comments() launches the screen the way a feed row does. It can mark the host offline first, so
 * the screen starts without the network. scrollToEnd makes the list's paging fire through layout
 * alone. The last test hosts a real feed tab and reads the position handed back through
 * Appconstants.updatedCommentPosition.
 */
package com.jaltanex.anveshijain.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.Appconstants;
import com.jaltanex.anveshijain.fragment.FragmentShutterUp;
import com.jaltanex.anveshijain.models.sqlite.CommentsListInfo;
import com.jaltanex.anveshijain.utils.SqliteDBHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.jaltanex.anveshijain.FeedsTestSupport.plainActivity;
import static com.jaltanex.anveshijain.FeedsTestSupport.row;
import static com.jaltanex.anveshijain.FeedsTestSupport.settle;
import static com.jaltanex.anveshijain.FeedsTestSupport.startedFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    @Before
    public void setUp() {
        FeedsTestSupport.start();
    }

    /** Opens the comments of an item the way a feed row does. */
    static CommentsActivity comments(String contentId, boolean online) {
        // A bare host activity stands in for the feed. It is marked offline before the launch when
        // online is false.
        AppCompatActivity feed = plainActivity();
        if (!online) {
            FeedsTestSupport.offline(feed);
        }
        CommentsActivity.launch(feed, contentId, "photos", "b-photos", 0, "ShutterUpAdapter");
        // startedFrom builds the screen from the intent the host started.
        return startedFrom(feed, CommentsActivity.class);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** An item's comments, a page at a time, kept for offline; a row opens its replies. */
    @Test
    public void commentsComeAPageAtATimeAndAreKept() {
        CommentsActivity screen = comments("c-photo-1", true);
        RecyclerView list = screen.findViewById(R.id.recycle_newsComment);
        // Five come first; the next page follows when the list is scrolled to its end.
        TestServer.waitFor(() -> screen.chatAdapter.getItemCount() >= 5);
        // Binding row 4 brings the end into view, which requests page 2. That makes 7 comments in
        // all and the last page.
        row(list, 4);
        TestServer.waitFor(() -> screen.chatAdapter.getItemCount() == 7 && screen.isLastPage);
        assertEquals(2, screen.currentPage);
        assertEquals("My favourite", text(row(list, 0), R.id.tv_chat_text));
        // All 7 comments are kept in SQLite under the bucket and content id.
        assertEquals(7, SqliteDBHandler.getInstance().getComments("b-photos", "c-photo-1").size());

        View riya = row(list, 6);
        assertEquals("Riya", text(riya, R.id.tv_chat_name));
        assertTrue(text(riya, R.id.tv_chat_reply).endsWith(" replies"));
        // Tapping a comment row opens its replies, with the comment carried in the CHAT_OBJECT
        // extra.
        riya.performClick();
        CommentsListInfo chat = shadowOf(screen).getNextStartedActivity().getParcelableExtra("CHAT_OBJECT");
        assertEquals("Beautiful picture!", chat.comment);
        assertEquals("c-photo-1", chat.contentId);
        assertNotNull(chat._id);

        // Opened offline, the screen shows the 7 comments kept in SQLite and warns about the
        // connection.
        CommentsActivity offline = comments("c-photo-1", false);
        assertEquals(7, offline.chatAdapter.getItemCount());
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    /** A next page not had (offline, then the server out of reach) is asked for again by the next scroll. */
    @Test
    public void aNextPageNotHadIsAskedForAgain() {
        CommentsActivity screen = comments("c-photo-1", true);
        RecyclerView list = screen.findViewById(R.id.recycle_newsComment);
        TestServer.waitFor(() -> screen.chatAdapter.getItemCount() == 5);
        // Going offline after the first page means the next-page request is refused on the device.
        FeedsTestSupport.offline(screen);
        scrollToEnd(list);
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
        FeedsTestSupport.online(screen);
        // With the server out of reach, the request fails and isLoading is cleared. The page is
        // not counted.
        FeedsTestSupport.withServerUnreachable(() -> {
            scrollToEnd(list);
            TestServer.waitFor(() -> !screen.isLoading);
        });
        // The third scroll asks for page 2 again. currentPage ends at 2, not 3, so the failed
        // attempts did not advance it.
        scrollToEnd(list);
        TestServer.waitFor(() -> screen.chatAdapter.getItemCount() == 7 && screen.isLastPage);
        assertEquals(2, screen.currentPage);
    }

    /** A user with neither picture nor first name is shown as "A". */
    @Test
    public void aUserWithoutANameIsShownAsA() {
        FeedsTestSupport.signIn("", 0);
        CommentsActivity screen = comments("c-photo-4", true);
        // With no picture and an empty first name, the initial falls back to "A".
        assertEquals("A", screen.userInitialView.getText().toString());
    }

    /** The list shown one row high at its top, then at its end: the pager hears of the scroll. */
    static void scrollToEnd(RecyclerView list) {
        // The list is laid out twice, first at position 0 and then at the last row (4 when it has
        // 5 rows). At 100 pixels high only about one row fits, so the scroll listener sees the
        // list move to its end.
        for (int position : new int[] {0, list.getAdapter().getItemCount() - 1}) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 100);
        }
    }

    /** Empty or blank text is refused; a signed-out user is asked to log in; a good comment is posted and shown. */
    @Test
    public void aTextCommentIsCheckedThenPosted() {
        FeedsTestSupport.signOut();
        CommentsActivity signedOut = comments("c-photo-4", true);
        EditText input = signedOut.findViewById(R.id.ed_chat);
        View send = signedOut.findViewById(R.id.send_comment);
        // The checks run in order: empty text, then blank text, and only then the sign-in check.
        send.performClick();
        assertEquals("Please write comment...", ShadowToast.getTextOfLatestToast());
        input.setText("   ");
        send.performClick();
        assertEquals("Please enter proper message.", ShadowToast.getTextOfLatestToast());
        input.setText("Hello");
        send.performClick();
        assertEquals("Login required", FeedsTestSupport.latestAlertTitle());

        FeedsTestSupport.signIn("Dev", 0);
        CommentsActivity screen = comments("c-photo-4", true);
        TestServer.waitFor(() -> screen.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        // The store's count before the post is kept, so the test can check that the post adds one.
        long before = TestServer.get().store.findContent("c-photo-4").get("comment_count").getAsLong();
        int rows = screen.chatAdapter.getItemCount();
        // Offline, the send is refused, no row is added and the typed text stays for the next try.
        FeedsTestSupport.offline(screen);
        ((EditText) screen.findViewById(R.id.ed_chat)).setText("Lovely shot");
        screen.findViewById(R.id.send_comment).performClick();
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, screen.chatAdapter.getItemCount());

        FeedsTestSupport.online(screen);
        // The same text is sent again, now online.
        screen.findViewById(R.id.send_comment).performClick();
        TestServer.waitFor(() -> screen.chatAdapter.getItemCount() == rows + 1);
        View mine = row(screen.findViewById(R.id.recycle_newsComment), rows);
        assertEquals("Lovely shot", text(mine, R.id.tv_chat_text));
        assertEquals("Dev", text(mine, R.id.tv_chat_name));
        // After a successful post the input is cleared.
        assertEquals("", ((EditText) screen.findViewById(R.id.ed_chat)).getText().toString());
        assertEquals(before + 1, TestServer.get().store.findContent("c-photo-4").get("comment_count").getAsLong());
    }

    /**
     * Back on the feed after commenting, the row shows the new count: the comments screen hands the
     * row's position and its list over under the names the tabs read.
     */
    @Test
    public void theNewCountReachesTheFeedRowOnReturn() {
        FeedsTestSupport.signIn("Sana", 0);
        // A real photo tab is hosted, so its adapter can receive the updated count.
        FragmentShutterUp tab = (FragmentShutterUp) new FragmentShutterUp().newInstance(FeedsTestSupport.bucket("b-photos", "photos"));
        ActivityController<AppCompatActivity> feed = FeedsTestSupport.hostController(tab, true);
        TestServer.waitFor(() -> tab.adapter.getItemCount() >= 5);
        assertEquals("c-photo-3", tab.adapter.getItem(3)._id);
        long before = Long.parseLong(tab.adapter.getItem(3).comment_count);
        settle();
        row(tab.recyclerView, 3).findViewById(R.id.ll_comment).performClick();
        CommentsActivity screen = startedFrom(feed.get(), CommentsActivity.class);
        // The feed is paused and stopped, as it is when the comments screen covers it.
        feed.pause().stop();

        TestServer.waitFor(() -> screen.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        ((EditText) screen.findViewById(R.id.ed_chat)).setText("Great colours");
        screen.findViewById(R.id.send_comment).performClick();
        // commentAdded is set once the server has accepted the comment.
        TestServer.waitFor(() -> screen.commentAdded);
        // Leaving the screen hands over row position 3 and the list.
        screen.onBackPressed();
        assertEquals(3, Appconstants.updatedCommentPosition);

        // On restart and resume, the tab reads the handed-over position and updates row 3.
        feed.restart().resume();
        assertEquals(String.valueOf(before + 1), tab.adapter.getItem(3).comment_count);
        String shown = text(row(tab.recyclerView, 3), R.id.tv_comment_count);
        // The label is singular only for a count of 1. A count of 0 before gives "1 Comment"; a
        // count of 4 gives "5 Comments".
        assertEquals((before + 1) + (before + 1 == 1 ? " Comment" : " Comments"), shown);
        // Once the tab has used the position, it is reset to -1, so a later return does not update
        // the row again.
        assertEquals(-1, Appconstants.updatedCommentPosition);
    }
}
