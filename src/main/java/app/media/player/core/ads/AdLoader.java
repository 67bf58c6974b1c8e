package app.media.player.core.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner into an ad slot; the slot's card, hidden in the layouts, shows once an ad loads.
 */
public class AdLoader {

    public static void loadAd(Activity activity, RelativeLayout adLayout, final CardView adRoot) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // The banner goes into the slot at once, but its card stays hidden until a load succeeds.
        adLayout.addView(adView);
        // The listener is set before loadAd so the loaded event can't be missed. A failed load
        // leaves adRoot hidden.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adRoot.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
