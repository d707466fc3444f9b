// Stand-in for the Google Mobile Ads SDK (play-services-ads) AdSize: no ad server is reachable
// here, so the size is only a marker handed to the AdView stand-in.
package com.google.android.gms.ads;

public final class AdSize {
	/** Full width of the screen, height chosen by the device (-1 and -2 as markers). */
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	private final int mWidth;
	private final int mHeight;

	private AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
}
