/*
 * Keeps a single SQLiteOpenHelper for the app's database and opens the writable connection once in
 * the constructor, after which both getter overrides return that same connection. onCreate builds
 * all four tables, and onUpgrade adds tables version by version. The transaction wrappers act only
 * when the connection's transaction state allows it.
 */
package com.pridalio.comico.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class ComicoDatabaseHelper extends SQLiteOpenHelper {
    
    public static ComicoDatabaseHelper mInstance = null;
    public static int DB_VERSION = 3;

    public Context mContext = null;
    private SQLiteDatabase database = null;
    
    public ComicoDatabaseHelper( Context context ) {
        super( context, DatabaseSchema.COMICO_DATABASE_NAME, null, DB_VERSION );
        // Must call super, because the overridden getWritableDatabase returns the database field,
        // which is still null here; this call also triggers onCreate or onUpgrade.
        database = super.getWritableDatabase();
        mContext = context;
    }
    
    /**
     * The first context passed is kept; later calls ignore their argument.
     */
    public static synchronized ComicoDatabaseHelper getInstance( Context context ) {
        if( mInstance == null ) {
            mInstance = new ComicoDatabaseHelper( context );
        }
        return mInstance;
    }
    
    @Override
	public void onCreate(SQLiteDatabase db) {
    	db.execSQL( DatabaseSchema.getArticleHistorySchema() );
    	db.execSQL( DatabaseSchema.getBCookeiSchema() );
        db.execSQL( DatabaseSchema.getEPubSchema() );
        db.execSQL( DatabaseSchema.getBookmarkSchema() );
	}
    
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// The steps are cumulative: from version 1 both tables are added, from version 2 only the
		// bookmark table. IF NOT EXISTS in each statement keeps reruns harmless.
		if( oldVersion < 2 ) {
	        db.execSQL( DatabaseSchema.getEPubSchema() );
		}
		
        if( oldVersion < 3 ) {
            db.execSQL( DatabaseSchema.getBookmarkSchema() );
        }
	}
	
	//수정하면안됨. 
	@Override
	synchronized public SQLiteDatabase getWritableDatabase() {
		return database;
	}
	
	//수정하면안됨.
	@Override
	synchronized public SQLiteDatabase getReadableDatabase() {
		return database;
	}

	public void beginTransaction() throws SQLiteException {
		try {
			// Begin does not nest, so if begin is called twice, the first endTransaction ends the
			// whole transaction.
			if( !database.inTransaction() ) {
	        	database.beginTransaction();
	        }
		} catch( Exception e ) {
			e.printStackTrace();
			// The cause is printed but not attached to the thrown exception.
			throw new SQLiteException( "Exception in beginTransaction" );
		}
	}
	
	public void setTransactionSuccessful() throws SQLiteException {
		try {
	        if( database.inTransaction() ) {
	        	database.setTransactionSuccessful();
	        }
		} catch( Exception e ) {
			e.printStackTrace();
			throw new SQLiteException( "Exception in setTransactionSuccessful" );
		}
	}
	
	public void endTransaction() throws SQLiteException {
		try {
			if( database.inTransaction() ) {
	        	database.endTransaction();
	        }
		} catch( Exception e ) {
			e.printStackTrace();
			throw new SQLiteException( "Exception in endTransaction" );
		}
	}
}
