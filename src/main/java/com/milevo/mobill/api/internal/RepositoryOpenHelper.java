/*
 * Creates and rebuilds the single purchase table for the helper that RepositoryMaster opens. A
 * first open runs onCreate, which builds a create-table statement from the DBScheme entries. A
 * version change runs onUpgrade, which drops the table, and with it every stored row, and then
 * recreates it. Both table methods log SQL failures and return false rather than throwing, and
 * neither caller reads that result.
 */
package com.milevo.mobill.api.internal;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milevo.mobill.api.model.DBScheme;
import com.milevo.mobill.util.Logger;

/* package */class RepositoryOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "[RepositoryOpenHelper]";

    /* package */RepositoryOpenHelper(Context context, String dbname, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbname, factory, version);

        Logger.d("%sconstructor() : database name = %s, version = %d", TAG, dbname, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d("%sonCreate() : database version = %d", TAG, db.getVersion());

        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d("%sonUpgrade() : database version = %d -> %d", TAG, oldVersion, newVersion);

        // 현재는 업데이트 없이 모두 삭제 후 생성만 해줌.
        dropAllTables(db);
        // dropAllTables has already recreated the table, so the if not exists clause makes this
        // second create a no-op.
        onCreate(db);
    }

    /**
     * Column names come from each DBScheme entry's name() and their SQL types from getType(). The
     * table name is likewise read from getType() of the tablename entry. The result has the shape
     * create table if not exists T ( primarykey X primary key , paymentseq X, ... , purchasetime
     * X); with nine columns.
     */
    private synchronized boolean createAllTables(SQLiteDatabase db) {

        boolean success = true;

        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(DBScheme.tablename.getType());
        sb.append(" ( ");
        sb.append(DBScheme.primarykey.name()).append(" ").append(DBScheme.primarykey.getType()).append(" primary key ");
        sb.append(", ");
        sb.append(DBScheme.paymentseq.name()).append(" ").append(DBScheme.paymentseq.getType());
        sb.append(", ");
        sb.append(DBScheme.receipt.name()).append(" ").append(DBScheme.receipt.getType());
        sb.append(", ");
        sb.append(DBScheme.signature.name()).append(" ").append(DBScheme.signature.getType());
        sb.append(", ");
        sb.append(DBScheme.marketitemid.name()).append(" ").append(DBScheme.marketitemid.getType());
        sb.append(", ");
        sb.append(DBScheme.useridentifier.name()).append(" ").append(DBScheme.useridentifier.getType());
        sb.append(", ");
        sb.append(DBScheme.markettype.name()).append(" ").append(DBScheme.markettype.getType());
        sb.append(", ");
        sb.append(DBScheme.status.name()).append(" ").append(DBScheme.status.getType());
        sb.append(", ");
        sb.append(DBScheme.purchasetime.name()).append(" ").append(DBScheme.purchasetime.getType());
        sb.append(");");
        try {
            Logger.d("%sQUERY=%s", TAG, sb.toString());
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            // The failure is reported only through the return value, so it does not propagate out
            // of onCreate.
            Logger.e(e);
            success = false;
        }
        return success;
    }

    /**
     * Drops the table if it exists and then recreates it with the current columns.
     * Returns false if the drop or the recreate step throws.
     */
    private synchronized boolean dropAllTables(SQLiteDatabase db) {
        boolean success = true;

        String query = "drop table if exists " + DBScheme.tablename.getType() + ";";
        try {
            Logger.d("%sQUERY=%s", TAG, query);
            db.execSQL(query);

            // Skipped when the drop throws.
            createAllTables(db); // Drop 후에 다시 Create 함.
        } catch (SQLException e) {
            Logger.e(e);
            success = false;
        }
        return success;
    }

}
