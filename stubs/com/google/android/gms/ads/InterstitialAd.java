// Stand-in for the Google Mobile Ads SDK (play-services-ads) InterstitialAd: no ad server is
// reachable here, so an interstitial never loads, isLoaded() is always false and show() does
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	/**
	 * The ID is discarded here; the SDK stores it.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/** No traffic: the request is dropped. */
	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	/** Nothing is ever loaded, so there is nothing to show. */
	public void show() {
	}
}
