/*
 * Shows a menu of four battery tools, each row opening its own screen, and runs ads around that
 * menu. SetView loads the layout, stores this instance in a static field, builds the interstitial
 * manager and the toolbar, then wires the four click rows. A native ad is requested on each resume
 * and is paused and destroyed with the lifecycle through static AdNetworkClass calls. Leaving the
 * screen goes through onBackPressed, which hands control to the interstitial manager. Both its
 * success and failure callbacks end in BackScreen, which sets the open-ad flag and finishes
 * without an exit animation.
 */
package com.quaranor.amperemeter.sp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.appads.MyInterstitialAdsManager;

public class BatteryToolsActivity extends AppCompatActivity {

    RelativeLayout rel_charge_monitor,rel_charge_history,rel_battery_chart,rel_battery_info;
    /**
     * Public static handle to the running instance, assigned in SetView; nothing in this class
     * clears it.
     */
    public static Activity battery_tools_activity;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView()
    {
        setContentView(R.layout.activity_battery_tools);
        battery_tools_activity=this;
        // Runs before the toolbar's back arrow is wired, so by the end of SetView onBackPressed
        // finds a manager and takes the ad path rather than the direct BackScreen branch.
        LoadInterstitialAd();
        setUpActionBar();
        rel_charge_monitor = findViewById(R.id.tools_rel_charging_monitor);
        rel_charge_history = findViewById(R.id.tools_rel_charging_history);
        rel_battery_chart = findViewById(R.id.tools_rel_battery_chart);
        rel_battery_info = findViewById(R.id.tools_rel_battery_statistics);

        rel_battery_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryChartScreen();
            }
        });

        rel_battery_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryStatisticScreen();
            }
        });

        rel_charge_monitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargingMonitorScreen();
            }
        });

        rel_charge_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargingHistoryScreen();
            }
        });
    }

    private void BatteryChartScreen()
    {
        startActivity(new Intent(BatteryToolsActivity.this, BatteryChartsActivity.class));
    }

    private void BatteryStatisticScreen()
    {
        // Forces the shared static flag to false before statistics opens, so a true value set by
        // another path does not carry over into this launch.
        EUGeneralHelper.is_from_charging_screen = false;
        startActivity(new Intent(BatteryToolsActivity.this, BatteryStatisticsActivity.class));
    }

    private void ChargingMonitorScreen()
    {
        startActivity(new Intent(BatteryToolsActivity.this, ChargingMonitorActivity.class));
    }

    private void ChargingHistoryScreen()
    {
        startActivity(new Intent(BatteryToolsActivity.this, ChargingHistoryActivity.class));
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        TextView tv_toolbar_title = findViewById(R.id.toolbar_title);
        // The title goes into the custom TextView because the action bar's own title is switched
        // off further down.
        tv_toolbar_title.setText(getResources().getString(R.string.lbl_header_battery_tools));

        ImageView img_toolbar_back = findViewById(R.id.tool_bar_img_back);
        img_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();
            }
        });

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed; turning off its title and
        // home-as-up leaves the custom TextView and back ImageView as the only title and back
        // controls.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A home press is routed into the same ad-then-close flow as the back key; super is still
        // called for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a native ad is requested again each time the screen returns to
        // the foreground.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadNativeAd();
    }

    private void LoadNativeAd() {
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        FrameLayout nativeAdLayout = findViewById(R.id.native_ad_layout);
        // Inflated with a null parent so that ShowNativeAd can place the view inside
        // nativeAdLayout itself.
        NativeAdView nativeAdView =
                (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
        AdNetworkClass.ShowNativeAd(this,nativeAdLayout,adLayout,nativeAdView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdNetworkClass.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdNetworkClass.DestroyNativeAd();
    }

    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(BatteryToolsActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                // A successful interstitial closes this screen, and so does a failure.
                BackScreen();
            }
            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // With a manager present, closing is left to the ad callback.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(BatteryToolsActivity.this);
        }else {
            BackScreen();
        }
    }

    /**
     * Sets the shared open-ad flag before closing; overridePendingTransition(0, 0) after finish
     * suppresses the exit animation.
     */
    private void BackScreen()
    {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
