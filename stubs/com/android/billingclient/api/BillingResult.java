// Stand-in for the Google Play Billing Library (com.android.billingclient): no billing service is
// reachable here, and the served billing client (4.0.0 and newer) lacks the getSku/SkuDetails calls
// the app makes. Only carries the response code the stand-in BillingClient answers with.
package com.android.billingclient.api;

public final class BillingResult {
	private final int mResponseCode;

	BillingResult(int responseCode) {
		mResponseCode = responseCode;
	}

	public int getResponseCode() {
		return mResponseCode;
	}
}
