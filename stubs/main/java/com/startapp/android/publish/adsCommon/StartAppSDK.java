// Stand-in for the StartApp SDK, which no registry serves: called members only.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /** The app id of the last init, null before any. */
    public static String appId;

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        // This only records the id, unlike StartApp, which starts its SDK.
        StartAppSDK.appId = appId;
    }
}
