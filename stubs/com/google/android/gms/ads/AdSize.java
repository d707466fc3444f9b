// Stand-in for the Google Mobile Ads SDK (play-services-ads) AdSize: no ad server is reachable
// here, so the size is only a marker handed to the AdView stand-in.
package com.google.android.gms.ads;

public final class AdSize {
	/** Full width of the screen, height chosen by the device. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
