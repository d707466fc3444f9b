/*
 * Builds paths under a shared storage folder and opens databases there, leaving SQLiteOpenHelper
 * to open or create each file. onCreate gives tables only to a helper whose name is the main
 * database name plus "filter". copyRows fills those tables from the main database, which is opened
 * read-only; every other helper just opens its file. onCreate runs only for a file that has no
 * version yet, so the copy happens once per new file and later opens reuse it.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.io.File;

import vaha.recipesbase.R;

/**
 * Helper of the databases in getDir(): the main recipes database, which AppPreparer extracts
 * ready-made, and the search database (db_name + "filter"), which is built from the main one when
 * its file is missing.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;

    private final Context mContext;
    /**
     * Empty for the main database, so onCreate's name check fails for it and no tables are made.
     */
    private final String mDBName;

    public DBHelper(Context context) {
        // The base class gets a full path, so the file lands in getDir rather than the app's
        // default database folder.
        super(context, getDir(context) + File.separator + context.getString(R.string.db_name), null, DB_VERSION);
        mContext = context;
        mDBName = "";
    }

    public DBHelper(Context context, String name, int version) {
        super(context, getDir(context) + File.separator + name, null, version);
        mContext = context;
        mDBName = name;
    }

    /**
     * The name given to the constructor, "" for the main database.
     */
    public String getDBName() {
        return mDBName;
    }

    /**
     * The folder of the databases: the APP_STORAGE preference + "/liaRecipes".
     */
    public static String getDir(Context context) {
        // An unset preference puts the text "null" in place of the storage folder.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("APP_STORAGE", null)
                + File.separator + "liaRecipes";
    }

    /**
     * Does nothing for the main database. The search database gets recipeslinks in
     * LinkMetaData.maFilterColumns order and recipes with the ingredients, copied from the main
     * database, which is opened on its own because ATTACH is not allowed inside this transaction.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String mainName = mContext.getString(R.string.db_name);
        // For example, with db_name "recipes" only a helper named "recipesfilter" goes on; the
        // main helper's "" and any other name return with no tables.
        if (!mDBName.equals(mainName + "filter"))
            return;

        db.execSQL("CREATE TABLE " + LinkMetaData.TABLE_NAME + " (" + LinkMetaData._ID + " INTEGER PRIMARY KEY, " +
                LinkMetaData.TITLE + " TEXT, " + LinkMetaData.ICON + " BLOB, " + LinkMetaData.RECIPE_ID + " INTEGER)");
        // The ids are plain INTEGER PRIMARY KEY, so the _ID values copied from the main database
        // are kept as they are.
        db.execSQL("CREATE TABLE " + RecipeMetaData.TABLE_NAME + " (" + RecipeMetaData._ID + " INTEGER PRIMARY KEY, " +
                RecipeMetaData.INGREDIENTS + " TEXT)");

        // The file must already exist at this path, or openDatabase throws, onCreate fails and the
        // half-built tables are rolled back.
        SQLiteDatabase mainDb = SQLiteDatabase.openDatabase(getDir(mContext) + File.separator + mainName,
                null, SQLiteDatabase.OPEN_READONLY);
        try {
            copyRows(mainDb, db, LinkMetaData.TABLE_NAME, LinkMetaData._ID + ", " + LinkMetaData.TITLE + ", "
                    + LinkMetaData.ICON + ", " + LinkMetaData.RECIPE_ID);
            copyRows(mainDb, db, RecipeMetaData.TABLE_NAME, RecipeMetaData._ID + ", " + RecipeMetaData.INGREDIENTS);
        } finally {
            // Closed in finally so a failed copy does not leave the main file open.
            mainDb.close();
        }
    }

    /**
     * Copies every row of the listed columns from one database into the same table of the other.
     * The destination must have those columns, because each row's values are keyed by the cursor's
     * column names.
     */
    private static void copyRows(SQLiteDatabase from, SQLiteDatabase to, String table, String columns) {
        Cursor cursor = from.rawQuery("SELECT " + columns + " FROM " + table, null);
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // SQLiteDatabase.insert returns -1 instead of throwing on a failed row, so such a
                // row is skipped without notice.
                to.insert(table, null, values);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The main database comes ready-made and the search database is only built when missing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
