/*
 * Lets the user arm charger-removal monitoring behind a PIN. The switch starts
 * ChargerSensorService only when a PIN is stored and a charger is plugged in, and the PIN row
 * opens SetPINActivity. The on/off state is stored in StoredPreferencesData and mirrored by the
 * switch: on create, a stored "on" restarts the service with a stop then a start, and a stored
 * "off" stops it. StartChargingService and StopChargingService each change the service and the
 * stored flag together, so the two stay in step. Back navigation shows an interstitial first, and
 * both ad callbacks close the screen; a banner ad is loaded on each resume.
 */
package com.quaranor.amperemeter.sp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rm.rmswitch.RMSwitch;
import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.appads.MyInterstitialAdsManager;
import com.quaranor.amperemeter.sp.services.ChargerSensorService;

public class ChargingAntiTheftActivity extends AppCompatActivity {

    //================================================================================
    //Sensor
    float mAccel; // acceleration apart from gravity
    float mAccelCurrent; // current acceleration including gravity
    float mAccelLast; // last acceleration including gravity
    /**
     * Obtained in SetView together with the default accelerometer; the acceleration fields are
     * seeded there with Earth's gravity, which makes the first current-minus-last difference 0.
     */
    private SensorManager sensorMan;
    Sensor accelerometer;

    //================================================================================

    public static RMSwitch switch_enable_antitheft;
    public static TextView txt_set_pin_lock;
    boolean is_charging_service_on_off;
    RelativeLayout rel_set_pin_lock;
    /**
     * Last PIN read from StoredPreferencesData; the string "Not Set" marks that no PIN is stored.
     */
    public static String password = "";
    public static Activity charging_anti_theft_activity;
    AlertDialog alertDialog;
    Animation push_animation;

