/*
 * Shows live battery data: level, charging status, instantaneous current, stored current extremes,
 * a rate as a percentage of capacity per hour, and an estimated charge or backup time. Two inputs
 * feed the screen. A battery-change broadcast receiver updates the status and charge-counter
 * fields. A Handler runnable polls the current once per second, after a five-second first delay.
 * The runnable reads those receiver-written fields, so the estimates depend on at least one
 * broadcast having arrived. Back navigation goes through an interstitial ad manager whose success
 * and failure callbacks both close the screen.
 */
package com.quaranor.amperemeter.sp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quaranor.amperemeter.sp.Preferences.SaveSharedPreferences;
import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.appads.MyInterstitialAdsManager;
import com.quaranor.amperemeter.sp.receivers.BatteryReBootReceiver;
import com.quaranor.amperemeter.sp.services.AlertNotifyService;

import java.util.ArrayList;

public class BatteryAmpereActivity extends AppCompatActivity {

    /**
     * Static reference to the running instance; SetView assigns it on creation, and nothing in
     * this class clears it.
     */
    public static Activity battery_ampere_activity;
    String BATTERY_CHANGE_FILTER = Intent.ACTION_BATTERY_CHANGED;
    TextView txt_charging_status;
    ImageView img_battery_status;
    TextView txt_battery_level;
    TextView txt_max_amps;
    TextView txt_min_amps;
    /**
     * Until the first broadcast sets this, getCurrent sees UNKNOWN and keeps the raw sign of the
     * reading.
     */
    int CHARGING_STATUS = BatteryManager.BATTERY_STATUS_UNKNOWN;
    /**
     * Holds the remaining charge in mAh, written by onReceivedBroadcast and read by both time
     * estimates.
     */
    int BATTERY_CHARGE_COUNTER = 0;
    float average_charge_current = 0;
    float average_standby_current = 0;
    /**
     * One window of recent current magnitudes shared by the charging and discharging branches. It
     * holds at most nine values because the tenth add is followed by removing the oldest.
     */
    ArrayList<Float> average_mah_values = new ArrayList<>();
    TextView txt_current_amp;
    MyInterstitialAdsManager interstitialAdManager;
    TextView txt_discharge_percentage;
    TextView txt_discharge_percentage_title;
    TextView txt_est_time;
    TextView txt_est_time_prefix;
    String discharge_percent_head = "";
    String discharge_percent = "";
    String estimate_time_head = "";
    String estimate_time = "";
    /**
     * Counts polls spent in the charging branch; once above 9 the averaged charging figures are
     * shown. Nothing resets it when the mode changes.
     */
    int round = 0;
    /**
     * Same counter for the discharging branch, gating the averaged discharge figures.
     */
    int sRound = 0;
    /**
     * Drives the self-reposting current poll; onDestroy removes its pending callbacks.
     */
    Handler mHandler = new Handler();
    /**
     * Each battery-change broadcast is passed to onReceivedBroadcast on the main thread.
     */
    private final BroadcastReceiver battery_stats_broadcast_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceivedBroadcast(intent);
        }
    };
    /**
     * Runs one poll; SetCurrentRunnable reposts this same runnable, which keeps the loop going.
     */
    private Runnable current_runnable = new Runnable() {
        @Override
        public void run() {
            SetCurrentRunnable();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_battery_ampere);
        // Setting the flag false here and true again in BackScreen keeps the open ad from showing
        // while this screen is active.
        battery_ampere_activity = this;
        EUGeneralHelper.is_show_open_ad = false;

        setUpActionBar();
        LoadInterstitialAd();

        img_battery_status = findViewById(R.id.ampere_img_battery_status);
        txt_charging_status = findViewById(R.id.ampere_txt_charging_status);
        txt_battery_level = findViewById(R.id.ampere_txt_battery_level);
        txt_min_amps = findViewById(R.id.ampere_txt_min_amps);
        txt_max_amps = findViewById(R.id.ampere_txt_max_amps);
        txt_current_amp = findViewById(R.id.ampere_txt_current_amp);
        txt_discharge_percentage_title = findViewById(R.id.ampere_txt_discharge_percent_head);
        txt_discharge_percentage = findViewById(R.id.ampere_txt_discharge_percent);
        txt_discharge_percentage.setText(getResources().getString(R.string.lbl_dash));
        txt_est_time_prefix = findViewById(R.id.ampere_txt_est_time_head);
        txt_est_time = findViewById(R.id.ampere_txt_est_time);
        txt_est_time.setText(getResources().getString(R.string.lbl_dash));

        txt_charging_status.setSelected(true);
        txt_discharge_percentage_title.setSelected(true);
        txt_discharge_percentage.setSelected(true);
        txt_est_time_prefix.setSelected(true);
        txt_est_time.setSelected(true);
        // From Android 13, a runtime-registered receiver must declare its export flag, so this
        // branch passes RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(battery_stats_broadcast_receiver, new IntentFilter(BATTERY_CHANGE_FILTER), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(battery_stats_broadcast_receiver, new IntentFilter(BATTERY_CHANGE_FILTER));
        }
        txt_current_amp.setText(getResources().getString(R.string.lbl_dash));
        // The first poll waits five seconds, giving the sticky battery broadcast time to fill in
        // the status and charge counter.
        mHandler.postDelayed(current_runnable, 5000);
        // Registering the services is deferred two seconds on the main looper, away from the
        // layout setup.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RegisterBatteryServices();
            }
        }, 2000);
    }

    /**
     * Turns on the reboot receiver component without killing the app, then starts the alert
     * notification service.
     */
    private void RegisterBatteryServices() {
        ComponentName componentName = new ComponentName(this, BatteryReBootReceiver.class);
        getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent alertServiceIntent = new Intent(this, AlertNotifyService.class);
        startService(alertServiceIntent);
    }

    /**
     * A missing level extra defaults to 0 and a missing scale to 100. Nothing is updated unless
     * the extras report a battery as present.
     */
    private void onReceivedBroadcast(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        Bundle bundle = intent.getExtras();
        if (present && bundle != null) {
            CHARGING_STATUS = bundle.getInt("status");
            // The charge counter comes in µAh; the estimates work in mAh.
            BATTERY_CHARGE_COUNTER = bundle.getInt("charge_counter", 0) / 1000;
            // Converts the level to a percentage with integer division; for example level 45 on
            // scale 50 gives 45*100/50 = 90.
            int battery_level_get = level * 100 / scale;
            txt_battery_level.setText(battery_level_get + "%");
            // A percentage outside 0–100 matches no branch and leaves the previous icon in place.
            if (battery_level_get >= 0 && battery_level_get <= 25) {
                img_battery_status.setImageResource(R.drawable.ic_battery_25);
            } else if (battery_level_get >= 26 && battery_level_get <= 50) {
                img_battery_status.setImageResource(R.drawable.ic_battery_50);
            } else if (battery_level_get >= 51 && battery_level_get <= 75) {
                img_battery_status.setImageResource(R.drawable.ic_battery_75);
            } else if (battery_level_get >= 76 && battery_level_get <= 100) {
                img_battery_status.setImageResource(R.drawable.ic_battery_100);
            }
            int status = bundle.getInt("status");
            String statusString = getStatusString(status);
            txt_charging_status.setText(statusString);
        }
    }

    /**
     * Any status other than the four listed, including UNKNOWN, falls back to the shared unknown
     * label.
     */
    private String getStatusString(int status) {
        String statusString = AppConstants.label_unknown;
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusString = "Charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusString = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusString = "Not Charging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusString = "Full";
                break;
        }
        return statusString;
    }

    /**
     * A positive current is treated as charging. Zero or negative goes to the discharging branch.
     * The labels are refreshed from the string fields at the end of every poll.
     */
    private void SetCurrentRunnable() {
        float chargeCurrent = getCurrent(CHARGING_STATUS);
        saveMaxAmps(chargeCurrent);
        txt_current_amp.setText(Math.round(chargeCurrent) + "  mA");
        float capacity = new SaveSharedPreferences(this).getMaxCapacity();
        // The rate is the current as a share of the stored capacity per hour; 500 mA on 4000 mAh
        // gives 12.5, shown as 13% after rounding. The sign is dropped just below.
        float discharge_percentage = (chargeCurrent / capacity) * 100;
        if (discharge_percentage < 0) {
            discharge_percentage = -1 * discharge_percentage;
        }
        if (chargeCurrent > 0) {
            saveChargingAmps(chargeCurrent);
            // Once the charge counter reaches the stored capacity, the charging branch shows the
            // fully charged text instead of estimates.
            if (BATTERY_CHARGE_COUNTER < capacity) {
                // The discharging branch zeroes average_charge_current, so switching from
                // discharging to charging clears the shared sample window and shows the calculating
                // labels again.
                if (average_charge_current == 0) {
                    average_charge_current = average_standby_current = 0;
                    average_mah_values.clear();
                    estimate_time = "";
                    estimate_time_head = "Calculating time...";
                    discharge_percent = "";
                    discharge_percent_head = "Calculating charging speed...";
                }
                // After the ninth value, each add is paired with a remove, so the average covers
                // the latest nine samples.
                average_mah_values.add(chargeCurrent);
                if (average_mah_values.size() == 10) {
                    average_mah_values.remove(0);
                }
                round++;
                if (round > 9) {
                    float sum = 0;
                    for (int i = 0; i < average_mah_values.size(); i++) {
                        if (i < 10) {
                            sum += (average_mah_values.get(i));
                        }
                    }
                    // Average over the current window; for example nine samples of 500 give 500.
                    average_charge_current = sum / (average_mah_values.size());
                    int approxTime = getTimeRemaining(average_charge_current, BATTERY_CHARGE_COUNTER, capacity);
                    // Minutes are split into hours and remainder; 135 minutes becomes "2hrs
                    // 15mins".
                    estimate_time = approxTime / 60 + "hrs " + approxTime % 60 + "mins";
                    estimate_time_head = "Approx. charging time";
                    discharge_percent = Math.round(discharge_percentage) + "% per hour";
                    discharge_percent_head = "Charging at ";
                }
            } else {
                // The fully charged state leaves the window and average untouched, so the
                // estimates resume from them if the counter falls below capacity.
                estimate_time_head = "";
                estimate_time = "Battery fully charged";
                discharge_percent = getResources().getString(R.string.lbl_dash);
                discharge_percent_head = getResources().getString(R.string.lbl_dash);
            }
        } else {
            saveDischargingAmps(chargeCurrent);
            // The charging branch zeroes average_standby_current, so switching from charging to
            // discharging clears the shared window in the same way.
            if (average_standby_current == 0) {
                average_charge_current = 0;
                average_mah_values.clear();
                discharge_percent_head = "Calculating discharge speed...";
                discharge_percent = getResources().getString(R.string.lbl_dash);
                estimate_time_head = "Calculating estimated backup time...";
                estimate_time = getResources().getString(R.string.lbl_dash);
            }
            // The negative discharge reading is negated before storing, so the window and
            // average_standby_current stay positive.
            average_mah_values.add(chargeCurrent * -1);
            if (average_mah_values.size() == 10) {
                average_mah_values.remove(0);
            }
            sRound++;
            if (sRound > 9) {
                float sum = 0;
                for (int i = 0; i < average_mah_values.size(); i++) {
                    sum += (average_mah_values.get(i));
                }
                average_standby_current = sum / (average_mah_values.size());
                discharge_percent_head = "Discharging at ";
                discharge_percent = Math.round(discharge_percentage) + "% per hour";
                // The remaining charge is divided by the averaged positive discharge current, not
                // the raw negative reading.
                int backup_time = getStandbyTime(average_standby_current, BATTERY_CHARGE_COUNTER);
                estimate_time_head = "Approx. backup time ";
                estimate_time = backup_time / 60 + "hrs " + backup_time % 60 + "mins";
            }
        }
        txt_discharge_percentage_title.setText(discharge_percent_head);
        txt_discharge_percentage.setText(discharge_percent);
        txt_est_time_prefix.setText(estimate_time_head);
        txt_est_time.setText(estimate_time);
        // Reposts itself for the next one-second poll. After the first five-second delay, polls
        // run roughly every second.
        mHandler.postDelayed(current_runnable, 1000);
    }

    /**
     * Records and displays charging extremes. A new maximum or minimum is saved only when this
     * reading passes the stored value; otherwise the stored value is shown.
     */
    private void saveChargingAmps(float current) {
        int prev_max_amp = new SaveSharedPreferences(this).getMaxChargeAmps();
        int prev_min_amp = new SaveSharedPreferences(this).getMinChargeAmps();
        if (current > prev_max_amp) {
            new SaveSharedPreferences(this).saveMaxChargeAmps(Math.round(current));
            txt_max_amps.setText(" " + Math.round(current) + " mAh");
        } else txt_max_amps.setText(" " + Math.round(prev_max_amp) + " mAh");
        if (current < prev_min_amp) {
            new SaveSharedPreferences(this).saveMinChargeAmps(Math.round(current));
            txt_min_amps.setText(" " + Math.round(current) + " mAh");
        } else {
            txt_min_amps.setText(" " + Math.round(prev_min_amp) + " mAh");
        }
    }

    /**
     * The current arrives negative and is negated first, so extremes are compared as magnitudes
     * and shown with a leading minus.
     */
    private void saveDischargingAmps(float current) {
        current = current * -1;
        int prev_max_amp = new SaveSharedPreferences(this).getMaxDischargeAmps();
        int prev_min_amp = new SaveSharedPreferences(this).getMinDischargeAmps();
        if (current > prev_max_amp) {
            new SaveSharedPreferences(this).saveMaxDischargeAmps(Math.round(current));
            txt_max_amps.setText(" -" + Math.round(current) + " mAh");
        } else txt_max_amps.setText(" -" + Math.round(prev_max_amp) + " mAh");
        if (current < prev_min_amp) {
            new SaveSharedPreferences(this).saveMinDischargeAmps(Math.round(current));
            txt_min_amps.setText(" -" + Math.round(current) + " mAh");
        } else {
            txt_min_amps.setText(" -" + Math.round(prev_min_amp) + " mAh");
        }
    }

    /**
     * Keeps the stored maximum charge value as a rough ceiling using the current's magnitude in
     * either direction. The stored value is first rounded up to a thousand, so a stored 2500
     * becomes 3000. A reading of 2800 then saves nothing, while 3200 is saved.
     */
    private void saveMaxAmps(float chargeCurrent) {
        float currentNow = chargeCurrent;
        if (currentNow < 0) {
            currentNow = currentNow * -1;
        }
        int prev_max_amp = new SaveSharedPreferences(this).getMaxChargeAmps();
        prev_max_amp = roundOffTo1000(prev_max_amp);
        if (currentNow > prev_max_amp) {
            new SaveSharedPreferences(this).saveMaxChargeAmps(Math.round(currentNow));
        }
    }


    /**
     * Returns the current in mA, or 0 if the BatteryManager service is unavailable.
     */
    @SuppressLint("NewApi")
    private float getCurrent(int charging_status) {
        float currentNow = 0;
        try {
            BatteryManager mBatteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
            if (mBatteryManager != null) {
                float rawCurrent = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                // While charging or full the reading is taken as positive, as some drivers report
                // the current flowing in as negative; otherwise it keeps its sign, so a negative
                // value means current flowing out.
                if (charging_status == BatteryManager.BATTERY_STATUS_CHARGING || charging_status == BatteryManager.BATTERY_STATUS_FULL) {
                    currentNow = Math.abs(rawCurrent);
                } else {
                    currentNow = rawCurrent;
                }
            }
            // Readings beyond +/-6000 are taken as microamperes and scaled to milliamperes
            if (currentNow > 6000 || currentNow < -6000) {
                currentNow = currentNow / 1000;
            }
        } catch (ArithmeticException ignored) {
        }
        return currentNow;
    }

    /**
     * Minutes to full: the missing charge divided by the current gives hours, times 60. With
     * capacity 4000, counter 3000 and 500 mA, that is (1000/500)*60 = 120.
     */
    private int getTimeRemaining(float current_now, float charge_counter, float full_charge_capacity) {
        float timeRemaining = ((full_charge_capacity - charge_counter) / current_now);
        timeRemaining = timeRemaining * 60;
        return Math.round(timeRemaining);
    }

    /**
     * Minutes of backup: the remaining charge over the average drain, times 60. A counter of 3000
     * with 300 mA drain gives (3000/300)*60 = 600.
     */
    private int getStandbyTime(float standbycurrent, int charge_counter) {
        float timeremaining = (charge_counter / standbycurrent);
        timeremaining = timeremaining * 60;
        return Math.round(timeremaining);
    }

    /**
     * Below Android M, overlay drawing needs no runtime grant, so the method returns true.
     */
    public static Boolean CheckDrawOverlay(Activity activity) {
        Boolean canDrawOverlays = true;
        Context mContext = activity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canDrawOverlays = Settings.canDrawOverlays(mContext);
        }
        return canDrawOverlays;
    }

    /**
     * Uses a custom toolbar title and back icon. The built-in title and up arrow are turned off,
     * and the back icon routes through onBackPressed and so through the interstitial.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_battery_ampere));
        ImageView img_tool_bar_back = findViewById(R.id.tool_bar_img_back);
        img_tool_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The banner is reloaded each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();

    }

    private void LoadBannerAd() {
        RelativeLayout adBackgroundLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, adBackgroundLayout);
    }

    /**
     * Both ad outcomes end in BackScreen, so the screen closes whether or not the ad shows.
     */
    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };

    }

    /**
     * With a manager present, closing waits on the ad manager's callbacks instead of finishing
     * directly.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAdManager != null) {

            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without removing the callbacks, the self-reposting runnable would keep polling after the
        // activity is gone. The receiver registered in SetView is released here as well.
        mHandler.removeCallbacks(current_runnable);
        unregisterReceiver(battery_stats_broadcast_receiver);
    }

    /**
     * Re-enables the open ad, finishes, and disables the exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Rounds up to the next thousand with a floor of 2000 and a cap of 11000. For example, 3500
     * gives 4000, exactly 3000 stays 3000, and any value above 10000 gives 11000.
     */
    private int roundOffTo1000(int t) {
        if (t > 10000) {
            return 11000;
        } else if (t > 9000) {
            return 10000;
        } else if (t > 8000) {
            return 9000;
        } else if (t > 7000) {
            return 8000;
        } else if (t > 6000) {
            return 7000;
        } else if (t > 5000) {
            return 6000;
        } else if (t > 4000) {
            return 5000;
        } else if (t > 3000) {
            return 4000;
        } else if (t > 2000) {
            return 3000;
        } else {
            return 2000;
        }
    }
}
