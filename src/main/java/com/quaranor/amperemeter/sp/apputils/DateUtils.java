package com.quaranor.amperemeter.sp.apputils;

public class DateUtils {

    private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The start of a chart window, counted back from now: interval 1 is 24 hours, 2 is 3 days, 3
     * is 5 days, 4 is 10 days and 5 is 15 days. Any other interval gives 24 hours.
     */
    public static long getMilliSecondsInterval(int interval) {
        int days;
        switch (interval) {
            case 2:
                days = 3;
                break;
            case 3:
                days = 5;
                break;
            case 4:
                days = 10;
                break;
            case 5:
                days = 15;
                break;
            default:
                days = 1;
                break;
        }
        return System.currentTimeMillis() - days * DAY_IN_MILLIS;
    }
}
