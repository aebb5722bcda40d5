/*
 * Runs raw SQL on a given database and either copies the result rows into caller-supplied maps or
 * reads a single count. Each select method walks the cursor row by row, hands each row to a
 * per-row reader that maps one column to another, and closes the cursor in finally. Exceptions are
 * printed and swallowed, so a failing query leaves the map partly filled or returns zero.
 */
package com.pridalio.comico.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class CursorQueryHelper {

	private final SQLiteDatabase database;
	/**
	 * Construct a new {@link CursorQueryHelper} instance with the specified
	 * {@link SQLiteDatabase} instance to use the database.
	 * 
	 * @param database
	 *            The {@link SQLiteDatabase} instance which will be used from
	 *            this class.
	 */
	public CursorQueryHelper(SQLiteDatabase database) {
		this.database = database;
	}
	
	public void selectItemList(final String query, HashMap<String,Long> map) {
		Cursor cursor = null;
		try {
			
			cursor = database.rawQuery(query, null);
			// An empty result leaves the map unchanged.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					getItemObject(cursor, map);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}finally{
			if(cursor != null){
				cursor.deactivate();
				cursor.close();
			}
		}
		return;
	}
	
	public int selectCount(final String query){
		Cursor cursor = null;
		int count = 0;
		try{
			cursor = database.rawQuery(query, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				// Reads column 0 of the first row, so the query must put the count first; returns
				// 0 when there are no rows or an error occurs.
				count = cursor.getInt(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.deactivate();
				cursor.close();
			}
		}
		return count;
	}
	

	public void getItemObject(final Cursor cursor, HashMap<String,Long> map) {
		String key = "";
		long value = 0;
		
    	// Reads _id with getInt, so the long value only holds the int range; a missing column
    	// gives 0.
    	int index = cursor.getColumnIndex( DatabaseSchema.COMICO_TABLE_ARTICLE_HISTORY_ID );
    	value = index >= 0 ? cursor.getInt( index ) : 0;
    	
    	index = cursor.getColumnIndex( DatabaseSchema.COMICO_TABLE_ARTICLE_HISTORY_NO );
    	key = index >= 0 ? cursor.getString( index ) : "";
    	
    	// Keyed by article_no, so a repeated article number keeps only the last row's _id.
    	map.put(key, value);
    	
     }
	
	public void selectBCookei(final String query,
			HashMap<String, String> map) {
		Cursor cursor = null;
		
		try {
			cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					getBCookeiObject(cursor, map);
		            cursor.moveToNext();
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.deactivate();
				cursor.close();
			}
		}
		return;
	}
	
	public void getBCookeiObject(final Cursor cursor, HashMap<String,String> map) {
		
    	int index = cursor.getColumnIndex( DatabaseSchema.COMICO_TABLE_B_COOKEI_KEY );
    	String key = index >= 0 ? cursor.getString( index ) : "";
    	
    	index = cursor.getColumnIndex( DatabaseSchema.COMICO_TABLE_B_COOKEI_CONTENT );
    	String content = index >= 0 ? cursor.getString( index ) : "";
    	
    	// The bcookei table has no key constraint, so rows with the same _key collapse here and
    	// the last one wins; a missing column gives an empty string.
    	map.put(key, content);
    	
	}
	
}
