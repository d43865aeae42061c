// Stand-in for Google Mobile Ads (AdMob), which is not served here: nothing ever loads.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
