/*
 * Landing screen that lists other apps in a three-column grid, fetched asynchronously by
 * MoreAppsTask from the spreadsheet query URL in Queries. A shimmer placeholder stands in for the
 * list until the task's ResultListener delivers the apps, and a null result shows a network error
 * instead. Tapping an app launches it if installed, otherwise opens its store page. Separate
 * buttons open a "more apps" link or move on to MainActivity. A banner ad is requested only when
 * the network is available, and onDestroy cancels the fetch task.
 */
package com.devs.computerquizbank;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.devs.computerquizbank.adapter.MoreAppAdapter;
import com.devs.computerquizbank.dao.MoreAppsTask;
import com.devs.computerquizbank.dao.Queries;
import com.devs.computerquizbank.dao.ResultListener;
import com.devs.computerquizbank.utils.Utilities;
import com.devs.gkquizbank.dto.MoreApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class MoreAppsActivity extends AppCompatActivity {

    private MoreAppAdapter moreAppAdapter;
    private MoreAppsTask moreAppsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps);


        // banner ad
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Without a network the ad view is hidden instead of left as an empty placeholder.
        if (Utilities.getInstance(this).isNetworkAvailable()) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset i is zero when the bar is fully expanded and negative while it
                // collapses. The title shows only at full collapse: with a range of 300, i = -300
                // gives 300 - 300 = 0, while i = -150 hides it.
                if (Math.abs(i) - appBarLayout.getTotalScrollRange() == 0) {
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                } else {
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
            }
        });

        moreAppAdapter = new MoreAppAdapter(this);

        final ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) findViewById(R.id.recycler_view);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Placeholder rows stay until a non-null result replaces them with the real adapter.
        recyclerView.showShimmerAdapter();

        TextView tv = (TextView) findViewById(R.id.tv_version);
        tv.setText("Version " + Utilities.getInstance().getAppVersionName(this));

        // The listener keeps references to recyclerView and the adapter, so the result is applied
        // to this activity's views.
        moreAppsTask = new MoreAppsTask(this, new ResultListener() {
            @Override
            public void onResult(List<MoreApp> moreApps) {
                // A null list is taken as a failed fetch. Only a toast is shown and the shimmer
                // placeholder stays visible.
                if (moreApps != null) {
                    recyclerView.hideShimmerAdapter();
                    moreAppAdapter.setData(moreApps);
                    recyclerView.setAdapter(moreAppAdapter);
                } else {
                    Toast.makeText(MoreAppsActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The query URL is the task's only input.
        moreAppsTask.execute(Queries.selectActiveDesc);

        moreAppAdapter.setOnItemClickListener(new MoreAppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MoreApp moreApp) {
                // An installed app is launched through its launch intent. Otherwise the store is
                // opened.
                if (isAppInstalled(moreApp.getAppId())) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(moreApp.getAppId());
                    startActivity(intent);
                } else {
                    try {
                        // The market: scheme needs a store app. If none can handle it,
                        // ActivityNotFoundException falls back to the web page for the same
                        // package id.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + moreApp.getAppId())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + moreApp.getAppId())));
                    }
                }
            }
        });

        RelativeLayout layoutMore = (RelativeLayout) findViewById(R.id.layout_more);
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception from the first link, not only a missing handler, makes it
                    // retry with the second link resource.
                    Intent moreAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps)));
                    startActivity(moreAppIntent);
                } catch (Exception e) {
                    Intent moreAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.see_more_apps_link)));
                    startActivity(moreAppIntent);
                }
            }
        });

        RelativeLayout layoutOpen = (RelativeLayout) findViewById(R.id.layout_open);
        layoutOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent moreAppIntent = new Intent(MoreAppsActivity.this, MainActivity.class);
                startActivity(moreAppIntent);
                // Finishing here means Back from MainActivity does not return to this list.
                finish();
            }
        });

    }

    /**
     * Returns true when PackageManager knows the package, and false when it throws
     * NameNotFoundException.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (moreAppsTask != null) {
            // The true argument allows the running task to be interrupted, not just skipped.
            moreAppsTask.cancel(true);
        }
    }
}
