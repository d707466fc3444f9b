/*
 * Opens the "favorites" SQLite database and builds its schema in numbered steps, so that a fresh
 * install and an upgrade both run the same table-creation statements in order.
 */
package vaha.recipesbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBFavoritesHelper extends SQLiteOpenHelper {
    /**
     * Raising this and adding a matching case in onUpgrade adds a schema step that existing
     * installs then run.
     */
    static final int DB_VERSION = 4;

    public DBFavoritesHelper(Context context) {
        super(context, "favorites", null, DB_VERSION);
    }

    public void onCreate(SQLiteDatabase db){
        // Starting from version 0 runs every step from 1 through DB_VERSION on a new database.
        onUpgrade(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Apply each schema step in turn, from the version after oldVersion up to newVersion
        for (int nextVersion = oldVersion + 1; nextVersion <= newVersion; ++ nextVersion){
            // For example, upgrading from 2 to 4 runs only cases 3 and 4, creating the notes and
            // favoritesrecipes tables.
            switch (nextVersion){
                case 1:
                    db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, content TEXT, is_category TEXT, original_id NUMERIC, icon BLOB)");
                    break;
                case 2:
                    db.execSQL(DigestLinkMetaData.getCreateTableQuery());
                    break;
                case 3:
                    db.execSQL(NotesMetaData.getCreateTableQuery());
                    break;
                case 4:
                    db.execSQL("CREATE TABLE favoritesrecipes (_id INTEGER PRIMARY KEY, recipe_id NUMERIC)");
            }
        }
    }
}
