/*
 * Maps the digests table to DigestLink objects. _Columns lists the table's columns in CREATE TABLE
 * order, and a column's position in that list is used as its cursor index. getDigestFromCursor
 * reads the title, description, market id and icon blob by those positions and decodes the blob
 * into a bitmap.
 */
package vaha.recipesbase.db;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.DigestLink;

public class DigestLinkMetaData implements BaseColumns {

    public static final String TABLE_NAME = "digests";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String MARKET_ID = "marketId";
    public static final String ICON = "icon";

    /**
     * Positions in this list are cursor indices, for example TITLE at index 1 and ICON at index 4.
     * The order must match the table and any projection that is read through getDigestFromCursor.
     */
    static final ArrayList<String> _Columns = new ArrayList<>();

    static {
        _Columns.add(_ID);
        _Columns.add(TITLE);
        _Columns.add(DESCRIPTION);
        _Columns.add(MARKET_ID);
        _Columns.add(ICON);
    }

    public static DigestLink getDigestFromCursor(Cursor oCur) {
        String title = oCur.getString(_Columns.indexOf(TITLE));
        String description = oCur.getString(_Columns.indexOf(DESCRIPTION));
        String marketId = oCur.getString(_Columns.indexOf(MARKET_ID));
        byte[] icoBlob = oCur.getBlob(_Columns.indexOf(ICON));
        Bitmap icon = BitmapFactory.decodeByteArray(icoBlob, 0, icoBlob.length);
        // decodeByteArray returns an immutable bitmap. The copy with ARGB_8888 and mutable set to
        // true gives the DigestLink a bitmap it can edit.
        return new DigestLink(icon.copy(Bitmap.Config.ARGB_8888, true), description, title, marketId);
    }

    public static String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TITLE + " TEXT, " +
                DESCRIPTION + " TEXT, " +
                MARKET_ID + " TEXT, " +
                ICON + " BLOB" +
                ") ";
    }
}
