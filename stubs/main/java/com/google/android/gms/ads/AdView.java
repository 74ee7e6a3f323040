// Stand-in for Google Mobile Ads (the old API the app calls), which no registry serves: called members only.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner that stays empty: every load answers "no fill". */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The unit id and size are ignored here, unlike Google Mobile Ads, which requests ads for
     * them.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.answerNoFill(() -> listener);
    }

    public void destroy() {
        listener = null;
    }
}
