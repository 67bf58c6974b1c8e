// Stand-in for the Google Mobile Ads SDK, which can't be had here: every load ends in no fill.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // no ad server is asked, so the unit id is not kept
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, never throws on a missing unit id.
     */
    public void loadAd(AdRequest request) {
        AdRequest.noFill(() -> listener);
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing: no ad is ever loaded. */
    public void show() {
    }
}
