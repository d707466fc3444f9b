/*
 * Robolectric tests of the advert flow across the main, links and recipe screens. They cover one
 * banner view moving into whichever screen resumed last, remote config values merged over defaults
 * and kept, partner banner rotation, bitmap shrinking, and interstitials driven by recipe views
 * and the time since the last one. Host starts the app and is reset after each test, and
 * BrowseTest's helpers find and tap rows by title. reload injects remote config values and idles
 * the main looper around them, so pending work from app start and from the reload finishes.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jaltavio.advert.AdHelper;
import com.jaltavio.helpers.AdmobHelper;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import vaha.recipesbase.activities.AdvertActivity;
import vaha.recipesbase.activities.LinksActivity;
import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.RecipeActivity;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {
	/**
	 * Two partner banners with local asset images: A shows a go button and B does not, which
	 * interstitialAfterViewsAndTime checks.
	 */
	private static final String BANNERS = "[{key:'A',uri:'https://a.example/',imgUri:'file:///android_asset/images/step1.png',isShowButton:true},"
			+ "{key:'B',uri:'https://b.example/',imgUri:'file:///android_asset/images/step2.png',isShowButton:false}]";

	@After
	public void tearDown() {
		// Runs after every test so that app state from one test does not carry into the next.
		Host.reset();
	}

	@Test
	public void bannerSitsInTheScreenThatResumedLast() {
		MainActivity main = Host.start();
		// Fetched once and compared by identity below, so each assertSame checks that this one
		// view moved rather than that a new one was made.
		View banner = AdmobHelper.getAdvert();
		assertSame(main.findViewById(R.id.main_advertparent), banner.getParent());

		BrowseTest.tap(BrowseTest.tab(main, 0), "Несладкие пироги");
		LinksActivity links = Host.open(main, LinksActivity.class);
		assertSame(links.findViewById(R.id.links_advertparent), banner.getParent());
		// Moving the banner leaves the main screen's container empty.
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.main_advertparent)).getChildCount());

		BrowseTest.tap(BrowseTest.grid(links), "Курник");
		RecipeActivity recipe = Host.open(links, RecipeActivity.class);
		assertSame(recipe.findViewById(R.id.recipe_advertparent), banner.getParent());
		// After two moves getAdvert still hands back the same object.
		assertSame(banner, AdmobHelper.getAdvert());
	}

	@Test
	public void remoteConfigOverlaysDefaultsAndHandsOverBanners() throws Exception {
		// All values are strings, as remote config delivers them, and they mix accepted and
		// rejected values to check each field's rule.
		reload(Map.of("INTERSITITIAL_PERIOD", "30", "AD_COUNT_VIEWS_BEFORE", "0", "AD_PARTNER_PERIOD", "0",
				"AD_IS_SHOW_FT", "true", "AD_PARTNER_INTERSITITIALES", BANNERS));
		ApplicationConfig config = ApplicationConfig.getConfig(Host.app());
		assertEquals(30, config.interstitial_period);
		assertEquals(3, config.advert_count_recipes_before); // not positive: kept
		assertEquals(0.0, config.partner_advert_period, 0); // zero accepted
		assertTrue(config.show_advert_first_recipe);
		assertTrue(config.is_show_tooltip); // from fb_defaults.xml
		assertEquals(2, AdHelper.aBanners.size());
		// With no banner shown yet, the rotation starts at the first one, A.
		assertEquals("A", AdHelper.getFullsccreenBanner(Host.app()).banner.getKey());

		ApplicationConfig copy = config.copy();
		// copy must not share the partner list: clearing the copy's list leaves the original with
		// both banners.
		copy.partner_interstitiales.clear();
		assertEquals(2, config.partner_interstitiales.size());

		// kept in preferences for the next start
		Host.setStatic(ApplicationConfig.class, "mInstance", null);
		// Dropping the singleton makes getConfig rebuild it from preferences, which must still
		// hold the fetched period of 30.
		assertEquals(30, ApplicationConfig.getConfig(Host.app()).interstitial_period);

		// same banners keep the rotation, other banners start it again
		AdHelper.partnerBannerShowed(Host.app());
		reload(Map.of("AD_PARTNER_INTERSITITIALES", BANNERS));
		assertEquals("B", AdHelper.getFullsccreenBanner(Host.app()).banner.getKey());
		reload(Map.of("AD_PARTNER_INTERSITITIALES", BANNERS.replace("'B'", "'C'")));
		assertEquals("A", AdHelper.getFullsccreenBanner(Host.app()).banner.getKey());

		// a list that does not parse keeps the banners there were
		reload(Map.of("AD_PARTNER_INTERSITITIALES", "{broken"));
		// Both the helper's list and the config's list keep the two earlier banners.
		assertEquals(2, AdHelper.aBanners.size());
		assertEquals(2, ApplicationConfig.getConfig(Host.app()).partner_interstitiales.size());
	}

	/** A banner image wider than the screen is cached shrunk; the bitmap the image loader owns is left whole. */
	@Test
	public void largeBannerImageIsShrunkWithoutRecyclingTheLoadersBitmap() {
		Bitmap loaded = Bitmap.createBitmap(640, 100, Bitmap.Config.ARGB_8888);
		Bitmap cached = AdHelper.getResizedBitmap(loaded, 320, 470);
		// Halving the width from 640 to 320 halves the height from 100 to 50, keeping the aspect
		// ratio.
		assertEquals(320, cached.getWidth());
		assertEquals(50, cached.getHeight());
		assertFalse(loaded.isRecycled());
	}

	@Test
	public void interstitialAfterViewsAndTime() throws Exception {
		reload(Map.of("AD_PARTNER_INTERSITITIALES", BANNERS));
		// Waits for banner A's image to finish loading before the screens start.
		Host.idleUntil(() -> AdHelper.aBanners.get(0).isLoaded);
		MainActivity main = Host.start();
		BrowseTest.tap(BrowseTest.tab(main, 0), "Несладкие пироги");
		LinksActivity links = Host.open(main, LinksActivity.class);

		viewRecipe(links);
		viewRecipe(links);
		// The views-before count keeps its default of 3 (as the config test shows), so the first
		// two views start nothing and do not ask for the app's own interstitial.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
		assertFalse(interstitialAsked());

		// third view: partner banner A, with its button
		AdvertActivity advert = advert(viewRecipe(links));
		ImageView image = advert.findViewById(R.id.banner);
		// The advert screen must show the very bitmap cached for its banner.
		assertSame(AdHelper.getFullscreenImage(advert.getBanner()), ((BitmapDrawable) image.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, advert.findViewById(R.id.advert_go).getVisibility());
		advert.findViewById(R.id.advert_go).performClick();
		Intent go = shadowOf(advert).getNextStartedActivity();
		// The go button opens the banner's uri with ACTION_VIEW and closes the advert screen.
		assertEquals(Intent.ACTION_VIEW, go.getAction());
		assertEquals("https://a.example/", go.getDataString());
		assertTrue(advert.isFinishing());
		// Exactly one show event and one tap event for A must reach the analytics log.
		assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
				.filter(l -> l.msg.equals("event SHOW_INTERSTITIAL_A") || l.msg.equals("event TAP_INTERSTITIAL_A")).count());

		// before the interstitial period nothing is shown
		lastShown(400);
		assertNull(viewRecipe(links));
		assertFalse(interstitialAsked());

		// after it the next partner banner B, without a button
		Host.idleUntil(() -> AdHelper.aBanners.get(1).isLoaded);
		lastShown(421);
		advert = advert(viewRecipe(links));
		assertEquals("B", advert.getBanner().getKey());
		assertEquals(View.GONE, advert.findViewById(R.id.advert_go).getVisibility());
		advert.findViewById(R.id.close_advert).performClick();
		assertTrue(advert.isFinishing());

		// A again, but its partner period has not passed: the app's interstitial is asked
		lastShown(421);
		assertNull(viewRecipe(links));
		assertTrue(interstitialAsked());
	}

	/** The fetch of the next reload brings these values (the one at app start has run first). */
	private static void reload(Map<String, String> values) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		FirebaseRemoteConfig.setFetchedValuesForTest(values);
		ApplicationConfig.reload(Host.app());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Opens a recipe from the list and returns to it; gives what the app started then. */
	private static Intent viewRecipe(LinksActivity links) {
		BrowseTest.tap(BrowseTest.grid(links), "Курник");
		RecipeActivity recipe = Host.open(links, RecipeActivity.class);
		// Delivers a cancelled result to the list, as returning from the recipe does; the advert
		// check runs on this return, and what it started is read from the application.
		shadowOf(links).receiveResult(recipe.getIntent(), Activity.RESULT_CANCELED, null);
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	private static AdvertActivity advert(Intent intent) {
		assertEquals(AdvertActivity.class.getName(), intent.getComponent().getClassName());
		// Builds the advert screen from the intent the app started and takes it through create,
		// start and resume.
		return Robolectric.buildActivity(AdvertActivity.class, intent).setup().get();
	}

	private static void lastShown(int secondsAgo) {
		// commit rather than apply, so the time is written before the next view reads it.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
				.putLong("com.jaltavio.advert.LAST_INTERSTITIAL_TIME", System.currentTimeMillis() - secondsAgo * 1000L).commit();
	}

	private static boolean interstitialAsked() throws ReflectiveOperationException {
		// The app's interstitial counts as asked once RecipesApp's private mInterstitialAd field
		// is non-null, and reflection is needed to read that field.
		java.lang.reflect.Field field = RecipesApp.class.getDeclaredField("mInterstitialAd");
		field.setAccessible(true);
		return field.get(Host.app()) != null;
	}
}
