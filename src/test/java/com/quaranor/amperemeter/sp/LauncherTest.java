/*
 * Resolves the launcher activity from the manifest instead of naming a class, so start's class
 * check catches a change to the manifest entry. The entry test taps each of five buttons on that
 * screen, builds the screen each one starts, and presses back on it. print walks the window's view
 * tree to produce the text dump.
 */
package com.quaranor.amperemeter.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the activity that the manifest marks MAIN/LAUNCHER, and its entries.
 * `mvn test -Dtest=LauncherTest#start` prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Asks the package manager for the MAIN/LAUNCHER activity of this package only and loads its
     * class; if none matches, info is null and the field access throws.
     */
    static Class<? extends Activity> launcherClass() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    }

    /**
     * Depth-first: a view that is not VISIBLE is skipped together with all its children. Each
     * TextView adds one line, with buttons wrapped in brackets, so a button labelled OK prints as
     * [OK].
     */
    static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(launcherClass()).setup().get();
        StringBuilder screen = new StringBuilder();
        print(launcher.getWindow().getDecorView(), screen);
        System.out.println("Launcher screen (" + launcher.getClass().getSimpleName() + "):\n" + screen);
        assertEquals(MainActivity.class, launcher.getClass());
    }

    @Test
    public void eachEntryOpensItsScreenThatBackLeaves() throws Exception {
        Activity launcher = Robolectric.buildActivity(launcherClass()).setup().get();
        // buttons and screens are parallel arrays: entry i must open screens[i].
        int[] buttons = {R.id.main_btn_battery_ampere, R.id.main_btn_battery_tools, R.id.main_btn_battery_settings,
                R.id.main_btn_anti_theft, R.id.main_btn_themes};
        Class<?>[] screens = {BatteryAmpereActivity.class, BatteryToolsActivity.class, BatterySettingsActivity.class,
                ChargingAntiTheftActivity.class, ThemesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            launcher.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Robolectric does not launch started activities itself, so each screen is built fresh
            // from the recorded intent.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertFalse(screen.isFinishing());
            // With no interstitial to show, back leaves through the screen's exit, which turns the open ad back on.
            EUGeneralHelper.is_show_open_ad = false;
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            assertTrue(EUGeneralHelper.is_show_open_ad);
        }
    }
}
