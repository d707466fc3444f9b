/*
 * Names the notes table and its columns, builds its CREATE statement and reads the note text from
 * a cursor row by column name.
 */
package vaha.recipesbase.db;

import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * Maps the notes table: one note per recipe. _ID comes first, as saveNotes updates a row by the
 * value in column 0.
 */
public class NotesMetaData implements BaseColumns {

    public static final String TABLE_NAME = "notes";
    public static final String RECIPE_ID = "recipe_id";
    public static final String NOTE = "note";

    public static String getNotes(Cursor oCur) {
        return oCur.getString(oCur.getColumnIndexOrThrow(NOTE));
    }

    public static String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                RECIPE_ID + " NUMERIC, " +
                NOTE + " TEXT" +
                ") ";
    }
}
