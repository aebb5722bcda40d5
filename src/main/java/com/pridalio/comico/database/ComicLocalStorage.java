/*
 * Keeps local records in an SQLite database reached through
 * ComicoDatabaseHelper.getInstance(context): read article numbers in Tbl_article_history, one
 * value under the key bcookei in Tbl_bcookei, per-chapter page counts in Tbl_epub keyed by layout
 * settings, and per-article positions in Tbl_bookmark. Each public method fetches the helper
 * itself, so callers need only a Context and no setup order. Writes run inside helper
 * beginTransaction, setTransactionSuccessful and endTransaction triples. Most failures are caught
 * and turned into a return value such as -1, 0 or null. syncBookmark reads every bookmark row,
 * sends it through ApiRequests, and removes the local row from the success callback.
 */
package com.pridalio.comico.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.skytree.epub.aa;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.util.UserSession;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Holds no fields, so all shared state lives in the database behind the helper; methods can be
 * called in any order.
 */
public class ComicLocalStorage {
    /**
     * Fills the caller's map through CursorQueryHelper and returns the map's size afterward, so
     * entries already in the map are counted too; on any exception it returns 0, and the map keeps
     * whatever was added before the failure.
     */
    public static int getItemList(final Context context, final HashMap<String, Long> hashMap) {
        int size;
        try {
            ComicoDatabaseHelper instance = ComicoDatabaseHelper.getInstance(context);
            new CursorQueryHelper(instance.getReadableDatabase()).selectItemList("SELECT * FROM Tbl_article_history", hashMap);
            size = hashMap.size();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            size = 0;
        }
        return size;
    }
    
