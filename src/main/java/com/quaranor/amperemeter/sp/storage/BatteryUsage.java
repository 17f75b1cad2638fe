package com.quaranor.amperemeter.sp.storage;

import io.realm.RealmObject;

/**
 * One battery sample: when it was taken (ms) and the level in percent.
 */
public class BatteryUsage extends RealmObject {
    public long timestamp;
    public int level;
    public BatteryDetails details;
}
