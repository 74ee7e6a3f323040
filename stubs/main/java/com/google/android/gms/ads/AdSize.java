// Stand-in for Google Mobile Ads (the old API the app calls), which no registry serves: called members only.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 here, while Google Mobile Ads works it out from the device and
        // width.
        return new AdSize(width, 50);
    }
}
