/*
 * Reads and writes the purchase log table in the local SQLite database. Each method gets a
 * database from RepositoryMaster, runs its statement and closes the database through
 * RepositoryMaster in finally. Rows read back are turned into PurchaseLog objects through fixed
 * column positions. Errors are logged, not thrown: getAll returns null, hasElement false,
 * insertOrUpdate 0, and getListBy whatever rows it had collected. The insertOrUpdate methods check
 * whether a row already exists, then call insert or update with the same open database.
 */
package com.milevo.mobill.api.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milevo.mobill.api.model.DBScheme;
import com.milevo.mobill.api.model.PurchaseLog;
import com.milevo.mobill.api.model.PurchaseStatus;
import com.milevo.mobill.api.model.UserSession;
import com.milevo.mobill.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 */
class PurchaseLogDaoImpl implements PurchaseLogDao
{
    private final static String TAG = "[PurchaseLogDaoImpl]";

    /**
     * Positions follow the column order of select *; index 6 is skipped, so getPurchaseLogByBundle
     * reads eight columns.
     */
    private final static int primaryKeyColumnIndex = 0;
    private final static int paymentSeqColumnIndex = 1;
    private final static int receiptColumnIndex = 2;
    private final static int signatureColumnIndex = 3;
    private final static int marketItemIdColumnIndex = 4;
    private final static int userIdentifierColumnIndex = 5;
    private final static int statusColumnIndex = 7;
    private final static int purchaseTimeColumnIndex = 8;

