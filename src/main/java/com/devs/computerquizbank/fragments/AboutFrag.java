/*
 * Shows an About screen whose own toolbar is set as the activity's action bar, with an up arrow,
 * the app name and the installed version name.
 */
package com.devs.computerquizbank.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.devs.computerquizbank.MainActivity;
import com.devs.computerquizbank.R;
import com.devs.computerquizbank.utils.Utilities;

/**
 * Shows the app's name and version.
 */
public class AboutFrag extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar becomes the host's action bar each time this view is made, so the title and
        // up arrow belong to this screen; the up arrow reaches MainActivity.onOptionsItemSelected,
        // which treats it as back. The host must be a MainActivity for these casts.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tollbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("About");
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) view.findViewById(R.id.tv_version)).setText("Version " + Utilities.getInstance(getActivity()).getAppVersionName(getActivity()));
    }
}
