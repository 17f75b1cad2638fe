// Stand-in for com.appizona.yehiahd.fastsave (not served by any registry), written for this app:
// a key-value store kept in the SharedPreferences file "FastSave".
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This stub only gets and saves booleans, while the library's FastSave also stores other value
 * types.
 */
public class FastSave {

    private static FastSave instance;

    private final SharedPreferences preferences;

    private FastSave(Context context) {
        this.preferences = context.getSharedPreferences("FastSave", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        instance = new FastSave(appContext != null ? appContext : context);
    }

    public static synchronized FastSave getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FastSave.init(Context) was not called");
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
