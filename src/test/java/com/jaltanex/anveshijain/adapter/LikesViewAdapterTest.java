package com.jaltanex.anveshijain.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.models.LikesInfo;
import com.jaltanex.anveshijain.models.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static com.jaltanex.anveshijain.FeedsTestSupport.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LikesViewAdapterTest {

    private static LikesInfo liker(String firstName) {
        LikesInfo info = new LikesInfo();
        info.customer = new UserData();
        info.customer.first_name = firstName;
        info.customer.picture = "";
        return info;
    }

    /** The people who liked an item, by first name, and a footer whose retry asks for the page again. */
    @Test
    public void likersAreListedWithARetryFooter() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicInteger retries = new AtomicInteger();
        LikesViewAdapter adapter = new LikesViewAdapter(retries::incrementAndGet, activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);

        adapter.addItem(liker("Riya"));
        adapter.addItem(liker(""));
        adapter.addLoadingFooter();
        adapter.setRetryEnabled(false);

        assertEquals(" Riya", ((TextView) row(list, 0).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(" Anonymous", ((TextView) row(list, 1).findViewById(R.id.tvUserName)).getText().toString());
        View footer = row(list, 2).findViewById(R.id.ll_retry_layout);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        assertEquals(1, retries.get());

        adapter.removeLoadingFooter();
        assertEquals(2, adapter.getItemCount());
    }
}
