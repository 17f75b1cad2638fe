package com.quaranor.amperemeter.sp;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.quaranor.amperemeter.sp.services.ChargerSensorService;

import java.io.IOException;

/**
 * The alarm screen: plays the default alarm sound in a loop and vibrates until the PIN, or the
 * security answer through Forgot PIN, is given.
 */
public class EnterPINActivity extends AppCompatActivity {

    public static final int POS_CHARGER_ALARM = 3;

    public static int pos;
    public static Vibrator vibrator;
    public static MediaPlayer mediaPlayer;
    public static Activity enter_pin_activity;

    PinLockView pin_view;
    IndicatorDots mIndicatorDots;
    TextView txt_forgot_pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_enter_pin);
        enter_pin_activity = this;
        pos = getIntent().getIntExtra("pos", POS_CHARGER_ALARM);

        mIndicatorDots = findViewById(R.id.indicator_dots);
        pin_view = findViewById(R.id.enter_pin_view_pin);
        txt_forgot_pin = findViewById(R.id.enter_pin_txt_forgot_pin);
        pin_view.attachIndicatorDots(mIndicatorDots);
        pin_view.setPinLength(4);
        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);

        pin_view.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                if (pin.equals(StoredPreferencesData.GetPassword(EnterPINActivity.this))) {
                    StopAlarm();
                } else {
                    pin_view.resetPinLockView();
                    Toast.makeText(EnterPINActivity.this, "Wrong PIN!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {

            }
        });

        txt_forgot_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EUGeneralHelper.is_from_forget_pin = true;
                startActivity(new Intent(EnterPINActivity.this, SecurityQuestionActivity.class));
            }
        });

        StartAlarm();
    }

    private void StartAlarm() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, 1000, 1000};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } else {
            vibrator.vibrate(pattern, 0);
        }
    }

    private void StopAlarm() {
        mediaPlayer.stop();
        vibrator.cancel();
        stopService(new Intent(this, ChargerSensorService.class));
        StoredPreferencesData.SetChargingDetectionOnOff(this, false);
        if (ChargingAntiTheftActivity.switch_enable_antitheft != null) {
            ChargingAntiTheftActivity.switch_enable_antitheft.setChecked(false);
        }
        finish();
    }

    /**
     * Back does not end the alarm: only the PIN or the security answer does.
     */
    @Override
    public void onBackPressed() {
    }
}
