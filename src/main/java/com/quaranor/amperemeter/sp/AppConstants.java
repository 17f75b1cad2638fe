package com.quaranor.amperemeter.sp;

import android.app.Activity;

/**
 * Constants shared by the screens: labels, the default low battery threshold and the request codes
 * of the permission screens.
 */
public class AppConstants {

    public static final int low_battery_notify_default_value = 15;

    public static final String label_unknown = "Unknown";
    public static final String plug_type_ac = "AC";
    public static final String plug_type_usb = "USB";
    public static final String plug_type_wireless = "Wireless";

    public static final int REQUEST_CODE_SYSTEM_WRITE = 101;
    public static final int REQUEST_CODE_NOTIFICATION = 102;

    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
