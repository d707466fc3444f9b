// Stand-in for the Google Play Billing Library (com.android.billingclient): no billing service is
// reachable here, and the served billing client (4.0.0 and newer) lacks the getSku/SkuDetails calls
// the app makes. It answers as for a user who has paid nothing: setup finishes OK, the history is
// empty and the purchase flow is cancelled. Only the test hooks below make it hold a purchase or
// answer another code. Every answer is delivered synchronously, on the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
	/** Response codes (same numbers as the library). */
	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_ALREADY_OWNED = 7;

		private BillingResponseCode() {
		}
	}

	/** Product types (same strings as the library). */
	public static final class SkuType {
		public static final String INAPP = "inapp";

		private SkuType() {
		}
	}

	// Test state, shared by all clients. Nothing but the hooks below sets it.
	private static Purchase sTestPurchase;
	private static Integer sTestResponseCode;

	/** Test hook: the purchase flow then answers OK with a new purchase of this product (PURCHASED,
	 * not acknowledged), and the purchase history lists it. */
	public static synchronized void setPurchaseForTest(String sku) {
		sTestPurchase = new Purchase(sku, "test-purchase-token-" + sku);
	}

	/** Test hook: the purchase flow then answers this response code. */
	public static synchronized void setResponseCodeForTest(int code) {
		sTestResponseCode = code;
	}

	/** Test hook: back to the unpaid state (no purchase, flow cancelled). */
	public static synchronized void resetForTest() {
		sTestPurchase = null;
		sTestResponseCode = null;
	}

	private final PurchasesUpdatedListener mListener;
	private boolean mReady;

	private BillingClient(PurchasesUpdatedListener listener) {
		mListener = listener;
	}

	/**
	 * The context is ignored in this stub; the library uses it to bind to the Google Play billing
	 * service.
	 */
	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private PurchasesUpdatedListener mListener;

		private Builder() {
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			mListener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(mListener);
		}
	}

	public void startConnection(BillingClientStateListener listener) {
		mReady = true;
		listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public boolean isReady() {
		return mReady;
	}

	/**
	 * The product type is ignored here, so the test purchase is listed whatever type is asked for.
	 */
	public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
		List<PurchaseHistoryRecord> records = new ArrayList<>();
		Purchase purchase = testPurchase();
		if (purchase != null) {
			records.add(new PurchaseHistoryRecord(purchase.getSku()));
		}
		listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records);
	}

	/**
	 * One empty SkuDetails is returned per requested id, even for unknown ids; the library returns
	 * details only for products known to Google Play.
	 */
	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		List<SkuDetails> details = new ArrayList<>();
		for (int i = 0; i < params.mSkus.size(); i++) {
			details.add(new SkuDetails());
		}
		listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
	}

	/**
	 * The flow "launches" (OK is returned) and its outcome goes to the PurchasesUpdatedListener:
	 * the test's response code if one was set, otherwise OK with the test's purchase if one was
	 * set, otherwise USER_CANCELED with no purchases.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		Purchase purchase;
		Integer code;
		synchronized (BillingClient.class) {
			purchase = sTestPurchase;
			code = sTestResponseCode;
		}
		int responseCode;
		if (code != null) {
			responseCode = code;
		} else {
			responseCode = purchase != null ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED;
		}
		List<Purchase> purchases = null;
		if (responseCode == BillingResponseCode.OK) {
			purchases = purchase != null ? Collections.singletonList(purchase) : new ArrayList<>();
		}
		mListener.onPurchasesUpdated(new BillingResult(responseCode), purchases);
		return new BillingResult(BillingResponseCode.OK);
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
		Purchase purchase = testPurchase();
		if (purchase != null && purchase.getPurchaseToken().equals(params.mPurchaseToken)) {
			purchase.setAcknowledged();
		}
		listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
	}

	private static synchronized Purchase testPurchase() {
		return sTestPurchase;
	}
}
