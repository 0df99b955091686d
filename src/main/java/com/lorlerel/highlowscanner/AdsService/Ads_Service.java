/*
 * Creates a fixed-size banner with the app's banner unit id, makes it the only child of the given
 * frame and requests an ad for it.
 */
package com.lorlerel.highlowscanner.AdsService;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorlerel.highlowscanner.R;

/**
 * Puts a banner ad into a frame of the screen.
 */
public class Ads_Service {

    public void LoadBannerAd(Context context, FrameLayout frameLayout) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(context.getString(R.string.Add_banner));
        adView.setAdSize(AdSize.BANNER);
        // Existing children are cleared first, so calling this again replaces the banner instead
        // of stacking a second one.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
