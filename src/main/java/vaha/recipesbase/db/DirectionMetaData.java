/*
 * Converts between Direction objects and rows of the steps table. maColumns holds the columns in
 * CREATE TABLE order, and its positions serve as cursor indices, so reads assume a full-table
 * projection. getContentValues builds insert values for the description, number, small icon and
 * recipe id. getStepFromCursor rebuilds a Direction, adds the big icon through getBigIcon, and
 * rewrites icon URIs from one image host to point at a larger image.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.Direction;

public class DirectionMetaData implements BaseColumns {

    public static final String TABLE_NAME="steps";
    public static final String DESCRIPTION="s_content";
    public static final String NUMBER="s_number";
    public static final String ICON="s_icon";
    public static final String BIG_ICON="s_big_icon";
    public static final String RECIPE_ID="s_recipe_id";
    public static final String ICON_URI="s_icon_uri";

    /**
     * The order matches getCreateTableQuery, which puts ICON_URI at index 5 and BIG_ICON last at
     * index 6, even though BIG_ICON is declared earlier among the constants.
     */
    static final ArrayList<String> maColumns = new ArrayList<>();
    static {
        maColumns.add(_ID);
        maColumns.add(DESCRIPTION);
        maColumns.add(NUMBER);
        maColumns.add(ICON);
        maColumns.add(RECIPE_ID);
        maColumns.add(ICON_URI);
        maColumns.add(BIG_ICON);
    }

    public static ContentValues getContentValues(Direction direction){
        ContentValues values = new ContentValues();
        values.put(DirectionMetaData.DESCRIPTION, direction.getDescription());
        values.put(DirectionMetaData.NUMBER, direction.getNumber());
        // ICON_URI and BIG_ICON are not put here, so a row inserted with only these values has
        // NULL in both columns.
        values.put(DirectionMetaData.ICON, direction.getIconByteArray());
        values.put(DirectionMetaData.RECIPE_ID, direction.getRecipeId());
        return values;
    }

    /**
     * A NULL ICON_URI (user-recipe steps are stored without it) reads as "".
     */
    public static Direction getStepFromCursor(Cursor oCur){
        String description = oCur.getString(maColumns.indexOf(DESCRIPTION));
        int number = oCur.getInt(maColumns.indexOf(NUMBER));
        byte[] icoBlob = oCur.getBlob(maColumns.indexOf(ICON));
        Direction direction = new Direction(number, description, icoBlob);
        direction.BigIcon = DirectionMetaData.getBigIcon(oCur);
        // The isNull check comes first because getString on a NULL column gives null, and the
        // contains calls below need a non-null string.
        direction.IconUri = oCur.isNull(maColumns.indexOf(ICON_URI)) ? "" : oCur.getString(maColumns.indexOf(ICON_URI));
        // For URIs from that host, IconUriModified gets a larger image. "200x150x" is replaced
        // with "640x480", so ".../200x150x/a.jpg" becomes ".../640x480/a.jpg". Otherwise "small/"
        // is removed. If neither marker is present, IconUriModified is not assigned here.
        if (direction.IconUri.contains("povarenok")){
            if (direction.IconUri.contains("200x150x"))
                direction.IconUriModified = direction.IconUri.replace("200x150x", "640x480");
            else if (direction.IconUri.contains("small/"))
                direction.IconUriModified = direction.IconUri.replace("small/","");
        }
        return direction;
    }

    public static Bitmap getBigIcon(Cursor oCur){
        Bitmap ico = null;
        // A NULL BIG_ICON returns null without decoding. decodeByteArray also returns null for
        // bytes it cannot decode.
        if (!oCur.isNull(maColumns.indexOf(BIG_ICON))){
            byte[] mediumIcoBlob = oCur.getBlob(maColumns.indexOf(BIG_ICON));
            ico = BitmapFactory.decodeByteArray(mediumIcoBlob, 0, mediumIcoBlob.length);
        }
        return ico;
    }

    public static String getCreateTableQuery(){
        // "collate nocase" makes comparisons and sorting on the description ignore the case of
        // ASCII letters.
        return "CREATE TABLE " + TABLE_NAME + " (" +_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DirectionMetaData.DESCRIPTION + " TEXT collate nocase, " +
                DirectionMetaData.NUMBER + " NUMERIC, " +
                DirectionMetaData.ICON + " BLOB, " +
                DirectionMetaData.RECIPE_ID + " NUMERIC, " +
                DirectionMetaData.ICON_URI + " TEXT, " +
                DirectionMetaData.BIG_ICON + " BLOB" +
                ") ";
    }
}
