/*
 * Drives the social feed tab under Robolectric against the local test server, checking what its
 * rows show and what their taps start. Each test signs in an account, builds the tab from a
 * bucket, hosts it in an activity, and polls until the list adapter holds the expected number of
 * rows. Only then does it read row text and click row views. A tap is checked through the next
 * activity intent, the latest dialog, or the server-side account's likes set. The likes set is
 * polled with TestServer.waitFor, because the like only lands there once its request has been
 * handled.
 */
package com.jaltanex.anveshijain.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.activity.CommentsActivity;
import com.jaltanex.anveshijain.activity.ExoplayerView;
import com.jaltanex.anveshijain.activity.WebLinkActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

import static com.jaltanex.anveshijain.FeedsTestSupport.bucket;
import static com.jaltanex.anveshijain.FeedsTestSupport.host;
import static com.jaltanex.anveshijain.FeedsTestSupport.row;
import static com.jaltanex.anveshijain.FeedsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentSocialFeedsTest {

    /**
     * Runs the shared FeedsTestSupport.start before every test, so each test begins from the state
     * that helper sets up, not from what the previous test left behind.
     */
    @Before
    public void setUp() {
        FeedsTestSupport.start();
    }

    /**
     * Casts the view found by id to TextView. An id missing from the row gives a
     * NullPointerException, and a view of another type gives a ClassCastException, so a wrong id
     * fails the test rather than returning empty text.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Posts of each network and a poll with its answers; like, comment, share, play and links. */
    @Test
    public void postsAndPollsWithTheirActions() {
        // The returned Store.Account is the server's own record, so the likes checks below read
        // what the server stored, not what the row shows.
        Store.Account account = FeedsTestSupport.signIn("Sana", 0);
        FragmentSocialFeeds tab = (FragmentSocialFeeds) new FragmentSocialFeeds().newInstance(bucket("b-social", "social-life"));
        AppCompatActivity activity = host(tab);
        RecyclerView list = tab.getView().findViewById(R.id.rcv_list);
        // Exactly three rows are awaited, because the indexes below rely on this order: Instagram
        // post at 0, poll at 1, Facebook post at 2.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);

        View instagram = row(list, 0);
        assertEquals("Instagram post", text(instagram, R.id.tv_content));
        View poll = row(list, 1);
        assertEquals("Which song next?", text(poll, R.id.tv_poll_body));
        // The poll row holds its own nested RecyclerView of answers, so its item count is the
        // number of answers rather than feed rows.
        RecyclerView options = poll.findViewById(R.id.rcv_poll_option_list);
        assertEquals(3, options.getAdapter().getItemCount());
        View answer = row(options, 0);
        assertEquals("An acoustic ballad", text(answer, R.id.tv_option_name));
        assertEquals("60% · 6 votes", text(answer, R.id.tv_option_votes));
        View facebook = row(list, 2);
        // The expected content keeps its trailing space, since the link is shown on its own in
        // tvHttpLink below and the content keeps only the text before it.
        assertEquals("Behind the scenes ", text(facebook, R.id.tv_content));
        assertEquals("https://www.facebook.com/watch", text(facebook, R.id.tvHttpLink));

        settle();
        facebook.findViewById(R.id.iv_play_video).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // activity started by the following tap.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoplayerView.class.getName(), play.getComponent().getClassName());
        // The video URL is the test server's base URL joined with a media path, so the test holds
        // whatever port the server runs on.
        assertEquals(TestServer.get().baseUrl() + "media/c-social-3-20.m3u8", play.getStringExtra("VIDEO_URL"));
        facebook.findViewById(R.id.tv_web_link).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.facebook.com/watch", link.getStringExtra("webURL"));

        settle();
        instagram.findViewById(R.id.ll_like_inner).performClick();
        TestServer.waitFor(() -> account.likes.contains("c-social-1"));
        settle();
        // The poll row's like control has a different id from a post's (linear_likes_action
        // against ll_like_inner), because polls use their own row layout.
        poll.findViewById(R.id.linear_likes_action).performClick();
        TestServer.waitFor(() -> account.likes.contains("c-social-2"));

        settle();
        instagram.findViewById(R.id.ll_comment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen gets both the content id and the bucket id, so it can address the
        // item within its bucket.
        assertEquals("c-social-1", comments.getStringExtra("CONTENT_ID"));
        assertEquals("b-social", comments.getStringExtra("BUCKET_ID"));

        settle();
        facebook.findViewById(R.id.ll_social_actions_bot).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        settle();
        // Tapping the feed image opens a dialog, and the check passes only if that dialog holds
        // the full-size photo view.
        instagram.findViewById(R.id.iv_feedsimage).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo_full));
    }

    /** A post whose text ends in "http", with no likes and no coins: its whole text, "0 Like", and a like. */
    @Test
    public void postEndingInHttpWithNoLikesOrCoins() {
        // bucketWith makes a one-item bucket from the given description and returns its id. The
        // item's id is that bucket id plus "-1", as the like check at the end relies on.
        String bucketId = FeedsTestSupport.bucketWith("{type: 'photo', source: 'facebook', name: 'Story at http', like_count: '0', comment_count: '0'}");
        Store.Account account = FeedsTestSupport.signIn("Lia", 0);
        FragmentSocialFeeds tab = (FragmentSocialFeeds) new FragmentSocialFeeds().newInstance(bucket(bucketId, "own"));
        host(tab);
        RecyclerView list = tab.getView().findViewById(R.id.rcv_list);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View post = row(list, 0);
        assertEquals("Story at http", text(post, R.id.tv_content));
        // With a like_count of '0' the row shows "0 Like", singular.
        assertEquals("0 Like", text(post, R.id.tvLikesCount));
        settle();
        post.findViewById(R.id.ll_like_inner).performClick();
        TestServer.waitFor(() -> account.likes.contains(bucketId + "-1"));
    }
}
