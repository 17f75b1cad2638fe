/*
 * Lets the user edit battery alert settings: a temperature-unit switch, on/off switches for
 * full-charge, low-charge and high-temperature alerts, and plus/minus steppers for a low-charge
 * percentage and a high-temperature threshold. Each change is written straight to
 * StoredPreferencesData. On creation the saved values are loaded into fields and widgets, and then
 * listeners are attached that change those fields and persist them. Tapping the
 * battery-optimization row runs a permission chain: write-system-settings first, then Do Not
 * Disturb policy access. Each step goes through a confirm dialog and a system settings screen
 * whose result re-enters the chain in onActivityResult, and only after both does
 * BatteryOptimizationActivity open. Back navigation goes through an interstitial ad manager whose
 * callbacks finish the screen.
 */
package com.quaranor.amperemeter.sp;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rm.rmswitch.RMSwitch;
import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.appads.MyInterstitialAdsManager;

/**
 * Keeps an in-memory copy of each setting in fields, so the steppers can bound and change the
 * values without rereading preferences.
 */
public class BatterySettingsActivity extends AppCompatActivity {

    RMSwitch switch_is_fahrenheit;
    RMSwitch switch_full_battery;
    RMSwitch switch_low_battery;
    RMSwitch switch_high_temp;
    RelativeLayout setting_low_battery_minus;
    RelativeLayout setting_low_battery_plus;
    RelativeLayout setting_high_temp_plus;
    RelativeLayout setting_high_temp_minus;
    TextView txt_low_battery_value;
    TextView txt_high_temp_value;

    LinearLayout lin_battery_optimization;
    /**
     * Fetched once in SetView and read by both the row click handler and onActivityResult to test
     * Do Not Disturb policy access.
     */
    NotificationManager notificationManager;
    /**
     * Records which permission the current dialog is asking for. The Allow button compares it,
     * ignoring case, against MODIFY_SYSTEM_ACTION and NOTIFICATION_ACCESS_ACTION to pick a
     * settings screen. When it matches neither, Allow only dismisses the dialog.
     */
    String actionName = "";
    String MODIFY_SYSTEM_ACTION = "modify_system";
    String NOTIFICATION_ACCESS_ACTION = "notification_access";
    MyInterstitialAdsManager interstitialAdManager;

    /**
     * Mirror the four switches; they are loaded from preferences in SetUIControls and reassigned
     * by the switch observers.
     */
    boolean is_temp_fahrenheit;
    boolean is_full_battery_notify;
    boolean is_low_battery_notify;
    boolean is_high_temp_notify;
    /**
     * The steppers only move this while it is inside 0 to 100. A stored value outside that range
     * is shown as is and can only be stepped back toward the range: 150 ignores plus, and minus
     * gives 149.
     */
    int low_battery_value;
    int high_temperature_value;

    /**
     * Assigned to the newest instance in SetView; this class never resets it.
     */
    public static Activity battery_settings_activity;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView () {
        setContentView(R.layout.activity_battery_settings);
        battery_settings_activity = this;
        // The manager is built during creation, before any back press can arrive, so onBackPressed
        // finds it non-null once creation has run.
        LoadInterstitialAd();
        //Add Header In Activity.............
        setUpActionBar();
        //Initialize Views Of Layout......
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        lin_battery_optimization = findViewById(R.id.settings_lin_battery_optimization);

        switch_is_fahrenheit = findViewById(R.id.settings_switch_battery_temp_unit);
        switch_full_battery = findViewById(R.id.settings_switch_battery_full_charge);
        switch_low_battery = findViewById(R.id.settings_switch_battery_low_charge);
        switch_high_temp = findViewById(R.id.settings_switch_battery_temp_max);

        setting_low_battery_minus = findViewById(R.id.settings_rel_low_battery_minus);
        setting_low_battery_plus = findViewById(R.id.settings_rel_low_battery_plus);

        setting_high_temp_minus = findViewById(R.id.settings_rel_high_temp_minus);
        setting_high_temp_plus = findViewById(R.id.settings_rel_high_temp_plus);

        txt_low_battery_value = findViewById(R.id.settings_txt_low_battery);
        txt_high_temp_value = findViewById(R.id.settings_txt_high_temp);

        // Runs before the switch observers below are added, so the setChecked calls that restore
        // saved states cannot reach those observers and write back to preferences.
        SetUIControls();

        //Open Battery Optimization Screen...
        lin_battery_optimization.setOnClickListener(new View.OnClickListener() {
            // Settings.System.canWrite and isNotificationPolicyAccessGranted need API 23, the
            // level this annotation marks.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick (View view) {
                // Checks the two permissions in a fixed order and stops at the first missing one.
                // actionName is set before the dialog is shown because the Allow button reads it
                // when tapped. With both granted, the optimization screen opens at once.
                if (!Settings.System.canWrite(BatterySettingsActivity.this)) {
                    actionName = MODIFY_SYSTEM_ACTION;
                    ShowPermissionDialog("Modify System Settings", "To Modify System Setting we need this permission to allow.");
                } else if (!notificationManager.isNotificationPolicyAccessGranted()) {
                    actionName = NOTIFICATION_ACCESS_ACTION;
                    ShowPermissionDialog("Notification Access", "To Change Volume setting we need do not disturb access to modify settings..");
                } else {
                    BatteryOptimizationScreen();
                }
            }
        });

