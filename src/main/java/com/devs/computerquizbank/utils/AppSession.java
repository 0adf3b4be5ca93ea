/*
 * Keeps a few app settings in one private SharedPreferences file behind a single shared instance:
 * a JSON string and two boolean flags. Every getInstance call stores the application context and
 * reopens the preferences handle in static fields before returning the instance. The instance
 * methods read and write through that static handle, so getInstance must run before any of them.
 * Each setter saves at once with commit.
 */
package com.devs.computerquizbank.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSession {

    private final String TAG = getClass().getSimpleName();

    private final static String PREFS_NAME = "com.devs.computerquizbank";
    private static Context context;
    private static SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private static AppSession appSession = null;

    private AppSession() {

    }

    public static AppSession getInstance(Context mContext) {
        // Reassigned on every call, even once the instance already exists.
        context = mContext.getApplicationContext();
        sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (appSession == null) {
            synchronized (AppSession.class) {
                appSession = new AppSession();
            }
        }
        return appSession;
    }

    public void setMoreAppJson(String json) {
        editor = sharedPref.edit();
        editor.putString("MoreApp", json);
        // commit writes synchronously and blocks until the value is saved.
        editor.commit();
    }

    public String getMoreAppJson() {
        // Returns an empty string when nothing has been saved yet.
        return sharedPref.getString("MoreApp", "");
    }

    public void setSplashLaunch(boolean launch) {
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.putBoolean("SplashLaunch", launch);
        prefsEditor.commit();
    }

    public boolean shouldSplashLaunch() {
        // Defaults to true until false is stored.
        return sharedPref.getBoolean("SplashLaunch", true);
    }

    public void setConfirmExit(boolean enabled) {
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.putBoolean("ConfirmExit", enabled);
        prefsEditor.commit();
    }

    public boolean isConfirmExit() {
        return sharedPref.getBoolean("ConfirmExit", true);
    }
}
