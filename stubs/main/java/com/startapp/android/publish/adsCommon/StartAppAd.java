// Stand-in for the StartApp SDK, which no registry serves: called members only.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void disableSplash() {
        // This stand-in shows no splash ad in any case.
    }

    /** There is never an ad to show: the stand-in answers "no fill". */
    public static void showAd(Context context) {
        Log.i("StartAppAd", "showAd: no fill");
    }
}
