// Stand-in for Google Mobile Ads (AdMob), which is not served here: nothing ever loads.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
