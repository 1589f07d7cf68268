/*
 * Lazily makes one interstitial ad for the whole process from the application context and starts
 * loading it on the first request; the synchronized getter keeps two threads from making two.
 * isLoaded reads false until that first load finishes, and later calls do not load again.
 */
package com.learning.esllearning.common;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.learning.esllearning.R;

/**
 * The one interstitial ad of the app, made and loaded on first use.
 */
public class AdManager {
    private static InterstitialAd interstitialAd;

    public static synchronized InterstitialAd getInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(AppController.getInstance().getContext());
            interstitialAd.setAdUnitId(AppController.getInstance().getString(R.string.interstitial_unit_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        return interstitialAd;
    }

    public static boolean getAvailabeInterstitial() {
        return getInterstitialAd().isLoaded();
    }
}
