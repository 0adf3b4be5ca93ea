/*
 * Stand-in for the ads SDK (not served): a plain part that lets the app run and never has an ad.
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * These sizes carry no dimensions, unlike the SDK's.
     */
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();

    private AdSize() {
    }
}
