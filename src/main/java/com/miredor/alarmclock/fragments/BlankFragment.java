/*
 * Supplies a fragment whose whole view is the fragment_blank_fragment__ghz layout, inflated
 * against the container without attaching it, so the fragment manager adds it itself.
 */
package com.miredor.alarmclock.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.miredor.alarmclock.R;

public class BlankFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blank_fragment__ghz, container, false);
    }
}
