/*
 * Stand-in for the ads SDK (not served): a plain part that lets the app run and never has an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that is never loaded: isLoaded() stays false and show() shows nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * The listener is ignored, so none of its callbacks ever fires, unlike in the SDK.
     */
    public void setAdListener(AdListener adListener) {
    }
}
