// Stand-in for the Google Play Billing Library (com.android.billingclient): no billing service is
// reachable here, and the served billing client (4.0.0 and newer) lacks the getSku/SkuDetails calls
// the app makes. The flow's outcome depends on the test hooks alone, so nothing is kept.
package com.android.billingclient.api;

public final class BillingFlowParams {
	private BillingFlowParams() {
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private Builder() {
		}

		/**
		 * The details are dropped here; the library passes them to the purchase screen.
		 */
		public Builder setSkuDetails(SkuDetails skuDetails) {
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams();
		}
	}
}
