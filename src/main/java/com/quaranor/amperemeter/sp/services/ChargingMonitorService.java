/*
 * A main-thread Handler runs CountSecond once a second, from onCreate until onDestroy. Each tick
 * adds one second to one of four counters in the charging_monitor SharedPreferences, chosen by
 * screen state and charger state, and stamps today's date. The counters live in preferences rather
 * than fields, so they survive the service being recreated. Ticks missed while the service is not
 * running are not counted.
 */
package com.quaranor.amperemeter.sp.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.quaranor.amperemeter.sp.ChargingAntiTheftActivity;
import com.quaranor.amperemeter.sp.ChargingMonitorActivity;
import com.quaranor.amperemeter.sp.classes.ChargingMonitorHistoryData;
import com.quaranor.amperemeter.sp.databases.SQLiteBatteryData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts, in whole seconds, the time of the day with the screen on or off, plugged in or not. When
 * the date changes the finished day's totals go to the monitor history and the counters restart.
 */
public class ChargingMonitorService extends Service {

    public static final String PREFS_NAME = "charging_monitor";
    public static final String KEY_SCREEN_ON_CHARGING = "screen_on_charging";
    public static final String KEY_SCREEN_OFF_CHARGING = "screen_off_charging";
    public static final String KEY_SCREEN_ON_NOT_CHARGING = "screen_on_not_charging";
    public static final String KEY_SCREEN_OFF_NOT_CHARGING = "screen_off_not_charging";
    /**
     * The day the counters belong to, as dd MMM yyyy text in the default locale.
     */
    public static final String KEY_DATE = "date";

    final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable count_runnable = new Runnable() {
        @Override
        public void run() {
            CountSecond();
            // The next tick is scheduled after the work is done, so ticks drift by the time
            // CountSecond takes. The counters count ticks, not clock time.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler.postDelayed(count_runnable, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(count_runnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void CountSecond() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        // On the first run no date is stored, so it defaults to today and no day is stored.
        String date = prefs.getString(KEY_DATE, today);
        // A plain text comparison: any difference in the formatted string, including one caused by
        // a locale change, counts as a new day.
        boolean new_day = !date.equals(today);
        if (new_day) {
            StoreDay(prefs, date);
            // SharedPreferences applies clear before the puts on commit, so the old day's counters
            // are wiped while the new date and counter below are kept.
            editor.clear();
        }
        boolean screen_on = ((PowerManager) getSystemService(POWER_SERVICE)).isInteractive();
        String key;
        if (ChargingAntiTheftActivity.isConnected(this)) {
            key = screen_on ? KEY_SCREEN_ON_CHARGING : KEY_SCREEN_OFF_CHARGING;
        } else {
            key = screen_on ? KEY_SCREEN_ON_NOT_CHARGING : KEY_SCREEN_OFF_NOT_CHARGING;
        }
        // prefs still holds yesterday's values because the editor has not been applied yet, so on
        // a new day the counter starts from 0 here.
        long seconds = new_day ? 0 : prefs.getLong(key, 0);
        // For example, 59 stored seconds become 60.
        editor.putString(KEY_DATE, today).putLong(key, seconds + 1).apply();
    }

    private void StoreDay(SharedPreferences prefs, String date) {
        long screenOnCharging = prefs.getLong(KEY_SCREEN_ON_CHARGING, 0);
        long screenOffCharging = prefs.getLong(KEY_SCREEN_OFF_CHARGING, 0);
        long screenOnNotCharging = prefs.getLong(KEY_SCREEN_ON_NOT_CHARGING, 0);
        long screenOffNotCharging = prefs.getLong(KEY_SCREEN_OFF_NOT_CHARGING, 0);
        ChargingMonitorHistoryData data = new ChargingMonitorHistoryData();
        data.mDate = date;
        // Screen time sums the charging and not-charging counters, and charging time sums the on
        // and off counters. For example, 3600 seconds on while charging plus 1800 on while not
        // charging gives 5400 seconds with the screen on.
        data.total_screen_on_time = ChargingMonitorActivity.formatTime(screenOnCharging + screenOnNotCharging);
        data.total_screen_off_time = ChargingMonitorActivity.formatTime(screenOffCharging + screenOffNotCharging);
        data.total_charging_time = ChargingMonitorActivity.formatTime(screenOnCharging + screenOffCharging);
        data.total_discharging_time = ChargingMonitorActivity.formatTime(screenOnNotCharging + screenOffNotCharging);
        // A helper is opened and closed for each stored day, which happens at most once per date
        // change.
        SQLiteBatteryData dbHelper = new SQLiteBatteryData(this);
        dbHelper.openDB();
        dbHelper.InsertMonitorHistoryData(data);
        dbHelper.close();
    }
}
