package com.quaranor.amperemeter.sp.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quaranor.amperemeter.sp.StoredPreferencesData;

/**
 * Battery readings kept between sessions: capacity, charge and discharge extremes, the open count
 * of the statistics screen and the chosen theme.
 */
public class SaveSharedPreferences {

    private static final String MAX_CAPACITY_KEY = "max_capacity";
    private static final String MAX_CHARGE_AMPS_KEY = "max_charge_amps";
    private static final String MIN_CHARGE_AMPS_KEY = "min_charge_amps";
    private static final String MAX_DISCHARGE_AMPS_KEY = "max_discharge_amps";
    private static final String MIN_DISCHARGE_AMPS_KEY = "min_discharge_amps";
    private static final String OPEN_COUNT_KEY = "open_count";
    private static final String THEME_NO_KEY = "theme_no";
    /**
     * Used until the statistics screen stores the real capacity, so a charging phone does not read
     * as fully charged before then.
     */
    public static final long DEFAULT_MAX_CAPACITY = 4000;

    private final Context context;
    private final SharedPreferences preferences;

    public SaveSharedPreferences(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getMaxCapacity() {
        return preferences.getLong(MAX_CAPACITY_KEY, DEFAULT_MAX_CAPACITY);
    }

    public void saveMaxCapacity(long capacity) {
        preferences.edit().putLong(MAX_CAPACITY_KEY, capacity).apply();
    }

    public int getMaxChargeAmps() {
        return preferences.getInt(MAX_CHARGE_AMPS_KEY, 0);
    }

    public void saveMaxChargeAmps(int amps) {
        preferences.edit().putInt(MAX_CHARGE_AMPS_KEY, amps).apply();
    }

    // The minimums start at the largest int, so the first reading always registers.
    public int getMinChargeAmps() {
        return preferences.getInt(MIN_CHARGE_AMPS_KEY, Integer.MAX_VALUE);
    }

    public void saveMinChargeAmps(int amps) {
        preferences.edit().putInt(MIN_CHARGE_AMPS_KEY, amps).apply();
    }

    public int getMaxDischargeAmps() {
        return preferences.getInt(MAX_DISCHARGE_AMPS_KEY, 0);
    }

    public void saveMaxDischargeAmps(int amps) {
        preferences.edit().putInt(MAX_DISCHARGE_AMPS_KEY, amps).apply();
    }

    public int getMinDischargeAmps() {
        return preferences.getInt(MIN_DISCHARGE_AMPS_KEY, Integer.MAX_VALUE);
    }

    public void saveMinDischargeAmps(int amps) {
        preferences.edit().putInt(MIN_DISCHARGE_AMPS_KEY, amps).apply();
    }

    public int getCount() {
        return preferences.getInt(OPEN_COUNT_KEY, 0);
    }

    public void increaseCount(int count) {
        preferences.edit().putInt(OPEN_COUNT_KEY, count).apply();
    }

    /**
     * Reads the unit that the settings screen stores.
     */
    public boolean isCelsius() {
        return !StoredPreferencesData.getIsTempInFahrenheit(context);
    }

    public int getThemeNo() {
        return preferences.getInt(THEME_NO_KEY, 1);
    }

    public void saveThemeNo(int themeNo) {
        preferences.edit().putInt(THEME_NO_KEY, themeNo).apply();
    }
}
