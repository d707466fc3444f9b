/*
 * Maps rows of the recipeslinks table to RecipeLink objects using three column lists: the full
 * table list, a favorites list and a shorter filter list. Each public reader passes its list to
 * one private method. That method uses a column's position in the list as its cursor index and
 * uses defaults for columns the list lacks. Cursor columns beyond the end of the list are read as
 * duration and portions.
 */
package vaha.recipesbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import vaha.recipesbase.models.RecipeLink;

public class LinkMetaData implements BaseColumns {

    public static final String TABLE_NAME = "recipeslinks";
    public static final String CONTENT = "rl_content";
    public static final String TITLE = "rl_title";
    public static final String ICON = "rl_icon";
    public static final String RECIPE_ID = "rl_recipe_id";
    public static final String PARENT_ID = "rl_parent_id";
    public static final String ICON_URI = "rl_icon_uri";
    public static final String BIG_ICON = "rl_big_icon";

    /**
     * This is the full projection in table order. getSelect emits these names in this order, so
     * the positions of a cursor from that query match this list.
     */
    protected static final ArrayList<String> maColumns = new ArrayList<>();
    static {
        maColumns.add(_ID);
        maColumns.add(TITLE);
        maColumns.add(CONTENT);
        maColumns.add(PARENT_ID);
        maColumns.add(ICON);
        maColumns.add(RECIPE_ID);
        maColumns.add(ICON_URI);
        maColumns.add(BIG_ICON);
    }

    protected static final ArrayList<String> maFavoriteColumns = new ArrayList<>();
    static {
        // This entry is the literal string "1 as _id", not _ID, so indexOf(_ID) finds nothing and
        // favorites get _id -1. The entry still occupies position 0, which keeps TITLE at cursor
        // index 1. Favorites have no CONTENT, so content is "".
        maFavoriteColumns.add("1 as " + _ID);
        maFavoriteColumns.add(TITLE);
        maFavoriteColumns.add(ICON);
        maFavoriteColumns.add(RECIPE_ID);
        maFavoriteColumns.add(ICON_URI);
        maFavoriteColumns.add(BIG_ICON);
    }

    protected static final ArrayList<String> maFilterColumns = new ArrayList<>();
    static {
        // Filtered reads have no ICON_URI or BIG_ICON, so only the small icon can be set and
        // iconUri stays "".
        maFilterColumns.add(_ID);
        maFilterColumns.add(TITLE);
        maFilterColumns.add(ICON);
        maFilterColumns.add(RECIPE_ID);
    }

    public static ContentValues getContentValuesFromLink(RecipeLink link) {
        ContentValues values = new ContentValues();
        values.put(LinkMetaData.TITLE, link.getTitle());
        values.put(LinkMetaData.CONTENT, link.getContent());
        values.put(LinkMetaData.ICON, link.getIconByteArray());
        return values;
    }

    /**
     * Produces "SELECT _id, rl_title, ..., rl_big_icon FROM recipeslinks". Each name is followed
     * by ", " except the last, which is followed by a single space before FROM.
     */
    public String getSelect(){
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        for (int i = 0; i < maColumns.size(); i++) {
            sb.append(maColumns.get(i)).append(i + 1 < maColumns.size() ? ", " : " ");
        }
        sb.append("FROM recipeslinks");
        return sb.toString();
    }

    public static RecipeLink getLinkFromCursor(Cursor oCur) {
        return getLinkFromCursor(oCur, maColumns);
    }

    public static RecipeLink getLinkFromFilteredCursor(Cursor oCur) {
        return getLinkFromCursor(oCur, maFilterColumns);
    }

    public static RecipeLink getFavoriteFromCursor(Cursor oCur) {
        return getLinkFromCursor(oCur, maFavoriteColumns);
    }

    /**
     * Columns missing from the given list fall back to defaults: _id -1, content "", iconUri "",
     * no big icon.
     */
    private static RecipeLink getLinkFromCursor(Cursor oCur, ArrayList<String> columns) {
        // An index above -1 means the list contains the column. TITLE, ICON and RECIPE_ID are read
        // without this check, and all three lists include them.
        long _id = columns.indexOf(_ID) > -1 ? oCur.getInt(columns.indexOf(_ID)) : -1;
        String title = oCur.getString(columns.indexOf(TITLE));
        String content = columns.indexOf(CONTENT) > -1 ? oCur.getString(columns.indexOf(CONTENT)) : "";
        long recipeId = oCur.getInt(columns.indexOf(RECIPE_ID));
        String iconUri = columns.indexOf(ICON_URI) > -1 ? oCur.getString(columns.indexOf(ICON_URI)) : "";

        // the small icon is only read when there is no big one
        byte[] icoBlob = null;
        byte[] bigIcoBlob = null;
        // The big icon is taken when the list has BIG_ICON and its value is non-null. Otherwise
        // ICON is read when it is non-null. At most one of the two blobs ends up set, and both
        // stay null when neither condition holds.
        if (columns.indexOf(BIG_ICON) > -1 && !oCur.isNull(columns.indexOf(BIG_ICON)))
            bigIcoBlob = oCur.getBlob(columns.indexOf(BIG_ICON));
        else if (!oCur.isNull(columns.indexOf(ICON)))
            icoBlob = oCur.getBlob(columns.indexOf(ICON));

        // For URIs from that image host, "150x150x" becomes "710x550x", so ".../150x150x/a.jpg"
        // becomes ".../710x550x/a.jpg". Otherwise "small/" is dropped. URIs without the host
        // marker pass through unchanged.
        if (iconUri.contains("150x150x") && iconUri.contains("povarenok"))
            iconUri = iconUri.replace("150x150x", "710x550x");
        else if (iconUri.contains("small/") && iconUri.contains("povarenok"))
            iconUri = iconUri.replace("small/", "");

        RecipeLink oneLink = new RecipeLink(_id, content, title, icoBlob, recipeId, iconUri, bigIcoBlob);

        // Extra columns are read by position after the list. With maFilterColumns, which has size
        // 4, cursor index 4 becomes Duration and index 5 becomes Portions. Each is set only when
        // that column exists and is non-null.
        if (oCur.getColumnCount() > columns.size() && !oCur.isNull(columns.size()))
            oneLink.Duration = oCur.getString(columns.size());
        if (oCur.getColumnCount() > columns.size() + 1 && !oCur.isNull(columns.size() + 1))
            oneLink.Portions = oCur.getString(columns.size() + 1);

        return oneLink;
    }

}
