/*
 * Shows the practice score passed in by PracticeFrag: the total time available, the time used, the
 * average per attempt, and the attempt, wrong and right counts. onViewCreated reads the argument
 * Bundle, formats both times as seconds or minutes, and fills the labels. It also installs a back
 * handler on MainActivity and sets up the toolbar and an optional banner ad.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ResultFrag extends Fragment {

    public static final String TAG = ResultFrag.class.getSimpleName();
    private Utilities utilities;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_result, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).setOnBackPressedListener(new MainActivity.OnBackPressedListener() {
            @Override
            public void doBack() {
                ((MainActivity) getActivity()).popFragment();
                ((MainActivity) getActivity()).popFragment();
            }
        });

        utilities = Utilities.getInstance(getActivity());

        AdView adView = (AdView) view.findViewById(R.id.ad_banner);
        if (utilities.isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequestBanner = new AdRequest.Builder().build();
            adView.loadAd(adRequestBanner);
        } else {
            adView.setVisibility(View.GONE);
        }

        // setSupportActionBar must run before getSupportActionBar, or the title and up-button
        // calls have no toolbar.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tollbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Your Result");
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The keys match those written by PracticeFrag.showResultFrag; a missing key reads as 0.
        final int total = getArguments().getInt("total");
        int right = getArguments().getInt("right");
        int wrong = getArguments().getInt("wrong");
        final int takenTime = getArguments().getInt("time");

        // Time available for the questions answered, for example (4 + 1) * 10 = 50 seconds.
        final int totalTime = (right + wrong) * PracticeFrag.COUNT_DOWN;
        // Minutes wrap at 60; for example, 200 seconds gives minutes 3 and seconds 20, shown as
        // "03.20 min".
        long minutes = TimeUnit.SECONDS.toMinutes(totalTime) % 60;
        long seconds = TimeUnit.SECONDS.toSeconds(totalTime) % 60;
        String total_time = "";
        if (minutes != 0) {
            total_time = String.format(Locale.getDefault(), "%02d.%02d min", minutes, seconds);
        } else {
            // Under a minute only seconds are shown; for example, 50 gives "50 sec".
            total_time = String.format(Locale.getDefault(), "%02d sec", seconds);
        }

        minutes = TimeUnit.SECONDS.toMinutes(takenTime) % 60;
        seconds = TimeUnit.SECONDS.toSeconds(takenTime) % 60;
        String taken_time = "";
        if (minutes != 0) {
            taken_time = String.format(Locale.getDefault(), "%02d.%02d min", minutes, seconds);
        } else {
            taken_time = String.format(Locale.getDefault(), "%02d sec", seconds);
        }

        ((TextView) view.findViewById(R.id.tv_total_time)).setText(total_time);
        ((TextView) view.findViewById(R.id.tv_taken_time)).setText(taken_time);
        // Questions that timed out count as neither right nor wrong, so attempts can be zero
        int attempts = right + wrong;
        ((TextView) view.findViewById(R.id.tv_avg_time)).setText(String.format("%02d sec", attempts > 0 ? takenTime / attempts : 0));
        ((TextView) view.findViewById(R.id.tv_total_attempt)).setText((right + wrong) + " / " + total);
        ((TextView) view.findViewById(R.id.tv_total_wrong)).setText(wrong + " / " + (right + wrong));
        ((TextView) view.findViewById(R.id.tv_total_right)).setText(right + " / " + (right + wrong));

    }
}
