/*
 * Robolectric test of favourites. It covers the empty tab's random-recipe button, adding a recipe
 * twice from a list's context popup, toggling the favourite button on the recipe screen, and
 * removing a favourite from the tab's popup. Storage is checked through RecipeTest.rows. The tab's
 * rows are checked after the main screen is paused and resumed, so it shows changes made on other
 * screens.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vaha.recipesbase.BrowseTest.grid;
import static vaha.recipesbase.BrowseTest.row;
import static vaha.recipesbase.BrowseTest.tab;
import static vaha.recipesbase.BrowseTest.titles;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import vaha.recipesbase.activities.LinksActivity;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.RecipeActivity;
import vaha.recipesbase.fragments.RecipeInfoPhoneFragment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	@Test
	public void favouritesAddedFromListAndRecipeAreListedAndRemoved() {
		ActivityController<MainActivity> main = Host.startMain();
		GridView favourites = tab(main.get(), 1);
		View stub = BrowseTest.page(main.get(), 1).findViewById(R.id.favorites_stub);
		assertEquals(View.VISIBLE, stub.getVisibility());
		stub.findViewById(R.id.favorites_random_recipe).performClick();
		Intent random = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(RecipeActivity.class.getName(), random.getComponent().getClassName());
		long id = random.getLongExtra("RECIPE_ID", -1);
		// The random pick can be any recipe, so only the range of recipe ids 101 to 106 is
		// checked.
		assertTrue("recipe " + id, id >= 101 && id <= 106);

		LinksActivity sweets = BrowseTest.open(main.get(), row(tab(main.get(), 0), "Сладкие пироги"), LinksActivity.class);
		for (int i = 0; i < 2; i++) {
			row(grid(sweets), "Яблочная шарлотка").findViewById(R.id.item_link_context_button).performClick();
			clickPopupItem("В избранное");
			assertEquals("Рецепт добавлен в избранное", ShadowToast.getTextOfLatestToast());
		}
		// Adding the same recipe twice shows the toast each time but stores a single row for
		// recipe 101.
		assertEquals(1, RecipeTest.rows("SELECT * FROM favoritesrecipes WHERE recipe_id = 101"));

		RecipeActivity recipe = BrowseTest.open(sweets, row(grid(sweets), "Творожный пирог"), RecipeActivity.class);
		Button button = RecipeTest.fragment(recipe, RecipeInfoPhoneFragment.class).getView().findViewById(R.id.recipe_info_favorite_btn);
		// Three taps (add, remove, add again) leave the curd pie a favourite.
		button.performClick();
		assertEquals("В избранном", button.getText().toString());
		button.performClick();
		assertEquals("Рецепт удалён из избранного", ShadowToast.getTextOfLatestToast());
		assertEquals("В избранное", button.getText().toString());
		button.performClick();

		// Pausing and resuming the main screen makes the favourites tab show what the other
		// screens changed.
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Яблочная шарлотка", "Творожный пирог"), titles(favourites));
		assertEquals(View.GONE, stub.getVisibility());

		row(favourites, "Яблочная шарлотка").findViewById(R.id.item_link_context_button).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The popup's listener is called directly with the remove item, and the looper is then
		// idled so the list refreshes.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.link_action_remove_favorite));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Творожный пирог"), titles(favourites));
	}

	/** The androidx PopupMenu lists its items in a window of its own. */
	private static void clickPopupItem(String title) {
		// The newest window is the open popup, and its item list is found by walking that window's
		// views.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(Host.app().getSystemService(WindowManager.class))).getViews();
		ListView list = find(windows.get(windows.size() - 1));
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
				// A null view is enough for performItemClick to fire the list's item listener for
				// that position.
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no menu item " + title);
	}

	/**
	 * Depth-first search for the first ListView in the tree, or null if there is none.
	 */
	private static ListView find(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
