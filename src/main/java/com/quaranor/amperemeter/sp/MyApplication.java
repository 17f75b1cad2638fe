package com.quaranor.amperemeter.sp;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen reads its ad flags from FastSave.
        FastSave.init(this);
    }
}
