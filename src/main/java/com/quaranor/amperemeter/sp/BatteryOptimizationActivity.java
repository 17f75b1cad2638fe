package com.quaranor.amperemeter.sp;

import android.content.ContentResolver;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.appads.MyInterstitialAdsManager;

/**
 * Shows the screen brightness, screen timeout and ringer mode, and applies battery-saving values to
 * them. Opened from the settings once write-settings and do-not-disturb access are granted.
 */
public class BatteryOptimizationActivity extends AppCompatActivity {

    public static final int SAVING_BRIGHTNESS = 51;
    public static final int SAVING_SCREEN_TIMEOUT = 15000;

    TextView txt_brightness;
    TextView txt_timeout;
    TextView txt_ringer_mode;
    Button btn_apply;
    AudioManager audioManager;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_battery_optimization);
        LoadInterstitialAd();
        setUpActionBar();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        txt_brightness = findViewById(R.id.optimization_txt_brightness);
        txt_timeout = findViewById(R.id.optimization_txt_timeout);
        txt_ringer_mode = findViewById(R.id.optimization_txt_ringer_mode);
        btn_apply = findViewById(R.id.optimization_btn_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplyBatterySaving();
            }
        });
        ShowCurrentValues();
    }

    private void ApplyBatterySaving() {
        ContentResolver resolver = getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, SAVING_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, SAVING_SCREEN_TIMEOUT);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ShowCurrentValues();
    }

    private void ShowCurrentValues() {
        ContentResolver resolver = getContentResolver();
        // Brightness runs from 0 to 255.
        int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        int timeout = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0);
        txt_brightness.setText("Brightness: " + Math.round(brightness * 100 / 255f) + "%");
        txt_timeout.setText("Screen timeout: " + timeout / 1000 + " s");
        txt_ringer_mode.setText("Ringer mode: " + getRingerModeString(audioManager.getRingerMode()));
    }

    private String getRingerModeString(int ringerMode) {
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                return "Silent";
            case AudioManager.RINGER_MODE_VIBRATE:
                return "Vibrate";
            default:
                return "Normal";
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        TextView txt_tool_bar_heading = findViewById(R.id.toolbar_title);
        txt_tool_bar_heading.setText(getResources().getString(R.string.lbl_header_battery_optimization));
        ImageView imgBack = findViewById(R.id.tool_bar_img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        interstitialAdManager.ShowInterstitialAd(this);
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
