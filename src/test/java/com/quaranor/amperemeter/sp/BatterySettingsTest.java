/*
 * Exercises the settings screen and the optimization screen it leads to. The low-battery and
 * temperature steppers and the four switches are stored and shown again on reopening, and the
 * steppers stop at 0 and 100. The battery-optimization entry first asks for the system-settings
 * write permission and then for do-not-disturb access, through dialogs and permission screens. The
 * optimization screen then writes its saving values to the system settings and the ringer. open
 * builds a fresh activity each time, so a reopened screen shows only what was stored.
 */
package com.quaranor.amperemeter.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.rm.rmswitch.RMSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BatterySettingsTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listed in the order of the defaults checked below: temperature unit, full-charge alert,
     * low-charge alert and high-temperature alert.
     */
    final int[] switches = {R.id.settings_switch_battery_temp_unit, R.id.settings_switch_battery_full_charge,
            R.id.settings_switch_battery_low_charge, R.id.settings_switch_battery_temp_max};

    static Activity open(Intent intent) {
        // A null intent gives the activity a default launch intent. Each call makes a new instance
        // that reads the stored values.
        return Robolectric.buildActivity(BatterySettingsActivity.class, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    static String shown(Activity a) {
        return text(a, R.id.settings_txt_low_battery) + " " + text(a, R.id.settings_txt_high_temp);
    }

    @Test
    public void tapsAreStoredAndShownWhenReopened() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.main_btn_battery_settings);
        Activity settings = open(shadowOf(main).getNextStartedActivity());
        // Defaults: the low-battery alert at 15% and the temperature alert at 100 ℃.
        assertEquals("15% 100℃", shown(settings));
        tap(settings, R.id.settings_rel_low_battery_plus, R.id.settings_rel_high_temp_minus);
        assertEquals("16% 99℃", shown(settings));
        // The unit switch starts off and the three alert switches start on.
        boolean[] defaults = {false, true, true, true};
        for (int round = 0; round < 3; round++) {
            for (int i = 0; i < 4; i++) {
                // Round 0 expects the defaults, round 1 expects each switch flipped by the taps of
                // round 0, and round 2 expects the defaults again, because each tap is stored and
                // read back after reopening.
                assertEquals(defaults[i] != (round == 1), ((RMSwitch) settings.findViewById(switches[i])).isChecked());
                tap(settings, switches[i]);
            }
            settings = open(null);
        }
        // The thresholds changed at the start survive the three reopenings.
        assertEquals("16% 99℃", shown(settings));
    }

    @Test
    public void thresholdsStopAtZeroAndHundred() {
        int lowMinus = R.id.settings_rel_low_battery_minus, lowPlus = R.id.settings_rel_low_battery_plus;
        int tempMinus = R.id.settings_rel_high_temp_minus, tempPlus = R.id.settings_rel_high_temp_plus;
        StoredPreferencesData.setLowBatteryNotifyValue(app, 0);
        Activity settings = open(null);
        // Minus at 0% and plus at the default 100 ℃ change nothing.
        tap(settings, lowMinus, tempPlus);
        assertEquals("0% 100℃", shown(settings));
        StoredPreferencesData.setLowBatteryNotifyValue(app, 100);
        StoredPreferencesData.setHighTempNotifyValue(app, 0);
        settings = open(null);
        // At 100% and 0 ℃ the outward taps do nothing. The inward taps below move each value by
        // one and are stored, as the fresh screen shows.
        tap(settings, lowPlus, tempMinus);
        assertEquals("100% 0℃", shown(settings));
        tap(settings, lowMinus, tempPlus);
        assertEquals("99% 1℃", shown(open(null)));
    }

    @Test
    public void optimizationWaitsForWriteSettingsThenDoNotDisturbAccess() {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED denies the write-settings app op and the shadow denies notification-policy
        // access, so both permission steps come up.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        Activity settings = open(null);
        tap(settings, R.id.settings_lin_battery_optimization);
        // The first dialog asks for write access. No closes it and starts no screen.
        assertEquals("Modify System Settings", answer(R.id.dialog_conform_btn_no));
        assertNull(shadowOf(settings).getNextStartedActivity());
        tap(settings, R.id.settings_lin_battery_optimization);
        answer(R.id.dialog_conform_btn_yes);
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
        // Yes opens the write-settings screen for this package.
        assertEquals("package:" + app.getPackageName(), request.getDataString());
        // Coming back without the permission shows a toast instead of going on.
        shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("Please Enable System Write Permission for use this feature!", ShadowToast.getTextOfLatestToast());

        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once the op is allowed, the same result leads to the notification-access dialog.
        shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("Notification Access", answer(R.id.dialog_conform_btn_yes));
        request = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, request.getAction());
        shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("Please Enable Notification Access for use this feature!", ShadowToast.getTextOfLatestToast());
        // Tapping the entry again skips the write step, which is now granted, and goes straight to
        // the notification-access dialog.
        tap(settings, R.id.settings_lin_battery_optimization);
        assertEquals("Notification Access", answer(R.id.dialog_conform_btn_no));
        assertNull(shadowOf(settings).getNextStartedActivity());

        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        // With both granted, the result opens the optimization screen, and the later tap opens it
        // again, so two starts are queued.
        shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
        tap(settings, R.id.settings_lin_battery_optimization);
        for (int i = 0; i < 2; i++) {
            assertEquals(BatteryOptimizationActivity.class.getName(),
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // Clicks a button of the latest permission dialog and returns its header; the dialog closes.
    static String answer(int button) {
        // Uses the most recently shown dialog, so it must be called right after the tap that
        // opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String header = ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return header;
    }

    @Test
    public void optimizeButtonAppliesSavingValues() {
        ContentResolver resolver = app.getContentResolver();
        // Starting state: automatic brightness at 255, a 60-second timeout and the normal ringer.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Activity screen = Robolectric.buildActivity(BatteryOptimizationActivity.class).setup().get();
        // 255 is full brightness, shown as 100%.
        assertEquals("Brightness: 100%", text(screen, R.id.optimization_txt_brightness));
        tap(screen, R.id.optimization_btn_apply);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // Apply sets manual brightness to 51 of 255, that is 20%, the timeout to 15 seconds and
        // the ringer to vibrate.
        assertEquals(51, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("Brightness: 20%", text(screen, R.id.optimization_txt_brightness));
        assertEquals("Screen timeout: 15 s", text(screen, R.id.optimization_txt_timeout));
        assertEquals("Ringer mode: Vibrate", text(screen, R.id.optimization_txt_ringer_mode));
        // Cleared first, so the assertion shows that the back press sets it.
        EUGeneralHelper.is_show_open_ad = false;
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }
}
