package com.jaltanex.anveshijain.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.models.BucketDetails;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MenuGridAdapterTest {

    private static BucketDetails bucket(String code, String status) {
        return new Gson().fromJson("{\"code\":\"" + code + "\",\"name\":\"" + code + "\",\"status\":\"" + status + "\"}",
                BucketDetails.class);
    }

    @Test
    public void activeBucketsShowTheirNameAndATapReportsTheBucket() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] clicked = new Object[3];
        MenuGridAdapter adapter = new MenuGridAdapter();
        adapter.context = activity;
        adapter.buckets = new ArrayList<>();
        adapter.buckets.add(bucket("videos", "active"));
        adapter.buckets.add(bucket("ask", "active"));
        adapter.buckets.add(bucket("photos", "inactive"));
        adapter.clickListener = (action, position, bucket) -> {
            clicked[0] = action;
            clicked[1] = position;
            clicked[2] = bucket;
        };
        FrameLayout parent = new FrameLayout(activity);
        MenuGridAdapter.ViewHolder[] rows = new MenuGridAdapter.ViewHolder[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(rows[i], i);
        }

        assertEquals("VIDEOS", ((TextView) rows[0].itemView.findViewById(R.id.tv_menu_name)).getText().toString());
        assertEquals(View.GONE, rows[1].itemView.findViewById(R.id.tv_menu_name).getVisibility());
        assertEquals("", ((TextView) rows[2].itemView.findViewById(R.id.tv_menu_name)).getText().toString());
        rows[0].itemView.findViewById(R.id.iv_menu).performClick();
        assertEquals(1, clicked[0]);
        assertSame(adapter.buckets.get(0), clicked[2]);
    }
}
