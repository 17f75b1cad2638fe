/*
 * Shows a battery statistics screen: a battery-changed receiver fills text cards with voltage,
 * temperature, level, status, plug type, health and technology, and the build fields show the
 * device's version, brand, model and build ID. A handler loop reads the instantaneous current once
 * a second. It keeps a short rolling average and turns it into charging-time or backup-time
 * estimates, plus percent-per-hour figures. Along the way it records minimum and maximum current
 * values in SharedPreferences. The receiver and the loop share state: the receiver writes mStatus,
 * mChargeCounter and the stored max capacity, and the loop reads them. SetView starts both, and
 * onDestroy stops both.
 */
package com.quaranor.amperemeter.sp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.quaranor.amperemeter.sp.Preferences.SaveSharedPreferences;
import com.quaranor.amperemeter.sp.appads.AdNetworkClass;
import com.quaranor.amperemeter.sp.halfgaugeview.Range;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class BatteryStatisticsActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance; SetView assigns it.
     */
    public static Activity battery_statistics_activity;

    TextView txt_voltage;
    TextView txt_temperature;
    TextView txt_level_percentage;
    TextView txt_status;
    TextView txt_plug_type;
    TextView txt_capacity;
    TextView txt_health;
    TextView txt_technology;
    TextView txt_version;
    TextView txt_brand;
    TextView txt_model;
    TextView txt_build;

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the last
     * battery state at once, before any later change.
     */
    String BATTERY_CHANGE_FILTER = Intent.ACTION_BATTERY_CHANGED;
    boolean is_temp_fahrenheit;

    String estimate = "";
    String estimate_head = "";
    String estimate_percent = "";
    String estimate_percent_head = "";

    Handler handler = new Handler();

    /**
     * Counts ticks spent in the charging branch; sRound does the same for the discharging branch.
     * Neither is reset when the branch switches, so once one passes 9 an average is computed on
     * every later tick of that branch.
     */
    int round = 0;
    int sRound = 0;
    float average_charge_current = 0;
    float average_standby_current = 0;
    /**
     * Charge counter extra divided by 1000; setCurrentCounter writes it on each broadcast and the
     * runnable reads it as the charge still held.
     */
    int mChargeCounter = 0;
    /**
     * Stays UNKNOWN until the first broadcast arrives, so early calls to getCurrent do not force
     * the reading positive.
     */
    int mStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    /**
     * Sliding window of positive current magnitudes shared by both branches; each branch clears it
     * when it starts afresh.
     */
    ArrayList<Float> average_mah_values = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_battery_statistics);

        battery_statistics_activity = this;

        setUpActionBar();

        // Reads, increments and stores a counter, so every creation of this screen adds one.
        int tempCount = new SaveSharedPreferences(this).getCount();
        tempCount++;
        new SaveSharedPreferences(this).increaseCount(tempCount);

        txt_voltage = findViewById(R.id.statistics_txt_voltage);
        txt_temperature = findViewById(R.id.statistics_txt_temperature);
        txt_level_percentage = findViewById(R.id.statistics_txt_battery_level);
        txt_status = findViewById(R.id.statistics_txt_battery_status);
        txt_plug_type = findViewById(R.id.statistics_txt_plug_type);
        txt_capacity = findViewById(R.id.statistics_txt_max_capacity);
        txt_health = findViewById(R.id.statistics_txt_battery_health);
        txt_technology = findViewById(R.id.statistics_txt_technology);
        txt_version = findViewById(R.id.statistics_txt_android_version);
        txt_brand = findViewById(R.id.statistics_txt_manufacturer);
        txt_model = findViewById(R.id.statistics_txt_model);
        txt_build = findViewById(R.id.statistics_txt_build_id);


        // Puts each TextView into the selected state, which TextView needs for marquee scrolling
        // when the layout sets ellipsize to marquee.
        txt_voltage.setSelected(true);
        txt_temperature.setSelected(true);
        txt_level_percentage.setSelected(true);
        txt_status.setSelected(true);
        txt_plug_type.setSelected(true);
        txt_capacity.setSelected(true);
        txt_health.setSelected(true);
        txt_technology.setSelected(true);
        txt_version.setSelected(true);
        txt_brand.setSelected(true);
        txt_model.setSelected(true);
        txt_build.setSelected(true);

        // Scales the amp gauge to the stored maximum charge current rounded up to a thousand, e.g.
        // 2500 stored gives a 3000 scale.
        setupAmpGauge(roundOffTo1000(new SaveSharedPreferences(this).getMaxChargeAmps()));
        setupVoltGauge();
        setupTempGauge();

        // From Android 13 a receiver registered at runtime must declare whether it is exported;
        // older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(battery_stats_broadcast_receiver,
                    new IntentFilter(BATTERY_CHANGE_FILTER), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(battery_stats_broadcast_receiver,
                    new IntentFilter(BATTERY_CHANGE_FILTER));
        }

        txt_version.setText(getVersionName());
        txt_brand.setText(Build.BRAND);
        txt_model.setText(Build.MODEL);
        txt_build.setText(Build.ID);

        // The first tick waits 5 s so the battery receiver has usually set mChargeCounter and the
        // stored max capacity that the runnable reads. After that it reposts itself every second.
        handler.postDelayed(current_runnable, 5000);

        // Shows the PowerProfile design capacity rounded to whole mAh; it reads 0 mAh when the
        // reflective lookup fails.
        txt_capacity.setText(Math.round(getBatteryCapacity()) + " mAh");
    }

    /**
     * Maps BatteryManager health codes to labels; any code not listed here, as well as UNKNOWN,
     * keeps the unknown label.
     */
    private String getHealthString(int health) {
        String healthString = AppConstants.label_unknown;
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = "Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = "Failure";
                break;
        }
        return healthString;
    }

    /**
     * Only AC, USB and wireless get labels; any other plugged value, including 0 when unplugged,
     * gives the unknown label.
     */
    private String getPlugTypeString(int plugged) {
        String plugTypeString = AppConstants.label_unknown;
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                plugTypeString = AppConstants.plug_type_ac;
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                plugTypeString = AppConstants.plug_type_usb;
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                plugTypeString = AppConstants.plug_type_wireless;
                break;
        }
        return plugTypeString;
    }

    /**
     * Status codes outside the four listed ones fall back to the unknown label.
     */
    private String getStatusString(int status) {
        String statusString = AppConstants.label_unknown;
        switch (status) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusString = "Charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusString = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusString = "Not Charging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusString = "Full";
                break;
        }
        return statusString;
    }

    /**
     * Extracts level and scale once and hands the percentage to both the capacity estimate and the
     * level card. The status card sets mStatus, which the runnable passes to getCurrent.
     */
    private void onReceivedBroadcast(Intent batteryStatus) {
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        boolean present = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        Bundle extras = batteryStatus.getExtras();
        if (present && extras != null) {
            // Integer percent, e.g. level 150 on scale 200 gives 15000 / 200 = 75.
            int percent = (level * 100) / scale;
            setTechCard(extras);
            setTempCard(extras);
            setVoltCard(extras);
            setCurrentCounter(extras, percent);
            setHealthCard(extras);
            setStatusCardAndToolBar(extras);
            setPlugCard(extras);
            setPercentCard(percent);
        } else {
            txt_voltage.setText("-");
            txt_temperature.setText("-");
            txt_level_percentage.setText("-");
            txt_status.setText("-");
            txt_plug_type.setText("-");
            txt_technology.setText("-");
            txt_health.setText("-");
            return;
        }
    }

    private void setVoltCard(Bundle extras) {
        // EXTRA_VOLTAGE is in millivolts; storing it in a float makes the division below
        // fractional, e.g. 4123 becomes 4.123V.
        float rawVolt = extras.getInt(BatteryManager.EXTRA_VOLTAGE);

        float currentVoltage = rawVolt / 1000;

        txt_voltage.setText(currentVoltage + "V");
    }

    @SuppressLint("SetTextI18n")
    public void setTempCard(Bundle extras) {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5.
        float temperature = (float) extras.getInt(BatteryManager.EXTRA_TEMPERATURE) / 10;
        String measureVariable = " ℃";

        // The unit choice is re-read on every broadcast, so a changed setting shows on the next
        // battery update.
        is_temp_fahrenheit = StoredPreferencesData.getIsTempInFahrenheit(BatteryStatisticsActivity.this);

        if (is_temp_fahrenheit) {
            // Celsius to Fahrenheit, e.g. 31.5 gives 31.5 * 9 / 5 + 32 = 88.7.
            temperature = (temperature * 9 / 5) + 32;
            measureVariable = " ℉";
        }

        txt_temperature.setText(temperature + measureVariable);
    }

    /**
     * Estimates full capacity from the current charge and percentage, then stores the smaller of
     * that estimate and the PowerProfile design capacity as the max capacity the runnable reads.
     */
    private void setCurrentCounter(Bundle extras, int percent) {
        mChargeCounter = extras.getInt("charge_counter", 0) / 1000;

        long standardCapacity;

        try {
            // Integer division truncates before scaling, e.g. 3000 / 70 = 42, giving 4200 rather
            // than about 4286.
            standardCapacity = ((mChargeCounter / percent) * 100);
        } catch (ArithmeticException e) {
            e.printStackTrace();
            standardCapacity = Math.round(getBatteryCapacity());
        }

        if (standardCapacity < getBatteryCapacity()) {
            new SaveSharedPreferences(this).saveMaxCapacity(standardCapacity);
        } else {
            new SaveSharedPreferences(this).saveMaxCapacity(Math.round(getBatteryCapacity()));
        }
    }

    private void setTechCard(Bundle extras) {
        String tech = extras.getString(BatteryManager.EXTRA_TECHNOLOGY);

        txt_technology.setText(tech);
    }

    private void setHealthCard(Bundle extras) {
        int rawHealth = extras.getInt(BatteryManager.EXTRA_HEALTH);

        txt_health.setText(getHealthString(rawHealth));
    }

    private void setStatusCardAndToolBar(Bundle extras) {
        int rawStatus = extras.getInt(BatteryManager.EXTRA_STATUS);
        // Kept for the runnable, which passes it to getCurrent to set the current's sign.
        mStatus = rawStatus;

        txt_status.setText(getStatusString(rawStatus));

    }

    private void setPlugCard(Bundle extras) {
        int plugState = extras.getInt(BatteryManager.EXTRA_PLUGGED);

        String plugStatus = getPlugTypeString(plugState);

        txt_plug_type.setText(plugStatus);

    }

    @SuppressLint("SetTextI18n")
    private void setPercentCard(int percent) {
        txt_level_percentage.setText(percent + "%");
    }

    /**
     * Each battery-changed intent, including the sticky one delivered at registration, goes
     * through onReceivedBroadcast on the main thread.
     */
    private final BroadcastReceiver battery_stats_broadcast_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceivedBroadcast(intent);
        }
    };

    /**
     * Returns 0 when the BatteryManager service is unavailable.
     */
    private float getCurrent(int status) {
        float current = 0;

        try {
            BatteryManager mBatteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);

            if (mBatteryManager != null) {
                // The sign gives the direction: positive while charging, negative while
                // discharging, as the runnable's branches expect. While charging or full the
                // reading is taken as positive, as some drivers report the current flowing in as
                // negative.
                current = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                    current = Math.abs(current);
                }
            }

            // Magnitudes above 6000 are divided by 1000, e.g. 1500000 becomes 1500, while smaller
            // readings are kept as they are.
            if (current > 6000 || current < -6000) {
                current = current / 1000;
            }
        } catch (ArithmeticException e) {
            //Ignore
        }

        return current;
    }

    /**
     * Minutes to fill: missing charge over current, times 60, e.g. (4000 - 3000) / 1500 * 60 = 40.
     */
    private int getTimeRemaining(float current, float max_battery, float max_capacity) {
        return Math.round(((((max_capacity - max_battery) / current) * 60)));
    }

    /**
     * Minutes until empty: remaining charge over drain, times 60, e.g. 3000 / 500 * 60 = 360,
     * shown as 6hrs 0mins.
     */
    private int getStandbyTime(float current, int max_battery) {
        return Math.round(((max_battery / current) * 60));
    }

    /**
     * Reads the design capacity from the hidden PowerProfile class through reflection. If the
     * constructor fails, the receiver is null and the invoke throws, so any failure in either step
     * returns 0.
     */
    public double getBatteryCapacity() {
        Object mPowerProfile;
        double batteryCapacity = 0;

        try {
            mPowerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            mPowerProfile = null;
            e.printStackTrace();
        }

        try {
            batteryCapacity = (Double) Class
                    .forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", String.class)
                    .invoke(mPowerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    /**
     * Scans the public VERSION_CODES constants for one whose value equals the running SDK level
     * and returns its field name. When several match, the last one scanned wins; "Unknown" is
     * returned if none match.
     */
    private String getVersionName() {
        String value = "Unknown";
        final Field[] fields = Build.VERSION_CODES.class.getFields();
        for (final Field field : fields) {
            int fieldValue;
            try {
                fieldValue = field.getInt(Build.VERSION_CODES.class);
                if (fieldValue == Build.VERSION.SDK_INT) {
                    value = field.getName();
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Builds a gauge symmetric about zero: red for discharge from -max to -50, white from -50 to
     * 50, green for charge from 50 to max.
     */
    private void setupAmpGauge(int maxAmpValue) {
        Range redRange = new Range();
        redRange.setColor(ContextCompat.getColor(this, R.color.meter_red));
        redRange.setFrom(-maxAmpValue);
        redRange.setTo(-50.0);

        Range whiteRange = new Range();
        whiteRange.setColor(ContextCompat.getColor(this, R.color.snowWhite));
        whiteRange.setFrom(-50.0);
        whiteRange.setTo(50.0);

        Range greenRange = new Range();
        greenRange.setColor(ContextCompat.getColor(this, R.color.meter_green));
        greenRange.setFrom(50.0);
        greenRange.setTo(maxAmpValue);
    }

    /**
     * Fixed voltage bands from 3.0 to 5.0 in four 0.5-wide steps, red through green.
     */
    private void setupVoltGauge() {
        Range redRange = new Range();
        redRange.setColor(ContextCompat.getColor(this, R.color.meter_red));
        redRange.setFrom(3.0);
        redRange.setTo(3.5);

        Range orangeRange = new Range();
        orangeRange.setColor(ContextCompat.getColor(this, R.color.meter_orange));
        orangeRange.setFrom(3.5);
        orangeRange.setTo(4.0);

        Range yellowRange = new Range();
        yellowRange.setColor(ContextCompat.getColor(this, R.color.meter_yellow));
        yellowRange.setFrom(4.0);
        yellowRange.setTo(4.5);

        Range greenRange = new Range();
        greenRange.setColor(ContextCompat.getColor(this, R.color.meter_green));
        greenRange.setFrom(4.5);
        greenRange.setTo(5.0);

    }

    /**
     * The Celsius bands span -50 to 50 and the Fahrenheit bands -140 to 140; the unit comes from
     * SaveSharedPreferences at setup time only.
     */
    private void setupTempGauge() {
        boolean is_temp_in_c = new SaveSharedPreferences(this).isCelsius();

        if (is_temp_in_c) {
            Range iceCold = new Range();
            iceCold.setColor(ContextCompat.getColor(this, R.color.meter_ice_blue));
            iceCold.setFrom(-50.00);
            iceCold.setTo(0.00);

            Range colder = new Range();
            colder.setColor(ContextCompat.getColor(this, R.color.meter_blue));
            colder.setFrom(0.00);
            colder.setTo(15.00);

            Range cool = new Range();
            cool.setColor(ContextCompat.getColor(this, R.color.meter_green));
            cool.setFrom(15.00);
            cool.setTo(25.00);

            Range hottie = new Range();
            hottie.setColor(ContextCompat.getColor(this, R.color.meter_yellow));
            hottie.setFrom(25.00);
            hottie.setTo(37.00);

            Range hot = new Range();
            hot.setColor(ContextCompat.getColor(this, R.color.meter_red));
            hot.setFrom(37.00);
            hot.setTo(49.00);

            Range hotter = new Range();
            hotter.setColor(ContextCompat.getColor(this, R.color.meter_deepRed));
            hotter.setFrom(49.00);
            hotter.setTo(50.00);
        } else {
            Range iceCold = new Range();
            iceCold.setColor(ContextCompat.getColor(this, R.color.meter_ice_blue));
            iceCold.setFrom(-140.00);
            iceCold.setTo(32.00);

            Range colder = new Range();
            colder.setColor(ContextCompat.getColor(this, R.color.meter_blue));
            colder.setFrom(32.00);
            colder.setTo(60.00);

            Range cool = new Range();
            cool.setColor(ContextCompat.getColor(this, R.color.meter_green));
            cool.setFrom(60.00);
            cool.setTo(80.00);

            Range hottie = new Range();
            hottie.setColor(ContextCompat.getColor(this, R.color.meter_yellow));
            hottie.setFrom(80.00);
            hottie.setTo(100.00);

            Range hot = new Range();
            hot.setColor(ContextCompat.getColor(this, R.color.meter_red));
            hot.setFrom(100.00);
            hot.setTo(120.00);

            Range hotter = new Range();
            hotter.setColor(ContextCompat.getColor(this, R.color.meter_deepRed));
            hotter.setFrom(120.00);
            hotter.setTo(140.00);
        }
    }
    private Runnable current_runnable = new Runnable() {
        @Override
        public void run() {
            SetCurrentRunnable();
        }
    };

    /**
     * One tick: read the signed current and record its extremes. It then updates the rolling
     * average for the current direction and rebuilds the estimate strings.
     */
    private void SetCurrentRunnable() {
        float newCurrent = getCurrent(mStatus);
        float percent;
        saveMaxAmps(newCurrent);

        float max_capacity = new SaveSharedPreferences(this).getMaxCapacity();

        // Current over capacity times 100 is percent per hour, e.g. 1500 / 4000 * 100 = 37.5,
        // shown as 38% per hour; the sign is dropped below.
        percent = (newCurrent / max_capacity) * 100;

        if (percent < 0) {
            percent = -1 * percent;
        }

        // A current of exactly 0 goes to the discharging branch.
        if (newCurrent > 0) {

            saveChargingAmps(newCurrent);

            // Once the charge counter reaches the stored max capacity, the charging branch shows
            // only the fully charged text.
            if (mChargeCounter < max_capacity) {
                // The average stays 0 until round passes 9, so this reset runs on every charging
                // tick before that. The window then holds just one sample: on tick 10 the average
                // is that single value, and only from tick 11 does the window grow.
                if (average_charge_current == 0) {
                    average_standby_current = 0;
                    average_mah_values.clear();
                    estimate = "";
                    estimate_head = "Calculating estimated charging time...";
                    estimate_percent = "";
                    estimate_percent_head = "Calculating charging speed...";
                }

                average_mah_values.add(newCurrent);

                // Dropping the oldest entry when the size hits 10 caps the window at 9 samples.
                if (average_mah_values.size() == 10) {
                    average_mah_values.remove(0);
                }

                round++;
                if (round > 9) {
                    float count = 0;

                    for (int i = 0; i < average_mah_values.size(); i++) {
                        // Always true, since the window never exceeds 9 entries.
                        if (i < 10) {
                            count = count + average_mah_values.get(i);
                        }
                    }

                    average_charge_current = count / average_mah_values.size();

                    // Uses the averaged current, not the latest reading, so one spike moves the
                    // estimate by at most a ninth of its size.
                    int time_in_mins = getTimeRemaining(average_charge_current, mChargeCounter, max_capacity);
                    estimate = time_in_mins / 60 + "hrs " + time_in_mins % 60 + "mins";
                    estimate_head = "Estimated charging time : ";
                    estimate_percent = Math.round(percent) + "% per hour";
                    estimate_percent_head = "Charging at ";
                }

            } else {
                estimate = "Battery fully charged";
                estimate_head = "";
                estimate_percent = "";
                estimate_percent_head = "";
            }
        } else {
            saveDischargingAmps(newCurrent);

            // Mirrors the charging reset, and likewise repeats on each discharging tick until
            // sRound passes 9 and produces a nonzero average.
            if (average_standby_current == 0) {
                average_charge_current = 0;
                average_mah_values.clear();
                estimate = "";
                estimate_head = "Calculating estimated backup time...";
                estimate_percent = "";
                estimate_percent_head = "Calculating discharge speed...";
            }

            // Stores the magnitude so the average and getStandbyTime work with positive values.
            average_mah_values.add(-1 * newCurrent);

            if (average_mah_values.size() == 10) {
                average_mah_values.remove(0);
            }

            sRound++;
            if (sRound > 9) {
                float count = 0;

                for (int i = 0; i < average_mah_values.size(); i++) {
                    count = count + average_mah_values.get(i);
                }

                average_standby_current = count / average_mah_values.size();
                int time_in_mins = getStandbyTime(average_standby_current, mChargeCounter);
                estimate = time_in_mins / 60 + "hrs " + time_in_mins % 60 + "mins";
                estimate_head = "Estimated backup time : ";
                estimate_percent = Math.round(percent) + "% per hour";
                estimate_percent_head = "Discharging at ";
            }
        }
        // Rescheduling here keeps the loop running until onDestroy removes the runnable.
        handler.postDelayed(current_runnable, 1000);

    }

    //This saves the max and min charging amps
    private void saveChargingAmps(float newCurrent) {
        // Compares against the stored extremes and writes only the bounds that the new reading
        // beats, rounded to whole units.
        int existing_charge_max = new SaveSharedPreferences(this).getMaxChargeAmps();
        int existing_charge_min = new SaveSharedPreferences(this).getMinChargeAmps();

        if (newCurrent > existing_charge_max) {
            new SaveSharedPreferences(this).saveMaxChargeAmps(Math.round(newCurrent));
        }

        if (newCurrent < existing_charge_min) {
            new SaveSharedPreferences(this).saveMinChargeAmps(Math.round(newCurrent));
        }
    }

    private void saveDischargingAmps(float newCurrent) {
        // Discharge readings are negative, so they are flipped before comparing with the stored
        // discharge bounds.
        float currentPositive = -1 * newCurrent;

        int existing_discharge_max = new SaveSharedPreferences(this).getMaxDischargeAmps();
        int existing_discharge_min = new SaveSharedPreferences(this).getMinDischargeAmps();

        if (currentPositive > existing_discharge_max) {
            new SaveSharedPreferences(this).saveMaxDischargeAmps(Math.round(currentPositive));
        }

        if (currentPositive < existing_discharge_min) {
            new SaveSharedPreferences(this).saveMinDischargeAmps(Math.round(currentPositive));
        }
    }

    /**
     * Uses the magnitude of either direction. It compares that against the stored charge maximum
     * rounded up to its gauge band, so the gauge is rebuilt only when a reading passes the band's
     * top.
     */
    private void saveMaxAmps(float amps) {
        if (amps < 0) {
            amps = -1 * amps;
        }

        int max_amps_stored = roundOffTo1000(new SaveSharedPreferences(this).getMaxChargeAmps());

        // E.g. stored 2500 rounds to 3000; a reading of 2800 is not saved here, while 3200 is
        // saved and rescales the gauge to 4000.
        if (amps > max_amps_stored) {
            new SaveSharedPreferences(this).saveMaxChargeAmps(Math.round(amps));
            setupAmpGauge(roundOffTo1000(new SaveSharedPreferences(this).getMaxChargeAmps()));
        }
    }

    private void setUpActionBar() {
        // Uses a custom title view and back image instead of the action bar's own title and up
        // arrow, which are both turned off below.
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_battery_stats));

        ImageView img_back = findViewById(R.id.tool_bar_img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // Assumes setSupportActionBar has just installed the toolbar, so getSupportActionBar is
        // not null here.
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Routes the home item to the same back handling as the toolbar image.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Rebuilds the menu and reloads the banner ad on every resume, not only the first.
        invalidateOptionsMenu();

        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }



    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, ad_layout);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then BackScreen's navigation and finish.
        super.onBackPressed();

        BackScreen();

    }

    /**
     * Handle Back Screen
     */
    private void BackScreen() {

        // When the flag is set, any existing tools screen is finished and a fresh one is started,
        // so that screen is rebuilt on top.
        if (EUGeneralHelper.is_from_charging_screen) {
            if (BatteryToolsActivity.battery_tools_activity != null) {
                BatteryToolsActivity.battery_tools_activity.finish();
            }
            startActivity(new Intent(BatteryStatisticsActivity.this, BatteryToolsActivity.class));
        }

        // Sets the shared open-ad flag before finishing; the transition override removes the
        // closing animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting loop and the receiver, so neither touches this activity's views
        // after it is destroyed.
        handler.removeCallbacks(current_runnable);
        unregisterReceiver(battery_stats_broadcast_receiver);
    }

    /**
     * Rounds up to the next thousand with a floor of 2000 and a cap of 11000. Exact multiples stay
     * put: 3000 gives 3000, 3001 gives 4000, 15000 gives 11000, and any value up to 2000,
     * negatives included, gives 2000.
     */
    private int roundOffTo1000(int amps) {
        if (amps > 10000) {
            return 11000;
        } else if (amps > 9000) {
            return 10000;
        } else if (amps > 8000) {
            return 9000;
        } else if (amps > 7000) {
            return 8000;
        } else if (amps > 6000) {
            return 7000;
        } else if (amps > 5000) {
            return 6000;
        } else if (amps > 4000) {
            return 5000;
        } else if (amps > 3000) {
            return 4000;
        } else if (amps > 2000) {
            return 3000;
        } else {
            return 2000;
        }
    }


}
