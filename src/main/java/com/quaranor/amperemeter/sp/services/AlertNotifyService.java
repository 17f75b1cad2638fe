/*
 * Registers for the battery-changed broadcast in onCreate and handles each one in
 * onBatteryChanged. Each broadcast is converted to percent, degrees and volts and saved as a usage
 * sample in GreenHubDb. It is then fed to the charging-session tracker and checked against three
 * alert conditions. The condition flags and session fields are instance state, so they start over
 * whenever the service is recreated. Both databases open in onCreate and close in onDestroy.
 */
package com.quaranor.amperemeter.sp.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.quaranor.amperemeter.sp.R;
import com.quaranor.amperemeter.sp.StoredPreferencesData;
import com.quaranor.amperemeter.sp.classes.ChargingHistoryData;
import com.quaranor.amperemeter.sp.databases.SQLiteBatteryData;
import com.quaranor.amperemeter.sp.storage.BatteryDetails;
import com.quaranor.amperemeter.sp.storage.BatteryUsage;
import com.quaranor.amperemeter.sp.storage.GreenHubDb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Follows the battery broadcast: posts the full, low and high temperature alerts that the settings
 * allow, records a sample for the battery charts and records each charging session.
 */
public class AlertNotifyService extends Service {

    public static final String CHANNEL_ID = "battery_alerts";
    public static final int FULL_BATTERY_NOTIFICATION_ID = 1;
    public static final int LOW_BATTERY_NOTIFICATION_ID = 2;
    /**
     * Fixed ids, so a repeated alert of one kind replaces its earlier notification instead of
     * adding another.
     */
    public static final int HIGH_TEMP_NOTIFICATION_ID = 3;

    // Whether each condition held at the last broadcast, so an alert is posted once when it begins.
    boolean is_battery_full;
    boolean is_battery_low;
    boolean is_temp_high;

    // 0 while no charging session is open.
    long charging_start_millis = 0;
    /**
     * Meaningful only while charging_start_millis is non-zero.
     */
    int charging_start_percent;

    GreenHubDb mDatabase;
    SQLiteBatteryData dbHelper;
    NotificationManager notificationManager;

    /**
     * The battery broadcast is sticky, so this receiver gets the current state right after
     * registering and the flags are set at once.
     */
    private final BroadcastReceiver battery_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. Creating a channel whose id already exists does
            // not add a second one.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Battery Alerts", NotificationManager.IMPORTANCE_DEFAULT));
        }
        mDatabase = new GreenHubDb();
        mDatabase.getDefaultInstance();
        dbHelper = new SQLiteBatteryData(this);
        dbHelper.openDB();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the flag-taking form of registerReceiver is used.
            registerReceiver(battery_receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(battery_receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // registers again and every flag starts false.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(battery_receiver);
        mDatabase.close();
        dbHelper.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void onBatteryChanged(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer math: level 57 of scale 100 gives 57, and level 150 of scale 200 gives 75.
        int percent = level * 100 / scale;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Tenths of a degree Celsius and millivolts.
        double temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
        // For example, 4123 becomes 4.123 V. A missing extra reads as 0.
        double voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0;

        RecordUsage(percent, temperature, voltage);
        // A sample is stored on every broadcast, even when nothing has changed, and before any
        // alert is checked.
        RecordChargingSession(plugged, percent);

        boolean full = status == BatteryManager.BATTERY_STATUS_FULL;
        // Posts only when the state changes from not full to full, so staying full does not post
        // again. The flag is updated even when the setting is off, so turning the setting on later
        // does not post for a battery that is already full.
        if (full && !is_battery_full && StoredPreferencesData.getIsNotifyFullBattery(this)) {
            ShowNotification(FULL_BATTERY_NOTIFICATION_ID, "Battery Full", "Battery is fully charged. Unplug the charger.");
        }
        is_battery_full = full;

        // Low counts only while unplugged. With a threshold of 20, a battery at 20% unplugged is
        // low, but at 20% on the charger it is not.
        boolean low = plugged == 0 && percent <= StoredPreferencesData.getLowBatteryNotifyValue(this);
        if (low && !is_battery_low && StoredPreferencesData.getIsNotifyLowBattery(this)) {
            ShowNotification(LOW_BATTERY_NOTIFICATION_ID, "Battery Low", "Battery is at " + percent + "%. Plug in the charger.");
        }
        is_battery_low = low;

        // Inclusive: with a threshold of 45, a reading of 45.0 counts as high.
        boolean high = temperature >= StoredPreferencesData.getHighTempNotifyValue(this);
        if (high && !is_temp_high && StoredPreferencesData.getIsNotifyHighTempBattery(this)) {
            ShowNotification(HIGH_TEMP_NOTIFICATION_ID, "Battery Temperature High", "Battery temperature is " + temperature + "℃.");
        }
        is_temp_high = high;
    }

    private void RecordUsage(int percent, double temperature, double voltage) {
        BatteryUsage usage = new BatteryUsage();
        usage.timestamp = System.currentTimeMillis();
        usage.level = percent;
        usage.details = new BatteryDetails();
        usage.details.temperature = temperature;
        usage.details.voltage = voltage;
        mDatabase.saveUsage(usage);
    }

    /**
     * A session opens when the charger is seen plugged in and is stored when it is removed.
     */
    private void RecordChargingSession(int plugged, int percent) {
        // Any non-zero plugged value opens a session. Later plugged broadcasts leave the start
        // time and percent unchanged.
        if (plugged != 0 && charging_start_millis == 0) {
            charging_start_millis = System.currentTimeMillis();
            charging_start_percent = percent;
        } else if (plugged == 0 && charging_start_millis != 0) {
            SimpleDateFormat time_format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            ChargingHistoryData data = new ChargingHistoryData();
            // The date and start time come from the start, so a session that runs past midnight is
            // filed under the day it started.
            data.mDate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(charging_start_millis));
            data.startTime = time_format.format(new Date(charging_start_millis));
            data.endTime = time_format.format(new Date());
            data.startPercentage = charging_start_percent;
            data.endPercentage = percent;
            dbHelper.InsertChargingHistoryData(data);
            // Reset to 0 so the next plug-in opens a new session.
            charging_start_millis = 0;
        }
    }

    private void ShowNotification(int id, String title, String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_battery_100)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        notificationManager.notify(id, builder.build());
    }
}
