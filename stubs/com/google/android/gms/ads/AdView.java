// Stand-in for the Google Mobile Ads SDK (play-services-ads) AdView: no ad server is reachable
// here. It is a real (empty) View so the app can put it into its advert containers, but it never
// sends a request and nothing ever loads into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * The unit id is ignored in this stub; the library needs it to request ads.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/** No traffic: the request is dropped and the view stays empty. */
	public void loadAd(AdRequest adRequest) {
	}
}
