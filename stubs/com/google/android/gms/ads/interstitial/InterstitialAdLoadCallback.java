// Stand-in for com.google.android.gms.ads (not served by any registry), written for this app:
// told whether an interstitial ad loaded; here only onAdFailedToLoad is ever called.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
