/*
 * Robolectric test that walks from the main screen's first tab through two levels of category
 * lists to a recipe. The file also holds helpers that other tests use to find, read and tap rows
 * by their visible title. Rows are looked up among the grid's laid-out children, so only rows on
 * screen can be found. open taps a row's container and lets Host build the activity that was
 * started.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vaha.recipesbase.activities.LinksActivity;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.RecipeActivity;
import vaha.recipesbase.adapters.MainAdapter;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	@Test
	public void browsesCategoriesDownToARecipe() {
		MainActivity main = Host.start();
		GridView all = tab(main, 0);
		assertEquals(List.of("Сладкие пироги", "Несладкие пироги"), titles(all));
		View sweet = row(all, "Сладкие пироги");
		assertEquals("Шарлотки, ягодные и творожные пироги", text(sweet, R.id.link_row_description));
		// A category row shows its description and hides the portions and time block, while the
		// recipe rows below do the opposite.
		assertEquals(View.VISIBLE, sweet.findViewById(R.id.link_row_description).getVisibility());
		assertEquals(View.GONE, sweet.findViewById(R.id.link_row_params).getVisibility());

		LinksActivity sweets = open(main, sweet, LinksActivity.class);
		assertEquals("Сладкие пироги", sweets.getTitle());
		GridView sweetGrid = grid(sweets);
		assertEquals(List.of("Ягодные пироги", "Яблочная шарлотка", "Творожный пирог"), titles(sweetGrid));
		View charlotte = row(sweetGrid, "Яблочная шарлотка");
		assertEquals(View.GONE, charlotte.findViewById(R.id.link_row_description).getVisibility());
		assertEquals(View.VISIBLE, charlotte.findViewById(R.id.link_row_params).getVisibility());
		assertEquals("6-8", text(charlotte, R.id.link_row_portions_value));
		assertEquals("50 мин", text(charlotte, R.id.link_row_time_value));
		// the row of a link without an icon shows none, also when it reuses the charlotte's row
		View curd = sweetGrid.getAdapter().getView(2, sweetGrid.getAdapter().getView(1, null, sweetGrid), sweetGrid);
		assertEquals("Творожный пирог", text(curd, R.id.link_row_title));
		// The drawable's bitmap must be null, so no charlotte icon is left over in the reused row.
		assertNull(((BitmapDrawable) ((ImageView) curd.findViewById(R.id.link_row_icon)).getDrawable()).getBitmap());

		LinksActivity berries = open(sweets, row(sweetGrid, "Ягодные пироги"), LinksActivity.class);
		assertEquals(List.of("Пирог с вишней", "Черничный пирог"), titles(grid(berries)));
		RecipeActivity recipe = open(berries, row(grid(berries), "Черничный пирог"), RecipeActivity.class);
		// The recipe screen gets the chosen link's recipe id, 103 for this row, in its RECIPE_ID
		// extra.
		assertEquals(103, recipe.getIntent().getLongExtra("RECIPE_ID", -1));
	}

	/** Taps a link row and builds the screen it opens. */
	static <T extends Activity> T open(Activity from, View row, Class<T> type) {
		row.findViewById(R.id.item_link_container).performClick();
		return Host.open(from, type);
	}

	static void tap(GridView grid, String title) {
		row(grid, title).findViewById(R.id.item_link_container).performClick();
	}

	/** The view of the main screen's tab at that position. */
	static View page(MainActivity main, int position) {
		ViewPager pager = main.findViewById(R.id.main_pager);
		return ((MainAdapter) pager.getAdapter()).getFragment(position).getView();
	}

	static GridView tab(MainActivity main, int position) {
		return page(main, position).findViewById(R.id.categories_grid);
	}

	static GridView grid(Activity activity) {
		return activity.findViewById(R.id.categories_grid);
	}

	static List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<>();
		// Reads only child views, so rows not laid out in the grid are not listed.
		for (int i = 0; i < grid.getChildCount(); i++)
			titles.add(text(grid.getChildAt(i), R.id.link_row_title));
		return titles;
	}

	static View row(GridView grid, String title) {
		for (int i = 0; i < grid.getChildCount(); i++)
			if (text(grid.getChildAt(i), R.id.link_row_title).equals(title))
				return grid.getChildAt(i);
		// The failure names the missing title and the titles that are present.
		throw new AssertionError("no row " + title + " in " + titles(grid));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
