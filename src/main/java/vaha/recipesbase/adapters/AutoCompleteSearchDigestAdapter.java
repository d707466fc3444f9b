/*
 * Supplies autocomplete suggestions from one digest's database. For each typed constraint the
 * provider returns a cursor of matching links, and each row is both shown and put into the field
 * as the link's title. The provider is opened once in the constructor, so every query runs against
 * the digest named there.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;

import com.jaltavio.helpers.AutoCompleteCursorAdapter;

import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.LinkMetaData;
import vaha.recipesbase.models.RecipeLink;

public class AutoCompleteSearchDigestAdapter extends AutoCompleteCursorAdapter {

    private DBProvider _Provider = null;

    public AutoCompleteSearchDigestAdapter(Context context, Cursor c, String digestName) {
        super(context, c);
        _Provider = new DBProvider(context, digestName);
    }

    @Override
    protected Cursor createCursor(String constraint) {
        return _Provider.getFilteredLinks(constraint);
    }

    @Override
    protected String getTitleFromCursor(Cursor cursor) {
        RecipeLink link = LinkMetaData.getLinkFromCursor(cursor);
        return link.getTitle();
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return getTitleFromCursor(cursor);
    }
}
