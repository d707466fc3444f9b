/*
 * Main screen that shows tabbed fragments in a ViewPager under a custom toolbar, together with the
 * inherited search box and a menu item to buy ad removal. On create it connects the Play Billing
 * client, checks purchase history for the ad-removal product and prefetches that product's
 * details. The menu item then either launches the purchase flow at once or first reconnects and
 * fetches the details. onPurchasesUpdated acknowledges a completed purchase and removes ads. A
 * handler behind mMessenger refreshes the digests tab when it receives UPDATE_DIGESTS_FINISH.
 */
package vaha.recipesbase.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.jaltavio.advert.AdHelper;
import com.jaltavio.helpers.IAdvertApplication;
import com.jaltavio.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.adapters.MainAdapter;
import vaha.recipesbase.fragments.DigestsFragment;
import vaha.recipesbase.fragments.FavoritesFragment;
import vaha.recipesbase.fragments.RateDialogFragment;
import vaha.recipesbase.models.IFavoritesCallbacks;
import vaha.recipesbase.service.MainService;

public class MainActivity extends ListBaseActivity implements IFavoritesCallbacks, PurchasesUpdatedListener {
	/**
	 * Product id that is compared against purchase and history SKUs and queried for details.
	 */
	private static final String NO_ADVERT_ID = "noadvert";

	protected Messenger mMessenger = null;
	private MainAdapter mAdapter;
	private ViewPager mViewPager;
	private SlidingTabLayout mPagerIndicator;
	Toolbar mToolbar;
	FavoritesFragment mfrgFavorites;
	SharedPreferences mPreferences;
	private MenuItem mmenuStopAdvert;
	private BillingClient mBillingClient;
	/**
	 * Cached details of the ad-removal product, which launchBillingFlow needs; it stays null until
	 * a details query succeeds.
	 */
	private SkuDetails mPurchaseDetails = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies before any view is inflated.
		this.setTheme(R.style.RecipeBaseTheme); // Используем основную тему
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

		mToolbar = (Toolbar) findViewById(R.id.activity_toolbar);
		// This must come before getSupportActionBar below, which then returns this toolbar's
		// action bar.
		setSupportActionBar(mToolbar);

