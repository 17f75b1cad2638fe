/*
 * Checks ChargingMonitorService's per-second accounting. While the monitor screen is open, each
 * second of main-looper time goes into one of four buckets, chosen by charger plugged or not and
 * screen interactive or not. The screen shows each bucket and the totals. Counters live in the
 * service's shared preferences under a date key. When a tick finds that stored date stale, the
 * stored totals move to a history row labelled with it and counting restarts.
 */
package com.quaranor.amperemeter.sp;

import static com.quaranor.amperemeter.sp.services.ChargingMonitorService.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.amperemeter.sp.services.ChargingMonitorService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ChargingMonitorTest {
    final Application app = RuntimeEnvironment.getApplication();
    ChargingMonitorActivity monitor;
    ServiceController<ChargingMonitorService> service;

    void openMonitor() {
        // Each UI frame would otherwise move the clock 15 ms and push the 1 s ticks past idleFor's end.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        monitor = ChargingHistoryTest.fromTools(R.id.tools_rel_charging_monitor, ChargingMonitorActivity.class);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChargingMonitorService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the service is built from that intent and started
        // by hand to begin ticking.
        service = Robolectric.buildService(ChargingMonitorService.class, started).create().startCommand(0, 1);
    }

    /**
     * The following seconds are counted under the bucket set here; for example, plugged 0 with
     * screenOn true adds to discharging screen-on time.
     */
    void run(int plugged, boolean screenOn, int seconds) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(screenOn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    String stopAndShow(int... ids) {
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(((TextView) monitor.findViewById(id)).getText()).append(' ');
        }
        return s.toString();
    }

    @Test
    public void countsEachSecondByScreenAndChargerAndShowsTotals() {
        // Trace: 5 s charging with screen on, 3 s discharging off, 1 s charging off, 2 s
        // discharging on. The totals are charging 5+1=6, discharging 3+2=5, screen on 5+2=7 and
        // screen off 3+1=4.
        openMonitor();
        run(BatteryManager.BATTERY_PLUGGED_AC, true, 5);
        run(0, false, 3);
        run(BatteryManager.BATTERY_PLUGGED_USB, false, 1);
        run(0, true, 2);
        assertEquals("00:00:05 00:00:01 00:00:02 00:00:03 00:00:06 00:00:05 00:00:07 00:00:04 ", stopAndShow(
                R.id.monitor_txt_charging_screen_on_time, R.id.monitor_txt_charging_screen_off_time,
                R.id.monitor_txt_discharging_screen_on_time, R.id.monitor_txt_discharging_screen_off_time,
                R.id.monitor_txt_total_charging_time, R.id.monitor_txt_total_discharging_time,
                R.id.monitor_txt_total_screen_on_time, R.id.monitor_txt_total_screen_off_time));
    }

    @Test
    public void newDateMovesTotalsToHistoryAndRowsDelete() {
        SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 3725 seconds are 1 h 2 min 5 s; the four seeded counters are charging on, charging off,
        // discharging on and discharging off.
        prefs.edit().putString(KEY_DATE, "01 Jan 2020").putLong(KEY_SCREEN_ON_CHARGING, 3725).putLong(KEY_SCREEN_OFF_CHARGING, 1)
                .putLong(KEY_SCREEN_ON_NOT_CHARGING, 2).putLong(KEY_SCREEN_OFF_NOT_CHARGING, 3).commit();
        openMonitor();
        // The first tick finds 01 Jan 2020 stale, so those totals go to history unchanged and this
        // second starts fresh counters.
        run(0, true, 1);
        // Renaming the stored date makes the next tick archive the one second counted so far under
        // 02 Jan 2020 and start over.
        prefs.edit().putString(KEY_DATE, "02 Jan 2020").commit();
        run(0, true, 1);
        assertEquals("00:00:00 00:00:01 00:00:00 00:00:00 ", stopAndShow(R.id.monitor_txt_total_charging_time,
                R.id.monitor_txt_total_discharging_time, R.id.monitor_txt_charging_screen_on_time, R.id.monitor_txt_total_screen_off_time));

        Activity history = ChargingHistoryTest.open(monitor, R.id.tool_bar_img_history, ChargingMonitorHistoryActivity.class);
        int[] ids = {R.id.row_history_txt_date, R.id.row_history_txt_total_screen_on_time, R.id.row_history_txt_total_screen_off_time,
                R.id.row_history_txt_total_charging_time, R.id.row_history_txt_total_discharging_time};
        // The 01 Jan row sums the seeded counters: screen on 3725+2=3727 (01:02:07), screen off
        // 1+3=4, charging 3725+1=3726 and discharging 2+3=5.
        assertEquals("02 Jan 2020 00:00:01 00:00:00 00:00:00 00:00:01 \n01 Jan 2020 01:02:07 00:00:04 01:02:06 00:00:05 \n",
                ChargingHistoryTest.rows(history, ids));
        RecyclerView rv = history.findViewById(R.id.rv_list);
        // History rows delete on one tap with no dialog, and the list is newest first, so row 0 is
        // 02 Jan.
        rv.getChildAt(0).findViewById(R.id.row_history_rel_delete).performClick();
        assertEquals("01 Jan 2020 01:02:07 00:00:04 01:02:06 00:00:05 \n", ChargingHistoryTest.rows(history, ids));
        assertEquals(View.GONE, history.findViewById(R.id.txt_nodata).getVisibility());
        rv.getChildAt(0).findViewById(R.id.row_history_rel_delete).performClick();
        assertEquals("", ChargingHistoryTest.rows(history, ids));
        assertEquals(View.VISIBLE, history.findViewById(R.id.txt_nodata).getVisibility());
    }
}
