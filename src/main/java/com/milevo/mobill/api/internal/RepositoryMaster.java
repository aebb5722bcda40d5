/*
 * Keeps one process-wide SQLite open helper for mobill.db and hands out writable databases from
 * it. open must run first: it builds the helper once and forces a writable open so the helper's
 * create or upgrade step runs. It then closes that handle and logs the file name read through
 * reflection. getDatabase returns null until open has built the helper, and all three methods
 * synchronize on the class.
 */
package com.milevo.mobill.api.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.milevo.mobill.util.Logger;

import java.lang.reflect.Method;

public class RepositoryMaster {
    private static final String DB_NAME = "mobill.db";

    private static final int DB_VERSION = 1;

    /**
     * Null until open builds it. Once set, it is never cleared, so later open calls do nothing.
     */
    private static RepositoryOpenHelper mOpenHelper = null;

    public static synchronized void open(Context context) {
        if (mOpenHelper == null) {
            try {
                mOpenHelper = new RepositoryOpenHelper(context, DB_NAME, null, DB_VERSION);

                SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                Logger.d("Database is exists, path = %s", db.getPath());
                close(db);

                Class helperClass = mOpenHelper.getClass();
                Method method = helperClass.getMethod("getDatabaseName");
                String dbName = (String) method.invoke(mOpenHelper);
                Logger.d("Initilize database, dbName = %s", dbName);

            } catch (Exception e) {
                Logger.d("Could not read database name. getDatabaseName() method is available higher API Level 14.");
            }

        }
    }

    static synchronized SQLiteDatabase getDatabase() {
        return mOpenHelper == null ? null : mOpenHelper.getWritableDatabase();
    }

    static synchronized void close(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

}
