/*
 * Sizes a ListView to its full content by measuring every adapter row once and writing the sum
 * into its layout params.
 */
package com.jaltavio.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewsHelper {

    /**
     * Sets the list's height to that of all its rows and dividers, so that a list inside a
     * scrolling screen shows whole. Call it after setAdapter. A list without an adapter is left
     * as it is.
     */
    public static void updateListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // Before the first layout the list has no width yet, so the screen width bounds the rows.
        int width = listView.getWidth();
        if (width <= 0) {
            width = listView.getResources().getDisplayMetrics().widthPixels;
        }
        // Rows are measured against the inner width. For a 1080 px list with 16 px padding on each
        // side that is 1048, and it never goes below 0.
        width = Math.max(0, width - listView.getPaddingLeft() - listView.getPaddingRight());
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        // AT_MOST lets a row be narrower than the list, and UNSPECIFIED lets it take the full
        // height its content needs.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int count = adapter.getCount();
        int height = 0;
        for (int i = 0; i < count; i++) {
            // Each row gets a fresh view with no recycling, so every row is measured as just
            // inflated and a long adapter costs one inflation per row.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            height += item.getMeasuredHeight();
        }
        if (count > 1) {
            // Dividers sit only between rows: three rows of 48 px with a 2 px divider give 144 + 4
            // = 148, before padding is added.
            height += listView.getDividerHeight() * (count - 1);
        }
        height += listView.getPaddingTop() + listView.getPaddingBottom();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            // A list not yet attached to a parent may have no params, so plain ViewGroup params
            // then carry the height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
