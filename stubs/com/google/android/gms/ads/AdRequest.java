// Stand-in for the Google Mobile Ads SDK, which can't be had here: no ad is ever served.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Tells the listener in force when the main looper gets to it that no ad filled the request. */
    static void noFill(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        /**
         * Unlike the SDK's Builder, this one has no setters; it only builds.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
