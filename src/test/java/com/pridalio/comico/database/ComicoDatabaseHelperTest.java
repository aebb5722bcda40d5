package com.pridalio.comico.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ComicoDatabaseHelperTest {

    @Test
    public void keepsReadHistoryAndBookCookies() {
        SQLiteDatabase db = new ComicoDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put(DatabaseSchema.COMICO_TABLE_ARTICLE_HISTORY_NO, "1001_3");
        long id = db.insert(DatabaseSchema.COMICO_TABLE_ARTICLE_HISTORY, null, row);
        row = new ContentValues();
        row.put(DatabaseSchema.COMICO_TABLE_B_COOKEI_KEY, "bcookie");
        row.put(DatabaseSchema.COMICO_TABLE_B_COOKEI_CONTENT, "first");
        db.insert(DatabaseSchema.COMICO_TABLE_B_COOKEI, null, row);
        row.put(DatabaseSchema.COMICO_TABLE_B_COOKEI_CONTENT, "second");
        db.insert(DatabaseSchema.COMICO_TABLE_B_COOKEI, null, row);

        CursorQueryHelper helper = new CursorQueryHelper(db);
        HashMap<String, Long> history = new HashMap<>();
        helper.selectItemList("SELECT * FROM " + DatabaseSchema.COMICO_TABLE_ARTICLE_HISTORY, history);
        assertEquals(Long.valueOf(id), history.get("1001_3"));
        assertEquals(1, helper.selectCount("SELECT COUNT(*) FROM " + DatabaseSchema.COMICO_TABLE_ARTICLE_HISTORY));

        HashMap<String, String> cookies = new HashMap<>();
        helper.selectBCookei("SELECT * FROM " + DatabaseSchema.COMICO_TABLE_B_COOKEI, cookies);
        assertEquals("second", cookies.get("bcookie"));
        // a failed query reads as empty
        assertEquals(0, helper.selectCount("SELECT COUNT(*) FROM no_such_table"));
    }
}