        // Each of the four switch observers saves the state passed in as isChecked to its
        // preference and sets the switch to that same state. Both branches make the same two calls
        // and differ only in the boolean they assign to the field.
        switch_is_fahrenheit.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange (RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    is_temp_fahrenheit = false;
                    StoredPreferencesData.setIsTempInFahrenheit(BatterySettingsActivity.this, isChecked);
                    switch_is_fahrenheit.setChecked(isChecked);
                } else {
                    is_temp_fahrenheit = true;
                    StoredPreferencesData.setIsTempInFahrenheit(BatterySettingsActivity.this, isChecked);
                    switch_is_fahrenheit.setChecked(isChecked);
                }
            }
        });

        switch_full_battery.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange (RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    is_full_battery_notify = false;
                    StoredPreferencesData.setIsNotifyFullBattery(BatterySettingsActivity.this, isChecked);
                    switch_full_battery.setChecked(isChecked);
                } else {
                    is_full_battery_notify = true;
                    StoredPreferencesData.setIsNotifyFullBattery(BatterySettingsActivity.this, isChecked);
                    switch_full_battery.setChecked(isChecked);
                }
            }
        });

        switch_low_battery.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange (RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    is_low_battery_notify = false;
                    StoredPreferencesData.setIsNotifyLowBattery(BatterySettingsActivity.this, isChecked);
                    switch_low_battery.setChecked(isChecked);
                } else {
                    is_low_battery_notify = true;
                    StoredPreferencesData.setIsNotifyLowBattery(BatterySettingsActivity.this, isChecked);
                    switch_low_battery.setChecked(isChecked);
                }
            }
        });

        switch_high_temp.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange (RMSwitch switchView, boolean isChecked) {
                if (isChecked) {
                    is_high_temp_notify = false;
                    StoredPreferencesData.setIsNotifyHighTempBattery(BatterySettingsActivity.this, isChecked);
                    switch_high_temp.setChecked(isChecked);
                } else {
                    is_high_temp_notify = true;
                    StoredPreferencesData.setIsNotifyHighTempBattery(BatterySettingsActivity.this, isChecked);
                    switch_high_temp.setChecked(isChecked);
                }
            }
        });

        // Steps the threshold down by one while it is above 0, so 0 is the floor: at 1 a tap gives
        // 0% and saves it, and at 0 taps do nothing. The field, the label and the stored value
        // change together on every accepted step.
        setting_low_battery_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                if (low_battery_value > 0) {
                    low_battery_value -= 1;
                    String battery_value = low_battery_value + "%";
                    txt_low_battery_value.setText(battery_value);
                    StoredPreferencesData.setLowBatteryNotifyValue(BatterySettingsActivity.this, low_battery_value);
                }
            }
        });

        // Stops at 100: at 99 a tap gives 100%, and at 100 further taps are ignored.
        setting_low_battery_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                if (low_battery_value < 100) {
                    low_battery_value += 1;
                    String battery_value = low_battery_value + "%";
                    txt_low_battery_value.setText(battery_value);
                    StoredPreferencesData.setLowBatteryNotifyValue(BatterySettingsActivity.this, low_battery_value);
                }
            }
        });

        // The temperature threshold uses the same 0 to 100 bounds and one-unit steps as the
        // battery value, and its label always ends in ℃.
        setting_high_temp_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                if (high_temperature_value > 0) {
                    high_temperature_value -= 1;
                    String temp_value = high_temperature_value + "℃";
                    txt_high_temp_value.setText(temp_value);
                    StoredPreferencesData.setHighTempNotifyValue(BatterySettingsActivity.this, high_temperature_value);
                }
            }
        });

        setting_high_temp_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                if (high_temperature_value < 100) {
                    high_temperature_value += 1;
                    String temp_value = high_temperature_value + "℃";
                    txt_high_temp_value.setText(temp_value);
                    StoredPreferencesData.setHighTempNotifyValue(BatterySettingsActivity.this, high_temperature_value);
                }
            }
        });
    }

    //Ask per permission for write system settings and enable notification access
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void ShowPermissionDialog (String header_txt, String message_txt) {
        // A new Dialog is built on every call from the dialog_rate layout, reusing its confirm
        // widgets with a new header, message and button texts. requestWindowFeature must come
        // before setContentView, so the title is dropped first.
        final Dialog conform_dialog = new Dialog(BatterySettingsActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        txt_header.setText(header_txt);
        txt_message.setText(message_txt);
        btn_yes.setText("Allow");
        btn_no.setText("Cancel");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Opens either the write-settings screen for this package, addressed by a package:
                // URI, or the Do Not Disturb access list. Each is started with a request code that
                // onActivityResult matches, and the dialog is dismissed in every case.
                if (actionName.equalsIgnoreCase(MODIFY_SYSTEM_ACTION)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, AppConstants.REQUEST_CODE_SYSTEM_WRITE);
                } else if (actionName.equalsIgnoreCase(NOTIFICATION_ACCESS_ACTION)) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivityForResult(intent, AppConstants.REQUEST_CODE_NOTIFICATION);
                }
                conform_dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from write settings, the permission is checked again; resultCode is
        // never read. If the permission is granted, the chain moves on to the notification step,
        // or straight to the optimization screen when that access is already granted.
        if (requestCode == AppConstants.REQUEST_CODE_SYSTEM_WRITE) {
            if (Settings.System.canWrite(BatterySettingsActivity.this)) {
                if (!notificationManager.isNotificationPolicyAccessGranted()) {
                    actionName = NOTIFICATION_ACCESS_ACTION;
                    ShowPermissionDialog("Notification Access", "To Change Volume setting we need do not disturb access to modify settings..");
                } else {
                    BatteryOptimizationScreen();
                }
            } else {
                Toast.makeText(this, "Please Enable System Write Permission for use this feature!", Toast.LENGTH_SHORT).show();
            }
        }
        // Second step of the chain. The optimization screen opens only when Do Not Disturb access
        // is now granted; otherwise a toast says the feature needs it.
        if (requestCode == AppConstants.REQUEST_CODE_NOTIFICATION) {
            if (notificationManager.isNotificationPolicyAccessGranted()) {
                BatteryOptimizationScreen();
            } else {
                Toast.makeText(this, "Please Enable Notification Access for use this feature!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Open Battery Optimization screen
    private void BatteryOptimizationScreen () {
        // Sets the shared flag EUGeneralHelper.is_from_charging_screen to false before the launch,
        // so it is false when BatteryOptimizationActivity starts.
        EUGeneralHelper.is_from_charging_screen = false;
        startActivity(new Intent(BatterySettingsActivity.this, BatteryOptimizationActivity.class));
    }

    //Set Setting value...
    private void SetUIControls () {
        // Each stored boolean is copied into its field and then onto its switch; the if/else only
        // passes that same value on to setChecked.
        is_temp_fahrenheit = StoredPreferencesData.getIsTempInFahrenheit(BatterySettingsActivity.this);
        if (is_temp_fahrenheit) {
            switch_is_fahrenheit.setChecked(true);
        } else {
            switch_is_fahrenheit.setChecked(false);
        }
        is_full_battery_notify = StoredPreferencesData.getIsNotifyFullBattery(BatterySettingsActivity.this);
        if (is_full_battery_notify) {
            switch_full_battery.setChecked(true);
        } else {
            switch_full_battery.setChecked(false);
        }
        is_low_battery_notify = StoredPreferencesData.getIsNotifyLowBattery(BatterySettingsActivity.this);
        if (is_low_battery_notify) {
            switch_low_battery.setChecked(true);
        } else {
            switch_low_battery.setChecked(false);
        }
        is_high_temp_notify = StoredPreferencesData.getIsNotifyHighTempBattery(BatterySettingsActivity.this);
        if (is_high_temp_notify) {
            switch_high_temp.setChecked(true);
        } else {
            switch_high_temp.setChecked(false);
        }
        // Loads the thresholds into the fields that the steppers later bound and change, and shows
        // them with a % or ℃ suffix. For example, stored values of 15 and 45 display as 15% and
        // 45℃.
        low_battery_value = StoredPreferencesData.getLowBatteryNotifyValue(BatterySettingsActivity.this);
        high_temperature_value = StoredPreferencesData.getHighTempNotifyValue(BatterySettingsActivity.this);

        String set_value_low_battery = low_battery_value + "%";
        String set_value_high_temp = high_temperature_value + "℃";
        txt_low_battery_value.setText(set_value_low_battery);
        txt_high_temp_value.setText(set_value_high_temp);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflates blank_menu into the toolbar's menu; home presses are handled separately in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();
        // Home (up) presses go through onBackPressed, so they take the same interstitial and
        // BackScreen path as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpActionBar () {
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        TextView txt_tool_bar_heading = findViewById(R.id.toolbar_title);
        String header = getResources().getString(R.string.lbl_header_battery_settings);
        txt_tool_bar_heading.setText(header);
        ImageView imgBack = findViewById(R.id.tool_bar_img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is called only after setSupportActionBar has installed the toolbar.
        // Its default title is hidden so only the custom toolbar_title text shows, and up is off
        // because the back image handles back.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onResume () {
        // The banner is requested again on every resume, including the first one after onCreate,
        // through AdMobConsent, which only calls LoadBannerAd.
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent () {
        LoadBannerAd();
    }

    private void LoadBannerAd () {
        // Hands this activity and the ad_layout container to AdNetworkClass for the banner.
        AdNetworkClass.ShowBannerAd(BatterySettingsActivity.this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd () {
        // A successful interstitial ends in BackScreen, and so does a failed one.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd () {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd () {
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed () {
        // The interstitial is used whenever the manager exists. Without it, BackScreen runs
        // directly.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
    }

    private void BackScreen () {
        // Sets EUGeneralHelper.is_show_open_ad to true before finishing.
        // overridePendingTransition(0, 0) then turns off the exit animation, so the previous
        // screen appears without a transition.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
