package com.jaltanex.anveshijain.fragment;

import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltanex.anveshijain.FeedsTestSupport;
import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.models.GridItemsCopy;
import com.jaltanex.anveshijain.models.sqlite.GoLiveGiftsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FragmentGridGiftTwoTest {

    private static GridItemsCopy gift(int index, String id, int coins) {
        GoLiveGiftsItem item = new GoLiveGiftsItem();
        item._id = id;
        item.thumb = "http://127.0.0.1/media/" + id + ".png";
        item.coins = coins;
        item.type = "stickers";
        return new GridItemsCopy(index, item);
    }

    /** One page of a gift grid: a cell per gift with its price; a tap hands that gift to the listener. */
    @Test
    public void aPageOfGiftsAndTheOneTapped() {
        AppCompatActivity activity = FeedsTestSupport.plainActivity();
        List<GoLiveGiftsItem> chosen = new ArrayList<>();
        GridItemsCopy[] gifts = {gift(0, "g-1", 0), gift(1, "g-2", 10), gift(2, "g-3", 50)};
        FragmentGridGiftTwo page = new FragmentGridGiftTwo(gifts, activity, chosen::add);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        GridView grid = page.getView().findViewById(R.id.gv_gift_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Free", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_sticker_coins)).getText().toString());
        assertEquals("10 coins", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_sticker_coins)).getText().toString());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(1, chosen.size());
        assertEquals("g-3", chosen.get(0)._id);
    }
}
