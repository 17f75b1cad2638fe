/*
 * Plots the battery's instantaneous current as a live line chart and wraps the screen in ad
 * handling. SetView configures the chart with an empty data object and starts current_runnable on
 * mHandler. That runnable samples getCurrent every two seconds and appends each reading through
 * addEntry until onDestroy removes it. Each onResume runs the consent check, which either hides
 * ad_layout or loads a banner and an interstitial. Back navigation, from the device key or the
 * toolbar's home button, may show that interstitial before BackScreen finishes the activity, and
 * flags read through FastSave decide which ad path runs.
 */
package com.quaranor.amperemeter.sp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AmpereChartActivity extends AppCompatActivity implements OnChartValueSelectedListener {

    private LineChart chart;
    Typeface tf_roboto_bold;
    /**
     * Passed to getCurrent on every sample. Only the charging or full statuses make the reading
     * absolute, and it starts as unknown, which keeps the sign the battery service reports.
     */
    int CHARGING_STATUS = BatteryManager.BATTERY_STATUS_UNKNOWN;
    Thread mThread;
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper and current_runnable, chart updates included, runs on the UI thread.
     */
    final Handler mHandler = new Handler();

    RelativeLayout rel_ad_layout;
    AdRequest interstitial_adRequest, banner_adRequest;
    /**
     * Holds the most recently loaded interstitial. It is null until a load succeeds, after a
     * failed load and once the ad has been shown, and the show path checks it before use.
     */
    InterstitialAd ad_mob_interstitial;

    //region First Step For Load Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with overridePendingTransitionExit in BackScreen, so entering and leaving this
        // screen both use the app's custom transitions.
        AppConstants.overridePendingTransitionEnter(this);

        SetView();
    }
    //endregion

    private void SetView() {
        setContentView(R.layout.activity_ameter_chart);
        // Set Tool Bar
        setUpActionBar();

        tf_roboto_bold = Typeface.createFromAsset(getAssets(), EUGeneralHelper.roboto_font_path);

        // Load Chart View
        chart = findViewById(R.id.chart_row_ameter_chart);
        chart.setOnChartValueSelectedListener(this);

        // disable description text
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        // Provisional limit, since the data is still empty here; addEntry sets the visible range
        // to 120 every time a reading is appended.
        chart.setVisibleXRangeMaximum(3);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        // Starts with no data set. addEntry creates the single set at index 0 on the first
        // reading, so the chart stays empty for the first second.
        LineData data = new LineData();
        data.setValueTextColor(getResources().getColor(R.color.ampere_chart_text_color));
        // add empty data
        chart.setData(data);

        // get the legend (only possible after setting data)
        Legend l = chart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(tf_roboto_bold);
        l.setTextColor(getResources().getColor(R.color.ampere_chart_line_color));

        XAxis xl = chart.getXAxis();
        xl.setDrawGridLines(false);
        // Granularity 1 keeps labels on whole x values, which are the sample indices assigned in
        // addEntry.
        xl.setLabelCount(3);
        xl.setGranularity(1f);
        xl.setTypeface(tf_roboto_bold);

        xl.setTextColor(getResources().getColor(R.color.ampere_chart_text_color));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(tf_roboto_bold);
        leftAxis.setTextColor(getResources().getColor(R.color.ampere_chart_text_color));

        leftAxis.setDrawGridLines(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // First sample after one second. current_runnable then reschedules itself every two
        // seconds, so this chain keeps running until onDestroy removes it.
        mHandler.postDelayed(current_runnable, 1000);
    }

    /**
     * Reads the current value every 2 seconds and adds it to the chart
     */
    private Runnable current_runnable = new Runnable() {
        @Override
        public void run() {
            float current_value = getCurrent(CHARGING_STATUS);
            addEntry(current_value);
            // Reposting at the end means each sample waits two seconds after the previous one was
            // plotted. Removing the callback in onDestroy is what stops the loop.
            mHandler.postDelayed(current_runnable, 2000);
        }
    };

    /**
     * Add Entry
     */
    private void addEntry(float current_value) {

        // SetView sets an empty LineData before the first post, so in the shown flow this is
        // non-null and the branch runs.
        LineData data = chart.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            // Created lazily on the first reading, so the data set exists only once there is
            // something to plot.
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // The x value is the set's count before adding, so readings land at 0, 1, 2 and so on.
            // With two-second sampling, x = 30 is one minute after the first reading.
            data.addEntry(new Entry(set.getEntryCount(), current_value), 0);
            // Recomputes the data's bounds so the chart refresh that follows sees the new entry.
            // The window then shows at most 120 x units, about four minutes of samples, and
            // scrolls to the newest point.
            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart.notifyDataSetChanged();

            // limit the number of visible entries
            chart.setVisibleXRangeMaximum(120);

            // move to the latest entry
            chart.moveViewToX(data.getEntryCount());
        }
    }

    private LineDataSet createSet() {

        // Empty set with no label; entries arrive only through addEntry.
        LineDataSet set = new LineDataSet(null, null);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.ampere_chart_line_color));
        set.setCircleColor(getResources().getColor(R.color.ampere_chart_circle_color));
        set.setLineWidth(1.8f);
        set.setCircleRadius(4f);
        set.setFillAlpha(65);
        set.setFillColor(getResources().getColor(R.color.ampere_chart_line_color));
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextColor(getResources().getColor(R.color.ampere_chart_text_color));
        set.setValueTextSize(9f);
        // Per-point values are hidden, so the value text colour and size above have no visible
        // effect while this stays false.
        set.setDrawValues(false);
        return set;
    }

    /**
     * Get the instantaneous battery current
     */
    private float getCurrent(int battery_status) {
        float value = 0.0f;

        try {
            BatteryManager mBatteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
            // Instantaneous battery current
            if (mBatteryManager != null) {
                // BATTERY_PROPERTY_CURRENT_NOW is reported in microamperes, with a sign that
                // follows the direction of current. The long is widened to float here.
                value =
                        mBatteryManager.getLongProperty(
                                BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                if (battery_status == BatteryManager.BATTERY_STATUS_CHARGING
                        || battery_status == BatteryManager.BATTERY_STATUS_FULL) {
                    value = Math.abs(value);
                }
            }

            // Readings beyond plus or minus 6000 are divided by 1000, so -450000 becomes -450.0,
            // while 5000 is returned unchanged. The chart plots whatever unit this leaves.
            if ((value > 6000f) || (value < -6000f)) {
                value = value / 1000f;
            }

        } catch (ArithmeticException ae) {
            // keep the value read so far
        }
        return value;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("Entry selected", e.toString());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a thread stored in mThread is interrupted. The sampling chain on mHandler is not
        // touched here and keeps running while the activity is paused.
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending post ends the self-rescheduling loop. Without it, the runnable
        // would keep the activity and chart referenced after destruction.
        mHandler.removeCallbacks(current_runnable);
    }

    // region ActionBar
    private void setUpActionBar() {
        Toolbar mToolbarTop = findViewById(R.id.app_toolbar);
        TextView tvToolbarTitle = findViewById(R.id.toolbar_title);

        tvToolbarTitle.setText(getResources().getString(R.string.lbl_header_ampere_charts));
        setSupportActionBar(mToolbarTop);

        // Read after setSupportActionBar, which installs the toolbar as the action bar. The
        // built-in title is hidden because toolbar_title shows it.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the toolbar's up arrow through onBackPressed, so it follows the same interstitial
        // and transition path as the device back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad decision is re-evaluated and the banner rebuilt each
        // time the screen comes back.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Order of checks: removed ads or no connection hide the slot. An EEA user without
        // recorded consent goes to the consent process instead of loading. Everyone else reaches
        // AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(AmpereChartActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, AmpereChartActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Ads load only when this flag is true; otherwise the slot is hidden, the same as when ads
        // are removed.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerRectangleAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerRectangleAd() {
        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob extra that requests non-personalized ads, and it is
        // attached only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // A new medium-rectangle AdView is built on each call rather than reused.
        AdView adView = new AdView(AmpereChartActivity.this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        adView.loadAd(banner_adRequest);

        // The banner is built in code and added to ad_layout, which must exist in
        // activity_ameter_chart; it replaces the banner of an earlier resume.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // Loading is asynchronous, so ad_mob_interstitial may still be null when the user
            // presses back; in that case the screen simply closes.
            InterstitialAd.load(AmpereChartActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The ad_mob_interstitial reference will be null until
                            // an ad is loaded.
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // A failed load also drops any ad kept from an earlier resume.
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Every branch closes the screen through BackScreen, after the interstitial if one is
        // shown.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the process as a whole is at least STARTED; otherwise the
            // screen closes without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.e("TAG", "The ad was dismissed.");
                    // The screen finishes only after the ad is dismissed or fails to show, so the
                    // back press completes once the user leaves the ad.
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.e("TAG", "The ad failed to show.");
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Cleared while the interstitial is up. BackScreen sets it back to true, so it stays false
        // only between showing the ad and closing this screen.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        // Set before finish, so the flag is already true by the time this screen is gone.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
