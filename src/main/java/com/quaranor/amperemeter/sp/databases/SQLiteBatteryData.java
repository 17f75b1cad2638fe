/*
 * Keeps two tables in one SQLite database: charging sessions and daily monitor totals. openDB must
 * run before any insert, query or delete, because each of them uses the sqLiteDatabase field that
 * openDB sets. Reads return rows in id order, which with AUTOINCREMENT is the order of insertion.
 * Dates and times are stored as the text callers give, so the database does no date parsing or
 * sorting.
 */
package com.quaranor.amperemeter.sp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaranor.amperemeter.sp.classes.ChargingHistoryData;
import com.quaranor.amperemeter.sp.classes.ChargingMonitorHistoryData;

import java.util.ArrayList;

/**
 * The charging sessions and the charging monitor's daily totals.
 */
public class SQLiteBatteryData extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "battery_data.db";
    /**
     * onUpgrade does nothing, so raising this number leaves the existing tables exactly as they
     * are.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_CHARGING_HISTORY = "charging_history";
    private static final String TABLE_MONITOR_HISTORY = "monitor_history";
    /**
     * Both tables share the id and date column names. The other keys each belong to one table.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_DATE = "date";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_START_PERCENTAGE = "start_percentage";
    private static final String KEY_END_PERCENTAGE = "end_percentage";
    private static final String KEY_SCREEN_ON_TIME = "screen_on_time";
    private static final String KEY_SCREEN_OFF_TIME = "screen_off_time";
    private static final String KEY_CHARGING_TIME = "charging_time";
    private static final String KEY_DISCHARGING_TIME = "discharging_time";

    /**
     * Null until openDB runs. All reads and writes below go through it.
     */
    SQLiteDatabase sqLiteDatabase;

    public SQLiteBatteryData(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids are never reused, so a deleted row's id does not come back and
        // ordering by id keeps insertion order.
        db.execSQL("CREATE TABLE " + TABLE_CHARGING_HISTORY + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_DATE + " TEXT, " + KEY_START_TIME + " TEXT, " + KEY_END_TIME + " TEXT, "
                + KEY_START_PERCENTAGE + " INTEGER, " + KEY_END_PERCENTAGE + " INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_MONITOR_HISTORY + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_DATE + " TEXT, " + KEY_SCREEN_ON_TIME + " TEXT, " + KEY_SCREEN_OFF_TIME + " TEXT, "
                + KEY_CHARGING_TIME + " TEXT, " + KEY_DISCHARGING_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDB() {
        // getWritableDatabase opens or creates the file and calls onCreate the first time. It
        // throws if the database cannot be opened.
        sqLiteDatabase = getWritableDatabase();
    }

    public void InsertChargingHistoryData(ChargingHistoryData data) {
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, data.mDate);
        values.put(KEY_START_TIME, data.startTime);
        values.put(KEY_END_TIME, data.endTime);
        values.put(KEY_START_PERCENTAGE, data.startPercentage);
        values.put(KEY_END_PERCENTAGE, data.endPercentage);
        // The row id or -1 that insert returns is not used.
        sqLiteDatabase.insert(TABLE_CHARGING_HISTORY, null, values);
    }

    /**
     * All sessions, oldest first.
     */
    public ArrayList<ChargingHistoryData> GetChargingHistoryData() {
        ArrayList<ChargingHistoryData> array_data = new ArrayList<>();
        // Null columns select every column. KEY_ID as orderBy sorts ascending, so the oldest
        // session comes first.
        Cursor cursor = sqLiteDatabase.query(TABLE_CHARGING_HISTORY, null, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            ChargingHistoryData data = new ChargingHistoryData();
            // getColumnIndexOrThrow throws on a missing column instead of returning -1.
            data.rowID = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID));
            data.mDate = cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE));
            data.startTime = cursor.getString(cursor.getColumnIndexOrThrow(KEY_START_TIME));
            data.endTime = cursor.getString(cursor.getColumnIndexOrThrow(KEY_END_TIME));
            data.startPercentage = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_START_PERCENTAGE));
            data.endPercentage = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_END_PERCENTAGE));
            array_data.add(data);
        }
        cursor.close();
        return array_data;
    }

    public void DeleteChargingHistoryByID(int rowID) {
        // The id is passed as a bound argument. An id with no row deletes nothing.
        sqLiteDatabase.delete(TABLE_CHARGING_HISTORY, KEY_ID + " = ?", new String[]{String.valueOf(rowID)});
    }

    public void DeleteAllHistoryData() {
        // A null where clause removes every charging session. The monitor table is not touched.
        sqLiteDatabase.delete(TABLE_CHARGING_HISTORY, null, null);
    }

    public void InsertMonitorHistoryData(ChargingMonitorHistoryData data) {
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, data.mDate);
        values.put(KEY_SCREEN_ON_TIME, data.total_screen_on_time);
        values.put(KEY_SCREEN_OFF_TIME, data.total_screen_off_time);
        values.put(KEY_CHARGING_TIME, data.total_charging_time);
        values.put(KEY_DISCHARGING_TIME, data.total_discharging_time);
        // Each call adds a new row. Storing the same date twice gives two rows for that date.
        sqLiteDatabase.insert(TABLE_MONITOR_HISTORY, null, values);
    }

    /**
     * All days, oldest first.
     */
    public ArrayList<ChargingMonitorHistoryData> GetMonitorHistoryData() {
        ArrayList<ChargingMonitorHistoryData> array_data = new ArrayList<>();
        // Same pattern as the charging query: all columns, oldest first by id.
        Cursor cursor = sqLiteDatabase.query(TABLE_MONITOR_HISTORY, null, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            ChargingMonitorHistoryData data = new ChargingMonitorHistoryData();
            data.rowID = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID));
            data.mDate = cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE));
            data.total_screen_on_time = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCREEN_ON_TIME));
            data.total_screen_off_time = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCREEN_OFF_TIME));
            data.total_charging_time = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CHARGING_TIME));
            data.total_discharging_time = cursor.getString(cursor.getColumnIndexOrThrow(KEY_DISCHARGING_TIME));
            array_data.add(data);
        }
        cursor.close();
        return array_data;
    }

    public void DeleteMonitorHistoryByID(int rowID) {
        // Removes one day by id. Other days keep their ids.
        sqLiteDatabase.delete(TABLE_MONITOR_HISTORY, KEY_ID + " = ?", new String[]{String.valueOf(rowID)});
    }
}
