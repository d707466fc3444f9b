/*
 * Manages the file for the user recipes database. The constructor builds the file path, creates
 * the file and its four tables when the file is missing, and then closes the connection. getReadDB
 * and getWriteDB each open a new connection in the requested mode and store it in mDataBase. Each
 * such call replaces the reference the helper held before.
 */
package vaha.recipesbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;

public class UserRecipesDBHelper {
    private SQLiteDatabase mDataBase;
    public String DATABASE_FILE_PATH = "";
    public static final String DATABASE_NAME = "myrecipes";
    private static final String TAG = "DatabaseHelper";

    public UserRecipesDBHelper(Context context) {
        try {
            // The directory comes from DBHelper.getDir, and the database file is that directory
            // plus DATABASE_NAME.
            DATABASE_FILE_PATH = DBHelper.getDir(context);
            File dbFile=  new File(DATABASE_FILE_PATH + File.separator + DATABASE_NAME);
            // An existing file is opened read-write without running createTables, so tables are
            // created only when the file did not yet exist.
            if (dbFile.exists())
                mDataBase = SQLiteDatabase.openDatabase(DATABASE_FILE_PATH + File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            else {
                mDataBase = SQLiteDatabase.openOrCreateDatabase(DATABASE_FILE_PATH + File.separator + DATABASE_NAME, null);
                createTables();
            }
        } catch (SQLiteException e ) {
            Log.e(TAG , "error -- "+e.getMessage(), e);
            createTables();
        } finally {
            // The connection is closed on every path, so the helper holds no open connection after
            // construction. Callers get their connections from getReadDB or getWriteDB.
            mDataBase.close();
        }
    }

    public SQLiteDatabase getReadDB (){
        mDataBase = SQLiteDatabase.openDatabase(DATABASE_FILE_PATH + File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        return mDataBase;
    }

    public SQLiteDatabase getWriteDB (){
        mDataBase = SQLiteDatabase.openDatabase(DATABASE_FILE_PATH + File.separator + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        return mDataBase;
    }

    /**
     * Creates the steps, userrecipes, ingredients and notes tables on the currently open connection.
     */
    private void createTables(){
        mDataBase.execSQL(DirectionMetaData.getCreateTableQuery());
        mDataBase.execSQL(UserRecipeMetaData.getCreateTableQuery());
        mDataBase.execSQL(IngredientMetaData.getCreateTableQuery());
        mDataBase.execSQL(NotesMetaData.getCreateTableQuery());
    }

}
