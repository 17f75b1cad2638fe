// Stand-in for com.google.android.gms.ads (not served by any registry), written for this app:
// a native ad (never produced here, since no ad ever loads).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
