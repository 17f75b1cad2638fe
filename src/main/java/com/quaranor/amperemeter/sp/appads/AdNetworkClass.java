/*
 * Decides whether ads may load and places banner and native ads into layouts that screens pass in.
 * CanLoadAds gates both Show methods, and BuildAdRequest builds the request, adding the
 * non-personalized extra when FastSave says so. The loaded native ad sits in one static field
 * shared by every screen. Each new native load destroys the previous ad, and DestroyNativeAd
 * releases the current one.
 */
package com.quaranor.amperemeter.sp.appads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quaranor.amperemeter.sp.EUGeneralClass;
import com.quaranor.amperemeter.sp.EUGeneralHelper;

/**
 * Loads the banner and native ads of the screens. The ad area is hidden whenever no ad may load or
 * a load fails, and shown once an ad has loaded.
 */
public class AdNetworkClass {

    /**
     * Holds at most one native ad across all screens. A newer load destroys and replaces it.
     */
    static NativeAd native_ad;

    /**
     * The rules of AmpereChartActivity: no ads when REMOVE_ADS is set or the device is offline, EEA
     * users go through the consent step first, and ads load only for GOOGLE_PLAY_STORE_USER_ONLY.
     */
    static boolean CanLoadAds(Activity activity) {
        // These checks run before the consent check, so the consent process is never started when
        // ads are removed or the device is offline.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) || !EUGeneralClass.isOnline(activity)) {
            return false;
        }
        if (FastSave.getInstance().getBoolean("EEA_USER", false)
                && !FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
            // Starting consent still returns false, so this call shows no ad. A later call can
            // load once ADS_CONSENT_SET reads true.
            EUGeneralClass.DoConsentProcess(activity, activity);
            return false;
        }
        // A missing key reads as false, so without this flag no ad loads, even when online and
        // consented.
        return FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
    }

    static AdRequest BuildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            // "npa" = "1" requests non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public static void ShowBannerAd(Activity activity, final RelativeLayout ad_layout) {
        if (!CanLoadAds(activity)) {
            ad_layout.setVisibility(View.GONE);
            return;
        }
        // A new AdView is made on each call. Earlier children of ad_layout are removed before it
        // is added, so repeated calls do not stack banners.
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ad_layout.setVisibility(View.GONE);
            }
        });
        ad_layout.removeAllViews();
        ad_layout.addView(adView);
        adView.loadAd(BuildAdRequest());
    }

    public static void ShowNativeAd(Activity activity, final FrameLayout native_ad_layout, final RelativeLayout ad_layout, final NativeAdView native_ad_view) {
        if (!CanLoadAds(activity)) {
            ad_layout.setVisibility(View.GONE);
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, EUGeneralHelper.ad_mob_native_ad_id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The previous ad is destroyed before the shared reference is replaced, so
                        // only one native ad is ever held.
                        DestroyNativeAd();
                        native_ad = nativeAd;
                        native_ad_view.setNativeAd(nativeAd);
                        native_ad_layout.removeAllViews();
                        // native_ad_view goes into native_ad_layout. ad_layout, not
                        // native_ad_layout, is the view that is shown or hidden.
                        native_ad_layout.addView(native_ad_view);
                        ad_layout.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        ad_layout.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(BuildAdRequest());
    }

    /**
     * A native ad has nothing to pause; the screens call this from onPause.
     */
    public static void PauseNativeAd() {
    }

    public static void DestroyNativeAd() {
        // The null check makes repeated calls harmless, and clearing the field stops a destroyed
        // ad from being destroyed again.
        if (native_ad != null) {
            native_ad.destroy();
            native_ad = null;
        }
    }
}
