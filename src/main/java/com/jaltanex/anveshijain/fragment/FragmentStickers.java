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
import com.jaltanex.anveshijain.adapter.FragmentStickerAdapter;
import com.jaltanex.anveshijain.interfaces.OnGiftSelectedTwo;
import com.jaltanex.anveshijain.models.GridItemsCopy;

/**
 * Grid of sticker items. Tapping a cell hands that item to the listener. Items, activity and
 * listener come through the three-argument constructor, which also keeps the items in the
 * arguments. When the system re-creates the fragment through the no-argument one, the items come
 * back from the arguments and the new host activity is the activity and the listener, as the
 * callers pass it; with no arguments, items stay empty and onActivityCreated wires up nothing.
 */
public class FragmentStickers extends Fragment {

    public FragmentStickerAdapter adapter;
    public GridItemsCopy[] items = new GridItemsCopy[0];
    public Activity activity;
    public OnGiftSelectedTwo listener;
    public GridView gridView;


    public FragmentStickers() { }

    public FragmentStickers(GridItemsCopy[] items, Activity activity, OnGiftSelectedTwo listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        Bundle arguments = new Bundle();
        arguments.putSerializable("ITEMS", items);
        setArguments(arguments);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null && getArguments() != null) {
            items = (GridItemsCopy[]) getArguments().getSerializable("ITEMS");
            activity = getActivity();
            listener = (OnGiftSelectedTwo) activity;
        }
        if (activity != null){
            // This runs after onCreateView, so gridView has already been looked up. The adapter is
            // built over the same array passed to the constructor (or kept in the arguments).
            this.adapter = new FragmentStickerAdapter(activity, items);
            if (gridView !=null){
                gridView.setAdapter(this.adapter);
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes the adapter, so the listener gets the item at that place
                    // in the items array.
                    listener.onGiftSelected(adapter.getItem(i));
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_gift, container, false);
        this.gridView = view.findViewById(R.id.gv_gift_grid);
        // The grid always shows four columns, whatever the layout file says.
        this.gridView.setNumColumns(4);
        return view;
    }
}
