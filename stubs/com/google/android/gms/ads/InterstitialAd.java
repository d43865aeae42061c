// Stand-in for Google Mobile Ads (AdMob), which is not served here: nothing ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false: no ad ever loads.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing here, unlike the library's full-screen ad.
     */
    public void show() {
    }
}
