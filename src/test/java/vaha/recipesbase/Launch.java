/*
 * Starts the app through Host and prints the main screen as plain text instead of asserting
 * anything. It lists the pager's tab titles with the current tab in brackets. It then lists every
 * row of the first tab's category grid with its title and any shown description, portions and
 * time.
 */
package vaha.recipesbase;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vaha.recipesbase.activities.MainActivity;

/**
 * The README's start command: launches the app from its launcher activity and prints the main
 * screen. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void mainScreen() {
		MainActivity main = Host.start();
		StringBuilder out = new StringBuilder("\n== ").append(main.getTitle()).append(" ==\nTabs:");
		ViewPager pager = main.findViewById(R.id.main_pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			out.append(i == pager.getCurrentItem() ? " [" : "  ").append(pager.getAdapter().getPageTitle(i))
					.append(i == pager.getCurrentItem() ? "]" : "");
		// Child 0 of the pager is read as the first tab's page.
		GridView grid = pager.getChildAt(0).findViewById(R.id.categories_grid);
		out.append("\nAll tab:\n");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			out.append("  ").append(text(row, R.id.link_row_title));
			// A field is printed only when both it and its parent are visible. A field hidden
			// directly or through its container is therefore left out.
			for (int id : new int[] {R.id.link_row_description, R.id.link_row_portions_value, R.id.link_row_time_value})
				if (row.findViewById(id).getVisibility() == View.VISIBLE && ((View) row.findViewById(id).getParent()).getVisibility() == View.VISIBLE)
					out.append(" | ").append(text(row, id));
			out.append('\n');
		}
		System.out.println(out);
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
