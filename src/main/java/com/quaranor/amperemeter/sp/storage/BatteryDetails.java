package com.quaranor.amperemeter.sp.storage;

import io.realm.RealmObject;

/**
 * The readings of a battery sample: temperature in ℃ and voltage in V.
 */
public class BatteryDetails extends RealmObject {
    public double temperature;
    public double voltage;
}
