/*
 * Robolectric test of the own-recipe workflow. It checks that the add item of both own-recipe
 * fragments opens EditRecipeActivity without RECIPE_ID. It then fills the editor, builds the
 * ingredient and step lists through AlertDialogs and row popup menus, saves, and reopens the
 * recipe by its id to compare every field. The helpers always act on the latest dialog or popup
 * that Robolectric recorded and read list rows by calling the adapters' getView. The count helper
 * queries the user recipes database directly to confirm that a save wrote exactly one row.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import vaha.recipesbase.activities.EditRecipeActivity;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.fragments.EditRecipeFragment;
import vaha.recipesbase.fragments.MyRecipesSherlockFragment;
import vaha.recipesbase.fragments.UserRecipesFragment;

@RunWith(RobolectricTestRunner.class)
public class UserRecipeTest {
	/**
	 * Order matters: the texts set and the texts read back are matched by position, giving title,
	 * description, portions and minutes.
	 */
	private static final int[] FIELDS = {R.id.edit_recipe_title, R.id.edit_recipe_description, R.id.edit_recipe_portions,
			R.id.edit_recipe_minutes};

	@After
	public void tearDown() {
		Host.reset();
	}

	/** Job 9: "add" of both own-recipe fragments, the editor's lists, saving (one row), reopening by RECIPE_ID. */
	@Test
	public void ownRecipeRoundTrip() {
		MainActivity main = Host.start();
		Intent create = null;
		// Each fragment must show the add item and start the editor with no RECIPE_ID; create
		// keeps the intent from the last fragment for the editing below.
		for (Fragment fragment : new Fragment[] {new UserRecipesFragment(), new MyRecipesSherlockFragment()}) {
			main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(((Toolbar) main.findViewById(R.id.activity_toolbar)).getMenu().findItem(R.id.main_menu_add).isVisible());
			shadowOf(main).clickMenuItem(R.id.main_menu_add);
			create = shadowOf(main).getNextStartedActivity();
			assertEquals(EditRecipeActivity.class.getName(), create.getComponent().getClassName());
			assertFalse(create.hasExtra("RECIPE_ID"));
			backTo(main, fragment);
			main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
		}

		ActivityController<EditRecipeActivity> controller = Robolectric.buildActivity(EditRecipeActivity.class, create).setup();
		EditRecipeActivity edit = controller.get();
		// Index i pairs each field with the text at the same position: "Пирог с грушей", "Просто и
		// быстро", "6", "50".
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) edit.findViewById(FIELDS[i])).setText(List.of("Пирог с грушей", "Просто и быстро", "6", "50").get(i));

		edit.findViewById(R.id.edit_recipe_add_ingredient).performClick();
		ingredient("Мука", "200", "г", AlertDialog.BUTTON_NEUTRAL); // "+1" opens an empty dialog
		ingredient("Груши", "3", "шт", AlertDialog.BUTTON_POSITIVE);
		edit.findViewById(R.id.edit_recipe_add_ingredient).performClick();
		ingredient("Соль", "", "по вкусу", AlertDialog.BUTTON_POSITIVE); // no amount: 0
		ListView ingredients = edit.findViewById(R.id.edit_recipe_ingredients);
		// An empty amount is shown as 0, and each row reads title, dash, amount, then unit.
		assertEquals(List.of("Мука - 200 г", "Груши - 3 шт", "Соль - 0 по вкусу"), rows(ingredients));
		// Trace: [Мука, Груши, Соль]; Соль moved up from row 2 gives [Мука, Соль, Груши]; row 0
		// moved down gives [Соль, Мука, Груши].
		action(ingredients, 2, R.id.action_new_item_up);
		action(ingredients, 0, R.id.action_new_item_down);
		assertEquals(List.of("Соль - 0 по вкусу", "Мука - 200 г", "Груши - 3 шт"), rows(ingredients));
		// Editing row 1 (Мука) opens a dialog filled with the row's values, so the amount reads
		// 200 before it is changed to 250.
		action(ingredients, 1, R.id.action_new_item_edit);
		assertEquals("200", field(R.id.edit_ingredient_amount).getText().toString());
		ingredient("Мука", "250", "г", AlertDialog.BUTTON_POSITIVE);
		action(ingredients, 0, R.id.action_new_item_delete);
		assertEquals(List.of("Мука - 250 г", "Груши - 3 шт"), rows(ingredients));

		edit.findViewById(R.id.edit_recipe_add_direction).performClick();
		step("Смешать", AlertDialog.BUTTON_NEUTRAL);
		step("Выложить груши", AlertDialog.BUTTON_POSITIVE);
		edit.findViewById(R.id.edit_recipe_add_direction).performClick();
		step("Выпекать", AlertDialog.BUTTON_POSITIVE);
		ListView steps = edit.findViewById(R.id.edit_recipe_directions);
		// Trace: [Смешать, Выложить груши, Выпекать]; up on row 2 gives [Смешать, Выпекать,
		// Выложить груши]; down on row 0 gives [Выпекать, Смешать, Выложить груши]; row 0 is then
		// edited, and deleting row 1 removes Смешать.
		action(steps, 2, R.id.action_new_item_up);
		action(steps, 0, R.id.action_new_item_down);
		action(steps, 0, R.id.action_new_item_edit);
		assertEquals("Выпекать", field(R.id.edit_direction_content).getText().toString());
		step("Выпекать 50 минут", AlertDialog.BUTTON_POSITIVE);
		action(steps, 1, R.id.action_new_item_delete);
		// Step numbers are recounted after the delete, so the remaining steps read 1 and 2.
		assertEquals(List.of("1 Выпекать 50 минут", "2 Выложить груши"), rows(steps));

		long before = count("SELECT count(*) FROM userrecipes");
		shadowOf(edit).clickMenuItem(R.id.edit_recipe_menu_save);
		// The explicit save must add exactly one row.
		assertEquals(before + 1, count("SELECT count(*) FROM userrecipes"));
		((EditText) edit.findViewById(R.id.edit_recipe_title)).setText("Пирог с грушами");
		controller.pause().stop().destroy(); // leaving saves the same recipe again
		// Leaving after the title change must update that same row rather than insert a second
		// one; the reopened title below confirms the update.
		assertEquals(before + 1, count("SELECT count(*) FROM userrecipes"));

		// The highest _id is taken as the recipe just saved and passed as a long extra, since
		// count returns a long.
		Intent open = new Intent(Host.app(), EditRecipeActivity.class).putExtra("RECIPE_ID", count("SELECT max(_id) FROM userrecipes"));
		EditRecipeActivity reopened = Robolectric.buildActivity(EditRecipeActivity.class, open).setup().get();
		List<String> fields = new ArrayList<>();
		for (int id : FIELDS)
			fields.add(((TextView) reopened.findViewById(id)).getText().toString());
		assertEquals(List.of("Пирог с грушами", "Просто и быстро", "6", "50"), fields);
		assertEquals(List.of("Мука - 250 г", "Груши - 3 шт"), rows(reopened.findViewById(R.id.edit_recipe_ingredients)));
		assertEquals(List.of("1 Выпекать 50 минут", "2 Выложить груши"), rows(reopened.findViewById(R.id.edit_recipe_directions)));

		// the editor keeps its fields when it comes back from the back stack
		EditRecipeFragment editor = new EditRecipeFragment();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
		((EditText) editor.getView().findViewById(R.id.edit_recipe_title)).setText("Пирог с клюквой");
		// After the view is rebuilt from the back stack, the typed title must still be there.
		backTo(main, editor);
		assertEquals("Пирог с клюквой", ((EditText) editor.getView().findViewById(R.id.edit_recipe_title)).getText().toString());
	}

	/** Puts another fragment over it on the back stack and goes back, so its view is made again. */
	private static void backTo(MainActivity main, Fragment fragment) {
		FragmentManager fragments = main.getSupportFragmentManager();
		// A blank fragment replaces it on the back stack, which destroys its view; popping the
		// stack builds a new view under android.R.id.content.
		fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
		fragments.executePendingTransactions();
		assertNull(fragment.getView());
		fragments.popBackStackImmediate();
		assertSame(main.findViewById(android.R.id.content), fragment.getView().getParent());
	}

	private static EditText field(int id) {
		// Always the newest dialog, so after "+1" the fields of the fresh dialog are used.
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
	}

	private static void ingredient(String title, String amount, String unit, int button) {
		field(R.id.edit_ingredient_title).setText(title);
		field(R.id.edit_ingredient_amount).setText(amount);
		field(R.id.edit_ingredient_unit).setText(unit);
		click(button);
	}

	private static void step(String content, int button) {
		field(R.id.edit_direction_content).setText(content);
		click(button);
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the neutral "+1" button leaves a dialog showing; the positive button closes it.
		assertEquals(button == AlertDialog.BUTTON_NEUTRAL, ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** Opens a row's menu, checks that the ends hide the moves past them, and picks the item. */
	private static void action(ListView list, int row, int item) {
		boolean steps = list.getId() == R.id.edit_recipe_directions;
		list.getAdapter().getView(row, null, list).findViewById(steps ? R.id.item_add_direction_cntxbtn : R.id.item_add_ingredient_cntxbtn)
				.performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Up must be hidden on the first row and down on the last; with three rows, row 0 shows
		// only down and row 2 shows only up.
		assertEquals(row > 0, popup.getMenu().findItem(R.id.action_new_item_up).isVisible());
		assertEquals(row < list.getAdapter().getCount() - 1, popup.getMenu().findItem(R.id.action_new_item_down).isVisible());
		// Calls the popup's listener directly, as a tap on that item would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	/** Ingredient rows, or step rows as "number text". */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			out.add(list.getId() == R.id.edit_recipe_directions ? ((TextView) row.findViewById(R.id.item_add_direction_number)).getText()
					+ " " + ((TextView) row.findViewById(R.id.item_add_direction_text)).getText()
					: ((TextView) row.findViewById(R.id.item_add_ingredient_text)).getText().toString());
		}
		return out;
	}

	/**
	 * Returns the single number from the query's first column, which serves both count(*) and
	 * max(_id); the database is closed after every query.
	 */
	private static long count(String sql) {
		SQLiteDatabase db = DBProvider.getMyRecipesHelper(Host.app()).getReadDB();
		try {
			return DatabaseUtils.longForQuery(db, sql, null);
		} finally {
			db.close();
		}
	}
}
