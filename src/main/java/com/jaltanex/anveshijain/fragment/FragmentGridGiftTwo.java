/*
 * Shows a grid of gifts passed in through the constructor. The adapter and click handling are set
 * up in onActivityCreated, after onCreateView has found the grid. A tapped gift is handed to the
 * listener and the grid is redrawn.
 */
package com.jaltanex.anveshijain.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.adapter.FragmentGiftGridAdapterTwo;
import com.jaltanex.anveshijain.interfaces.OnGiftSelectedTwo;
import com.jaltanex.anveshijain.models.GridItemsCopy;

public class FragmentGridGiftTwo extends Fragment {

    private GridView giftGrid;
    private FragmentGiftGridAdapterTwo giftAdapter;
    /**
     * Starts as an empty array, so the no-argument path never holds a null array.
     */
    private GridItemsCopy[] gifts=new GridItemsCopy[0];
    private Activity activity;
    private OnGiftSelectedTwo listener;

    public FragmentGridGiftTwo() {
    }

    /**
     * The activity and listener given here are needed later; without them onActivityCreated builds
     * nothing.
     */
    public FragmentGridGiftTwo(GridItemsCopy[] giftItems,Activity activity,OnGiftSelectedTwo onGiftSelectedTwo) {
        this.gifts=giftItems;
        this.activity=activity;
        this.listener =onGiftSelectedTwo;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation through the no-argument constructor, activity is null, so no adapter or
        // click listener is set.
        if (activity !=null) {
            giftAdapter = new FragmentGiftGridAdapterTwo(activity, gifts);
            if (giftGrid !=null)
                giftGrid.setAdapter(giftAdapter);
        giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter's item at the tapped position, then notifies the adapter so
                // the grid redraws.
                listener.onGiftSelected(giftAdapter.getItem(position));
                giftAdapter.notifyDataSetChanged();
            }
        });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_grid_gift,container,false);
        giftGrid=view.findViewById(R.id.gv_gift_grid);
        return view;
    }



}
