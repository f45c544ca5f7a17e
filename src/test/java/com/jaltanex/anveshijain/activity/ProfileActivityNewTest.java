/*
 * Robolectric test that tapping the signed-in account's avatar opens that account's profile, first
 * from the comments screen and then from a reply screen reached through the same comments screen.
 * The shared feeds setup runs before the test. The account returned by sign-in supplies the name
 * and email that the profile must show.
 */
package com.jaltanex.anveshijain.activity;

import android.widget.EditText;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

import static com.jaltanex.anveshijain.FeedsTestSupport.row;
import static com.jaltanex.anveshijain.FeedsTestSupport.startedFrom;
import static com.jaltanex.anveshijain.activity.CommentsActivityTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityNewTest {

    @Before
    public void setUp() {
        FeedsTestSupport.start();
    }

    /**
     * The avatar on the comments and the replies screens (the initial, for an account without a
     * picture) opens the signed-in account's profile.
     */
    @Test
    public void theAvatarOpensTheSignedInProfile() {
        // The second argument is the starting coin balance. Zero is enough here because only the
        // name, email and initial are checked.
        Store.Account account = FeedsTestSupport.signIn("Riya", 0);
        CommentsActivity comments = CommentsActivityTest.comments("c-photo-1", true);
        // With no picture, the avatar shows the first letter of the name, so "Riya" gives "R".
        assertEquals("R", text(comments.getWindow().getDecorView(), R.id.circularTextView));
        comments.findViewById(R.id.cover_name_initial).performClick();
        ProfileActivityNew profile = startedFrom(comments, ProfileActivityNew.class);
        assertEquals("Riya", text(profile.getWindow().getDecorView(), R.id.tv_profile_name));
        assertEquals(account.email, text(profile.getWindow().getDecorView(), R.id.tv_profile_email));
        assertEquals("R", text(profile.getWindow().getDecorView(), R.id.tv_profile_initial));

        // Row 4 is fetched once five rows have come. The test then waits for the full seven, and
        // row 6 is the comment whose replies are opened.
        TestServer.waitFor(() -> comments.chatAdapter.getItemCount() >= 5);
        row(comments.findViewById(R.id.recycle_newsComment), 4);
        TestServer.waitFor(() -> comments.chatAdapter.getItemCount() == 7);
        row(comments.findViewById(R.id.recycle_newsComment), 6).performClick();
        ReplyCommentsActivity replies = startedFrom(comments, ReplyCommentsActivity.class);
        // The reply screen shows the same initial, and tapping the view with id edit_comment there
        // opens the profile again.
        assertEquals("R", text(replies.getWindow().getDecorView(), R.id.tv_replyView));
        replies.findViewById(R.id.edit_comment).performClick();
        ProfileActivityNew again = startedFrom(replies, ProfileActivityNew.class);
        assertEquals("Riya", text(again.getWindow().getDecorView(), R.id.tv_profile_name));
    }
}