    @Override
    public List<PurchaseLog> getAll(String marketItemId, UserSession userSession)
    {
        Cursor c = null;
        List<PurchaseLog> items = new ArrayList<PurchaseLog>();
        StringBuilder sql = new StringBuilder();
        SQLiteDatabase database = null;
        try
        {
            database = RepositoryMaster.getDatabase();
            sql.append("select * from ").append(DBScheme.tablename.getType()).append(" ");
            sql.append("where ").append(DBScheme.marketitemid.name()).append(" = ?");
            sql.append(" and ");
            sql.append(DBScheme.useridentifier.name()).append(" = ?");
            Logger.d(TAG + "QUERY = %s", sql.toString());
            // Both values are bound as parameters; String.valueOf turns a null marketItemId into
            // the text "null", which then is what gets matched.
            c = database.rawQuery(sql.toString(), new String[]{String.valueOf(marketItemId), String.valueOf(userSession.getUserId())});
            Logger.d(TAG + "getAll(marketItemId, userSession), count = %d", c.getCount());
            // Rows are walked by count: moveToFirst, then one moveToNext after each row is mapped.
            if (c != null && c.getCount() > 0)
            {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++)
                {
                    PurchaseLog log = this.getPurchaseLogByBundle(c);
                    items.add(log);
                    c.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
            Logger.e(e);
            // An error gives null rather than the partial list, and PurchaseLogDaoHelper.getAll
            // passes that null on as is.
            return null;
        }
        finally
        {
            c.close();
            RepositoryMaster.close(database);
        }

        return items;
    }

    @Override
    public List<PurchaseLog> getListBy(PurchaseStatus purchaseStatus, UserSession userSession)
    {
        List<PurchaseLog> items = new ArrayList<PurchaseLog>();
        StringBuilder sql = new StringBuilder();
        SQLiteDatabase database = null;
        Cursor c = null;
        try
        {
            database = RepositoryMaster.getDatabase();
            sql.append("select * from ").append(DBScheme.tablename.getType()).append(" ");
            // The status goes into the SQL text as its quoted enum name, e.g. status = 'NAME',
            // while the user id is bound through the ? placeholder.
            sql.append("where ").append(DBScheme.status.name()).append(" = '").append(purchaseStatus.name());
            sql.append("' and ");
            sql.append(DBScheme.useridentifier.name()).append(" = ?");
            Logger.d(TAG + "QUERY = %s", sql.toString());
            c = database.rawQuery(sql.toString(), new String[]{String.valueOf(userSession.getUserId())});
            Logger.d(TAG + "getListBy(status, userSession), count = %d", c.getCount());
            if (c != null && c.getCount() > 0)
            {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++)
                {
                    PurchaseLog log = this.getPurchaseLogByBundle(c);
                    items.add(log);
                    c.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
            // No early return here, so the caller gets the rows mapped before the error, or an
            // empty list.
            Logger.e(e);
        }
        finally
        {
            c.close();
            RepositoryMaster.close(database);
        }
        return items;
    }

    @Override
    public long insertOrUpdate(PurchaseLog purchaseLog)
    {
        // Stays 0 when anything below throws, including a failing insertOrThrow.
        long result = 0l;
        Cursor c = null;
        SQLiteDatabase database = null;
        StringBuilder sql = new StringBuilder();
        try
        {
            database = RepositoryMaster.getDatabase();
            // Existence is checked by paymentseq: a count of 0 inserts and returns the new row id,
            // any other count updates and returns the number of rows changed.
            sql.append(" select count(primarykey) from ").append(DBScheme.tablename.getType());
            sql.append(" where ").append(DBScheme.paymentseq.name()).append(" = ?");
            Logger.d(TAG + "insertOrUpdate ; QUERY = %s", sql.toString());
            c = database.rawQuery(sql.toString(), new String[]{String.valueOf(purchaseLog.getPaymentSeq())});
            c.moveToFirst();
            if (c.getInt(0) == 0)
            {
                result = this.insert(database, purchaseLog);
            }
            else
            {
                result = this.update(database, purchaseLog);
            }
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        finally
        {
            c.close();
            RepositoryMaster.close(database);
        }

        return result;
    }

    @Override
    public void insertOrUpdate(List<PurchaseLog> purchaseLogs)
    {
        StringBuilder sql = new StringBuilder();
        Cursor c = null;
        SQLiteDatabase database = null;
        try
        {
            database = RepositoryMaster.getDatabase();
            sql.append(" select * from ").append(DBScheme.tablename.getType());
            // This list form matches by primary key, not paymentseq, and the key is appended to
            // the SQL text, e.g. a key of 42 gives where primarykey = 42.
            sql.append(" where ").append(DBScheme.primarykey.name()).append(" = ");
            for (PurchaseLog log : purchaseLogs)
            {
                Logger.d(TAG + "insertOrUpdate ; QUERY = %s", sql.toString());
                // Opens a new cursor for each log, reusing the variable c.
                c = database.rawQuery(sql.toString() + log.getPrimaryKey(), null);
                if (c.getCount() > 0)
                {
                    // The return values of update and insert are discarded; the void method
                    // reports nothing back.
                    this.update(database, log);
                }
                else
                {
                    this.insert(database, log);
                }
            }
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        finally
        {
            // an empty list leaves no cursor to close
            if (c != null)
            {
                c.close();
            }
            RepositoryMaster.close(database);
        }
    }

    @Override
    public void delete(String paymentSeq)
    {
        SQLiteDatabase database = null;
        StringBuilder sql = new StringBuilder();
        try
        {
            database = RepositoryMaster.getDatabase();
            sql.append("delete from ").append(DBScheme.tablename.getType());
            sql.append(" where ").append(DBScheme.paymentseq.name()).append(" = ");
            sql.append("?;");
            Logger.d(TAG + "delete(paymentSeq) ; QUERY = %s", sql.toString());
            // paymentSeq is bound as a string parameter; when no row matches, nothing is deleted
            // and no error is raised.
            database.execSQL(sql.toString(), new Object[]{String.valueOf(paymentSeq)});
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        finally
        {
            RepositoryMaster.close(database);
        }
    }

    @Override
    public void update(String paymentSeq, PurchaseStatus purchaseStatus)
    {
        SQLiteDatabase database = null;
        StringBuilder sql = new StringBuilder();
        try
        {
            database = RepositoryMaster.getDatabase();
            sql.append("update ").append(DBScheme.tablename.getType());
            sql.append(" set ").append(DBScheme.status.name()).append(" = ");
            // The new status is written as the quoted enum name; paymentSeq below is bound.
            sql.append("'").append(purchaseStatus.name()).append("'");
            sql.append(" where ").append(DBScheme.paymentseq.name()).append(" = ");
            sql.append("?;");
            Logger.d(TAG + "QUERY = %s", sql.toString());
            database.execSQL(sql.toString(), new Object[]{String.valueOf(paymentSeq)});
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
        finally
        {
            RepositoryMaster.close(database);
        }
    }

    @Override
    public boolean hasElement(String marketItemId, UserSession userSession)
    {
        // Starts true and becomes false only when the count is zero or less; an error returns
        // false.
        boolean result = true;
        Cursor c = null;
        SQLiteDatabase database = null;
        StringBuilder sql = new StringBuilder();

        try
        {
            database = RepositoryMaster.getDatabase();
            sql.append("select count(primarykey) from ").append(DBScheme.tablename.getType()).append(" ");
            sql.append("where ").append(DBScheme.marketitemid.name()).append(" = ");
            sql.append("? and ");
            sql.append(DBScheme.useridentifier.name()).append(" = ?");
            Logger.d(TAG + "QUERY = %s", sql.toString());
            c = database.rawQuery(sql.toString(), new String[]{String.valueOf(marketItemId), String.valueOf(userSession.getUserId())});
            c.moveToFirst();
            int count = c.getInt(0);
            Logger.d(TAG + "hasElement, count = %d", count);
            if (count <= 0) result = false;
        }
        catch (Exception e)
        {
            Logger.e(e);
            return false;
        }
        finally
        {
            c.close();
            RepositoryMaster.close(database);
        }

        return result;

    }

    /**
     * Writes every column from the log, with the user session's id as useridentifier and the
     * market and status as enum names; returns the new row id.
     */
    public long insert(SQLiteDatabase db, PurchaseLog purchaseLog)
    {

        ContentValues values = new ContentValues();
        values.put(DBScheme.primarykey.name(), purchaseLog.getPrimaryKey());
        values.put(DBScheme.paymentseq.name(), purchaseLog.getPaymentSeq());
        values.put(DBScheme.receipt.name(), purchaseLog.getReceipt());
        values.put(DBScheme.signature.name(), purchaseLog.getSignature());
        values.put(DBScheme.marketitemid.name(), purchaseLog.getMarketItemId());
        values.put(DBScheme.useridentifier.name(), purchaseLog.getUserSession().getUserId());
        values.put(DBScheme.markettype.name(), purchaseLog.getMarket().name());
        values.put(DBScheme.status.name(), purchaseLog.getStatus().name());
        values.put(DBScheme.purchasetime.name(), purchaseLog.getPurchaseTime());
        // This text only goes to Logger.d; the row itself is written from values by insertOrThrow.
        StringBuilder sql = new StringBuilder();
        sql.append("insert into ").append(DBScheme.tablename.getType()).append("values (");
        sql.append(values.get(DBScheme.primarykey.name())).append(", ");
        sql.append(values.get(DBScheme.paymentseq.name())).append(", ");
        sql.append(values.get(DBScheme.receipt.name())).append(", ");
        sql.append(values.get(DBScheme.signature.name())).append(", ");
        sql.append(values.get(DBScheme.marketitemid.name())).append(", ");
        sql.append(values.get(DBScheme.useridentifier.name())).append(", ");
        sql.append(values.get(DBScheme.markettype.name())).append(", ");
        sql.append(values.get(DBScheme.status.name())).append(", ");
        sql.append(values.get(DBScheme.purchasetime.name())).append(");");
        Logger.d(TAG + "QUERY = %s", sql.toString());
        // insertOrThrow throws on a failed insert, which the caller's catch turns into a result of
        // 0.
        return db.insertOrThrow(DBScheme.tablename.getType(), null, values);
    }

    /**
     * Matches the row by its quoted primary key and overwrites the other columns; the primary key
     * is not in values, so it stays as it was; returns the number of rows changed.
     */
    public int update(SQLiteDatabase db, PurchaseLog purchaseLog)
    {
        StringBuilder whereCause = new StringBuilder();
        ContentValues values = new ContentValues();
        whereCause.append(DBScheme.primarykey.name()).append(" = ");
        whereCause.append("'").append(purchaseLog.getPrimaryKey()).append("'");
        values.put(DBScheme.paymentseq.name(), purchaseLog.getPaymentSeq());
        values.put(DBScheme.receipt.name(), purchaseLog.getReceipt());
        values.put(DBScheme.signature.name(), purchaseLog.getSignature());
        values.put(DBScheme.marketitemid.name(), purchaseLog.getMarketItemId());
        values.put(DBScheme.useridentifier.name(), purchaseLog.getUserSession().getUserId());
        values.put(DBScheme.markettype.name(), purchaseLog.getMarket().name());
        values.put(DBScheme.status.name(), purchaseLog.getStatus().name());
        values.put(DBScheme.purchasetime.name(), purchaseLog.getPurchaseTime());
        // Like insert, this text is only logged; db.update uses values and whereCause.
        StringBuilder sql = new StringBuilder();
        sql.append("update ").append(DBScheme.tablename.getType()).append("set (");
        sql.append(values.get(DBScheme.primarykey.name())).append(", ");
        sql.append(values.get(DBScheme.paymentseq.name())).append(", ");
        sql.append(values.get(DBScheme.receipt.name())).append(", ");
        sql.append(values.get(DBScheme.signature.name())).append(", ");
        sql.append(values.get(DBScheme.marketitemid.name())).append(", ");
        sql.append(values.get(DBScheme.useridentifier.name())).append(", ");
        sql.append(values.get(DBScheme.markettype.name())).append(", ");
        sql.append(values.get(DBScheme.status.name())).append(", ");
        sql.append(values.get(DBScheme.purchasetime.name())).append(");");
        Logger.d(TAG + "QUERY = %s", sql.toString());
        return db.update(DBScheme.tablename.getType(), values, whereCause.toString(), null);
    }

    /**
     * Builds a PurchaseLog from the current cursor row; the UserSession gets null as its first
     * argument and the stored identifier as its second.
     */
    private PurchaseLog getPurchaseLogByBundle(Cursor c)
    {
        Long primaryKey = c.getLong(primaryKeyColumnIndex);
        String paymentSeq = c.getString(paymentSeqColumnIndex);
        String receipt = c.getString(receiptColumnIndex);
        String signature = c.getString(signatureColumnIndex);
        String marketItemId = c.getString(marketItemIdColumnIndex);
        String userIdentifier = c.getString(userIdentifierColumnIndex);
        String status = c.getString(statusColumnIndex);
        Long purchaseTime = c.getLong(purchaseTimeColumnIndex);
        // PurchaseStatus.valueOf throws IllegalArgumentException when the stored text is not a
        // constant name, and the catch in the calling query handles it.
        return new PurchaseLog(primaryKey, paymentSeq, receipt, signature, marketItemId, new UserSession(null, userIdentifier), PurchaseStatus.valueOf(status), purchaseTime);
    }
}
