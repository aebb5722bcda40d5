/*
 * Defines the database file name and the table and column names, and builds the SQL statements
 * that create each table and drop the bookmark table. ComicoDatabaseHelper runs the create
 * statements, and CursorQueryHelper reads rows by these column names. Renaming a constant
 * therefore changes both the schema for new databases and the columns the readers look up, while
 * existing databases keep their old columns.
 */
package com.pridalio.comico.database;

public class DatabaseSchema {
    
	/**
	 * The file name passed to SQLiteOpenHelper; changing it makes the helper create and use a new
	 * database file.
	 */
	public static final String COMICO_DATABASE_NAME = "comico.db";

    // Tbl_epub
    public static final String COMICO_TABLE_EPUB = "Tbl_epub";
    /**
     * BookCode is NOT NULL but not unique, so one book can have many rows, each identified by
     * Code.
     */
    public static final String COMICO_TABLE_EPUB_BOOKCODE = "BookCode";
    public static final String COMICO_TABLE_EPUB_CODE = "Code";
    public static final String COMICO_TABLE_EPUB_CHAPTERINDEX = "ChapterIndex";
    public static final String COMICO_TABLE_EPUB_CHAPTERPAGECOUNT = "NumberOfPagesInChapter";
    public static final String COMICO_TABLE_EPUB_FONTNAME = "FontName";
    public static final String COMICO_TABLE_EPUB_FONTSIZE = "FontSize";
    public static final String COMICO_TABLE_EPUB_LINESPACE = "LineSpacing";
    public static final String COMICO_TABLE_EPUB_WIDTH = "Width";
    public static final String COMICO_TABLE_EPUB_HEIGHT = "Height";
    /**
     * The gap ratios are stored as REAL, and the portrait and double-page flags as INTEGER, since
     * SQLite has no boolean type.
     */
    public static final String COMICO_TABLE_EPUB_VERTICALGAP = "VerticalGapRatio";
    public static final String COMICO_TABLE_EPUB_HORIZONTALGAP = "HorizontalGapRatio";
    public static final String COMICO_TABLE_EPUB_PORTRAIT = "IsPortrait";
    public static final String COMICO_TABLE_EPUB_DOUBLEPAGE = "IsDoublePagedForLandscape";
    //End Tbl_epub
    
    // Tbl_article_history 
    public static final String COMICO_TABLE_ARTICLE_HISTORY = "Tbl_article_history";
    /**
     * Same column name as the bookmark table's id, each in its own table.
     */
    public static final String COMICO_TABLE_ARTICLE_HISTORY_ID = "_id";
    public static final String COMICO_TABLE_ARTICLE_HISTORY_NO = "article_no";
    //End Tbl_article_history
    
    // Tbl_bcookei 
    public static final String COMICO_TABLE_B_COOKEI = "Tbl_bcookei";
    /**
     * Neither bcookei column is a key or unique, so the table can hold several rows with the same
     * _key.
     */
    public static final String COMICO_TABLE_B_COOKEI_KEY = "_key";
    public static final String COMICO_TABLE_B_COOKEI_CONTENT = "_content";
    //End Tbl_bcookei

    // Tbl_bookmark
    public static final String COMICO_TABLE_BOOKMARK = "Tbl_bookmark";
    public static final String COMICO_TABLE_BOOKMARK_ID = "_id";
    public static final String COMICO_TABLE_BOOKMARK_TITLE_ID = "titleId";
    public static final String COMICO_TABLE_BOOKMARK_ARTICLE_ID = "articleId";
    public static final String COMICO_TABLE_BOOKMARK_POSITION = "position";
    public static final String COMICO_TABLE_BOOKMARK_CONTENT_TYPE = "contentType";
    public static final String COMICO_TABLE_BOOKMARK_SCROLL_TYPE = "scrollType";
    // End Tbl_bookmark

	public static String getArticleHistorySchema() {
		// Produces CREATE TABLE IF NOT EXISTS Tbl_article_history (_id INTEGER PRIMARY KEY
		// AUTOINCREMENT, article_no TEXT ); IF NOT EXISTS lets it run again without error.
		StringBuilder schema = new StringBuilder();
		schema.append( "CREATE TABLE IF NOT EXISTS " );
		schema.append( COMICO_TABLE_ARTICLE_HISTORY );
		schema.append( " (" );
        schema.append( COMICO_TABLE_ARTICLE_HISTORY_ID );
        schema.append( " INTEGER PRIMARY KEY AUTOINCREMENT, " );
        schema.append( COMICO_TABLE_ARTICLE_HISTORY_NO );
        schema.append( " TEXT )" );
		return schema.toString();
	}
	
