/*
 * Tests the tools hub and the screens it opens. It covers navigation to the four tools, and the
 * charts screen showing battery samples recorded while AlertNotifyService exists over the chosen
 * time window. It also covers the statistics screen showing the sticky battery broadcast in
 * Celsius or Fahrenheit, the stored capacity, and polling of the current until the screen closes.
 * open follows a click to the activity it started and builds it. battery sends a full broadcast
 * and runs the looper. charts reads the entry counts and summaries of the three chart cards.
 */
package com.quaranor.amperemeter.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.quaranor.amperemeter.sp.Preferences.SaveSharedPreferences;
import com.quaranor.amperemeter.sp.services.AlertNotifyService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The app's classes are instrumented so that their System.currentTimeMillis follows Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quaranor.amperemeter.sp")
public class BatteryToolsTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Charge counter sent with each broadcast. The statistics test lowers it to change the stored
     * capacity.
     */
    int chargeCounter = 2_500_000;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity open(Activity from, int entry) throws Exception {
        from.findViewById(entry).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class comes from the started intent, so this works for any entry. Idling afterwards
        // runs the work the new screen queued.
        Activity to = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle();
        return to;
    }

    static Activity hub() throws Exception {
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.main_btn_battery_tools);
    }

    /**
     * Temperature is in tenths of ℃ and voltage is in mV. Status 2, plugged 1 and health 2 are the
     * BatteryManager codes for charging, AC and good.
     */
    void battery(boolean present, int level, int temperature, int voltage) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, present)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature).putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
                .putExtra(BatteryManager.EXTRA_STATUS, 2).putExtra(BatteryManager.EXTRA_PLUGGED, 1)
                .putExtra(BatteryManager.EXTRA_HEALTH, 2).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra("charge_counter", chargeCounter));
        idle();
    }

    static String texts(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(((TextView) root.findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    static String charts(RecyclerView rv) {
        // Cards are expected at positions 0 to 2 as level, temperature and voltage, each checked
        // by its line color.
        int[] colors = {R.color.battery_level_chart_circle_color, R.color.battery_temp_chart_circle_color,
                R.color.battery_voltage_chart_circle_color};
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View card = rv.getLayoutManager().findViewByPosition(i);
            LineData data = ((LineChart) card.findViewById(R.id.chart_card_chart)).getData();
            assertEquals(rv.getContext().getColor(colors[i]), data.getDataSetByIndex(0).getColor());
            s.append(data.getEntryCount()).append(' ');
            // Only cards whose extras row is visible add min, avg and max. The level card adds
            // only its count, so a result reads like 2 2 Min...
            if (card.findViewById(R.id.chart_card_lin_extras).getVisibility() == View.VISIBLE) {
                s.append(texts(card, R.id.chart_card_txt_min, R.id.chart_card_txt_avg, R.id.chart_card_txt_max));
            }
        }
        return s.toString();
    }

    @Test
    public void hubOpensEachTool() throws Exception {
        Activity hub = hub();
        assertEquals(View.GONE, hub.findViewById(R.id.ad_layout).getVisibility());
        int[] entries = {R.id.tools_rel_charging_monitor, R.id.tools_rel_charging_history, R.id.tools_rel_battery_chart,
                R.id.tools_rel_battery_statistics};
        Class<?>[] tools = {ChargingMonitorActivity.class, ChargingHistoryActivity.class, BatteryChartsActivity.class,
                BatteryStatisticsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            assertEquals(tools[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void chartsShowTheRecordedSamplesOfTheChosenWindow() throws Exception {
        // Far from the times at which other tests record samples into the process-wide store.
        ShadowSystemClock.advanceBy(Duration.ofDays(4321));
        Activity screen = open(hub(), R.id.tools_rel_battery_chart);
        RecyclerView rv = screen.findViewById(R.id.chart_rv_data);
        // With nothing recorded in this window, every chart is empty and the summaries are zero.
        assertEquals("0 0 Min: 0.0 ℃|Avg: 0.0 ℃|Max: 0.0 ℃|0 Min: 0.00 V|Avg: 0.00 V|Max: 0.00 V|", charts(rv));

        // The service is only created, not started. The broadcasts below are what the charts then
        // show.
        Robolectric.buildService(AlertNotifyService.class).create();
        // Steps between the samples. With the final hour added, the six samples are 288, 168, 96,
        // 30, 2 and 1 hours old.
        int[] hoursBefore = {0, 120, 72, 66, 28, 1};
        int[] temperatures = {200, 200, 200, 300, 320, 340};
        int[] voltages = {3000, 3000, 3000, 4000, 4100, 4300};
        for (int i = 0; i < temperatures.length; i++) {
            ShadowSystemClock.advanceBy(Duration.ofHours(hoursBefore[i]));
            battery(true, 50 + i, temperatures[i], voltages[i]);
        }
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        Spinner spinner = screen.findViewById(R.id.chart_spinner_time_interval);
        String[] shown = new String[5];
        // Going down from the last entry makes each selection differ from the one before, ending
        // on entry 0.
        for (int window = 4; window >= 0; window--) {
            spinner.setSelection(window);
            // Idling lets the selection take effect before the cards are read.
            idle();
            shown[window] = charts(rv);
        }
        // The shortest window holds the 2-hour and 1-hour samples: temperatures 32 and 34 ℃
        // average 33, and voltages are 4.10 and 4.30 V.
        assertEquals("2 2 Min: 32.0 ℃|Avg: 33.0 ℃|Max: 34.0 ℃|2 Min: 4.10 V|Avg: 4.20 V|Max: 4.30 V|", shown[0]);
        // The next window adds the 30-hour sample: (30+32+34)/3 = 32 ℃ and (4.0+4.1+4.3)/3 = 4.13
        // V.
        assertEquals("3 3 Min: 30.0 ℃|Avg: 32.0 ℃|Max: 34.0 ℃|3 Min: 4.00 V|Avg: 4.13 V|Max: 4.30 V|", shown[1]);
        for (int window = 2; window < 5; window++) {
            // Each longer window adds one older sample, at 96, 168 and 288 hours. So window w
            // shows w+2 entries and the 20.0 ℃ minimum of the older samples.
            assertTrue(shown[window], shown[window].startsWith(window + 2 + " " + (window + 2) + " Min: 20.0 ℃"));
        }
    }

    @Test
    public void statisticsShowTheBroadcastInBothUnits() throws Exception {
        // 312 and 4123 show as 31.2 ℃ and 4.123V.
        battery(true, 57, 312, 4123);
        View screen = open(hub(), R.id.tools_rel_battery_statistics).getWindow().getDecorView();
        int[] ids = {R.id.statistics_txt_voltage, R.id.statistics_txt_temperature, R.id.statistics_txt_battery_level,
                R.id.statistics_txt_battery_status, R.id.statistics_txt_plug_type, R.id.statistics_txt_battery_health,
                R.id.statistics_txt_technology, R.id.statistics_txt_android_version, R.id.statistics_txt_manufacturer,
                R.id.statistics_txt_model, R.id.statistics_txt_build_id, R.id.statistics_txt_max_capacity};
        String device = "VANILLA_ICE_CREAM|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.ID + "|1000 mAh|";
        assertEquals("4.123V|31.2 ℃|57%|Charging|AC|Good|Li-ion|" + device, texts(screen, ids));
        // After opening statistics, the stored capacity matches the shown 1000 mAh.
        assertEquals(1000, new SaveSharedPreferences(app).getMaxCapacity());

        StoredPreferencesData.setIsTempInFahrenheit(app, true);
        assertFalse(new SaveSharedPreferences(app).isCelsius());
        chargeCounter = 500_000;
        battery(true, 57, 312, 4123);
        // 31.2 ℃ × 9/5 + 32 = 88.16 ℉.
        assertEquals("88.16 ℉|", texts(screen, R.id.statistics_txt_temperature));
        // The lower charge counter changes the stored capacity to 800.
        assertEquals(800, new SaveSharedPreferences(app).getMaxCapacity());
        battery(false, 57, 312, 4123);
        // With the battery absent, every battery field shows -, while the device fields stay.
        assertEquals("-|-|-|-|-|-|-|" + device, texts(screen, ids));
    }

    @Test
    public void statisticsPollTheCurrentUntilClosed() {
        battery(true, 57, 312, 4123);
        ActivityController<BatteryStatisticsActivity> stats = Robolectric.buildActivity(BatteryStatisticsActivity.class).setup();
        BatteryManager manager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // While charging, a driver's negative reading is the charging current.
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1_500_000);
        // Five seconds of polling store 1500 as the charge minimum.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        SaveSharedPreferences prefs = new SaveSharedPreferences(app);
        assertEquals(1500, prefs.getMinChargeAmps());
        stats.pause().stop().destroy();
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 5_000_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After destroy, three seconds at 5,000,000 leave the charge maximum at 1500, so polling
        // has stopped.
        assertEquals(1500, prefs.getMaxChargeAmps());
    }
}
