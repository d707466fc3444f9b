/*
 * Tests the recipe screen opened from the sweet pies category. It covers the info, steps and notes
 * tabs, text resizing from the menu, the xlarge layout, notes saving and the storing of big step
 * images. sweets starts the app and opens the category, and recipe taps a row and launches
 * RecipeActivity. The smaller helpers find fragments, render adapter rows and read text sizes in
 * pixels. Notes are checked through the screen and by counting rows of the notes table with a raw
 * query.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static vaha.recipesbase.BrowseTest.grid;
import static vaha.recipesbase.BrowseTest.row;
import static vaha.recipesbase.BrowseTest.tab;
import static vaha.recipesbase.BrowseTest.text;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import vaha.recipesbase.activities.LinksActivity;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.RecipeActivity;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.fragments.IngredientsFragment;
import vaha.recipesbase.fragments.NotesFragment;
import vaha.recipesbase.fragments.RecipeInfoFragment;
import vaha.recipesbase.fragments.RecipeInfoPhoneFragment;
import vaha.recipesbase.fragments.StepsFragment;
import vaha.recipesbase.models.Direction;

@RunWith(RobolectricTestRunner.class)
public class RecipeTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	@Test
	public void showsDescriptionStepsAndNotesTabsAndResizesText() {
		LinksActivity sweets = sweets();
		RecipeActivity recipe = recipe(sweets).get();
		assertEquals("Яблочная шарлотка", recipe.getTitle());
		ViewGroup tabs = tabs(recipe);
		for (int i = 0; i < 3; i++)
			assertEquals(List.of("Описание", "Приготовление", "Заметки").get(i), ((TextView) tabs.getChildAt(i)).getText());

		View info = fragment(recipe, RecipeInfoPhoneFragment.class).getView();
		assertNotNull(((ImageView) info.findViewById(R.id.recipe_info_icon)).getDrawable());
		assertEquals("6-8", text(info, R.id.recipe_info_portions));
		assertEquals("50 мин", text(info, R.id.recipe_info_duration));
		assertEquals("Анна", text(info, R.id.recipe_info_author));
		assertEquals("https://example.org/recipes/sharlotka", text(info, R.id.recipe_info_site_url));
		assertEquals("В избранное", text(info, R.id.recipe_info_favorite_btn));
		AdapterView<?> ingredients = info.findViewById(R.id.recipe_info_list_ingredients);
		assertEquals("Яйца — 3 шт.", text(item(ingredients, 0), android.R.id.text1));
		// Adding to the basket must show a toast and put five items into the not-yet-bought basket
		// list.
		info.findViewById(R.id.recipe_info_add_to_basket).performClick();
		assertEquals("Ингредиенты добавлены в корзину", ShadowToast.getTextOfLatestToast());
		assertEquals(5, new DBProvider(recipe).getBasketItemsNotBueyd().size());

		AdapterView<?> steps = fragment(recipe, StepsFragment.class).getView().findViewById(R.id.directions_gridview);
		assertEquals(3, steps.getAdapter().getCount());
		View first = item(steps, 0);
		// A step row starts with its number and four non-breaking spaces, then the step text.
		assertEquals("1\u00a0\u00a0\u00a0\u00a0Яблоки очистить и нарезать дольками.", text(first, R.id.step_row_content));
		assertNotNull(((ImageView) first.findViewById(R.id.item_direction_bigimage)).getDrawable());
		assertEquals("2\u00a0\u00a0\u00a0\u00a0Яйца взбить с сахаром, всыпать муку и перемешать.",
				text(item(steps, 1), R.id.step_row_content));
		// a step without an image shows none, also in a row reused from the first step
		assertNull(((ImageView) steps.getAdapter().getView(2, first, (ViewGroup) steps).findViewById(R.id.item_direction_bigimage)).getDrawable());

		// Two larger steps give 18 sp. The six smaller steps that follow must end at 8 sp, the
		// lowest size this test expects.
		shadowOf(recipe).clickMenuItem(R.id.recipe_menu_font_larger);
		shadowOf(recipe).clickMenuItem(R.id.recipe_menu_font_larger);
		assertEquals(sp(18), size(item(ingredients, 0), android.R.id.text1), 0.01);
		assertEquals(sp(18), size(item(steps, 0), R.id.step_row_content), 0.01);
		for (int i = 0; i < 6; i++)
			shadowOf(recipe).clickMenuItem(R.id.recipe_menu_font_smaller);
		assertEquals(sp(8), size(item(steps, 0), R.id.step_row_content), 0.01);

		// other step data handed to the adapter replaces the steps shown
		((CursorAdapter) steps.getAdapter()).changeCursor(new DBProvider(recipe).getSteps(104, 0));
		assertEquals("1\u00a0\u00a0\u00a0\u00a0Замесить дрожжевое тесто и оставить на час.", text(item(steps, 0), R.id.step_row_content));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void xlargeScreenShowsInfoBesideIngredientsAndNotes() {
		LinksActivity sweets = sweets();
		BrowseTest.tap(grid(sweets), "Творожный пирог");
		// The controller is kept so the screen can later be paused, stopped and destroyed.
		ActivityController<RecipeActivity> controller = Host.launch(sweets, RecipeActivity.class);
		RecipeActivity recipe = controller.get();
		// On xlarge, the info sits in RecipeInfoFragment and the ingredients in a separate
		// IngredientsFragment, instead of the phone fragment.
		assertEquals("6", text(fragment(recipe, RecipeInfoFragment.class).getView(), R.id.recipe_info_portions));
		AdapterView<?> ingredients = fragment(recipe, IngredientsFragment.class).getView()
				.findViewById(R.id.recipe_info_list_ingredients);
		assertEquals(5, ingredients.getAdapter().getCount());
		assertEquals("Тёмный шоколад — 50 г", text(item(ingredients, 4), android.R.id.text1));
		// One smaller step from the default size gives 12 sp here.
		shadowOf(recipe).clickMenuItem(R.id.recipe_menu_font_smaller);
		assertEquals(sp(12), size(item(ingredients, 4), android.R.id.text1), 0.01);

		((EditText) recipe.findViewById(R.id.notes_edittext)).setText("Меньше сахара");
		// Closing the screen through its lifecycle saves the typed note; reopening the same recipe
		// must load it.
		controller.pause().stop().destroy();
		BrowseTest.tap(grid(sweets), "Творожный пирог");
		recipe = Host.open(sweets, RecipeActivity.class);
		assertEquals("Меньше сахара", ((EditText) recipe.findViewById(R.id.notes_edittext)).getText().toString());
	}

	@Test
	public void notesAreSavedOnPauseAndShownAgain() {
		LinksActivity sweets = sweets();
		ActivityController<RecipeActivity> recipe = recipe(sweets);
		EditText note = notes(recipe.get());
		// Pausing with nothing typed writes no row.
		recipe.pause();
		assertEquals(0, rows("SELECT note FROM notes"));
		recipe.resume();
		note.setText("Без корицы");
		// Later pauses update the same note. The text present at the last pause is what reopening
		// shows.
		recipe.pause().resume();
		note.setText("Без корицы, с грушей");
		recipe.pause().stop().destroy();

		recipe = recipe(sweets);
		note = notes(recipe.get());
		assertEquals("Без корицы, с грушей", note.getText().toString());
		// Pausing with cleared text saves empty text: reopening shows nothing, yet the table still
		// holds exactly one row.
		note.setText("");
		recipe.pause().stop().destroy();
		assertEquals("", notes(recipe(sweets).get()).getText().toString());
		assertEquals(1, rows("SELECT note FROM notes"));
	}

	/** Notes in a screen started without a recipe id load nothing and save nothing. */
	@Test
	public void notesWithoutRecipeIdLoadAndSaveNothing() {
		ActivityController<MainActivity> main = Host.startMain();
		// The fragment is added straight to the main screen and so gets no recipe id. Pausing with
		// text typed must leave the table empty.
		main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NotesFragment()).commitNow();
		((EditText) main.get().findViewById(R.id.notes_edittext)).setText("Без рецепта");
		main.pause();
		assertEquals(0, rows("SELECT note FROM notes"));
	}

	@Test
	public void bigStepImageIsStoredForEveryStepWithItsUri() {
		MainActivity main = Host.start();
		DBProvider db = new DBProvider(main, "");
		Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		List<Direction> charlotte = db.getStepsArray(101, 0);
		// The expected results show that the saved image is not tied to recipe 101 alone. Every
		// step of recipe 105 gets it, while step 1 of recipe 101 does not.
		db.saveBigImageStep(charlotte.get(1), image);
		for (Direction step : db.getStepsArray(105, 0))
			assertNotNull(step.BigIcon);
		assertNull(db.getStepsArray(101, 0).get(0).BigIcon);
		assertNotNull(db.getBigImageStep(""));

		Direction cabbage = db.getStepsArray(104, 0).get(1);
		// With IconUriModified set, the image is stored under that uri and read back at its
		// 8-pixel width. The step's original IconUri finds nothing.
		cabbage.IconUriModified = "file:///android_asset/images/step2_big.png";
		db.saveBigImageStep(cabbage, image);
		assertEquals(8, db.getBigImageStep(cabbage.IconUriModified).getWidth());
		assertNull(db.getBigImageStep(cabbage.IconUri));
	}

	static LinksActivity sweets() {
		MainActivity main = Host.start();
		// Opens the first tab's Сладкие пироги row, expecting it to start LinksActivity.
		return BrowseTest.open(main, row(tab(main, 0), "Сладкие пироги"), LinksActivity.class);
	}

	/** Opens "Яблочная шарлотка" (recipe 101) from the sweet pies. */
	private static ActivityController<RecipeActivity> recipe(LinksActivity sweets) {
		// The click goes to the row's link container, which starts the recipe screen.
		row(grid(sweets), "Яблочная шарлотка").findViewById(R.id.item_link_container).performClick();
		return Host.launch(sweets, RecipeActivity.class);
	}

	/** Opens the notes tab as the user does and returns its text field. */
	private static EditText notes(RecipeActivity recipe) {
		// Child 2 of the tab strip is the notes tab. The idle lets the pager create that page
		// before the field is looked up.
		tabs(recipe).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return recipe.findViewById(R.id.notes_edittext);
	}

	private static ViewGroup tabs(RecipeActivity recipe) {
		return (ViewGroup) ((ViewGroup) recipe.findViewById(R.id.recipe_tabs)).getChildAt(0);
	}

	/** Rows of the favourites database (favourites and notes) a query finds. */
	static int rows(String sql) {
		// The cursor is closed by try-with-resources even when the query returns no rows.
		try (Cursor c = DBProvider.getFavoritesHelper(Host.app()).getReadableDatabase().rawQuery(sql, null)) {
			return c.getCount();
		}
	}

	/**
	 * Returns the first fragment of the given type among the support manager's top-level
	 * fragments. It fails the test when none matches.
	 */
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static View item(AdapterView<?> list, int position) {
		// Renders a new row without a recycled view, so it reflects the adapter's current data and
		// text size.
		return list.getAdapter().getView(position, null, list);
	}

	private static float size(View row, int id) {
		return ((TextView) row.findViewById(id)).getTextSize();
	}

	private static float sp(float value) {
		// Converts sp to pixels with the app's display metrics, so the result compares with
		// getTextSize, which reports pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, Host.app().getResources().getDisplayMetrics());
	}
}
