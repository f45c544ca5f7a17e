/*
 * Robolectric tests of the reply screen for one comment. The first test reaches the screen through
 * the comments list, checks the existing replies, posts a text reply and a free sticker reply,
 * reopens the screen from the same intent, and then checks that a signed-out user is asked to log
 * in. The second test points the API base URL at a local server that answers every request with an
 * empty 204. Both the text path and the sticker path must then end in the generic error toast. The
 * original URL is restored afterwards.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.sqlite.CommentsListInfo;
import com.jaltanex.anveshijain.models.sqlite.GoLiveGiftsItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import static com.jaltanex.anveshijain.FeedsTestSupport.row;
import static com.jaltanex.anveshijain.FeedsTestSupport.startedFrom;
import static com.jaltanex.anveshijain.activity.CommentsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplyCommentsActivityTest {

    @Before
    public void setUp() {
        FeedsTestSupport.start();
    }

    /** A comment's replies; a text reply and a sticker reply are checked like comments and posted. */
    @Test
    public void repliesOfACommentAndNewOnes() {
        FeedsTestSupport.signIn("Kabir", 0);
        CommentsActivity comments = CommentsActivityTest.comments("c-photo-1", true);
        // Fetching row 4 comes before the wait for all seven rows and the last page. Row 6 is the
        // comment whose replies are opened.
        TestServer.waitFor(() -> comments.chatAdapter.getItemCount() >= 5);
        row(comments.findViewById(R.id.recycle_newsComment), 4);
        TestServer.waitFor(() -> comments.chatAdapter.getItemCount() == 7 && comments.isLastPage);
        row(comments.findViewById(R.id.recycle_newsComment), 6).performClick();
        // The intent is peeked and kept, so the reply screen can be built again from the same
        // intent near the end of the test.
        Intent opened = shadowOf(comments).peekNextStartedActivity();
        ReplyCommentsActivity screen = startedFrom(comments, ReplyCommentsActivity.class);
        RecyclerView replies = screen.findViewById(R.id.recycle_newsComment);
        TestServer.waitFor(() -> replies.getAdapter().getItemCount() >= 2);
        int count = replies.getAdapter().getItemCount();
        // The header shows the parent comment's author and text, and row 0 of the list is its
        // first existing reply.
        assertEquals("Riya", text(screen.getWindow().getDecorView(), R.id.txtUserName));
        assertEquals("Beautiful picture!", text(screen.getWindow().getDecorView(), R.id.chat_text));
        assertEquals("Totally agree", text(row(replies, 0), R.id.tv_chat_text));

        EditText input = screen.findViewById(R.id.ed_chat);
        View send = screen.findViewById(R.id.send_comment);
        // An empty box and a whitespace-only box each give their own toast.
        send.performClick();
        assertEquals("Please write comment...", ShadowToast.getTextOfLatestToast());
        input.setText("   ");
        send.performClick();
        assertEquals("Please enter proper message.", ShadowToast.getTextOfLatestToast());
        input.setText("Thank you all");
        send.performClick();
        // A new reply is appended, so it lands at index count, the list's old size.
        TestServer.waitFor(() -> replies.getAdapter().getItemCount() == count + 1);
        assertEquals("Thank you all", text(row(replies, count), R.id.tv_chat_text));
        assertEquals("Kabir", text(row(replies, count), R.id.tv_chat_name));
        // After sending, the box is refilled with a mention of the parent comment's author
        // followed by a space.
        assertEquals("@Riya ", input.getText().toString());

        RecyclerView upfront = screen.findViewById(R.id.rcv_upfront_sticker);
        // The sticker strip gets its adapter only once stickers have loaded, so the test waits for
        // it before tapping row 0.
        TestServer.waitFor(() -> upfront.getAdapter() != null);
        // A free sticker from a user with no balance kept: the balance is counted from 0.
        SingletonUserInfo.getInstance().updateWalletBalance("");
        row(upfront, 0).performClick();
        TestServer.waitFor(() -> replies.getAdapter().getItemCount() == count + 2);
        assertEquals(View.VISIBLE, row(replies, count + 1).findViewById(R.id.iv_chat_sticker).getVisibility());
        // Counting from 0 and spending a 0-coin sticker leaves "0", not an empty string.
        assertEquals("0", SingletonUserInfo.getInstance().getWalletBalance());

        // A fresh screen built from the same intent loads the replies again, and both new replies
        // must be among them.
        ReplyCommentsActivity again = Robolectric.buildActivity(ReplyCommentsActivity.class, opened).setup().get();
        RecyclerView kept = again.findViewById(R.id.recycle_newsComment);
        TestServer.waitFor(() -> kept.getAdapter().getItemCount() == count + 2);

        // Once signed out, sending shows a "Login required" alert.
        FeedsTestSupport.signOut();
        ((EditText) again.findViewById(R.id.ed_chat)).setText("Hi");
        again.findViewById(R.id.send_comment).performClick();
        assertEquals("Login required", FeedsTestSupport.latestAlertTitle());
    }

    /** A reply (text or sticker) the server answers with no body tells the user something went wrong (no crash). */
    @Test
    public void aReplyAnsweredWithoutABodyShowsTheGenericMessage() throws Exception {
        FeedsTestSupport.signIn("Kabir", 0);
        // Port 0 lets the system pick a free port. The handler reads the whole request body, then
        // answers 204 with no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        empty.start();
        // The previous base URL is saved here. The finally block puts it back and stops the local
        // server, so later tests reach the usual test server.
        String url = System.getProperty("razr.api.url");
        System.setProperty("razr.api.url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
        try {
            // A comment built by hand is passed under "CHAT_OBJECT", so the reply screen opens
            // without going through the comments list.
            CommentsListInfo comment = new CommentsListInfo();
            comment._id = "some-comment";
            comment.contentId = "c-photo-1";
            comment.first_name = "Riya";
            comment.comment = "Beautiful picture!";
            comment.type = "text";
            Intent intent = new Intent(FeedsTestSupport.plainActivity(), ReplyCommentsActivity.class).putExtra("CHAT_OBJECT", comment);
            ReplyCommentsActivity screen = Robolectric.buildActivity(ReplyCommentsActivity.class, intent).setup().get();
            ((EditText) screen.findViewById(R.id.ed_chat)).setText("Hello");
            screen.findViewById(R.id.send_comment).performClick();
            TestServer.waitFor(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
            // The toast is reset so the next wait can only succeed on a toast caused by the
            // sticker reply, not the text one.
            ShadowToast.reset();
            GoLiveGiftsItem sticker = new GoLiveGiftsItem();
            sticker._id = "st-1";
            sticker.coins = 0;
            sticker.thumb = "http://127.0.0.1/media/st-1.png";
            // The sticker path is driven by calling onGiftSelected directly with a 0-coin sticker.
            screen.onGiftSelected(sticker);
            TestServer.waitFor(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("razr.api.url", url);
            empty.stop(0);
        }
    }
}
