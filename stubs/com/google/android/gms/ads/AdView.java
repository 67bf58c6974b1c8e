// Stand-in for the Google Mobile Ads SDK, which can't be had here: an empty banner view whose
// every load ends in no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        // one size serves: no ad is ever shown
    }

    public void setAdUnitId(String adUnitId) {
        // no ad server is asked, so the unit id is not kept
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, never throws when size or unit id is unset.
     */
    public void loadAd(AdRequest request) {
        AdRequest.noFill(() -> listener);
    }
}
