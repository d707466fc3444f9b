/*
 * Robolectric test that drives the basket tab of the main screen end to end. It covers adding
 * titles through the add dialog, ticking rows, the popup menu's share and reset actions, deleting
 * one row and clearing them all. Rows are rebuilt from the list adapter each time they are read,
 * and titles marks ticked rows with "+" while asserting that the tick and the strike-through
 * agree. The main looper is idled after dialog actions so the list is up to date before it is
 * read.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import vaha.recipesbase.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BasketTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	/** Job 7: the basket tab's add dialog, ticks, order, share, reset, delete and clear. */
	@Test
	public void basketTab() {
		// Tab 2 of the main pager is the basket, and its stub shows while the list is empty.
		MainActivity main = basketTab(Host.start());
		ListView list = main.findViewById(R.id.fragment_basket_list);
		View stub = main.findViewById(R.id.basket_stub);
		assertEquals(View.VISIBLE, stub.getVisibility());

		main.findViewById(R.id.header_basket_add).performClick();
		type("Хлеб", AlertDialog.BUTTON_NEUTRAL); // "add +1" opens the dialog again
		assertEquals(View.GONE, stub.getVisibility());
		type("Молоко", AlertDialog.BUTTON_NEUTRAL);
		type("", AlertDialog.BUTTON_POSITIVE); // an empty title adds nothing
		// The positive button closed the dialog, so the add button opens it again.
		main.findViewById(R.id.header_basket_add).performClick();
		type("Яйца", AlertDialog.BUTTON_POSITIVE);
		// Unticked rows come in title order, not in the order they were added.
		assertEquals(List.of("Молоко", "Хлеб", "Яйца"), titles(list));

		check(list, 0); // ticks Молоко, then Хлеб: bought rows go last, ticked and struck through
		// Index 0 is read again after the first tick moves Молоко to the end, so this tick hits
		// Хлеб.
		check(list, 0);
		assertEquals(List.of("Яйца", "Молоко+", "Хлеб+"), titles(list));
		// Unticking Хлеб at index 2 puts it back among the unticked rows in title order, ahead of
		// Яйца.
		check(list, 2);
		assertEquals(List.of("Хлеб", "Яйца", "Молоко+"), titles(list));

		menu(main, R.id.basket_action_send);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(List.of(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, "text/plain"), List.of(chooser.getAction(), send.getAction(), send.getType()));
		// Share wraps an ACTION_SEND text intent in a chooser. The text is the header string
		// followed by the unbought titles joined by commas with no spaces, so the ticked Молоко is
		// left out.
		assertEquals(main.getString(R.string.need_by_in_shop) + "Хлеб,Яйца", send.getStringExtra(Intent.EXTRA_TEXT));
		menu(main, R.id.basket_action_remove_all_flags);
		// Resetting the flags unticks every row, and the list returns to title order.
		assertEquals(List.of("Молоко", "Хлеб", "Яйца"), titles(list));

		// Row 1 is Хлеб, and its delete button removes only that row.
		row(list, 1).findViewById(R.id.basket_item_delete).performClick();
		assertEquals(List.of("Молоко", "Яйца"), titles(list));
		main.findViewById(R.id.header_basket_clear_button).performClick();
		assertEquals(List.of(), titles(list));
		assertEquals(View.VISIBLE, stub.getVisibility());
		menu(main, R.id.basket_action_send); // nothing unbought: the header alone
		Intent empty = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(main.getString(R.string.need_by_in_shop), empty.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static MainActivity basketTab(MainActivity main) {
		((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static void type(String title, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.add_basket_item_title)).setText(title);
		// The neutral button keeps the dialog open for the next title and the positive button
		// closes it, which the last line checks against the latest dialog.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(button == AlertDialog.BUTTON_NEUTRAL, ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private static void menu(MainActivity main, int item) {
		main.findViewById(R.id.header_basket_contextmenu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's click listener directly with the chosen item instead of clicking a
		// shown menu.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	private static View row(ListView list, int i) {
		// Passing no recycled view makes the adapter build a fresh row, so each call reflects the
		// adapter's current data.
		return list.getAdapter().getView(i, null, list);
	}

	private static void check(ListView list, int i) {
		row(list, i).findViewById(R.id.basket_item_check).performClick();
	}

	/** Row titles, "+" marking a ticked row whose title is struck through. */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView title = row(list, i).findViewById(R.id.basket_item_title);
			boolean checked = ((CheckBox) row(list, i).findViewById(R.id.basket_item_check)).isChecked();
			assertEquals(checked, (title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
			out.add(title.getText() + (checked ? "+" : ""));
		}
		return out;
	}
}
