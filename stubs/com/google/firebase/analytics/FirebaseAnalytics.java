// Stand-in for Firebase Analytics (firebase-analytics): no Firebase service is reachable here, and
// Firebase as a whole is a stand-in (see FirebaseApp). Events are written to logcat, nothing else.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics sInstance;

	private FirebaseAnalytics() {
	}

	/**
	 * The context is ignored.
	 */
	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FirebaseAnalytics();
		}
		return sInstance;
	}

	/**
	 * No name or parameter checks here, unlike the SDK.
	 */
	public void logEvent(String name, Bundle params) {
		Log.i(TAG, "event " + name + (params != null ? " " + params : ""));
	}
}
