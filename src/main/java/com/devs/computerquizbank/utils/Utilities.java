/*
 * Keeps one shared instance holding the application context, and answers whether a network is
 * connected and what version name the app's package has.
 */
package com.devs.computerquizbank.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utilities {

    /**
     * Created by the first getInstance(Context) call; later calls return it whatever context they
     * pass.
     */
    private static Utilities utilities;
    private final Context context;

    private Utilities(Context context) {
        this.context = context;
    }

    public static Utilities getInstance(Context context) {
        if (utilities == null) {
            // The application context is kept, so the instance never holds on to an activity.
            utilities = new Utilities(context.getApplicationContext());
        }
        return utilities;
    }

    /**
     * The instance made by getInstance(Context).
     */
    public static Utilities getInstance() {
        // Returns null until getInstance(Context) has run.
        return utilities;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when no network is active, as getActiveNetworkInfo then returns null.
        return info != null && info.isConnected();
    }

    public String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty name rather than an error.
            return "";
        }
    }
}
