// Stand-in for the Google Mobile Ads SDK (play-services-ads) AdRequest: no ad server is reachable
// here, so a request carries nothing and is never sent anywhere.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
