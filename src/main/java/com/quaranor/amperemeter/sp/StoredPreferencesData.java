/*
 * Stores and reads the app's battery alert, temperature unit and charging-detection settings
 * through static helpers over the default SharedPreferences file. Each setter writes one key and
 * commits synchronously, so the value is on disk when it returns. Each getter reads the same key
 * with a fixed fallback, so a value that was never saved still yields a result. The key constants
 * are the stored names, so renaming one leaves earlier saved values under the old name, where the
 * getters no longer find them.
 */
package com.quaranor.amperemeter.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StoredPreferencesData {


	public static final String IS_FULL_BATTERY_NOTIFY_KEY = "full_battery_notify";
	public static final String IS_LOW_BATTERY_NOTIFY_KEY = "low_battery_notify";
	public static final String LOW_BATTERY_VALUE_KEY = "low_battery_value";
	
	public static final String IS_HIGH_NOTIFY_KEY = "high_temp_notify";
	public static final String HIGH_TEMP_VALUE_KEY = "high_temp_value";
	
	public static final String TEMP_UNIT_KEY = "temp_unit";

	public static final String CHARGING_DETECTION_KEY = "charging_detection";
	public static final String PASSWORD_KEY = "password";
	public static final String SECURITY_ANSWER_KEY = "security_answer";
	public static final String QUESTION_NO_KEY = "question_no";
	
	
	/**
	 * Every setter follows this pattern: take an editor, put one value, commit. The boolean that
	 * commit returns is ignored.
	 */
	public static void setIsNotifyFullBattery(Context ctx,boolean isChecked){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = defaultValues.edit();
		editor.putBoolean(IS_FULL_BATTERY_NOTIFY_KEY, isChecked);
		editor.commit();
	}
	
	/**
	 * A value that was never saved reads as true, so full-battery alerts are on until the user
	 * turns them off.
	 */
	public static boolean getIsNotifyFullBattery(Context ctx){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		return defaultValues.getBoolean(IS_FULL_BATTERY_NOTIFY_KEY, true);
	}
	
	public static void setIsNotifyLowBattery(Context ctx,boolean isChecked){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = defaultValues.edit();
		editor.putBoolean(IS_LOW_BATTERY_NOTIFY_KEY, isChecked);
		editor.commit();
	}
	
	/**
	 * Defaults to on, like the full-battery alert.
	 */
	public static boolean getIsNotifyLowBattery(Context ctx){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		return defaultValues.getBoolean(IS_LOW_BATTERY_NOTIFY_KEY, true);
	}
	
	public static void setLowBatteryNotifyValue(Context ctx,int lowBatteryValue){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = defaultValues.edit();
		editor.putInt(LOW_BATTERY_VALUE_KEY, lowBatteryValue);
		editor.commit();
	}
	
	/**
	 * The fallback threshold comes from AppConstants. The setter stores whatever int it is given,
	 * with no range check.
	 */
	public static int getLowBatteryNotifyValue(Context ctx){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		return defaultValues.getInt(LOW_BATTERY_VALUE_KEY, AppConstants.low_battery_notify_default_value);
	}
	
	//---High Temp Notification
	
	public static void setIsNotifyHighTempBattery(Context ctx,boolean isChecked){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = defaultValues.edit();
		editor.putBoolean(IS_HIGH_NOTIFY_KEY, isChecked);
		editor.commit();
	}
	
	/**
	 * Defaults to on, like the battery alerts.
	 */
	public static boolean getIsNotifyHighTempBattery(Context ctx){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		return defaultValues.getBoolean(IS_HIGH_NOTIFY_KEY, true);
	}
	
	public static void setHighTempNotifyValue(Context ctx,int temperature){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = defaultValues.edit();
		editor.putInt(HIGH_TEMP_VALUE_KEY, temperature);
		editor.commit();
	}
	
	/**
	 * Falls back to 100 when nothing is saved. The number is stored as given, and its unit is not
	 * saved with it.
	 */
	public static int getHighTempNotifyValue(Context ctx){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		return defaultValues.getInt(HIGH_TEMP_VALUE_KEY, 100);
	}
	
	//---Temperature Unit
	public static void setIsTempInFahrenheit(Context ctx,boolean isChecked){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = defaultValues.edit();
		editor.putBoolean(TEMP_UNIT_KEY, isChecked);
		editor.commit();
	}
	
	/**
	 * A stored true selects Fahrenheit; an unset value reads as false.
	 */
	public static boolean getIsTempInFahrenheit(Context ctx){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		return defaultValues.getBoolean(TEMP_UNIT_KEY, false);
	}


	//---Charging Anti-Theft
	public static void SetChargingDetectionOnOff(Context ctx,boolean isOn){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Same synchronous commit as the other setters, chained into one expression.
		defaultValues.edit().putBoolean(CHARGING_DETECTION_KEY, isOn).commit();
	}

	public static boolean GetChargingDetectionOnOff(Context ctx){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Detection is off until it is explicitly enabled.
		return defaultValues.getBoolean(CHARGING_DETECTION_KEY, false);
	}

	public static void SetPassword(Context ctx,String password){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Stored as the exact string passed in, and GetPassword returns it unchanged.
		defaultValues.edit().putString(PASSWORD_KEY, password).commit();
	}

	public static String GetPassword(Context ctx){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		// "Not Set" means no PIN exists.
		return defaultValues.getString(PASSWORD_KEY, "Not Set");
	}

	public static void SetSecurityAnswer(Context ctx,String answer){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		defaultValues.edit().putString(SECURITY_ANSWER_KEY, answer).commit();
	}

	public static String GetSecurityAnswer(Context ctx){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		return defaultValues.getString(SECURITY_ANSWER_KEY, "");
	}

	public static void SetQuestionNO(Context ctx,int questionNo){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Stores the index as given. GetQuestionNO uses -1 for "unset", so saving -1 cannot be
		// told apart from never choosing a question.
		defaultValues.edit().putInt(QUESTION_NO_KEY, questionNo).commit();
	}

	public static int GetQuestionNO(Context ctx){
		SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(ctx);
		// -1 means no security question has been chosen.
		return defaultValues.getInt(QUESTION_NO_KEY, -1);
	}

}
