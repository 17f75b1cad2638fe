/*
 * Checks that the alert service, started through the boot receiver, posts full-battery,
 * low-battery and high-temperature notifications once per threshold crossing, and posts none while
 * the matching switch is off. Each battery call sends one sticky battery-changed broadcast, runs
 * the service's receiver, and returns the letters of the alerts that broadcast posted.
 */
package com.quaranor.amperemeter.sp;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.quaranor.amperemeter.sp.services.AlertNotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertNotifyServiceTest {

    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    // Sends a battery broadcast and returns the alerts it posted: F(ull), L(ow), T(emperature).
    String battery(int level, int plugged, int status, int tenthsOfDegree) {
        // Clearing first makes each result show only what this broadcast posted. Without it, the F
        // from the first full reading would still be found on the next call.
        nm.cancelAll();
        // Scale 100 makes the level a plain percent. The temperature is in tenths of a degree, so
        // 449 is 44.9 ℃, just under the 45 set in the test.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
        // Idling runs the service's receiver before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        String alerts = "";
        int[] ids = {AlertNotifyService.FULL_BATTERY_NOTIFICATION_ID, AlertNotifyService.LOW_BATTERY_NOTIFICATION_ID,
                AlertNotifyService.HIGH_TEMP_NOTIFICATION_ID};
        // Index i picks both the id and its letter, so a full alert and a temperature alert
        // together give FT.
        for (int i = 0; i < 3; i++) {
            Notification n = shadowOf(nm).getNotification(ids[i]);
            if (n != null) {
                assertEquals(AlertNotifyService.CHANNEL_ID, nm.getNotificationChannel(n.getChannelId()).getId());
                alerts += "FLT".charAt(i);
            }
        }
        return alerts;
    }

    @Test
    public void bootStartsAlertsThatFireOncePerCrossing() throws Exception {
        // The manifest receiver for boot (BatteryAmpereActivity enables it) gets the broadcast.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        // MATCH_DISABLED_COMPONENTS lets the lookup find the boot receiver even while its
        // component is disabled. The first match is taken.
        String receiver = app.getPackageManager().queryBroadcastReceivers(boot, PackageManager.MATCH_DISABLED_COMPONENTS).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, boot);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlertNotifyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AlertNotifyService.class, started).create().startCommand(0, 1);
        // The threshold is stored after the service starts, so the T alerts below only come if the
        // service reads it when a broadcast arrives.
        StoredPreferencesData.setHighTempNotifyValue(app, 45);

        assertEquals("", battery(50, 0, BATTERY_STATUS_DISCHARGING, 300));
        assertEquals("F", battery(100, BATTERY_PLUGGED_AC, BATTERY_STATUS_FULL, 300));
        // The same full reading again posts nothing, because an alert fires on the crossing and
        // not on every broadcast.
        assertEquals("", battery(100, BATTERY_PLUGGED_AC, BATTERY_STATUS_FULL, 300));
        assertEquals("", battery(16, 0, BATTERY_STATUS_DISCHARGING, 300));
        // 15% is at the low threshold, but while plugged in and charging no alert is posted.
        // Unplugged at 15% it is posted, so the threshold is inclusive.
        assertEquals("", battery(15, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, 449));
        assertEquals("L", battery(15, 0, BATTERY_STATUS_DISCHARGING, 449));
        // 450 tenths equals the 45 ℃ threshold and fires. The drop to 14% does not repeat the low
        // alert.
        assertEquals("T", battery(14, 0, BATTERY_STATUS_DISCHARGING, 450));
        assertEquals("", battery(14, 0, BATTERY_STATUS_DISCHARGING, 500));
        assertEquals("", battery(50, 0, BATTERY_STATUS_DISCHARGING, 300));

        // With all three switches off, crossings that would alert post nothing.
        StoredPreferencesData.setIsNotifyFullBattery(app, false);
        StoredPreferencesData.setIsNotifyLowBattery(app, false);
        StoredPreferencesData.setIsNotifyHighTempBattery(app, false);
        assertEquals("", battery(100, BATTERY_PLUGGED_AC, BATTERY_STATUS_FULL, 450));
        assertEquals("", battery(10, 0, BATTERY_STATUS_DISCHARGING, 300));
        assertEquals("", battery(50, 0, BATTERY_STATUS_DISCHARGING, 300));
        StoredPreferencesData.setIsNotifyFullBattery(app, true);
        StoredPreferencesData.setIsNotifyLowBattery(app, true);
        StoredPreferencesData.setIsNotifyHighTempBattery(app, true);
        // With the switches back on, one broadcast can post two alerts at once.
        assertEquals("FT", battery(100, BATTERY_PLUGGED_AC, BATTERY_STATUS_FULL, 450));
        assertEquals("L", battery(10, 0, BATTERY_STATUS_DISCHARGING, 300));
    }
}
