/*
 * Stores pending analytics requests in a local SQLite table, one row per request holding its JSON
 * text and an expiry time 24 hours after insertion. addLog inserts a row, then trims the table
 * back to 100 rows by repeatedly fetching and deleting the oldest one. getFirstLog returns the
 * oldest row by id, or deletes it and returns null if its expiry has passed. deleteLog removes a
 * row by the id carried in RequestData. Errors are logged through Tracer and swallowed, so callers
 * see 0, null or false instead of exceptions.
 */
package com.pridalio.android.analytics.model.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Database helper storing analytics log requests
 */
public class AnalyticsSQLHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "ANALYTICS_LOG_DATA";

    // Table Name
    private static final String TABLE_LOGS = "analytics_logs";

    // Logs Table Columns names
    private static final String KEY_ID = "seq_id";
    private static final String KEY_DATA = "req_data";
    /**
     * Written as text through mFormatter and parsed back with it when checking expiry.
     */
    private static final String KEY_EXIPIRE_DATE = "expire";

    /**
     * Hours added to the insertion time to get a row's expiry.
     */
    private static final int EXPIRE_TIME = 24;
    /**
     * Row cap enforced at the end of every addLog call.
     */
    private static final int MAX_LOG_SIZE = 100;

    private static final String TAG = "AnalyticsSQLHelper";

    /**
     * Both addLog and getFirstLog use this one pattern, so stored expiry strings parse back to the
     * same instant in local time.
     */
    SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @SuppressLint("SimpleDateFormat")
    public AnalyticsSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper onCreate method
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Tracer.debug(TAG, "onCreate");
        // Columns are seq_id, command, req_data, expire in that order; getFirstLog reads them by
        // index 0, 2 and 3, so reordering breaks it. The command column is never written here.
        String CREATE_LOG_TABLE = "CREATE TABLE " + TABLE_LOGS + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "command" + " TEXT, " + KEY_DATA + " TEXT, "
                + KEY_EXIPIRE_DATE + " DATETIME)";

        db.execSQL(CREATE_LOG_TABLE);
    }

    /**
     * SQLiteOpenHelper onUpgrade method
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Tracer.debug(TAG, "onUpgrade");
        // Any version change drops every stored log and recreates an empty table.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGS);
            onCreate(db);
        }
    }

    /**
     * Return log count
     *
     * @return db log count
     */
    public int getLogCount() {
        // Counts rows by opening a cursor over the whole table; returns 0 when the query fails.
        String countQuery = "SELECT * FROM " + TABLE_LOGS;
        int result = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(countQuery, null);
            result = cursor.getCount();
        } catch (SQLException e) {
            Tracer.error(TAG, e.getMessage());
        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return result;
    }

    /**
     * add log list
     *
     * @param request The request data
     */
    public void addLog(RequestData request) {
        SQLiteDatabase db = null;
        String expireDate = "";
        try {
            db = getWritableDatabase();

            // Log table write Date
            Calendar calendar = Calendar.getInstance();
            // Example: a row inserted at 10:00 gets an expiry of 10:00 on the following day.
            calendar.add(Calendar.HOUR_OF_DAY, EXPIRE_TIME);

            Date date = calendar.getTime();
            expireDate = mFormatter.format(date);

            ContentValues values = new ContentValues();
            values.put(KEY_DATA, request.getJsonData());
            values.put(KEY_EXIPIRE_DATE, expireDate);

            // Log insert
            db.insert(TABLE_LOGS, null, values);
        } catch(SQLException e) {
            Tracer.error(TAG, e.getMessage());
        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
        } finally {
            // The database is closed before trimming, since getLogCount, getFirstLog and deleteLog
            // each open it again.
            if (db != null && db.isOpen() == true) {
                db.close();
            }
        }

        // Example: after an insert that brings the table to 101 rows, one pass deletes the oldest
        // row; an expired oldest row is deleted inside getFirstLog, which also lowers the count.
        while(getLogCount() > MAX_LOG_SIZE) {
            RequestData ret = getFirstLog();
            if (ret != null) {
                deleteLog(ret);
            }
        }
    }

    /**
     * get log data
     *
     * @return The request data
     */
    public RequestData getFirstLog() {
    	Cursor cursor = null;

        try {
            // With AUTOINCREMENT the lowest seq_id is the earliest insert still present.
            String selectQuery = "SELECT * FROM " + TABLE_LOGS + " ORDER BY " + KEY_ID + " ASC LIMIT 1";
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Check expiration
                RequestData request = new RequestData();
                // Index 0 is seq_id and index 2 is req_data, following the column order in
                // onCreate.
                request.setId(Integer.parseInt((cursor.getString(0))));
                request.setJsonData(cursor.getString(2));

                try {
                    String curExpireDate = cursor.getString(3);
                    Date expireDate = mFormatter.parse(curExpireDate);

                    Calendar currentCalendar = Calendar.getInstance();
                    Date curDate = currentCalendar.getTime();

                    // A negative result means the expiry instant is earlier than now.
                    int compare = expireDate.compareTo(curDate);

                    // If expired
                    if (compare < 0) {
                        // The expired row is deleted and null is returned; the caller does not get
                        // the next row even when it is still valid.
                        cursor.close();
                        deleteLog(request);

                    } else {
                        return request;
                    }
                } catch (ParseException e) {
                    Tracer.error(TAG, e.getMessage());
                }
            }

        } catch (SQLException e) {
            Tracer.error(TAG, e.getMessage());
        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Log information is removed from DB
     *
     * @param log
     * @return boolean for successful operation
     */
    public boolean deleteLog(RequestData log) {
        SQLiteDatabase db = null;
        int result = -1;
        try {
            db = getWritableDatabase();

            // delete reports the number of rows removed; zero rows still yields true, and only the
            // -1 left by an exception gives false.
            result = db.delete(TABLE_LOGS, KEY_ID + " = ?", new String[]{String.valueOf(log.getId())});
        } catch (SQLException e) {
            Tracer.error(TAG, e.getMessage());
        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        if(result  < 0 ) {
            return false;
        }
        return true;
    }
}
