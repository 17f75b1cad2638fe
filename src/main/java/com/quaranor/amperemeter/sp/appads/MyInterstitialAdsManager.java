package com.quaranor.amperemeter.sp.appads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quaranor.amperemeter.sp.EUGeneralHelper;

/**
 * Loads an interstitial for a screen when ads may load. ShowInterstitialAd ends in
 * onSuccessInterstitialAd once a shown ad is dismissed, or in onFailedInterstitialAd when there is
 * no ad to show.
 */
public abstract class MyInterstitialAdsManager {

    InterstitialAd interstitial_ad;

    public MyInterstitialAdsManager(Activity activity) {
        if (AdNetworkClass.CanLoadAds(activity)) {
            InterstitialAd.load(activity, EUGeneralHelper.ad_mob_interstitial_ad_id, AdNetworkClass.BuildAdRequest(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            interstitial_ad = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitial_ad = null;
                        }
                    });
        }
    }

    public void ShowInterstitialAd(Activity activity) {
        // As in AmpereChartActivity, the ad is shown only while the app process is at least STARTED.
        if (interstitial_ad != null && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            interstitial_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    onSuccessInterstitialAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    onFailedInterstitialAd();
                }
            });
            interstitial_ad.show(activity);
            // Shown once only.
            interstitial_ad = null;
            EUGeneralHelper.is_show_open_ad = false;
        } else {
            onFailedInterstitialAd();
        }
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();
}
