/*
 * Shows a fixed screen: the fragment only inflates the fragment_bhajan layout and returns it, with
 * no data loading or listeners.
 */
package com.miterix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miterix.kamigadhparivar.R;

@SuppressWarnings("deprecation")
public class Fragment_Bhajan extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_bhajan, container, false);

        return rootView;
    }
}
