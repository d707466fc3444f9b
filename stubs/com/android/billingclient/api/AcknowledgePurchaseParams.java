// Stand-in for the Google Play Billing Library (com.android.billingclient): no billing service is
// reachable here, and the served billing client (4.0.0 and newer) lacks the getSku/SkuDetails calls
// the app makes. Holds the token of the purchase to acknowledge.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
	final String mPurchaseToken;

	private AcknowledgePurchaseParams(String purchaseToken) {
		mPurchaseToken = purchaseToken;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private String mPurchaseToken;

		private Builder() {
		}

		public Builder setPurchaseToken(String purchaseToken) {
			mPurchaseToken = purchaseToken;
			return this;
		}

		public AcknowledgePurchaseParams build() {
			return new AcknowledgePurchaseParams(mPurchaseToken);
		}
	}
}
