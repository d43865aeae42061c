// Stand-in for Google Mobile Ads (AdMob), which is not served here: nothing ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Initializes nothing here.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
