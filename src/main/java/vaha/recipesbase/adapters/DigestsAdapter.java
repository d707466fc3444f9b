/*
 * Binds a cursor of digests to list rows that show each digest's title, description and icon, read
 * through DigestLinkMetaData; newView and bindView share one fill path, so a new row and a reused
 * row look alike.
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
import vaha.recipesbase.db.DigestLinkMetaData;
import vaha.recipesbase.models.DigestLink;

public class DigestsAdapter extends CursorAdapter {

    public DigestsAdapter(Context context, Cursor c) {
        // false turns auto-requery off, so the cursor changes only when its owner swaps it.
        super(context, c, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, and the inner digest_row_root view is the one returned as the
        // row, so that inner view is what bindView receives for reused rows.
        View view = inflater.inflate(R.layout.item_digest, null);
        View root = view.findViewById(R.id.digest_row_root);
        bindView(root, context, cursor);
        return root;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        DigestLink digest = DigestLinkMetaData.getDigestFromCursor(cursor);

        ((TextView)view.findViewById(R.id.digest_row_title)).setText(digest.getTitle());
        ((TextView)view.findViewById(R.id.digest_row_description)).setText(digest.getDescription());

        // A null icon clears the one a reused row may still show.
        ((ImageView)view.findViewById(R.id.digest_row_icon)).setImageBitmap(digest.getIcon());
    }
}
