// Stand-in for the Facebook Audience Network SDK, which no registry serves: called members only.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    /**
     * The placement id is ignored here, unlike the SDK, which loads that placement.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfig.Builder buildLoadAdConfig() {
        return new AdLoadConfig.Builder();
    }

    public void loadAd(AdLoadConfig config) {
        config.answerNoFill(this);
    }

    /** Nothing was loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
