package com.quaranor.amperemeter.sp.storage;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The store of battery samples that the charts read.
 */
public class GreenHubDb {

    private Realm mRealm;

    public void getDefaultInstance() {
        mRealm = Realm.getDefaultInstance();
    }

    public boolean isClosed() {
        return mRealm == null || mRealm.isClosed();
    }

    public void close() {
        if (!isClosed()) {
            mRealm.close();
        }
    }

    public void saveUsage(BatteryUsage usage) {
        mRealm.beginTransaction();
        mRealm.copyToRealm(usage);
        mRealm.commitTransaction();
    }

    /**
     * The samples taken from one time to another, both in ms and included, oldest first.
     */
    public RealmResults<BatteryUsage> betweenUsages(long from, long to) {
        return mRealm.where(BatteryUsage.class).between("timestamp", from, to).sort("timestamp").findAll();
    }
}
