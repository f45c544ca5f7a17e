/*
 * Lists the names of one bucket's contents in a plain list. newInstance stores the bucket id in
 * this instance's arguments. onCreateView binds an initially empty adapter to the ListView, which
 * shows its empty view until rows arrive, and then starts the request. loadShows fetches a single
 * page and appends each item's name on success. The arguments must be set before the view is
 * created, because requireArguments throws when there are none.
 */
package com.jaltanex.anveshijain.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.models.BucketDetails;
import com.jaltanex.anveshijain.models.BucketInnerContent;
import com.jaltanex.anveshijain.models.MenuBucket;
import com.jaltanex.anveshijain.retrofit.ApiClient;
import com.jaltanex.anveshijain.retrofit.RestCallBack;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * The "shows" bucket's tab: the names of its contents, in a list.
 */
public class FragmentShows extends Fragment {

    private ArrayAdapter<String> names;

    /**
     * Puts the id under BUCKET_ID on this same instance and returns it; onCreateView reads it back
     * from there.
     */
    public Fragment newInstance(BucketDetails bucketDetails) {
        Bundle args = new Bundle();
        args.putString("BUCKET_ID", bucketDetails._id);
        setArguments(args);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shows, container, false);
        // The adapter wraps a growable list, so the request callback can append to it later;
        // tv_no_shows stays visible while the list is empty.
        names = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = view.findViewById(R.id.lv_shows);
        list.setAdapter(names);
        list.setEmptyView(view.findViewById(R.id.tv_no_shows));
        loadShows(requireArguments().getString("BUCKET_ID"));
        return view;
    }

    private void loadShows(String bucketId) {
        // Only page 1, with up to 50 items, is requested, so a bucket with more contents shows
        // just its first 50.
        ApiClient.getApiService().getBucketContents("YOUR_ARTIST_ID", "android", bucketId, 1, 50, "1.0.9")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onSuccess(Response<MenuBucket> response) {
                        MenuBucket body = response.body();
                        // A missing body, data or list adds nothing, and the empty view stays up.
                        // Each add refreshes the list as it goes.
                        if (body != null && body.data != null && body.data.list != null && names != null) {
                            for (BucketInnerContent content : body.data.list) {
                                names.add(content.name);
                            }
                        }
                    }
                });
    }
}
