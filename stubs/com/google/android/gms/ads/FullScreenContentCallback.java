// Stand-in for com.google.android.gms.ads (not served by any registry), written for this app:
// told about a full-screen ad being shown or dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
