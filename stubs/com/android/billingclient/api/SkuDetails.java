// Stand-in for the Google Play Billing Library (com.android.billingclient): no billing service is
// reachable here, and the served billing client (4.0.0 and newer) lacks the getSku/SkuDetails calls
// the app makes. Details of one product, handed back to the purchase flow; the app reads none of it.
package com.android.billingclient.api;

public final class SkuDetails {
	SkuDetails() {
	}
}
