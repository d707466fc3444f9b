// Stand-in for the Google Play Billing Library (com.android.billingclient): no billing service is
// reachable here, and the served billing client (4.0.0 and newer) lacks the getSku/SkuDetails calls
// the app makes. Only a test hook on BillingClient creates one.
package com.android.billingclient.api;

public final class Purchase {
	/** Purchase state values (same numbers as the library). */
	public static final class PurchaseState {
		public static final int PURCHASED = 1;

		private PurchaseState() {
		}
	}

	private final String mSku;
	private final String mPurchaseToken;
	private boolean mAcknowledged;

	Purchase(String sku, String purchaseToken) {
		mSku = sku;
		mPurchaseToken = purchaseToken;
	}

	public String getSku() {
		return mSku;
	}

	/**
	 * Always PURCHASED in this stub; the library also reports PENDING and UNSPECIFIED_STATE.
	 */
	public int getPurchaseState() {
		return PurchaseState.PURCHASED;
	}

	public boolean isAcknowledged() {
		return mAcknowledged;
	}

	public String getPurchaseToken() {
		return mPurchaseToken;
	}

	void setAcknowledged() {
		mAcknowledged = true;
	}
}
