// Stand-in for com.google.android.gms.ads (not served by any registry), written for this app:
// told whether an ad loaded; with no ad network here, only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
