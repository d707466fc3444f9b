/*
 * Tests recipe search and the digest list. The toolbar test types into the SearchView and waits
 * with Host.idleUntil for the suggestion count, since suggestions arrive from background work. It
 * then picks one and submits a query that opens LinksActivity. Other tests call
 * DBProvider.getFilteredLinks directly and fill AutoCompleteSearchDigestAdapter from typed text.
 * The digest test stores DigestLink rows, then shows DigestsFragment and taps its grid. texts
 * renders adapter rows to read a label, and titles reads the rl_title column.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vaha.recipesbase.activities.EditRecipeActivity;
import vaha.recipesbase.activities.LinksActivity;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.adapters.AutoCompleteSearchDigestAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.fragments.DigestsFragment;
import vaha.recipesbase.models.DigestLink;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	/**
	 * Job 8: suggestions from three letters on (both cases of a Cyrillic first letter, recipes only,
	 * ingredients too), picking one opens its recipe, submitting lists the matches.
	 */
	@Test
	public void searchFromToolbar() {
		MainActivity main = Host.start();
		SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.activity_toolbar)).getMenu()
				.findItem(R.id.main_menu_search).getActionView();
		Adapter suggestions = search.getSuggestionsAdapter();

		search.setQuery("пир", false);
		// Three lowercase letters match titles both where the word comes first, capitalised, and
		// where it comes later.
		Host.idleUntil(() -> suggestions.getCount() > 0);
		assertEquals(List.of("Творожный пирог", "Пирог с вишней", "Черничный пирог", "Пирог с капустой"),
				texts(suggestions, R.id.item_searchview_text));
		// Two letters are below the threshold, so the list empties again.
		search.setQuery("пи", false);
		Host.idleUntil(() -> suggestions.getCount() == 0);
		// This word matches no title but an ingredient of one recipe, giving a single suggestion.
		search.setQuery("шоколад", false);
		Host.idleUntil(() -> suggestions.getCount() == 1);

		AutoCompleteTextView field = search.findViewById(androidx.appcompat.R.id.search_src_text);
		// The item listener is called directly for position 0. The started intent carries that
		// recipe's id as RECIPE_ID, and reading it falls back to -1 when the extra is missing.
		field.getOnItemClickListener().onItemClick(null, null, 0, 0);
		Intent recipe = shadowOf(main).getNextStartedActivity();
		assertEquals(106, recipe.getLongExtra("RECIPE_ID", -1));

		// Submitting opens LinksActivity titled with the query, listing the same matches as the
		// suggestions.
		search.setQuery("пирог", true);
		LinksActivity found = Host.open(main, LinksActivity.class);
		assertEquals("пирог", found.getTitle());
		assertEquals(List.of("Творожный пирог", "Пирог с вишней", "Черничный пирог", "Пирог с капустой"),
				texts(((GridView) found.findViewById(R.id.categories_grid)).getAdapter(), R.id.link_row_title));
	}

	/** Job 8: DBProvider.getFilteredLinks matches ingredients, keeps quotes literal, and "" lists all recipes. */
	@Test
	public void filteredLinks() {
		DBProvider provider = new DBProvider(Host.start());
		assertEquals(List.of("Творожный пирог"), titles(provider.getFilteredLinks("шоколад")));
		// A trailing single quote returns no rows and no error, so the quote is matched as text.
		assertEquals(List.of(), titles(provider.getFilteredLinks("пирог'")));
		assertEquals(6, titles(provider.getFilteredLinks("")).size());
	}

	/** Job 15: typed text gives the matching recipe titles of a digest's database. */
	@Test
	public void digestAutoComplete() {
		MainActivity main = Host.start();
		AutoCompleteTextView field = new AutoCompleteTextView(main);
		AutoCompleteSearchDigestAdapter adapter = new AutoCompleteSearchDigestAdapter(main, null, "recipes");
		field.setAdapter(adapter);
		field.setText("капуст");
		Host.idleUntil(() -> adapter.getCount() > 0);
		assertEquals(List.of("Пирог с капустой"), texts(adapter, android.R.id.text1));
		// convertToString yields the title, the text the field takes when the suggestion is
		// picked.
		assertEquals("Пирог с капустой", adapter.convertToString((Cursor) adapter.getItem(0)).toString());
	}

	/** Job 13: digests stored once by market id, listed without this app's and "vaha" ids; a tap opens the app or its store page. */
	@Test
	public void digests() throws ReflectiveOperationException {
		MainActivity main = Host.start();
		ComponentName soups = new ComponentName("com.other.soups", "com.other.soups.Main");
		// An activity with a MAIN/LAUNCHER filter makes com.other.soups appear installed and
		// launchable, while com.other.salads stays uninstalled.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(soups);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(soups, launcher);

		DBProvider provider = new DBProvider(main);
		Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Soups is stored twice, and this app's own id and a vaha id are stored as well; none of
		// these extras may show below.
		for (String id : new String[] {"com.other.soups", "com.other.salads", "com.other.soups", main.getPackageName(),
				"vaha.recipes.soups"})
			provider.addDigest(new DigestLink(icon, "О " + id, id.substring(id.lastIndexOf('.') + 1), id));
		assertTrue(provider.isDigestInDB(new DigestLink("", "", "com.other.salads", null)));
		assertFalse(provider.isDigestInDB(new DigestLink("", "", "com.other.cakes", null)));

		DigestsFragment fragment = new DigestsFragment();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = fragment.getView().findViewById(R.id.categories_grid);
		// The grid lists soups once and then salads, in insertion order.
		assertEquals(List.of("soups", "salads"), texts(grid.getAdapter(), R.id.digest_row_title));
		assertEquals(List.of("О com.other.soups", "О com.other.salads"), texts(grid.getAdapter(), R.id.digest_row_description));

		grid.performItemClick(null, 0, 0);
		// The installed app is launched directly, while tapping the uninstalled one opens its
		// store page.
		assertEquals(soups, shadowOf(main).getNextStartedActivity().getComponent());
		grid.performItemClick(null, 1, 0);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.other.salads", store.getDataString());

		// with no app for the store page either, the tap opens nothing
		shadowOf(Host.app()).checkActivities(true);
		grid.performItemClick(null, 1, 0);
		assertNull(shadowOf(main).getNextStartedActivity());

		// in a screen without the action bar callbacks, scrolling the grid changes nothing
		EditRecipeActivity screen = Robolectric.buildActivity(EditRecipeActivity.class).setup().get();
		DigestsFragment other = new DigestsFragment();
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, other).commitNow();
		Field callbacks = ObservableGridView.class.getDeclaredField("mCallbacks");
		callbacks.setAccessible(true);
		((ObservableScrollViewCallbacks) callbacks.get(other.getView().findViewById(R.id.categories_grid)))
				.onUpOrCancelMotionEvent(ScrollState.UP);
	}

	private static List<String> texts(Adapter adapter, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			out.add(((TextView) adapter.getView(i, null, null).findViewById(id)).getText().toString());
		return out;
	}

	private static List<String> titles(Cursor cursor) {
		List<String> out = new ArrayList<>();
		// The cursor is read forward from its current position and closed afterwards, so callers
		// cannot reuse it.
		while (cursor.moveToNext())
			out.add(cursor.getString(cursor.getColumnIndexOrThrow("rl_title")));
		cursor.close();
		return out;
	}
}
