/*
 * Checks the charging history. AlertNotifyService turns a series of sticky battery broadcasts into
 * charging sessions. ChargingHistoryActivity, reached through the battery tools screen, lists them
 * newest first and deletes them after a confirmation dialog. The list loads on a background task,
 * so loaded waits for that task and then idles the main looper before rows are read. rows flattens
 * the laid-out list into text for exact comparison.
 */
package com.quaranor.amperemeter.sp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.amperemeter.sp.services.AlertNotifyService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChargingHistoryTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks view on from, checks that it started screen, and builds that activity from the
     * recorded intent; visible attaches its window so lists lay out their rows.
     */
    static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().visible().get();
    }

    static <T extends Activity> T fromTools(int entry, Class<T> screen) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return open(open(main, R.id.main_btn_battery_tools, BatteryToolsActivity.class), entry, screen);
    }

    /**
     * Reads only rows the RecyclerView has laid out: each field is followed by a space and each
     * row by a newline. For example, the start and end percentage ids give "50% 60% \n" for one
     * 50-to-60 session.
     */
    static String rows(Activity a, int... ids) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            for (int id : ids) {
                s.append(((TextView) rv.getChildAt(i).findViewById(id)).getText()).append(' ');
            }
            s.append('\n');
        }
        return s.toString();
    }

    /**
     * Scale 100 makes level a direct percentage; idling delivers each broadcast to registered
     * receivers before the next sticky one replaces it.
     */
    void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plugging in at 20% and unplugging at 85% records one session, and the 40% step in between
     * leaves its start unchanged. USB at 50% then unplugged at 60% records a second; the opening
     * 10% unplugged state records nothing.
     */
    void recordSessions() {
        Robolectric.buildService(AlertNotifyService.class).create();
        battery(10, 0);
        battery(20, BatteryManager.BATTERY_PLUGGED_AC);
        battery(40, BatteryManager.BATTERY_PLUGGED_AC);
        battery(85, 0);
        battery(50, BatteryManager.BATTERY_PLUGGED_USB);
        battery(60, 0);
    }

    static ChargingHistoryActivity loaded(ChargingHistoryActivity a) throws Exception {
        // The task finishing only means the data is loaded; the adapter update is posted to the
        // main looper, hence the idle.
        a.get_history_data_task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void sessionsRecordedFromBroadcastsListNewestFirst() throws Exception {
        Date before = new Date();
        recordSessions();
        String shown = rows(loaded(fromTools(R.id.tools_rel_charging_history, ChargingHistoryActivity.class)), R.id.row_charging_txt_date,
                R.id.row_charging_start_percentage, R.id.row_charging_start_time, R.id.row_charging_end_percentage, R.id.row_charging_end_time);
        // The recorder uses the wall clock: accept either side of a minute boundary.
        for (Date d : new Date[]{before, new Date()}) {
            shown = shown.replace(new SimpleDateFormat("dd MMM yyyy").format(d), "today")
                    .replace(new SimpleDateFormat("hh:mm a").format(d), "now");
        }
        assertEquals("today 50% now 60% now \ntoday 20% now 85% now \n", shown);
    }

    @Test
    public void deleteAsksFirstThenClearAllLeavesEmptyState() throws Exception {
        recordSessions();
        ChargingHistoryActivity a = loaded(fromTools(R.id.tools_rel_charging_history, ChargingHistoryActivity.class));
        RecyclerView rv = a.findViewById(R.id.rv_list);
        rv.getChildAt(0).findViewById(R.id.row_charging_rel_delete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Delete Cancel", ((TextView) d.findViewById(R.id.dialog_conform_btn_yes)).getText() + " "
                + ((TextView) d.findViewById(R.id.dialog_conform_btn_no)).getText());
        // Cancel keeps both sessions; the second row, the older 20-to-85 session, is then deleted
        // for real.
        answer(R.id.dialog_conform_btn_no);
        rv.getChildAt(1).findViewById(R.id.row_charging_rel_delete).performClick();
        answer(R.id.dialog_conform_btn_yes);
        // Until the reload reaches the main thread, the shown list keeps its rows.
        a.get_history_data_task.get(10, TimeUnit.SECONDS);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("50% 60% \n", rows(loaded(a), R.id.row_charging_start_percentage, R.id.row_charging_end_percentage));

        a.findViewById(R.id.tool_bar_img_clear_all).performClick();
        assertEquals("Clear All", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_txt_header)).getText());
        answer(R.id.dialog_conform_btn_yes);
        assertEquals("", rows(loaded(a), R.id.row_charging_start_percentage));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tool_bar_img_clear_all).getVisibility());
    }
}