    public static String getBCookeiSchema() {
        StringBuilder schema = new StringBuilder();
        schema.append( "CREATE TABLE IF NOT EXISTS " );
        schema.append( COMICO_TABLE_B_COOKEI );
        schema.append( " (" );
        schema.append( COMICO_TABLE_B_COOKEI_KEY );
        // Each column name is followed by its type and a comma, except the last, which closes the
        // parenthesis.
        schema.append( " TEXT, " );
        schema.append( COMICO_TABLE_B_COOKEI_CONTENT );
        schema.append( " TEXT )" );
        return schema.toString();
    }
    
    public static String getEPubSchema() {
        StringBuilder schema = new StringBuilder();
        schema.append( "CREATE TABLE IF NOT EXISTS " );
        schema.append( COMICO_TABLE_EPUB );
        schema.append( " (" );
        schema.append( COMICO_TABLE_EPUB_BOOKCODE );
        schema.append( " INTEGER NOT NULL, " );
        schema.append( COMICO_TABLE_EPUB_CODE );
        // Code is the autoincrementing row key, so inserts can leave it out.
        schema.append( " INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT NOT NULL, " );
        schema.append( COMICO_TABLE_EPUB_CHAPTERINDEX );
        schema.append( " INTEGER, " );
        schema.append( COMICO_TABLE_EPUB_CHAPTERPAGECOUNT );
        schema.append( " INTEGER, " );
        schema.append( COMICO_TABLE_EPUB_FONTNAME );
        schema.append( " TEXT, " );
        schema.append( COMICO_TABLE_EPUB_FONTSIZE );
        schema.append( " INTEGER, " );
        schema.append( COMICO_TABLE_EPUB_LINESPACE );
        schema.append( " INTEGER, " );
        schema.append( COMICO_TABLE_EPUB_WIDTH );
        schema.append( " INTEGER, " );
        schema.append( COMICO_TABLE_EPUB_HEIGHT );
        schema.append( " INTEGER, " );
        schema.append( COMICO_TABLE_EPUB_VERTICALGAP );
        schema.append( " REAL, " );
        schema.append( COMICO_TABLE_EPUB_HORIZONTALGAP );
        schema.append( " REAL, " );
        schema.append( COMICO_TABLE_EPUB_PORTRAIT );
        schema.append( " INTEGER, " );
        schema.append( COMICO_TABLE_EPUB_DOUBLEPAGE );
        schema.append( " INTEGER )" );
        return schema.toString();
    }

    public static String getBookmarkSchema() {
        StringBuilder schema = new StringBuilder();
        schema.append( "CREATE TABLE IF NOT EXISTS " );
        schema.append( COMICO_TABLE_BOOKMARK );
        schema.append( " (" );
        schema.append( COMICO_TABLE_BOOKMARK_ID );
        schema.append( " INTEGER PRIMARY KEY AUTOINCREMENT, " );
        schema.append( COMICO_TABLE_BOOKMARK_TITLE_ID );
        schema.append( " INTEGER, " );
        schema.append( COMICO_TABLE_BOOKMARK_ARTICLE_ID );
        schema.append( " INTEGER, " );
        schema.append( COMICO_TABLE_BOOKMARK_POSITION );
        // Position is REAL, so fractional positions are kept; the other bookmark columns are
        // INTEGER.
        schema.append( " REAL, " );
        schema.append( COMICO_TABLE_BOOKMARK_CONTENT_TYPE );
        schema.append( " INTEGER, " );
        schema.append( COMICO_TABLE_BOOKMARK_SCROLL_TYPE );
        schema.append( " INTEGER )" );
        return schema.toString();
    }

    /**
     * Returns a DROP TABLE IF EXISTS statement rather than a create statement; running it removes
     * the bookmark table with all its rows, and it succeeds even if the table is absent.
     */
    public static String getBookmarkDeleteSchema() {
        StringBuilder schema = new StringBuilder();
        schema.append( "DROP TABLE IF EXISTS " );
        schema.append( COMICO_TABLE_BOOKMARK );
        return schema.toString();
    }
}
