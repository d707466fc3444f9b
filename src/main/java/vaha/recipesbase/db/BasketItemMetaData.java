/*
 * Converts basket items to and from rows of the basket table. getValuesFromItem builds the values
 * for an insert or update, and getItemFromCursor reads the cursor's current row back into a
 * BasketItem. The column names are the ones DBCommonHelper uses to create the table.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import vaha.recipesbase.models.BasketItem;

/**
 * Maps the basket table. A row is listed only while IS_VISIBLE is 1. Rows are read by column name.
 */
public class BasketItemMetaData implements BaseColumns {

    public static final String TABLE_NAME = "basket_items";
    public static final String TITLE = "bi_title";
    public static final String IS_BUYED = "bi_is_buyed";
    public static final String IS_VISIBLE = "bi_is_visible";

    /**
     * A new item (id -1) gets no _ID, so the insert gives it its own row id.
     */
    public static ContentValues getValuesFromItem(BasketItem item) {
        ContentValues values = new ContentValues();
        if (item.getId() != -1)
            values.put(_ID, item.getId());
        values.put(TITLE, item.getName());
        values.put(IS_BUYED, item.getIsBuyed() ? 1 : 0);
        // Every written row is marked visible, so saving an item also lists it again.
        values.put(IS_VISIBLE, 1);
        return values;
    }

    public static BasketItem getItemFromCursor(Cursor oCur) {
        long _id = oCur.getLong(oCur.getColumnIndexOrThrow(_ID));
        String title = oCur.getString(oCur.getColumnIndexOrThrow(TITLE));
        // Any stored value other than 1 reads as not bought.
        boolean isBuyed = oCur.getInt(oCur.getColumnIndexOrThrow(IS_BUYED)) == 1;
        return new BasketItem(_id, title, isBuyed);
    }
}
