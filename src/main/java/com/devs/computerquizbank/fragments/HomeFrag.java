/*
 * Home screen with four tappable sections that open the category list, practice, favourite
 * questions and about screens. A footer banner ad is created in code and added only when the
 * network is available, its size picked from the screen height. Each tap adds a new fragment on
 * top of this one and records it on the back stack.
 */
package com.devs.computerquizbank.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.devs.computerquizbank.R;
import com.devs.computerquizbank.utils.Utilities;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class HomeFrag extends Fragment implements View.OnClickListener {
    private static final String TAG = HomeFrag.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Raw pixel height of the whole display, taken from system resources rather than this
        // fragment's context.
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        Utilities utilities = Utilities.getInstance(getActivity());
        // With no network no AdView is created at all, so ad_layout stays empty.
        if (utilities.isNetworkAvailable()) {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
            AdView adView = new AdView(getActivity());
            // Below 800 pixels a smart banner is used, otherwise a large one; a 720-pixel screen
            // gets SMART_BANNER and a 1920-pixel screen gets LARGE_BANNER.
            adView.setAdSize(height < 800 ? AdSize.SMART_BANNER : AdSize.LARGE_BANNER);
            adView.setAdUnitId(getString(R.string.banner_footer));
            linearLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        ((LinearLayout) view.findViewById(R.id.layout_learn)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.layout_test)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.layout_fav)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.layout_about)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_learn:
                showFragment(new CategoryFrag(), "CategoryFrag");
                break;

            case R.id.layout_test:
                showFragment(new PracticeFrag(), "PracticeFrag");
                break;

            // LearnFrag opened without arguments loads the favourite questions and titles itself
            // "Important" instead of showing one category.
            case R.id.layout_fav:
                showFragment(new LearnFrag(), "LearnFrag");
                break;

            case R.id.layout_about:
                showFragment(new AboutFrag(), "AboutFrag");
                break;
        }
    }

    /**
     * Uses add rather than replace, so this fragment's view stays underneath the new one in
     * fragment_container; the class-name string is both the fragment tag and the back stack entry
     * name.
     */
    private void showFragment(Fragment targetFragment, String className) {
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                targetFragment, className).addToBackStack(className).commitAllowingStateLoss();
    }
}
