/*
 * Drives the anti-theft feature end to end under Robolectric. It covers the PIN and
 * security-question setup screens, the arming switch, the charger service that raises the alarm
 * when power is removed, and the alarm screen that only a correct PIN or security answer stops.
 * Tests share state through stored preferences and through static fields of the activities.
 * Because of that, reset clears those fields before each test. The helpers stand in for a user:
 * press taps keypad digits, plug posts a sticky battery broadcast, and alarm opens the alarm
 * screen with the same extra the service sends.
 */
package com.quaranor.amperemeter.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaranor.amperemeter.sp.services.ChargerSensorService;
import com.rm.rmswitch.RMSwitch;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ChargingAntiTheftTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // ShadowMediaPlayer fails on a data source it has no media info for, so the default alarm
        // sound is registered before any screen tries to play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo());
        // These statics outlive a single test, so a player, vibrator or activity left by an
        // earlier test would otherwise leak into the next one.
        EnterPINActivity.mediaPlayer = null;
        EnterPINActivity.vibrator = null;
        EnterPINActivity.enter_pin_activity = null;
        EnterPINActivity.pos = 0;
        EUGeneralHelper.is_from_forget_pin = false;
        ChargingAntiTheftActivity.switch_enable_antitheft = null;
        ChargingAntiTheftActivity.charging_anti_theft_activity = null;
        SetPINActivity.set_pin_activity = null;
    }

    /**
     * Taps each character of digits as a keypad button inside the given PIN view, so "1234" clicks
     * the buttons labelled 1, 2, 3 and 4 in that order; a character with no matching button makes
     * find return null and the click throws.
     */
    static void press(Activity activity, int pinView, String digits) {
        for (char digit : digits.toCharArray()) {
            find(activity.findViewById(pinView), String.valueOf(digit)).performClick();
        }
    }

    /**
     * Depth-first search for the first Button whose text equals text; other views are only
     * descended into, and null means no match anywhere below view.
     */
    static View find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A sticky broadcast stays readable after it is sent, so a later query of the battery state
     * sees this plugged value; 0 means no charger.
     */
    void plug(int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void storePin() {
        StoredPreferencesData.SetPassword(app, "1234");
        StoredPreferencesData.SetSecurityAnswer(app, "Rex");
    }

    /**
     * Arms detection and opens the alarm screen with pos 3, the value the charger service sends.
     * It then checks that sound and vibration have started, which the unlock tests rely on.
     */
    EnterPINActivity alarm() {
        StoredPreferencesData.SetChargingDetectionOnOff(app, true);
        EnterPINActivity screen = Robolectric.buildActivity(EnterPINActivity.class,
                new Intent(app, EnterPINActivity.class).putExtra("pos", 3)).setup().get();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(EnterPINActivity.mediaPlayer).getState());
        assertTrue(shadowOf(EnterPINActivity.vibrator).isVibrating());
        return screen;
    }

    /**
     * getNextStoppedService consumes the queued stop record, so calling this twice would look at a
     * later stop.
     */
    void assertAlarmEnded() {
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(EnterPINActivity.mediaPlayer).getState());
        assertFalse(shadowOf(EnterPINActivity.vibrator).isVibrating());
        assertFalse(StoredPreferencesData.GetChargingDetectionOnOff(app));
        assertEquals(ChargerSensorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(EnterPINActivity.enter_pin_activity.isFinishing());
    }

    @Test
    public void pinQuestionAndAnswerAreStoredThroughTheScreens() {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.main_btn_anti_theft).performClick();
        Activity theft = Robolectric.buildActivity(ChargingAntiTheftActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        theft.findViewById(R.id.alarm_type_rel_set_pin).performClick();
        Activity setPin = Robolectric.buildActivity(SetPINActivity.class, shadowOf(theft).getNextStartedActivity()).setup().get();
        press(setPin, R.id.set_pin_view_pin, "1234");
        // A mismatched confirmation shows a toast and returns the screen to the first entry, hence
        // the header reads Set PIN again.
        press(setPin, R.id.set_pin_view_conform_pin, "1243");
        assertEquals("Password not matched!", ShadowToast.getTextOfLatestToast());
        assertEquals("Set PIN", ((TextView) setPin.findViewById(R.id.set_pin_txt_header)).getText().toString());
        press(setPin, R.id.set_pin_view_pin, "1234");
        press(setPin, R.id.set_pin_view_conform_pin, "1234");

        Activity question = Robolectric.buildActivity(SecurityQuestionActivity.class,
                shadowOf(setPin).getNextStartedActivity()).setup().visible().get();
        ((Spinner) question.findViewById(R.id.security_spinner_question)).setSelection(2);
        // Idling lets the queued spinner selection callback run before Done is tapped.
        idle();
        question.findViewById(R.id.security_rel_done).performClick();
        assertEquals("Please enter security question answer!", ShadowToast.getTextOfLatestToast());
        // The PIN is not saved until the question is answered, so the password still reads Not Set
        // after the refused Done.
        assertEquals("Not Set", StoredPreferencesData.GetPassword(app));
        ((EditText) question.findViewById(R.id.security_et_answer)).setText("Rex");
        question.findViewById(R.id.security_rel_done).performClick();
        assertEquals("1234", StoredPreferencesData.GetPassword(app));
        assertEquals(2, StoredPreferencesData.GetQuestionNO(app));
        assertEquals("Rex", StoredPreferencesData.GetSecurityAnswer(app));

        // The return to the anti-theft screen is started after a delay; five seconds of looper
        // time lets it fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent back = shadowOf(question).getNextStartedActivity();
        theft = Robolectric.buildActivity(ChargingAntiTheftActivity.class, back).setup().get();
        assertEquals("Change PIN Lock", ((TextView) theft.findViewById(R.id.alarm_type_txt_set_pin)).getText().toString());
    }

    @Test
    public void switchRefusesWithoutPinOrChargerStaysArmedWhenReopenedAndChargerRemovedOpensAlarm() {
        plug(0);
        Activity theft = Robolectric.buildActivity(ChargingAntiTheftActivity.class).setup().get();
        RMSwitch toggle = theft.findViewById(R.id.alarm_type_switch_enable_antitheft);
        // Opening the screen may start services itself; clearing them makes the assertNull below
        // depend only on the refused taps.
        shadowOf(app).clearStartedServices();
        toggle.performClick();
        // The PIN check comes before the charger check: here both are missing, yet the PIN toast
        // shows.
        assertEquals("First Set PIN Lock!", ShadowToast.getTextOfLatestToast());
        storePin();
        toggle.performClick();
        assertEquals("Please Plugged in the Charger!", ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        plug(BatteryManager.BATTERY_PLUGGED_USB);
        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertTrue(StoredPreferencesData.GetChargingDetectionOnOff(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChargerSensorService.class.getName(), started.getComponent().getClassName());
        // Reopening while armed restores the checked switch from the stored flag and starts the
        // service again.
        theft = Robolectric.buildActivity(ChargingAntiTheftActivity.class).setup().get();
        toggle = theft.findViewById(R.id.alarm_type_switch_enable_antitheft);
        assertTrue(toggle.isChecked());
        assertTrue(StoredPreferencesData.GetChargingDetectionOnOff(app));
        assertNotNull(shadowOf(app).getNextStartedService());
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(StoredPreferencesData.GetChargingDetectionOnOff(app));
        assertNull(shadowOf(app).getNextStartedService());

        // Robolectric records a started service but never runs it, so the service is built from
        // the recorded intent and started by hand.
        ServiceController<ChargerSensorService> service = Robolectric.buildService(ChargerSensorService.class, started)
                .create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(EnterPINActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(3, alarm.getIntExtra("pos", 0));
        // The activity is started from a service rather than an activity, which Android only
        // allows with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((alarm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // After destroy the service no longer reacts to power loss, so the second disconnect
        // starts nothing.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Tapping the PIN row while a PIN is stored leaves the password reading Not Set again.
        theft.findViewById(R.id.alarm_type_rel_set_pin).performClick();
        assertEquals("Not Set", StoredPreferencesData.GetPassword(app));
    }

    @Test
    public void wrongPinAndBackKeepTheAlarmAndTheRightPinEndsIt() {
        storePin();
        EnterPINActivity screen = alarm();
        // A wrong PIN only shows a toast and back is ignored; the alarm keeps sounding and
        // vibrating through both.
        press(screen, R.id.enter_pin_view_pin, "4321");
        assertEquals("Wrong PIN!", ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(EnterPINActivity.mediaPlayer).getState());
        assertTrue(shadowOf(EnterPINActivity.vibrator).isVibrating());
        press(screen, R.id.enter_pin_view_pin, "1234");
        assertAlarmEnded();
    }

    @Test
    public void forgotPinOpensTheQuestionWhoseStoredAnswerEndsTheAlarm() {
        storePin();
        EnterPINActivity screen = alarm();
        // A separate anti-theft screen is opened while the alarm runs; its switch reflects the
        // flag that alarm() stored.
        RMSwitch toggle = Robolectric.buildActivity(ChargingAntiTheftActivity.class).setup().get()
                .findViewById(R.id.alarm_type_switch_enable_antitheft);
        assertTrue(toggle.isChecked());
        // Drains any stop recorded so far, so the stop checked by assertAlarmEnded comes from the
        // security answer.
        shadowOf(app).getNextStoppedService();
        screen.findViewById(R.id.enter_pin_txt_forgot_pin).performClick();
        assertTrue(EUGeneralHelper.is_from_forget_pin);
        Activity question = Robolectric.buildActivity(SecurityQuestionActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        question.onBackPressed();
        assertFalse(question.isFinishing());
        EditText answer = question.findViewById(R.id.security_et_answer);
        answer.setText("Max");
        question.findViewById(R.id.security_rel_done).performClick();
        assertEquals("Security answer Incorrect Try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(EnterPINActivity.vibrator).isVibrating());
        // The stored answer is Rex, so accepting lowercase rex shows the comparison ignores case.
        answer.setText("rex");
        question.findViewById(R.id.security_rel_done).performClick();
        assertAlarmEnded();
        // The correct answer also unchecks the switch on the anti-theft screen still open from
        // above.
        assertFalse(toggle.isChecked());
        assertTrue(question.isFinishing());
    }
}
