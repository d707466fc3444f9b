/*
 * Tests the no-advert purchase from the main menu, driven through BillingClient's test setters. A
 * cancel or error only logs analytics events and leaves adverts on. A completed purchase is
 * acknowledged, shows a thanks toast and removes adverts from the main screen and from a links
 * screen opened later. A purchase found in history at start, or an item reported already owned,
 * also turns adverts off, and an empty history turns them on again. Events are read from
 * Robolectric's log under the FirebaseAnalytics tag.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.jaltavio.advert.AdHelper;
import com.jaltavio.helpers.AdmobHelper;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import vaha.recipesbase.activities.LinksActivity;
import vaha.recipesbase.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	@Test
	public void cancelAndErrorAreOnlyLogged() {
		MainActivity main = Host.start();
		assertTrue(menuItemVisible(main));

		shadowOf(main).clickMenuItem(R.id.main_menu_no_advert);
		// With nothing set beforehand, the click must end as a user cancel, and both the menu tap
		// and the cancel are logged.
		assertTrue(events().containsAll(List.of("event MENU_NO_ADVERT", "event USER_CANCELED_noadvert")));
		assertAdvertsOn(main);

		BillingClient.setResponseCodeForTest(6); // the library's ERROR code
		shadowOf(main).clickMenuItem(R.id.main_menu_no_advert);
		assertTrue(events().contains("event BillingResponse_6"));
		assertAdvertsOn(main);
	}

	@Test
	public void purchaseIsAcknowledgedAndTurnsAdvertsOff() {
		MainActivity main = Host.start();
		BillingClient.setPurchaseForTest("noadvert");
		shadowOf(main).clickMenuItem(R.id.main_menu_no_advert);

		// boughtPurchase reads the purchase back through a second billing flow, to confirm the app
		// acknowledged it.
		assertTrue(boughtPurchase().isAcknowledged());
		assertTrue(events().contains("event BUY_NO_ADVERT"));
		assertEquals("Спасибо! Реклама отключена.", ShadowToast.getTextOfLatestToast());
		assertAdvertsOff(main);

		// A category opened afterwards must show the links screen's advert container empty as
		// well.
		BrowseTest.tap(BrowseTest.tab(main, 0), "Сладкие пироги");
		LinksActivity links = Host.open(main, LinksActivity.class);
		assertEquals(0, ((ViewGroup) links.findViewById(R.id.links_advertparent)).getChildCount());
	}

	@Test
	public void historyAndOwnedItemRestoreThePurchase() {
		BillingClient.setPurchaseForTest("noadvert");
		MainActivity main = Host.start();
		assertAdvertsOff(main);
		// Restoring a purchase at start shows no toast, unlike buying one.
		assertNull(ShadowToast.getTextOfLatestToast());

		// an empty history (e.g. refunded) turns adverts on again
		BillingClient.resetForTest();
		main = Host.start();
		assertAdvertsOn(main);

		// ITEM_ALREADY_OWNED on a new flow counts as a purchase: adverts go off and the thanks
		// toast shows.
		BillingClient.setResponseCodeForTest(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
		shadowOf(main).clickMenuItem(R.id.main_menu_no_advert);
		assertAdvertsOff(main);
		assertEquals("Спасибо! Реклама отключена.", ShadowToast.getTextOfLatestToast());
	}

	private static void assertAdvertsOn(MainActivity main) {
		assertTrue(AdHelper.isNeedShowAd(main));
		assertTrue(((ViewGroup) main.findViewById(R.id.main_advertparent)).getChildAt(0) instanceof AdView);
		assertTrue(menuItemVisible(main));
		// While adverts stay on, no toast may have been shown.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	private static void assertAdvertsOff(MainActivity main) {
		assertFalse(AdHelper.isNeedShowAd(main));
		// With adverts off, AdmobHelper holds no advert and the main advert container has no
		// children.
		assertNull(AdmobHelper.getAdvert());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.main_advertparent)).getChildCount());
		assertFalse(menuItemVisible(main));
	}

	private static boolean menuItemVisible(MainActivity main) {
		return ((Toolbar) main.findViewById(R.id.activity_toolbar)).getMenu().findItem(R.id.main_menu_no_advert).isVisible();
	}

	private static List<String> events() {
		return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).toList();
	}

	/** The purchase the billing stand-in holds, as a flow of the test's own client delivers it. */
	private static Purchase boughtPurchase() {
		Purchase[] bought = new Purchase[1];
		// The listener stores the first purchase in a one-element array, which the lambda can
		// write to. The assertNotNull right after the call requires the flow to deliver the
		// purchase before launchBillingFlow returns.
		BillingClient.newBuilder(Host.app()).setListener((result, purchases) -> bought[0] = purchases.get(0)).build()
				.launchBillingFlow(null, null);
		assertNotNull(bought[0]);
		return bought[0];
	}
}
