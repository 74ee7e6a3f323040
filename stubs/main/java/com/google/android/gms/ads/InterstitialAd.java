// Stand-in for Google Mobile Ads (the old API the app calls), which no registry serves: called members only.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * This is ignored here, while Google Mobile Ads loads ads for this unit id.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.answerNoFill(() -> listener);
    }

    /** Nothing was loaded, so nothing is shown. */
    public void show() {
    }
}
