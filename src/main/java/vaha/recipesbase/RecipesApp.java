/*
 * The application object starts Firebase, analytics and the remote config in onCreate, and serves
 * the shared interfaces from one instance. That instance holds the storyboard, the analytics
 * helper and a lazily built interstitial. The favourites flag and the tab colour are static, so
 * any screen can reach them without a context.
 */
package vaha.recipesbase;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.jaltavio.advert.AdHelper;
import com.jaltavio.helpers.IAdvertApplication;
import com.jaltavio.helpers.IAnalyticHelper;
import com.jaltavio.helpers.ITrackerProvider;
import com.jaltavio.views.SlidingTabLayout;

import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.IDBProvider;

public class RecipesApp extends Application implements IRecipeApplication, ITrackerProvider, IAdvertApplication {

	private static final int TABS_INDICATOR_COLOR = Color.rgb(0xFF, 0x98, 0x00);

	/**
	 * Set when favourites change on another screen, so the favourites tab reloads on its next
	 * update.
	 */
	private static boolean mbIsNeedUpdateFavorites = false;

	private final Storyboard mStoryboard = new Storyboard();
	private Analytics mAnalytics = null;
	private InterstitialAd mInterstitialAd = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Firebase is started first: the remote config reads its defaults through it.
		FirebaseApp.initializeApp(this);
		mAnalytics = new Analytics(this);
		ApplicationConfig.reload(this);
	}

	public static void setIsNeedUpdateFavorites(boolean isNeedUpdate) {
		mbIsNeedUpdateFavorites = isNeedUpdate;
	}

	public static boolean getIsNeedUpdateFavorites() {
		return mbIsNeedUpdateFavorites;
	}

	public static SlidingTabLayout.TabColorizer getTabsColorizer() {
		// Every position gets the same colour, so all tabs share one indicator colour.
		return position -> TABS_INDICATOR_COLOR;
	}

	@Override
	public IStoryboard getStoryboard() {
		return mStoryboard;
	}

	@Override
	public IDBProvider getNewDBProvider(Context context, String dbName) {
		// A new provider is made on each call and never cached here.
		return new DBProvider(context, dbName);
	}

	@Override
	public IAnalyticHelper getTracker(String trackerName) {
		// Every tracker name gets the one Analytics instance built in onCreate.
		return mAnalytics;
	}

	@Override
	public String getAdvertId() {
		return getString(R.string.admob_banner_id);
	}

	@Override
	public boolean isNeedShowBottomBanner() {
		return AdHelper.isNeedShowAd(this);
	}

	@Override
	public boolean isInterstitialLoaded() {
		// This is false before the first updateInterstitialAd and while a load is still running,
		// and showInterstitialAd then does nothing.
		return mInterstitialAd != null && mInterstitialAd.isLoaded();
	}

	@Override
	public void showInterstitialAd() {
		if (isInterstitialLoaded()) {
			mInterstitialAd.show();
		}
	}

	@Override
	public void updateInterstitialAd() {
		if (mInterstitialAd == null) {
			// The ad object is built once with the unit id; later calls only start another load on
			// it.
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
		}
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
