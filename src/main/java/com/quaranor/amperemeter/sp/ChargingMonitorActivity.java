/*
 * Shows how long the screen has been on and off while charging and while not charging, plus the
 * sums by charging state and by screen state. It starts ChargingMonitorService, then a
 * self-reposting runnable on mHandler runs once a second. Each tick broadcasts the values held
 * from the previous tick, then reads four counters from the service's SharedPreferences and
 * renders them through formatTime as HH:MM:SS. The loop lives until onDestroy clears the handler.
 */
package com.quaranor.amperemeter.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.services.ChargingMonitorService;

public class ChargingMonitorActivity extends AppCompatActivity {

    /**
     * Static reference to the most recently created instance, assigned in SetView.
     */
    public static Activity charging_monitor_activity;

    TextView txt_total_charging_time, txt_charging_screen_on_time, txt_charging_screen_off_time;
    TextView txt_total_discharging_time, txt_discharging_screen_on_time, txt_discharging_screen_off_time;
    TextView txt_total_screen_on_time, txt_total_screen_off_time;
    /**
     * Created on the thread that builds the activity, so the polling runnable runs there and can
     * update the views directly.
     */
    final Handler mHandler = new Handler();
    /**
     * Treated as seconds by formatTime; the four counters are refreshed on every tick from
     * preferences and the two totals are derived from them.
     */
    long screenOnCharging, screenOffCharging, screenOnNotCharging, screenOffNotCharging, totalScreenOnTime, totalScreenOffTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_charging_monitor);
        charging_monitor_activity = this;
        EUGeneralHelper.is_show_open_ad = true;

        setUpActionBar();

        txt_total_charging_time = findViewById(R.id.monitor_txt_total_charging_time);
        txt_charging_screen_on_time = findViewById(R.id.monitor_txt_charging_screen_on_time);
        txt_charging_screen_off_time = findViewById(R.id.monitor_txt_charging_screen_off_time);

        txt_total_discharging_time = findViewById(R.id.monitor_txt_total_discharging_time);
        txt_discharging_screen_on_time = findViewById(R.id.monitor_txt_discharging_screen_on_time);
        txt_discharging_screen_off_time = findViewById(R.id.monitor_txt_discharging_screen_off_time);

        txt_total_screen_on_time = findViewById(R.id.monitor_txt_total_screen_on_time);
        txt_total_screen_off_time = findViewById(R.id.monitor_txt_total_screen_off_time);

        // The service is started before polling begins, because the values shown come from the
        // preferences it writes.
        startService(new Intent(ChargingMonitorActivity.this, ChargingMonitorService.class));
        BindDataHandler();
    }
    private void BindDataHandler() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sent before the reads below, so the broadcast carries the previous tick's
                // values; on the first tick all four are 0.
                Intent intent = new Intent("com.example.DATA_UPDATED");
                intent.putExtra("screenOnCharging", screenOnCharging);
                intent.putExtra("screenOffCharging", screenOffCharging);
                intent.putExtra("screenOnNotCharging", screenOnNotCharging);
                intent.putExtra("screenOffNotCharging", screenOffNotCharging);
                sendBroadcast(intent);

                // Fetching data from SharedPreferences
                SharedPreferences sharedPreferences = getSharedPreferences(ChargingMonitorService.PREFS_NAME, Context.MODE_PRIVATE);
                // Missing keys default to 0, so fields show 00:00:00 until the service has written
                // a value.
                screenOnCharging = sharedPreferences.getLong(ChargingMonitorService.KEY_SCREEN_ON_CHARGING, 0);
                screenOffCharging = sharedPreferences.getLong(ChargingMonitorService.KEY_SCREEN_OFF_CHARGING, 0);
                screenOnNotCharging = sharedPreferences.getLong(ChargingMonitorService.KEY_SCREEN_ON_NOT_CHARGING, 0);
                screenOffNotCharging = sharedPreferences.getLong(ChargingMonitorService.KEY_SCREEN_OFF_NOT_CHARGING, 0);

                // Update UI with screen ON and OFF times
                txt_charging_screen_on_time.setText(formatTime(screenOnCharging));
                txt_charging_screen_off_time.setText(formatTime(screenOffCharging));

                txt_discharging_screen_on_time.setText(formatTime(screenOnNotCharging));
                txt_discharging_screen_off_time.setText(formatTime(screenOffNotCharging));

                // Example: 3700 seconds screen-on plus 200 screen-off while charging gives 3900,
                // shown as 01:05:00.
                long totalChargingTime = screenOnCharging + screenOffCharging;
                long totalNotChargingTime = screenOnNotCharging + screenOffNotCharging;

                // Update UI with total times
                txt_total_charging_time.setText(formatTime(totalChargingTime));
                txt_total_discharging_time.setText(formatTime(totalNotChargingTime));

                // Calculate total screen ON and OFF times
                totalScreenOnTime = screenOnCharging + screenOnNotCharging;
                totalScreenOffTime = screenOffCharging + screenOffNotCharging;

                txt_total_screen_on_time.setText(formatTime(totalScreenOnTime));
                txt_total_screen_off_time.setText(formatTime(totalScreenOffTime));

                // Reposting itself keeps the refresh at about one second until onDestroy removes
                // the callbacks.
                mHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Hours are not wrapped at 24: 90061 gives hours 25, minutes 1501 % 60 = 1 and seconds 1, so
     * "25:01:01". Negative input produces negative fields.
     */
    public static String formatTime(long totalSeconds) {
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Opened from the toolbar history icon; this activity stays on the back stack and keeps
     * polling.
     */
    private void HistoryScreen() {
        startActivity(new Intent(ChargingMonitorActivity.this, ChargingMonitorHistoryActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // The null token removes every pending runnable and message, which stops the tick
            // loop; otherwise the runnable would keep reposting and updating views after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);

        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.lbl_header_charging_monitor));

        ImageView imgBack = findViewById(R.id.tool_bar_img_back);
        ImageView imgHistory = findViewById(R.id.tool_bar_img_history);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryScreen();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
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

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent()
    {
        LoadBannerAd();
    }
    private void LoadBannerAd()
    {
        AdNetworkClass.ShowBannerAd(ChargingMonitorActivity.this,findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        // Same flag and transition handling as the history screen: the flag is set, then the
        // activity finishes without an exit animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
