/*
 * Creates a four-digit PIN through an enter-then-confirm step, or checks an existing PIN before
 * reopening the anti-theft screen. GetPassword returning "Not Set" selects creation; two
 * PinLockViews share one IndicatorDots and are swapped by visibility. A confirmed PIN is kept only
 * in the static password and confirmed_pin fields, and SecurityQuestionActivity, started with
 * is_from_forget_pin cleared, reads them to save the PIN and pass it on. Checking an existing PIN
 * starts ChargingAntiTheftActivity directly with the stored value.
 */
package com.quaranor.amperemeter.sp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

public class SetPINActivity extends AppCompatActivity {

    /**
     * password first holds the stored value, then the newly confirmed PIN;
     * SecurityQuestionActivity reads password to persist it and confirmed_pin for its "pos" extra.
     */
    public static String password, confirmed_pin;
    /**
     * Lets SecurityQuestionActivity finish this screen if it is still open.
     */
    public static Activity set_pin_activity;
    PinLockView pin_view_set_pin, pin_view_conform_pin;
    IndicatorDots mIndicatorDots;
    /**
     * First entry of a new PIN, kept until the confirmation view completes.
     */
    String tempPass;
    TextView txt_pin_header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 30 and above content is drawn behind the system bars; older versions use the
        // full-screen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_set_pin);
        set_pin_activity = this;
        EUGeneralHelper.is_show_open_ad = true;

        txt_pin_header = findViewById(R.id.set_pin_txt_header);

        mIndicatorDots = findViewById(R.id.indicator_dots);
        pin_view_set_pin = findViewById(R.id.set_pin_view_pin);
        pin_view_conform_pin = findViewById(R.id.set_pin_view_conform_pin);

        // Both views drive the same dots, so the indicator follows whichever view is visible.
        pin_view_set_pin.attachIndicatorDots(mIndicatorDots);
        pin_view_set_pin.setPinLength(4);
        pin_view_conform_pin.attachIndicatorDots(mIndicatorDots);
        pin_view_conform_pin.setPinLength(4);

        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);

        // The literal "Not Set" marks that no PIN is saved yet, which selects the
        // create-and-confirm path.
        password = StoredPreferencesData.GetPassword(SetPINActivity.this);
        if (password.equals("Not Set")) {

            pin_view_set_pin.setFocusableInTouchMode(true);
            pin_view_set_pin.requestFocus();
            pin_view_set_pin.setPinLockListener(new PinLockListener() {
                @Override
                public void onComplete(String pin) {
                    // Only a full four-digit entry moves on to confirmation.
                    if (pin.length() == 4) {

                        tempPass = pin;
                        txt_pin_header.setText(getResources().getString(R.string.lbl_conform_pin));
                        // Cleared before hiding so returning here after a mismatch starts empty.
                        pin_view_set_pin.resetPinLockView();
                        pin_view_set_pin.setVisibility(View.GONE);
                        pin_view_conform_pin.setVisibility(View.VISIBLE);
                        pin_view_conform_pin.setFocusableInTouchMode(true);
                        pin_view_conform_pin.requestFocus();

                    }
                }

                @Override
                public void onEmpty() {

                }

                @Override
                public void onPinChange(int pinLength, String intermediatePin) {

                }
            });

            pin_view_conform_pin.setPinLockListener(new PinLockListener() {
                @Override
                public void onComplete(String pin) {

                    // Stored before the check, so confirmed_pin keeps the last attempt even when
                    // it does not match.
                    confirmed_pin = pin;

                    if (confirmed_pin.length() == 4) {
                        // tempPass is set whenever the confirmation view is shown; "1234" then
                        // "1234" proceeds, "1234" then "1243" returns to the first view.
                        if (tempPass.equals(confirmed_pin)) {

                            // Only the static field changes here; the PIN is written to storage
                            // when the security answer is set.
                            password = confirmed_pin;

                            if (ChargingAntiTheftActivity.txt_set_pin_lock != null)
                                ChargingAntiTheftActivity.txt_set_pin_lock.setText(getResources().getString(R.string.lbl_change_pin_lock));

                            if (ChargingAntiTheftActivity.charging_anti_theft_activity != null)
                                ChargingAntiTheftActivity.charging_anti_theft_activity.finish();

                            // Clears the flag so SecurityQuestionActivity runs in set mode rather
                            // than answer-checking mode.
                            EUGeneralHelper.is_from_forget_pin = false;
                            Intent questionIntent = new Intent(SetPINActivity.this, SecurityQuestionActivity.class);
                            startActivity(questionIntent);
                            finish();
                        } else {
                            if (confirmed_pin.length() == 4) {
                                Toast.makeText(SetPINActivity.this, "Password not matched!", Toast.LENGTH_SHORT).show();
                                txt_pin_header.setText(getResources().getString(R.string.lbl_set_pin));
                                pin_view_set_pin.setVisibility(View.VISIBLE);
                                // Both views are empty after a mismatch, so the user enters the
                                // PIN twice again.
                                pin_view_conform_pin.setVisibility(View.GONE);
                                pin_view_conform_pin.resetPinLockView();
                                pin_view_set_pin.setFocusableInTouchMode(true);
                                pin_view_set_pin.requestFocus();
                            }
                        }
                    }
                }

                @Override
                public void onEmpty() {

                }

                @Override
                public void onPinChange(int pinLength, String intermediatePin) {

                }
            });

        } else {
            // A PIN already exists, so the single first view asks for it instead of a new one.
            txt_pin_header.setText(getResources().getString(R.string.lbl_enter_pin));
            pin_view_set_pin.setPinLockListener(new PinLockListener() {
                @Override
                public void onComplete(String pin) {
                    if (pin.length() == 4) {
                        // A four-digit entry is compared with the stored PIN; a match finishes the
                        // old anti-theft screen and starts a new one with the PIN as "pos".
                        if (pin.equals(password)) {
                            Toast.makeText(SetPINActivity.this, "PIN Set Successfully!", Toast.LENGTH_SHORT).show();

                            if (ChargingAntiTheftActivity.txt_set_pin_lock != null)
                                ChargingAntiTheftActivity.txt_set_pin_lock.setText(getResources().getString(R.string.lbl_change_pin_lock));

                            if (ChargingAntiTheftActivity.charging_anti_theft_activity != null)
                                ChargingAntiTheftActivity.charging_anti_theft_activity.finish();

                            Intent antiTheftIntent = new Intent(SetPINActivity.this, ChargingAntiTheftActivity.class);
                            antiTheftIntent.putExtra("pos", password);
                            startActivity(antiTheftIntent);
                            finish();

                        } else {
                            // A wrong PIN clears the entry and keeps this screen open for another
                            // try.
                            pin_view_set_pin.resetPinLockView();
                            pin_view_set_pin.setFocusableInTouchMode(true);
                            pin_view_set_pin.requestFocus();
                            Toast.makeText(SetPINActivity.this, "Password not matched!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onEmpty() {

                }

                @Override
                public void onPinChange(int pinLength, String intermediatePin) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed; it finishes again and sets is_show_open_ad to true.
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        SetPINActivity.this.finish();
        SetPINActivity.this.overridePendingTransition(0, 0);
    }
}
