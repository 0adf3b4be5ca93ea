/*
 * Shows the quiz categories read from the database as a divided vertical list, with a banner ad
 * shown only when the network is available. An interstitial ad is requested as the view is built.
 * Tapping a category shows that ad if the network is up and the ad has loaded, then opens the
 * question screen once the ad closes; otherwise the question screen opens at once. The chosen
 * category's id and name reach LearnFrag as fragment arguments.
 */
package com.devs.computerquizbank.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devs.computerquizbank.MainActivity;
import com.devs.computerquizbank.R;
import com.devs.computerquizbank.adapter.CategoryAdapter;
import com.devs.computerquizbank.dao.DataBaseHelper;
import com.devs.computerquizbank.utils.Utilities;
import com.devs.gkquizbank.dto.Category;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class CategoryFrag extends Fragment implements CategoryAdapter.OnItemClickListener {
    private static final String TAG = CategoryFrag.class.getSimpleName();
    private Utilities utilities;
    private List<Category> categoryList;
    private InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_category, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field because the same network check runs again on each item click.
        utilities = Utilities.getInstance(getActivity());
        // The interstitial is requested on every view creation whatever the network state;
        // onItemClick checks isLoaded before showing it.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        AdView adView = (AdView) view.findViewById(R.id.ad_banner);
        // Without a network the banner is set to GONE, so it takes no layout space.
        if (utilities.isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequestBanner = new AdRequest.Builder().build();
            adView.loadAd(adRequestBanner);
        } else {
            adView.setVisibility(View.GONE);
        }
        // The toolbar in this layout becomes the activity's action bar, so the title and up arrow
        // below belong to this screen; the host activity must be a MainActivity or these casts
        // fail.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tollbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("CS Categories");
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Categories are read once per view creation, and this same list is handed to the adapter.
        categoryList = DataBaseHelper.getInstance(getActivity()).getAllCategory();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The divider follows the layout manager's vertical orientation, so lines fall between
        // rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
        // Taps on rows come back to this fragment through onItemClick.
        categoryAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(categoryAdapter);

    }

    @Override
    public void onItemClick(View view, final Category category) {
        // Both conditions must hold to show the ad; if either fails, the else branch opens the
        // question screen directly.
        if (utilities.isNetworkAvailable() && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                // Navigation waits until the full-screen ad has been dismissed.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    showLearnFrag(category);
                }

                // A load failure reported to this listener also goes on to the question screen.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    showLearnFrag(category);
                }
            });
        } else {
            showLearnFrag(category);
        }

    }

    /**
     * Packs the category id under "cid" and its name under "cname"; LearnFrag uses the first to
     * load that category's questions and the second as its title. replace swaps out this fragment
     * in fragment_container and addToBackStack lets Back return to the list, while
     * commitAllowingStateLoss lets the commit run even after the activity has saved its state.
     */
    private void showLearnFrag(Category category) {
        LearnFrag learnFrag = new LearnFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", category.getId());
        bundle.putString("cname", category.getName());
        learnFrag.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, learnFrag, "LearnFrag").addToBackStack("LearnFrag").commitAllowingStateLoss();
    }
}
