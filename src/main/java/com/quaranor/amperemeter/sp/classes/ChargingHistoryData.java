package com.quaranor.amperemeter.sp.classes;

/**
 * One charging session: from plugging in to unplugging.
 */
public class ChargingHistoryData {
    public int rowID;
    public String mDate;
    public String startTime;
    public String endTime;
    public int startPercentage;
    public int endPercentage;
}