    /**
     * Adds one article_no row and returns the row ID from SQLiteDatabase.insert, or -1 when the
     * insert fails or an exception is thrown; duplicates are not checked here, and checkItem can
     * count matches first.
     */
    public static long insertItem(final Context context, final String s) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("article_no", s);
        ComicoDatabaseHelper instance = null;
        long insert;
        try {
            instance = ComicoDatabaseHelper.getInstance(context);
            final SQLiteDatabase writableDatabase = instance.getWritableDatabase();
            instance.beginTransaction();
            insert = writableDatabase.insert("Tbl_article_history", null, contentValues);
            instance.setTransactionSuccessful();
        }
        catch (Exception ex) {
            return -1L;
        }
        finally {
            instance.endTransaction();
        }
        return insert;
    }
    
    /**
     * Returns how many history rows have this article_no, or 0 on any exception. String.valueOf
     * turns a null argument into the text null, so null is matched as the literal 'null'.
     */
    public static int checkItem(final Context context, final String s) {
        int selectCount = 0;
        try {
            final ComicoDatabaseHelper instance = ComicoDatabaseHelper.getInstance(context);
            // single quotes are doubled so the value stays inside the SQL literal
            selectCount = new CursorQueryHelper(instance.getReadableDatabase()).selectCount("SELECT COUNT(*) FROM Tbl_article_history WHERE article_no is '" + String.valueOf(s).replace("'", "''") + "'");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return selectCount;
    }
    
    /**
     * Keeps the bcookei value to one row by clearing the table through deleteBcookei inside this
     * outer transaction before the insert; setTransactionSuccessful is reached only after both
     * steps. Returns the new row ID, or -1 on failure.
     */
    public static long saveBcookei(final Context context, final String s) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_key", "bcookei");
        contentValues.put("_content", s);
        ComicoDatabaseHelper instance = null;
        long insert;
        try {
            instance = ComicoDatabaseHelper.getInstance(context);
            final SQLiteDatabase writableDatabase = instance.getWritableDatabase();
            instance.beginTransaction();
            deleteBcookei(context);
            insert = writableDatabase.insert("Tbl_bcookei", null, contentValues);
            instance.setTransactionSuccessful();
        }
        catch (Exception ex) {
            return -1L;
        }
        finally {
            instance.endTransaction();
        }
        return insert;
    }
    
    /**
     * Reads the bcookei row into a local map and returns its content, or null when no row exists
     * or the query throws, since HashMap.get returns null for a missing key.
     */
    public static String getBcookei(final Context context, final String s) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
            final ComicoDatabaseHelper instance = ComicoDatabaseHelper.getInstance(context);
            new CursorQueryHelper(instance.getReadableDatabase()).selectBCookei("SELECT _key, _content FROM Tbl_bcookei WHERE _key is 'bcookei'", hashMap);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return hashMap.get("bcookei");
    }
    
    /**
     * Removes every row of Tbl_bcookei, because a null where clause matches all rows, and returns
     * the number deleted. It returns -1 when the database is null or an exception occurs.
     */
    public static long deleteBcookei(final Context context) {
        long delete = -1L;
        ComicoDatabaseHelper instance = null;
        try {
            instance = ComicoDatabaseHelper.getInstance(context);
            final SQLiteDatabase writableDatabase = instance.getWritableDatabase();
            if (writableDatabase != null) {
                instance.beginTransaction();
                final long deleted = writableDatabase.delete("Tbl_bcookei", null, null);
                instance.setTransactionSuccessful();
                delete = deleted;
            }
        }
        catch (Exception ex) {
            return delete;
        }
        finally {
            // endTransaction is skipped when getInstance threw and instance is still null.
            if (instance != null) {
                instance.endTransaction();
            }
        }
        return delete;
    }
    
    /**
     * Looks up a Tbl_epub row whose eleven key columns equal the given object's fields and copies
     * the first match into a new object. It returns null when nothing matches or an exception
     * occurs. Result columns are read by index 0 to 12, so this depends on the table's column
     * order.
     */
    public static aa fetchPagingInformation(final Context context, final aa pagingInformation) {
        ComicoDatabaseHelper instance = null;
        aa fetched = null;
        try {
            instance = ComicoDatabaseHelper.getInstance(context);
            final SQLiteDatabase sqLiteDatabase = instance.getWritableDatabase();
            instance.beginTransaction();
            // Locale.US keeps a decimal point in the %f output, and %f prints six decimals, so a
            // ratio of 0.125 appears as 0.125000 in the SQL text. Booleans become 1 or 0, and
            // single quotes in fontName are doubled.
            final Cursor rawQuery = sqLiteDatabase.rawQuery(String.format(Locale.US, new String("SELECT * FROM Tbl_epub WHERE BookCode=%d AND ChapterIndex=%d AND FontName='%s' AND FontSize=%d AND LineSpacing=%d AND Width=%d AND Height=%d AND HorizontalGapRatio=%f AND VerticalGapRatio=%f AND IsPortrait=%d AND IsDoublePagedForLandscape=%d"), pagingInformation.bookCode, pagingInformation.chapterIndex, String.valueOf(pagingInformation.fontName).replace("'", "''"), pagingInformation.fontSize, pagingInformation.lineSpacing, pagingInformation.width, pagingInformation.height, pagingInformation.horizontalGapRatio, pagingInformation.verticalGapRatio, pagingInformation.isPortrait ? 1 : 0, pagingInformation.isDoublePagedForLandscape ? 1 : 0), null);
            if (rawQuery.moveToFirst()) {
                fetched = new aa();
                fetched.bookCode = rawQuery.getInt(0);
                fetched.code = rawQuery.getInt(1);
                fetched.chapterIndex = rawQuery.getInt(2);
                fetched.numberOfPagesInChapter = rawQuery.getInt(3);
                fetched.fontName = rawQuery.getString(4);
                fetched.fontSize = rawQuery.getInt(5);
                fetched.lineSpacing = rawQuery.getInt(6);
                fetched.width = rawQuery.getInt(7);
                fetched.height = rawQuery.getInt(8);
                fetched.verticalGapRatio = rawQuery.getDouble(9);
                fetched.horizontalGapRatio = rawQuery.getDouble(10);
                fetched.isPortrait = (rawQuery.getInt(11) != 0);
                fetched.isDoublePagedForLandscape = (rawQuery.getInt(12) != 0);
            }
            else {
                fetched = null;
            }
            rawQuery.close();
            instance.setTransactionSuccessful();
        }
        catch (Exception ex) {
            return fetched;
        }
        finally {
            instance.endTransaction();
        }
        return fetched;
    }
    
    /**
     * Builds the same eleven-field condition as fetchPagingInformation from the same format text,
     * so the two strings must be changed together; exceptions end the method silently.
     */
    public static void deletePagingInformation(final Context context, final aa pagingInformation) {
        final String format = String.format(Locale.US, new String("DELETE FROM Tbl_epub WHERE BookCode=%d AND ChapterIndex=%d AND FontName='%s' AND FontSize=%d AND LineSpacing=%d AND Width=%d AND Height=%d AND HorizontalGapRatio=%f AND VerticalGapRatio=%f AND IsPortrait=%d AND IsDoublePagedForLandscape=%d"), pagingInformation.bookCode, pagingInformation.chapterIndex, String.valueOf(pagingInformation.fontName).replace("'", "''"), pagingInformation.fontSize, pagingInformation.lineSpacing, pagingInformation.width, pagingInformation.height, pagingInformation.horizontalGapRatio, pagingInformation.verticalGapRatio, pagingInformation.isPortrait ? 1 : 0, pagingInformation.isDoublePagedForLandscape ? 1 : 0);
        ComicoDatabaseHelper instance = null;
        try {
            instance = ComicoDatabaseHelper.getInstance(context);
            final SQLiteDatabase writableDatabase = instance.getWritableDatabase();
            instance.beginTransaction();
            writableDatabase.execSQL(format);
            instance.setTransactionSuccessful();
        }
        catch (Exception ex) {
            return;
        }
        finally {
            instance.endTransaction();
        }
    }
    
    /**
     * Replaces any stored row for the same key in three steps: fetch, delete using the fetched
     * row's own values, then insert. Each step begins and ends its own transaction, so the steps
     * are not one atomic unit.
     */
    public static void insertPagingInformation(final Context context, final aa pagingInformation) {
        ComicoDatabaseHelper instance = null;
        final aa existing = fetchPagingInformation(context, pagingInformation);
        if (existing != null) {
            deletePagingInformation(context, existing);
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("BookCode", pagingInformation.bookCode);
        contentValues.put("ChapterIndex", pagingInformation.chapterIndex);
        contentValues.put("NumberOfPagesInChapter", pagingInformation.numberOfPagesInChapter);
        contentValues.put("FontName", pagingInformation.fontName);
        contentValues.put("FontSize", pagingInformation.fontSize);
        contentValues.put("LineSpacing", pagingInformation.lineSpacing);
        contentValues.put("Width", pagingInformation.width);
        contentValues.put("Height", pagingInformation.height);
        contentValues.put("VerticalGapRatio", pagingInformation.verticalGapRatio);
        contentValues.put("HorizontalGapRatio", pagingInformation.horizontalGapRatio);
        contentValues.put("IsPortrait", pagingInformation.isPortrait ? 1 : 0);
        contentValues.put("IsDoublePagedForLandscape", pagingInformation.isDoublePagedForLandscape ? 1 : 0);
        try {
            instance = ComicoDatabaseHelper.getInstance(context);
            final SQLiteDatabase writableDatabase = instance.getWritableDatabase();
            instance.beginTransaction();
            writableDatabase.insert("Tbl_epub", null, contentValues);
            instance.setTransactionSuccessful();
        }
        catch (Exception ex) {
            return;
        }
        finally {
            instance.endTransaction();
        }
    }
    
    /**
     * Keeps one row per titleId and articleId: deleteBookmark removes the old row inside this
     * transaction before the insert. The position is stored from a long, and loadBookmark reads it
     * back as a double.
     */
    public static void saveBookmark(final Context context, final int titleId, final int articleId, final long position, final int contentType, final int scrollType) {
        ComicoDatabaseHelper instance = null;
        final ContentValues contentValues = new ContentValues();
        contentValues.put("titleId", titleId);
        contentValues.put("articleId", articleId);
        contentValues.put("position", position);
        contentValues.put("contentType", contentType);
        contentValues.put("scrollType", scrollType);
        try {
            instance = ComicoDatabaseHelper.getInstance(context);
            final SQLiteDatabase sqLiteDatabase = instance.getWritableDatabase();
            instance.beginTransaction();
            deleteBookmark(context, titleId, articleId);
            sqLiteDatabase.insert("Tbl_bookmark", null, contentValues);
            instance.setTransactionSuccessful();
        }
        catch (Exception ex) {
            return;
        }
        finally {
            instance.endTransaction();
        }
    }
    
    /**
     * Returns the position of the first row for this title and article. It returns -1.0 when there
     * is no row, the position column is absent, or an exception occurs; a saved 1200 comes back as
     * 1200.0.
     */
    public static double loadBookmark(final Context context, final int titleId, final int articleId) {
        Cursor rawQuery = null;
        double position = -1.0;
        ComicoDatabaseHelper instance = null;
        try {
            instance = ComicoDatabaseHelper.getInstance(context);
            final SQLiteDatabase writableDatabase = instance.getWritableDatabase();
            instance.beginTransaction();
            // Both ids are ints, so concatenating them into the SQL needs no quoting.
            rawQuery = writableDatabase.rawQuery("SELECT * FROM Tbl_bookmark WHERE titleId=" + titleId + " AND articleId=" + articleId, null);
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                final int columnIndex = rawQuery.getColumnIndex("position");
                if (columnIndex >= 0) {
                    position = rawQuery.getDouble(columnIndex);
                }
            }
            instance.setTransactionSuccessful();
        }
        catch (Exception ex) {
            return position;
        }
        finally {
            // Closing the cursor in finally releases it on the exception path as well.
            if (rawQuery != null) {
                rawQuery.close();
            }
            instance.endTransaction();
        }
        return position;
    }
    
    /**
     * Removes every row for the title and article pair; saveBookmark relies on this to keep one
     * row per pair. Exceptions are swallowed.
     */
    public static void deleteBookmark(final Context context, final int titleId, final int articleId) {
        ComicoDatabaseHelper instance = null;
        try {
            instance = ComicoDatabaseHelper.getInstance(context);
            final SQLiteDatabase writableDatabase = instance.getWritableDatabase();
            instance.beginTransaction();
            writableDatabase.delete("Tbl_bookmark", "titleId=" + titleId + " AND articleId=" + articleId, null);
            instance.setTransactionSuccessful();
        }
        catch (Exception ex) {
            return;
        }
        finally {
            instance.endTransaction();
        }
    }
    
    /**
     * Deletes only the row whose position still equals the synced value, without a transaction, so
     * a row that saveBookmark rewrote with a different position is kept. For example,
     * String.valueOf(1200.0) binds the text "1200.0".
     */
    private static void deleteSyncedBookmark(final Context context, final int titleId, final int articleId, final double position) {
        try {
            ComicoDatabaseHelper.getInstance(context).getWritableDatabase().delete("Tbl_bookmark", "titleId=? AND articleId=? AND position=?", new String[] {String.valueOf(titleId), String.valueOf(articleId), String.valueOf(position)});
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    // Sends every locally stored bookmark to the server. Each row is removed once the server accepts it.
    public static void syncBookmark(final Context context) {
        ComicoDatabaseHelper instance = null;
        try {
            instance = ComicoDatabaseHelper.getInstance(context);
            final SQLiteDatabase sqLiteDatabase = instance.getWritableDatabase();
            instance.beginTransaction();
            final Cursor rawQuery = sqLiteDatabase.rawQuery("SELECT * FROM Tbl_bookmark", null);
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                while (!rawQuery.isAfterLast()) {
                    // Columns are read by index 1 to 3 as titleId, articleId and position,
                    // skipping column 0, so this loop depends on Tbl_bookmark's column order.
                    final int titleId = rawQuery.getInt(1);
                    final int articleId = rawQuery.getInt(2);
                    final double position = rawQuery.getDouble(3);
                    // A non-negative position is sent as a bookmark update, and a negative one as
                    // a server-side delete. In both cases the local row is removed only in
                    // onComplete.
                    if (position >= 0.0) {
                        // On success the synced row is removed locally. On error it is kept for
                        // the next sync.
                        ApiRequests.setBookmark(context, UserSession.getToken(), UserSession.getId(), titleId, articleId, (long)position, new ApiCallbacks.PagedObjectCallback() {
                            @Override
                            public void onComplete(final JSONObject jsonObject) {
                                deleteSyncedBookmark(context, titleId, articleId, position);
                            }
                            
                            @Override
                            public void onError(final int n, final String s) {
                            }
                        });
                    }
                    else {
                        ApiRequests.deleteBookmark(context, UserSession.getToken(), UserSession.getId(), titleId, articleId, new ApiCallbacks.PagedObjectCallback() {
                            @Override
                            public void onComplete() {
                                deleteSyncedBookmark(context, titleId, articleId, position);
                            }
                            
                            @Override
                            public void onError(final int n, final String s) {
                            }
                        });
                    }
                    // The loop moves on without waiting for the request; each callback captured
                    // its own final titleId, articleId and position, so later rows do not change
                    // them.
                    rawQuery.moveToNext();
                }
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
            instance.setTransactionSuccessful();
        }
        catch (Exception ex) {
            // failures are ignored; the transaction is ended below
        }
        finally {
            try {
                // endTransaction is wrapped so an SQLiteException from it is printed instead of
                // reaching the caller.
                instance.endTransaction();
            }
            catch (SQLiteException ex) {
                ex.printStackTrace();
            }
        }
    }
}
