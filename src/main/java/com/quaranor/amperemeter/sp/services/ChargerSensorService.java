/*
 * Registers for the power-disconnected broadcast while the service exists. On each one, it opens
 * EnterPINActivity in charger-alarm mode. Registration lasts from onCreate to onDestroy, so
 * stopping the service disarms the alarm.
 */
package com.quaranor.amperemeter.sp.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.quaranor.amperemeter.sp.EnterPINActivity;

/**
 * Charging anti-theft: while it runs, removing the charger opens the PIN alarm screen.
 */
public class ChargerSensorService extends Service {

    private final BroadcastReceiver power_disconnected_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Started from a service, so the alarm screen needs a task of its own.
            Intent alarmIntent = new Intent(ChargerSensorService.this, EnterPINActivity.class);
            // POS_CHARGER_ALARM is passed under the key pos.
            alarmIntent.putExtra("pos", EnterPINActivity.POS_CHARGER_ALARM);
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(alarmIntent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the flag-taking form of registerReceiver is used.
            registerReceiver(power_disconnected_receiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(power_disconnected_receiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // registers again, which keeps the alarm armed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here means no alarm opens after the service is stopped.
        unregisterReceiver(power_disconnected_receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
