/*
 * Drives the ampere-meter screen and the live current chart with simulated battery broadcasts and
 * a simulated current-now property. The tests check the shown current, the charge and discharge
 * extremes stored in SaveSharedPreferences, the rate and time estimates, ad visibility, and that
 * nothing updates after a screen closes. The battery helper posts a sticky broadcast. The current
 * helper sets the reading and then moves the main looper on one second at a time, so each
 * assertion sees what the screens polled during that much simulated time.
 */
package com.quaranor.amperemeter.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.quaranor.amperemeter.sp.Preferences.SaveSharedPreferences;
import com.quaranor.amperemeter.sp.receivers.BatteryReBootReceiver;
import com.quaranor.amperemeter.sp.services.AlertNotifyService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BatteryAmpereTest {

    final Application app = RuntimeEnvironment.getApplication();
    Activity activity;

    void battery(int level, int status) {
        // Scale 200 makes level 180 show as 90%. The expected times below equal the 2,000,000 µAh
        // charge counter, that is 2000 mAh, divided by the current: 2000/1500 gives 1h20m,
        // 2000/750 gives 2h40m, 2000/1000 gives 2h and 2000/500 gives 4h.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra("charge_counter", 2000000));
    }

    void current(long microAmps, int seconds) {
        // The reading holds until the next call, so consecutive calls make phases of constant
        // current.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmps);
        // Second by second: each tick may run a few ms late, which a single long idle would miss.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String labels() {
        // While an estimate is still being calculated, the rate value can read -- and the time
        // value is empty.
        return text(R.id.ampere_txt_discharge_percent_head) + text(R.id.ampere_txt_discharge_percent) + "|"
                + text(R.id.ampere_txt_est_time_head) + "|" + text(R.id.ampere_txt_est_time);
    }

    @Test
    public void launcherOpensAmpereMeterShowingLiveCurrentAndEstimates() {
        battery(180, BatteryManager.BATTERY_STATUS_CHARGING);
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.main_btn_battery_ampere).performClick();
        // The meter is built from the intent that the launcher button started.
        activity = Robolectric.buildActivity(BatteryAmpereActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        current(1500000, 2);
        assertEquals("90%", text(R.id.ampere_txt_battery_level));
        assertEquals("Charging", text(R.id.ampere_txt_charging_status));
        // At 90% the status image is ic_battery_100. At 40%, in the next test, it is
        // ic_battery_25.
        assertEquals(R.drawable.ic_battery_100, shadowOf(((ImageView) activity.findViewById(R.id.ampere_img_battery_status))
                .getDrawable()).getCreatedFromResId());
        // Opening the meter enables the boot receiver and starts AlertNotifyService, and the
        // package manager must be able to resolve that service.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BatteryReBootReceiver.class)));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlertNotifyService.class.getName(), service.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveService(service, 0));
        // Two seconds after opening, no reading is shown yet. By five seconds the first one is.
        assertEquals("--", text(R.id.ampere_txt_current_amp));

        current(1500000, 3);
        assertEquals("1500  mA", text(R.id.ampere_txt_current_amp));
        // After a single steady reading, both extremes equal it and are stored as the charge
        // maximum and minimum.
        assertEquals(" 1500 mAh", text(R.id.ampere_txt_max_amps));
        assertEquals(" 1500 mAh", text(R.id.ampere_txt_min_amps));
        SaveSharedPreferences prefs = new SaveSharedPreferences(app);
        assertEquals(1500, prefs.getMaxChargeAmps());
        assertEquals(1500, prefs.getMinChargeAmps());
        assertEquals("Calculating charging speed...|Calculating time...|", labels());
        current(1500000, 9); 
        // Fourteen seconds of the same current give the first estimate.
        assertEquals("Charging at 38% per hour|Approx. charging time|1hrs 20mins", labels());

        battery(180, BatteryManager.BATTERY_STATUS_DISCHARGING);
        current(-750000, 1);
        assertEquals("-750  mA", text(R.id.ampere_txt_current_amp));
        // Discharge readings keep their sign on screen, while the stored discharge minimum is the
        // magnitude, 750.
        assertEquals(" -750 mAh", text(R.id.ampere_txt_max_amps));
        assertEquals(750, prefs.getMinDischargeAmps());
        assertEquals("Calculating discharge speed...--|Calculating estimated backup time...|--", labels());
        current(-750000, 9);
        assertEquals("Discharging at 19% per hour|Approx. backup time |2hrs 40mins", labels());

        // Each switch of direction starts a new sample window.
        current(1000, 1);
        // 1000 is within ±6000, so it is taken as 1000 mA and not 1 mA, as the next test shows.
        assertEquals("Charging at 25% per hour|Approx. charging time|2hrs 0mins", labels());
        current(-500000, 1);
        assertEquals("Discharging at 13% per hour|Approx. backup time |4hrs 0mins", labels());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readingsScaleOver6000AndStoredExtremesAndCapacityApply() {
        SaveSharedPreferences prefs = new SaveSharedPreferences(app);
        // Stored values set before opening: capacity 1500, charge maximum 5000 and charge minimum
        // 3000.
        prefs.saveMaxCapacity(1500);
        prefs.saveMaxChargeAmps(5000);
        prefs.saveMinChargeAmps(3000);
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        activity = Robolectric.buildActivity(BatteryAmpereActivity.class).setup().get();
        current(2500, 5);
        // 2500 is below the stored minimum of 3000, so the minimum drops to 2500 while the maximum
        // stays at 5000.
        assertEquals("2500  mA| 5000 mAh| 2500 mAh", text(R.id.ampere_txt_current_amp) + "|"
                + text(R.id.ampere_txt_max_amps) + "|" + text(R.id.ampere_txt_min_amps));
        assertEquals(R.drawable.ic_battery_25, shadowOf(((ImageView) activity.findViewById(R.id.ampere_img_battery_status))
                .getDrawable()).getCreatedFromResId());
        // With these stored values, rate and time read -- and the time line reports the battery as
        // fully charged.
        assertEquals("----||Battery fully charged", labels());
        current(6000, 1);
        // 6000 is still taken as mA, and it raises the stored charge maximum.
        assertEquals("6000  mA", text(R.id.ampere_txt_current_amp));
        assertEquals(6000, prefs.getMaxChargeAmps());
        // A driver that reports the charging current as negative still reads as charging.
        current(-2500000, 1);
        assertEquals("2500  mA", text(R.id.ampere_txt_current_amp));
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Beyond ±6000 the value is divided by 1000, so -6001 shows as -6 mA.
        current(-6001, 1);
        assertEquals("-6  mA", text(R.id.ampere_txt_current_amp));
        current(-6000, 1);
        // The discharge extremes come from the two discharge readings, -6000 and -6.
        assertEquals("-6000  mA| -6000 mAh| -6 mAh", text(R.id.ampere_txt_current_amp) + "|"
                + text(R.id.ampere_txt_max_amps) + "|" + text(R.id.ampere_txt_min_amps));
        // The charge minimum stays at the 2500 from the first reading, because discharge readings
        // leave the charge extremes alone.
        assertEquals(2500, prefs.getMinChargeAmps());
    }

    @Test
    public void closedMeterNeitherPollsNorListens() {
        battery(180, BatteryManager.BATTERY_STATUS_CHARGING);
        ActivityController<BatteryAmpereActivity> controller = Robolectric.buildActivity(BatteryAmpereActivity.class).setup();
        activity = controller.get();
        current(1500000, 6);
        // After pause, stop and destroy, a new broadcast and a higher current change neither the
        // views, which are still read from the destroyed activity, nor the stored maximum.
        controller.pause().stop().destroy();
        battery(60, BatteryManager.BATTERY_STATUS_CHARGING);
        current(2500000, 3);
        assertEquals("90%|1500  mA", text(R.id.ampere_txt_battery_level) + "|" + text(R.id.ampere_txt_current_amp));
        assertEquals(1500, new SaveSharedPreferences(app).getMaxChargeAmps());
    }

    @Test
    public void adAreaIsHiddenWhenNoAdCanLoad() {
        // Marking the user as store-only and in the EEA hides the ad area and turns on
        // non-personalised ads.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        battery(180, BatteryManager.BATTERY_STATUS_CHARGING);
        ActivityController<BatteryAmpereActivity> controller = Robolectric.buildActivity(BatteryAmpereActivity.class).setup();
        activity = controller.get();
        View ad = activity.findViewById(R.id.ad_layout);
        assertEquals(View.GONE, ad.getVisibility());
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        // Forced visible and resumed, the area stays visible until the looper runs and is then
        // hidden again.
        ad.setVisibility(View.VISIBLE);
        controller.pause().resume();
        assertEquals(View.VISIBLE, ad.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ad.getVisibility());
        // With REMOVE_ADS set, resume hides the area at once, without idling.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        ad.setVisibility(View.VISIBLE);
        controller.pause().resume();
        assertEquals(View.GONE, ad.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chartAddsCurrentInMaEveryTwoSecondsUntilClosed() {
        ActivityController<AmpereChartActivity> controller = Robolectric.buildActivity(AmpereChartActivity.class).setup();
        activity = controller.get();
        // The chart screen hides its ad area with no flags set.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        // Phases of 1, 2 and 2 seconds, with one sample every two seconds, give one entry per
        // phase. x counts from 0 and y is in mA.
        current(1200000, 1);
        current(1300000, 2);
        current(-400000, 2);
        ILineDataSet set = ((LineChart) activity.findViewById(R.id.chart_row_ameter_chart)).getData().getDataSetByIndex(0);
        assertEquals(3, set.getEntryCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, set.getEntryForIndex(i).getX(), 0);
            assertEquals(new float[] {1200, 1300, -400}[i], set.getEntryForIndex(i).getY(), 0);
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // After finishing and destroying, four more seconds add no entries to the set read
        // earlier.
        controller.pause().stop().destroy();
        current(-400000, 4);
        assertEquals(3, set.getEntryCount());
    }

    @Test
    public void chartKeepsOneBannerAcrossResumes() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        ActivityController<AmpereChartActivity> controller = Robolectric.buildActivity(AmpereChartActivity.class).setup();
        // Two pause and resume cycles leave one banner, so a resume does not add another.
        controller.pause().resume().pause().resume();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildCount());
    }
}