    //================================================================================
    //Stored service codes
    int pCode;
    int cCode;
    int mCode;
    int sCode;
    //================================================================================
    //Ad Networks
    MyInterstitialAdsManager interstitialAdManager;
    //================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView()
    {
        setContentView(R.layout.activity_charging_anti_theft);
        charging_anti_theft_activity=this;
        // The open-ad flag is set to true on entering this screen as well as on leaving it.
        EUGeneralHelper.is_show_open_ad = true;
        push_animation = AnimationUtils.loadAnimation(this,R.anim.view_push);
        setUpActionBar();
        LoadInterstitialAd();

        switch_enable_antitheft=findViewById(R.id.alarm_type_switch_enable_antitheft);
        rel_set_pin_lock = findViewById(R.id.alarm_type_rel_set_pin);
        txt_set_pin_lock = findViewById(R.id.alarm_type_txt_set_pin);
        alertDialog = new AlertDialog.Builder(this).create();

        //================================================================================
        //Accelerometer and initial acceleration values
        sensorMan = (SensorManager)getSystemService(SENSOR_SERVICE);
        accelerometer = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;

        //================================================================================
        SharedPreferences pref = getSharedPreferences("serviceCode", MODE_PRIVATE);
        mCode = pref.getInt("pass1", 0); // 0 is the default value.
        pCode = pref.getInt("pass2", 0); // 0 is the default value.
        cCode = pref.getInt("pass3", 0); // 0 is the default value.
        sCode = pref.getInt("pass0", 0); // 0 is the default value.
        //================================================================================


        is_charging_service_on_off = StoredPreferencesData.GetChargingDetectionOnOff(this);
        // Stop then start restarts the service, and it also rewrites the flag: Stop stores false
        // and Start stores true, so the net stored value stays true.
        if (is_charging_service_on_off) {
            ChargingAntiTheftActivity.switch_enable_antitheft.setChecked(true);
            StopChargingService();
            StartChargingService();
        }else {
            ChargingAntiTheftActivity.switch_enable_antitheft.setChecked(false);
            StopChargingService();
        }

        password = StoredPreferencesData.GetPassword(this);
        // The label reads "set" while the sentinel is stored, and "change" once a real PIN exists.
        if (password.equals("Not Set")) {
            txt_set_pin_lock.setText(getResources().getString(R.string.lbl_set_pin_lock));
        }else {
            txt_set_pin_lock.setText(getResources().getString(R.string.lbl_change_pin_lock));
        }
        // Every toggle first forces the switch off, then turns it on only when a PIN exists, a
        // charger is connected and detection is stored as off. Examples: with a PIN set, a charger
        // plugged in and the stored flag off, the service restarts and the switch ends on. With
        // the stored flag on, the else branch stops the service, so the toggle disarms it. With no
        // charger, a toast appears and the else branch also stops the service.
        switch_enable_antitheft.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                ChargingAntiTheftActivity.switch_enable_antitheft.setChecked(false);
                password = StoredPreferencesData.GetPassword(ChargingAntiTheftActivity.this);
                if (password.equals("Not Set")) {
                    Toast.makeText(ChargingAntiTheftActivity.this, "First Set PIN Lock!", Toast.LENGTH_SHORT).show();
                }else {
                    is_charging_service_on_off = StoredPreferencesData.GetChargingDetectionOnOff(ChargingAntiTheftActivity.this);
                    if (!isConnected(ChargingAntiTheftActivity.this)) {
                        ChargingAntiTheftActivity.switch_enable_antitheft.setChecked(false);
                        Toast.makeText(ChargingAntiTheftActivity.this,"Please Plugged in the Charger!", Toast.LENGTH_SHORT).show();
                    }

                    // The connection is checked again here, so the unplugged case above still
                    // falls through to the stop branch.
                    if (isConnected(ChargingAntiTheftActivity.this) && !is_charging_service_on_off) {
                        StopChargingService();
                        StartChargingService();
                        ChargingAntiTheftActivity.switch_enable_antitheft.setChecked(true);

                    }else {
                        StopChargingService();
                        ChargingAntiTheftActivity.switch_enable_antitheft.setChecked(false);

                    }
                }
            }
        });

        rel_set_pin_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password = StoredPreferencesData.GetPassword(ChargingAntiTheftActivity.this);
                // A stored PIN is cleared back to "Not Set" before SetPINActivity opens, so until
                // a new PIN is saved the switch refuses to arm.
                if (!password.equals("Not Set")) {
                    StoredPreferencesData.SetPassword(ChargingAntiTheftActivity.this,"Not Set");
                }
                startActivity(new Intent(ChargingAntiTheftActivity.this, SetPINActivity.class).
                        putExtra("START_CHANGE", "StartActivity"));
            }
        });
    }


    /**
     * Passing a null receiver to registerReceiver registers nothing and returns the last sticky
     * ACTION_BATTERY_CHANGED intent. On API 33 and above the call also passes the
     * RECEIVER_EXPORTED flag. EXTRA_PLUGGED defaults to -1 when absent, which gives false. For
     * example, a value of 2 (BATTERY_PLUGGED_USB) returns true, while 0 (running on battery) or
     * any source not listed returns false.
     */
    public static boolean isConnected(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
             intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        }else {
             intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }


    /**
     * Starts the service and then stores true, so the switch logic reads the service as on from
     * then on.
     */
    public void StartChargingService()
    {
        startService(new Intent(this, ChargerSensorService.class));
        StoredPreferencesData.SetChargingDetectionOnOff(this,true);
    }

    public void StopChargingService()
    {
        // Stops the service and stores false; on create, this runs before each start so that a
        // restart never leaves the stored flag false.
        stopService(new Intent(this, ChargerSensorService.class));
        StoredPreferencesData.SetChargingDetectionOnOff(this,false);
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        TextView tv_toolbar_title = findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText(getResources().getString(R.string.lbl_header_charging_anti_theft));

        ImageView img_toolbar_back = findViewById(R.id.tool_bar_img_back);
        img_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();
            }
        });

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed; its built-in title and home
        // arrow are hidden in favour of the custom views.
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
        // A home press goes through the same ad-then-close back flow; super is still called
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a banner ad is requested again whenever the screen comes back
        // to the foreground.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this,adLayout);
    }

    private void LoadInterstitialAd() {
        // Both callbacks call BackScreen, so the screen closes whether the interstitial shows or
        // fails.
        interstitialAdManager = new MyInterstitialAdsManager(ChargingAntiTheftActivity.this) {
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
        // Same exit flow as the other screens. With a manager present, closing is left to the ad
        // callback.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(ChargingAntiTheftActivity.this);
        }else {
            BackScreen();
        }
    }

    private void BackScreen()
    {
        // Sets the shared open-ad flag before finishing; overridePendingTransition(0, 0) removes
        // the exit animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
