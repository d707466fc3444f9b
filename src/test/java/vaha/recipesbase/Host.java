/*
 * Prepares the Robolectric host before any screen starts, and clears app state after each test.
 * startMain registers the real MainService for binding and gives every storage location free
 * space. It then runs StartActivity until it finishes and builds the MainActivity it started; open
 * and launch repeat that last step for later screens. idleUntil pumps the main looper while worker
 * threads finish. reset nulls database helpers, config and advert statics, empties caches and
 * calls the libraries' reset hooks. Each test class's @After must call it, because these statics
 * outlive a test in the shared class loader.
 */
package vaha.recipesbase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;


import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.jaltavio.advert.AdHelper;
import com.jaltavio.helpers.AdmobHelper;
import com.jaltavio.helpers.DeviceHelper;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.StartActivity;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.service.MainService;

/**
 * The host's part that Robolectric leaves out: bound services, storage room, and static state
 * of the app that outlives one test in the same class loader.
 */
public final class Host {
	private Host() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Creates the real MainService and hands its binder to bindService. */
	public static void registerMainService() {
		Application app = app();
		// setupService runs the service's creation lifecycle. Its binder from onBind is then
		// registered for this component, so a bindService for MainService connects to this one
		// instance.
		MainService service = Robolectric.setupService(MainService.class);
		Intent intent = new Intent(app, MainService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, MainService.class), service.onBind(intent));
	}

	/** Free room on every storage the app may choose (Robolectric reports none by default). */
	public static void giveStorageRoom() {
		// Covers external storage, the internal files dir and every location DeviceHelper lists. A
		// directory left out keeps Robolectric's default empty stats.
		register(Environment.getExternalStorageDirectory());
		register(app().getFilesDir());
		for (File dir : DeviceHelper.getAllStorageLocations().values())
			register(dir);
	}

	private static void register(File dir) {
		// The arguments are total, free and available blocks: 1,000,000 in total with 500,000 free
		// and 500,000 available. Free-space checks on this path therefore see half the storage
		// free.
		ShadowStatFs.registerStats(dir, 1_000_000, 500_000, 500_000);
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void idleUntil(java.util.function.BooleanSupplier condition) {
		// The deadline is 20 seconds of wall-clock time. Once it passes the loop throws
		// AssertionError, so a condition that never holds fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Idling runs main-thread work queued so far, such as results posted by background
			// tasks. The 10 ms sleep then lets worker threads advance before the condition is
			// checked again.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the launcher as a user does and returns the main screen it opens. */
	public static MainActivity start() {
		return startMain().get();
	}

	public static ActivityController<MainActivity> startMain() {
		// The service and storage must be ready first, because setup() drives StartActivity
		// through create, start and resume in one call. Anything it binds to or measures must
		// already exist by then.
		registerMainService();
		giveStorageRoom();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// launch then requires the last intent StartActivity started to target MainActivity, and
		// throws otherwise.
		idleUntil(start::isFinishing);
		return launch(start, MainActivity.class);
	}

	/** Builds the activity that the given one started last, with that intent. */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		return launch(from, type).get();
	}

	/** As open, keeping the controller for the activity's lifecycle. */
	public static <T extends Activity> ActivityController<T> launch(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// intent can be launched only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Null means nothing was started; a different class name means the flow went elsewhere.
		// Both fail with the actual intent in the message.
		if (next == null || !next.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
		// Building with the started intent hands its extras, such as a recipe id, to the new
		// activity. Idling afterwards runs work that its lifecycle posted.
		ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Clears the app's static state between tests. */
	public static void reset() {
		try {
			// The DBProvider helper fields are nulled, so the next test creates new helpers
			// instead of reusing ones opened under the previous test's application.
			for (String name : new String[] {"mHelper", "mCommonHelper", "_FavoritesHelper", "mMyRecipesHelper"})
				setStatic(DBProvider.class, name, null);
			setStatic(ApplicationConfig.class, "mInstance", null);
			setStatic(AdmobHelper.class, "mAdvert", null);
			setStatic(AdmobHelper.class, "mParent", null);
			// The cache is evicted in place rather than replaced, so the same LruCache instance
			// stays. get(null) reads the static field.
			Field cache = AdHelper.class.getDeclaredField("memCache");
			cache.setAccessible(true);
			((LruCache<?, ?>) cache.get(null)).evictAll();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		RecipesApp.setIsNeedUpdateFavorites(false);
		AdHelper.aBanners.clear();
		Glide.tearDown();
		com.android.billingclient.api.BillingClient.resetForTest();
		com.google.firebase.remoteconfig.FirebaseRemoteConfig.resetForTest();
	}

	/**
	 * Writes a static field by reflection regardless of its access modifier. A missing field
	 * throws, which reset turns into an AssertionError.
	 */
	static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
