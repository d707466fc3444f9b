/*
 * Robolectric tests for the main screen layout, the rate dialog and the busy state. Each test
 * starts the app through Host and resets statics afterwards. The rate tests count app starts by
 * calling RateDialogFragment.showIsNeed once per start. They detect a new dialog by comparing the
 * latest AlertDialog before and after each call. The state test switches IActivityEx between
 * Process and Indiling and watches the progress view, the advert and the menu.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.adapters.MainAdapter;
import vaha.recipesbase.fragments.BasketFragment;
import vaha.recipesbase.fragments.RateDialogFragment;
import vaha.recipesbase.models.IActivityEx;
import vaha.recipesbase.models.StateActivity;

/** Jobs 2 (main screen), 12 (rate) and 18 (progress state). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void tearDown() {
		// Runs after every test so statics left by one test do not leak into the next.
		Host.reset();
	}

	@Test
	public void mainScreenHasToolbarTabsOverPagerAdvertAndMenu() {
		MainActivity main = Host.start();
		Toolbar toolbar = main.findViewById(R.id.activity_toolbar);
		assertEquals(main.getTitle(), toolbar.getTitle());

		ViewPager pager = main.findViewById(R.id.main_pager);
		// The first child of ratings_titles is the strip that holds one TextView per tab, in tab
		// order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ratings_titles)).getChildAt(0);
		assertEquals(3, strip.getChildCount());
		int[] titles = {R.string.all, R.string.favorites, R.string.basket};
		for (int i = 0; i < 3; i++)
			assertEquals(main.getString(titles[i]), ((TextView) strip.getChildAt(i)).getText().toString());
		// Clicking the third tab must move the pager to index 2 and mark only that tab selected.
		// The idle lets the page change run first.
		strip.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(strip.getChildAt(2).isSelected() && !strip.getChildAt(0).isSelected());
		assertTrue(((MainAdapter) pager.getAdapter()).getFragment(MainAdapter.BASKET) instanceof BasketFragment);

		LinearLayout advert = main.findViewById(R.id.main_advertparent);
		ViewGroup root = (ViewGroup) advert.getParent();
		// The advert container must be the last child of its parent, so it sits after the pager.
		assertSame(advert, root.getChildAt(root.getChildCount() - 1));
		assertTrue(advert.getChildAt(0) instanceof AdView);

		Menu menu = toolbar.getMenu();
		assertTrue(menu.findItem(R.id.main_menu_search).isVisible());
		assertTrue(menu.findItem(R.id.main_menu_search).getActionView() instanceof SearchView);
		assertTrue(menu.findItem(R.id.main_menu_rate).isVisible());
		assertTrue(menu.findItem(R.id.main_menu_no_advert).isVisible());
		// Add stays hidden on the main screen, while search, rate and no-advert are shown.
		assertFalse(menu.findItem(R.id.main_menu_add).isVisible());
	}

	@Test
	public void rateMenuOpensStorePage_dialogAsksEveryFifthStartUntilRated() {
		MainActivity main = Host.start();
		shadowOf(main).clickMenuItem(R.id.main_menu_rate);
		// The menu's rate item opens the store page at once, with no dialog.
		assertStorePage(shadowOf(main).getNextStartedActivity());

		// Host.start counts as start 1, and starts 2 to 4 show no dialog.
		for (int start = 2; start <= 4; start++)
			assertNull(ask(main));
		// Building a new MainActivity is start 5. Its own creation runs the rate check, which
		// shows the dialog.
		MainActivity fifth = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Neutral closes the dialog without opening anything and keeps the cycle going, so start
		// 10 asks again.
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertNull(shadowOf(fifth).getNextStartedActivity());

		for (int start = 6; start <= 9; start++)
			assertNull(ask(main));
		// Positive at start 10 opens the store page, and no later start asks again.
		click(ask(main), DialogInterface.BUTTON_POSITIVE);
		assertStorePage(shadowOf(main).getNextStartedActivity());
		for (int start = 11; start <= 20; start++)
			assertNull(ask(main));
	}

	@Test
	public void declinedRateDialogNeverAsksAgain() {
		MainActivity main = Host.start();
		for (int start = 2; start <= 4; start++)
			assertNull(ask(main));
		// Negative at start 5 closes the dialog without opening anything, and starts 6 to 15 stay
		// silent.
		click(ask(main), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(main).getNextStartedActivity());
		for (int start = 6; start <= 15; start++)
			assertNull(ask(main));
	}

	@Test
	public void processStateShowsProgressHidesAdvertAndDisablesMenuUntilIdle() {
		MainActivity main = Host.start();
		IActivityEx screen = main;
		// A new ProgressBar is handed to the screen so the test can read the visibility that
		// setState gives it.
		View progress = new ProgressBar(main);
		View advert = main.findViewById(R.id.main_advertparent);
		Toolbar toolbar = main.findViewById(R.id.activity_toolbar);

		screen.setProgressView(progress);
		screen.setState(StateActivity.Process);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.INVISIBLE, advert.getVisibility());
		assertMenuEnabled(toolbar.getMenu(), false);
		// A menu built again while the process runs stays disabled.
		main.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertMenuEnabled(toolbar.getMenu(), false);

		// Indiling reverses all three effects: progress hidden, advert visible, every item
		// enabled.
		screen.setState(StateActivity.Indiling);
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertEquals(View.VISIBLE, advert.getVisibility());
		assertMenuEnabled(toolbar.getMenu(), true);
	}

	/** One more start's rate check; the dialog it shows, or null. */
	private static AlertDialog ask(MainActivity main) {
		// ShadowAlertDialog keeps the latest dialog across calls. Only a different instance after
		// the check counts as a new dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		RateDialogFragment.showIsNeed(main, main.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog now = ShadowAlertDialog.getLatestAlertDialog();
		return now == before ? null : now;
	}

	private static void click(AlertDialog dialog, int button) {
		assertNotNull(dialog);
		// The idle lets the button's handler run before the dialog must be closed.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	private static void assertStorePage(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Every path to rating must open this exact store page.
		assertEquals("market://details?id=lia.recipes.pie", intent.getDataString());
	}

	private static void assertMenuEnabled(Menu menu, boolean enabled) {
		// An empty menu would pass the loop without checking anything, so at least one item is
		// required.
		assertTrue(menu.size() > 0);
		for (int i = 0; i < menu.size(); i++)
			assertEquals(enabled, menu.getItem(i).isEnabled());
	}
}
