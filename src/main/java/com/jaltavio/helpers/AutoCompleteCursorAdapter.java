/*
 * Feeds an autocomplete field from a cursor. The filter passes the typed text to the subclass's
 * createCursor, and newView inflates the platform one-line dropdown row. bindView and
 * convertToString both take the row's text from getTitleFromCursor, so the list and the text
 * placed in the field on a pick always agree.
 */
package com.jaltavio.helpers;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Cursor adapter for an AutoCompleteTextView. Typed text is filtered through createCursor, and each
 * row shows the title the subclass reads from the cursor.
 */
public abstract class AutoCompleteCursorAdapter extends CursorAdapter {

    public AutoCompleteCursorAdapter(Context context, Cursor c) {
        // Flags 0 set neither auto-requery nor a content observer, so new cursors arrive only
        // through filtering.
        super(context, c, 0);
    }

    protected abstract Cursor createCursor(String constraint);

    protected abstract String getTitleFromCursor(Cursor cursor);

    /**
     * Runs on the filter's thread; the returned cursor replaces (and closes) the current one.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint, as when the filter is cleared, is queried as the empty string.
        return createCursor(constraint == null ? "" : constraint.toString());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context)
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        text.setText(getTitleFromCursor(cursor));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : getTitleFromCursor(cursor);
    }
}
