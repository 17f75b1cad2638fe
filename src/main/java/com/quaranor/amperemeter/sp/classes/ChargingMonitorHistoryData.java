package com.quaranor.amperemeter.sp.classes;

/**
 * One day's screen and charging totals, already formatted as hh:mm:ss.
 */
public class ChargingMonitorHistoryData {
    public int rowID;
    public String mDate;
    public String total_screen_on_time;
    public String total_screen_off_time;
    public String total_charging_time;
    public String total_discharging_time;
}
