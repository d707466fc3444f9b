/*
 * Lists search results from a cursor in the filtered link layout, showing each link's title and
 * icon, and gives back the link at a chosen position.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import vaha.recipesbase.R;
import vaha.recipesbase.db.LinkMetaData;
import vaha.recipesbase.models.RecipeLink;

public class SearchAdapter extends CursorAdapter {

    public SearchAdapter(Context context, Cursor c) {
        // The two-argument CursorAdapter constructor leaves auto-requery on, unlike the
        // three-argument calls that pass false.
        super(context, c);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    LayoutInflater mInflater = null;

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RecipeLink link = LinkMetaData.getLinkFromFilteredCursor(cursor);
        ((TextView)view.findViewById(R.id.item_searchview_text)).setText(link.getTitle());
        // A null icon clears the one a reused row may still show.
        ((ImageView)view.findViewById(R.id.item_searchview_image)).setImageBitmap(link.getIcon());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_searchview, null);
        View root = view.findViewById(R.id.item_searchview_root);
        bindView(root, context, cursor);
        return root;
    }

    public RecipeLink getLink(int pos){
        // getItem moves the adapter's cursor to pos and returns it, so the link read is that
        // row's, and the cursor stays at pos afterwards.
        return LinkMetaData.getLinkFromFilteredCursor((Cursor)getItem(pos));
    }
}
