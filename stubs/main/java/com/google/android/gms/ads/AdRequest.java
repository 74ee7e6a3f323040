// Stand-in for Google Mobile Ads (the old API the app calls), which no registry serves: called members only.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Answers later on the main looper, as the real SDK does, to the listener set by then. */
    void answerNoFill(final Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            // Test devices only change what a real fill would be; this stand-in never fills.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
