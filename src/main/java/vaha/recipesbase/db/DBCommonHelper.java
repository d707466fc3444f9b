/*
 * Opens the "common" database at version 1 and, the first time the file is opened, creates the
 * basket table from the column names in BasketItemMetaData.
 */
package vaha.recipesbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The "common" database in the app's own database folder. It holds the shopping basket.
 */
public class DBCommonHelper extends SQLiteOpenHelper {
    static final int DB_VERSION = 1;

    public DBCommonHelper(Context context) {
        super(context, "common", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row for a later insert.
        db.execSQL("CREATE TABLE " + BasketItemMetaData.TABLE_NAME + " (" + BasketItemMetaData._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                BasketItemMetaData.TITLE + " TEXT, " +
                BasketItemMetaData.IS_BUYED + " INTEGER, " +
                BasketItemMetaData.IS_VISIBLE + " INTEGER" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