		// IncomingHandler is created on this thread, so messages sent through mMessenger are
		// handled on its looper.
		mMessenger = new Messenger(new IncomingHandler());
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		getSupportActionBar().setHomeButtonEnabled(false);
        initializeUI();
		RateDialogFragment.showIsNeed(this, getSupportFragmentManager());
		initInApp();
		// The parent is set in onCreate so the banner container is known by the first onResume.
		this.setAdvertViewParent(this.findViewById(R.id.main_advertparent));
	}
    void test() {
    }
	private void initInApp() {
		// Pending purchases are enabled, so onPurchasesUpdated can receive purchases that are not
		// yet PURCHASED; those are skipped there.
		mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (purchasesResult, recordsList) -> {
						if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							// A history record with the ad-removal SKU removes ads without a
							// toast. AdHelper.setAdvert is called only when the history is empty.
							if (recordsList.size() > 0) {
								for (PurchaseHistoryRecord p : recordsList) {
									if (p.getSku().equals(NO_ADVERT_ID)) {
										removeAdvert(false);
									}
								}
							} else {
								AdHelper.setAdvert(getApplicationContext());
							}
						}
					});
					// Prefetches the product details so that a later menu tap can launch the flow
					// at once.
					getSkuDetails(NO_ADVERT_ID, false);
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				if (mBillingClient != null) {
					// Reconnects with the same listener, which repeats the history check and the
					// details fetch once setup succeeds.
					mBillingClient.startConnection(this);
				}
			}
		});
	}


	private void getSkuDetails(String id, boolean isByPurchase) {
		List<String> skuList = new ArrayList<>();
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		skuList.add(id);
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		mBillingClient.querySkuDetailsAsync(params.build(),
			(billingResult, sdList) -> {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					if (sdList != null) {
						// Only the first returned details object is kept. When isByPurchase is
						// true, the purchase flow starts as soon as the details arrive.
						for (SkuDetails d : sdList) {
							mPurchaseDetails = d;
							if (isByPurchase) {
								launchBillingFlow();
							}
							break;
						}
					}
				}
			});
	}

	private void onByPurchase(String sku) {
		// Three cases: if the client is connected and details are cached, the flow launches at
		// once; if it is disconnected, it reconnects and then either fetches the details or
		// launches; if it is connected without details, it fetches them with isByPurchase set, so
		// the flow opens when they arrive.
		boolean isReady = mBillingClient.isReady();
		if (isReady && mPurchaseDetails != null) {
			launchBillingFlow();
		} else if (!isReady) {
			mBillingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
						if (mPurchaseDetails == null) {
							getSkuDetails(sku, true);
						} else {
							launchBillingFlow();
						}
					}

				}

				@Override
				public void onBillingServiceDisconnected() {
					if (mBillingClient != null) {
						mBillingClient.startConnection(this);
					}
				}
			});
		} else {
			getSkuDetails(sku, true);
		}
	}

	private void launchBillingFlow() {
		// Every caller reaches this only after mPurchaseDetails has been set.
		BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(mPurchaseDetails)
				.build();
		mBillingClient.launchBillingFlow(this, flowParams);
	}

	private void acknowledgePurchase(Purchase purchase) {
		// Already acknowledged purchases are skipped, and the acknowledgement result is not
		// checked.
		if (!purchase.isAcknowledged()) {
			AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken())
					.build();
			mBillingClient.acknowledgePurchase(ackParams, ackResult -> { });
		}
	}

	private void removeAdvert(boolean isPurchase) {
		// AdHelper is updated, and the menu item is hidden if the menu exists, on every call. The
		// centred toast appears only when isPurchase is true.
		AdHelper.removeAdvert(this);
		if (mmenuStopAdvert != null) mmenuStopAdvert.setVisible(false);
		if (isPurchase) {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.spasibo_advert, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
	 	switch (billingResult.getResponseCode()) {
			case BillingClient.BillingResponseCode.OK:
				// The first ad-removal purchase in the PURCHASED state is acknowledged, removes
				// ads, is logged and ends handling. Pending ones are passed over by continue.
				for (Purchase p : purchases) {
					if (p.getSku().equals(NO_ADVERT_ID)) {
						if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
							continue;
						}
						acknowledgePurchase(p);
						removeAdvert(true);
						if (mTracker != null) {
							mTracker.logEvent("BUY_NO_ADVERT", null);
						}
						return;
					}
				}
				break;
			case BillingClient.BillingResponseCode.USER_CANCELED:
				if (mTracker != null) {
					mTracker.logEvent("USER_CANCELED_noadvert", null);
				}
				break;
			case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
				// An already owned product is treated like a new purchase, so ads are removed and
				// the toast is shown.
				removeAdvert(true);
				if (mTracker != null) {
					mTracker.logEvent("ITEM_ALREADY_OWNED", null);
				}
				break;
			default:
				//Ошибка
				if (mTracker != null) {
					// The raw code becomes part of the event name; for example, code 3 logs
					// "BillingResponse_3".
					mTracker.logEvent("BillingResponse_" + billingResult.getResponseCode(), null);
				}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		mmenuitemSearch = menu.findItem(R.id.main_menu_search);
		mmenuStopAdvert = menu.findItem(R.id.main_menu_no_advert);
		configureSearchMenu();
		// configureSearchMenu hides the search item, so it is made visible again here.
		mmenuitemSearch.setVisible(true);
		// The application is cast to IAdvertApplication here. The ad-removal item is hidden when
		// no bottom banner is needed.
		if (!((IAdvertApplication) getApplicationContext()).isNeedShowBottomBanner()) {
			mmenuStopAdvert.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.main_menu_no_advert) {
			onByPurchase(NO_ADVERT_ID);
			// The event is logged once the purchase is requested, whether or not the flow actually
			// opens.
			if (mTracker != null) {
				mTracker.logEvent("MENU_NO_ADVERT", null);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void favoritesListChanged() {
		if (mfrgFavorites != null) {
			// This does nothing until a favorites fragment has registered itself through
			// setFavoritesFragment.
			mfrgFavorites.updateFavorites(true);
		}
	}

	@Override
	public void setFavoritesFragment(FavoritesFragment favoritesFragment) {
		mfrgFavorites = favoritesFragment;
	}


	@Override
	public void hideActionBar() {
		// GONE rather than INVISIBLE, so the toolbar's space is released to the content below.
		mToolbar.setVisibility(View.GONE);
	}

	@Override
	public void showActionBar() {
		mToolbar.setVisibility(View.VISIBLE);
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	class IncomingHandler extends Handler {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case MainService.UPDATE_DIGESTS_FINISH: {
					// Refreshes the digests tab when it is instantiated.
					if (mViewPager != null && mAdapter.getFragment(MainAdapter.DIGESTS) != null) {
						DigestsFragment frg = ((DigestsFragment) mAdapter.getFragment(MainAdapter.DIGESTS));
						frg.updateView();
					}
				}
				break;
				default:
					super.handleMessage(msg);
			}
		}
	}

	void initializeUI() {
		// The adapter gets the support fragment manager, which holds the tab fragments, along with
		// this activity.
		mAdapter = new MainAdapter(getSupportFragmentManager(), this);
		mViewPager = (ViewPager) findViewById(R.id.main_pager);
        mPagerIndicator = (SlidingTabLayout)findViewById(R.id.ratings_titles);
		mViewPager.setAdapter(mAdapter);
        mPagerIndicator.setCustomTabColorizer(RecipesApp.getTabsColorizer());
		mPagerIndicator.setViewPager(mViewPager);
        showToolTip();

    }

    void hideToolTip() {
    }
    void showToolTip() {
    }
}
