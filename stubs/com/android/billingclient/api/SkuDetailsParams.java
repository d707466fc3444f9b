// Stand-in for the Google Play Billing Library (com.android.billingclient): no billing service is
// reachable here, and the served billing client (4.0.0 and newer) lacks the getSku/SkuDetails calls
// the app makes. Holds the product ids of a details query.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
	final List<String> mSkus;

	private SkuDetailsParams(List<String> skus) {
		mSkus = skus;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private List<String> mSkus = new ArrayList<>();

		private Builder() {
		}

		public Builder setSkusList(List<String> skusList) {
			mSkus = new ArrayList<>(skusList);
			return this;
		}

		/**
		 * The type is ignored here; the library uses it to query in-app or subscription products.
		 */
		public Builder setType(String type) {
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams(mSkus);
		}
	}
}
