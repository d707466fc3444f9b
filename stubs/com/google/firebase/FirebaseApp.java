// Stand-in for Firebase (firebase-common) FirebaseApp: no Firebase service is reachable here, and
// the served firebase-config lacks activateFetched, so Firebase as a whole is a stand-in (a real
// firebase-common beside these would clash). It only keeps the application context, which the
// remote config stand-in reads its defaults file with.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
	private static FirebaseApp sInstance;

	private final Context mApplicationContext;

	private FirebaseApp(Context applicationContext) {
		mApplicationContext = applicationContext;
	}

	/** Called by the application at start. A new call (a new Application, as in each test) replaces
	 * the previous instance. */
	public static synchronized FirebaseApp initializeApp(Context context) {
		// Unlike this stub, the SDK throws IllegalStateException on a second initializeApp for the
		// default app.
		Context appContext = context.getApplicationContext();
		sInstance = new FirebaseApp(appContext != null ? appContext : context);
		return sInstance;
	}

	/**
	 * Before initializeApp this returns null, where the SDK throws IllegalStateException.
	 */
	public static synchronized FirebaseApp getInstance() {
		return sInstance;
	}

	public Context getApplicationContext() {
		return mApplicationContext;
	}
}
