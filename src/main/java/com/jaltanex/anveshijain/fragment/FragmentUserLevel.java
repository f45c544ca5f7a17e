/*
 * Shows a fixed screen: onCreateView inflates the fragment_user_level layout without attaching it
 * to the container and returns it, with no data binding, listeners or saved state handled in the
 * code here.
 */
package com.jaltanex.anveshijain.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaltanex.anveshijain.R;

public class FragmentUserLevel extends Fragment {

    public FragmentUserLevel() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return     inflater.inflate(R.layout.fragment_user_level, container, false);
    }
}
