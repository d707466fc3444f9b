/*
 * Converts between UserRecipe objects and the userrecipes table. getContentValues gives the title,
 * description, portions and minutes for a write. getRecipeFromCursor rebuilds a UserRecipe from a
 * full-table cursor by list position. getCreateTableQuery defines the schema. The ICON column is
 * declared in the table, but neither of the conversion methods writes or reads it.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.UserRecipe;

/**
 * Maps the user recipes table. Reads use maColumns positions as cursor indices, so maColumns
 * follows the CREATE TABLE column order.
 */
public class UserRecipeMetaData implements BaseColumns {

    public static final String TABLE_NAME="userrecipes";
    public static final String TITLE="title";
    public static final String DESCRIPTION="description";
    public static final String ICON="icon";
    public static final String PORTIONS="portions";
    public static final String MINUTES="minutes";

    static final ArrayList<String> maColumns = new ArrayList<>();
    static {
        maColumns.add(_ID);
        maColumns.add(TITLE);
        maColumns.add(DESCRIPTION);
        maColumns.add(ICON);
        maColumns.add(PORTIONS);
        maColumns.add(MINUTES);
    }

    public static ContentValues getContentValues(UserRecipe recipe){
        ContentValues values = new ContentValues();
        values.put(TITLE, recipe.getTitle());
        values.put(DESCRIPTION, recipe.getDescription());
        values.put(PORTIONS, recipe.getPortions());
        // Minutes are stored as text through toString, so getMinutes must not return null. A value
        // of 45 is saved as "45" and read back as that string.
        values.put(MINUTES, recipe.getMinutes().toString());
        return values;
    }

    public static UserRecipe getRecipeFromCursor(Cursor oCur){
        // The id is read with getInt from cursor index 0 and then widened to long.
        long _id = oCur.getInt(maColumns.indexOf(_ID));
        String title = oCur.getString(maColumns.indexOf(TITLE));
        String description = oCur.getString(maColumns.indexOf(DESCRIPTION));
        String portions = oCur.getString(maColumns.indexOf(PORTIONS));
        String minutes = oCur.getString(maColumns.indexOf(MINUTES));
        // The icon argument is always null because the ICON blob at index 3 is not read from the
        // cursor.
        return new UserRecipe(_id, title, description, null, portions, minutes);
    }

    public static String getCreateTableQuery(){
        return "CREATE TABLE " + TABLE_NAME + " (" +_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                UserRecipeMetaData.TITLE + " TEXT collate nocase, " +
                UserRecipeMetaData.DESCRIPTION + " TEXT collate nocase, " +
                UserRecipeMetaData.ICON + " BLOB, " +
                UserRecipeMetaData.PORTIONS + " TEXT collate nocase, " +
                UserRecipeMetaData.MINUTES + " TEXT collate nocase" +
                ") ";
    }
}
