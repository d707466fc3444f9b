// Stand-in for Firebase Remote Config (firebase-config): no Firebase service is reachable here, and
// the served firebase-config (21.5.0) lacks activateFetched. Defaults are read for real from the
// app's res/xml file; a fetch succeeds with no new values unless a test hook gave some.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FirebaseRemoteConfig {
	private static final String TAG = "FirebaseRemoteConfig";

	private static FirebaseRemoteConfig sInstance;
	// Values the next fetch delivers; only the test hook sets them.
	private static Map<String, String> sTestValues;

	/** Test hook: the next fetch delivers these values; activateFetched then makes them active. */
	public static synchronized void setFetchedValuesForTest(Map<String, String> values) {
		sTestValues = values != null ? new HashMap<>(values) : null;
	}

	/** Test hook: forgets hook values and the current instance (active values and defaults). */
	public static synchronized void resetForTest() {
		sTestValues = null;
		sInstance = null;
	}

	private final FirebaseApp mApp;
	private final Map<String, String> mDefaults = new HashMap<>();
	private final Map<String, String> mActive = new HashMap<>();
	private Map<String, String> mFetched;

	private FirebaseRemoteConfig(FirebaseApp app) {
		mApp = app;
	}

	/** One instance per FirebaseApp (a re-initialised app gets a fresh config). */
	public static synchronized FirebaseRemoteConfig getInstance() {
		FirebaseApp app = FirebaseApp.getInstance();
		if (sInstance == null || sInstance.mApp != app) {
			sInstance = new FirebaseRemoteConfig(app);
		}
		return sInstance;
	}

	/** Replaces the defaults with the entries of a res/xml file:
	 * &lt;defaultsMap&gt;&lt;entry&gt;&lt;key&gt;K&lt;/key&gt;&lt;value&gt;V&lt;/value&gt;&lt;/entry&gt;...&lt;/defaultsMap&gt; */
	public synchronized void setDefaults(int resourceId) {
		Map<String, String> defaults = new HashMap<>();
		XmlResourceParser parser = null;
		try {
			parser = mApp.getApplicationContext().getResources().getXml(resourceId);
			String tag = null;
			String key = null;
			String value = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("entry".equals(tag)) {
						key = null;
						value = null;
					}
				} else if (event == XmlPullParser.TEXT) {
					if ("key".equals(tag)) {
						key = (key != null ? key : "") + parser.getText();
					} else if ("value".equals(tag)) {
						value = (value != null ? value : "") + parser.getText();
					}
				} else if (event == XmlPullParser.END_TAG) {
					if ("entry".equals(parser.getName()) && key != null) {
						defaults.put(key.trim(), value != null ? value : "");
					}
					tag = null;
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "Could not read the defaults file " + resourceId, e);
			return;
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		mDefaults.clear();
		mDefaults.putAll(defaults);
	}

	/** Completes successfully at once. No server answers here, so nothing new is fetched unless a
	 * test hook gave values. */
	public Task<Void> fetch(long cacheExpirationSeconds) {
		// The cache expiration argument is ignored; the SDK skips the server while its last fetch
		// is younger than that many seconds.
		Map<String, String> values;
		synchronized (FirebaseRemoteConfig.class) {
			values = sTestValues;
			sTestValues = null;
		}
		if (values != null) {
			synchronized (this) {
				mFetched = values;
			}
		}
		return Tasks.forResult(null);
	}

	/** Makes the fetched values active; false when there is nothing newly fetched. */
	public synchronized boolean activateFetched() {
		if (mFetched == null) {
			return false;
		}
		mActive.clear();
		mActive.putAll(mFetched);
		mFetched = null;
		return true;
	}

	/**
	 * Only true, 1, yes and on read as true; the SDK also accepts t and y, and falls back to the
	 * default when the active value is neither true-like nor false-like.
	 */
	public synchronized boolean getBoolean(String key) {
		String value = lookup(key);
		if (value == null) {
			return false;
		}
		String v = value.trim().toLowerCase(Locale.ROOT);
		return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
	}

	/** A value that is not a number reads as the SDK's static default, as in the SDK. */
	public synchronized long getLong(String key) {
		// A non-numeric active value gives 0 here, where the SDK tries the default value first.
		try {
			return Long.parseLong(getString(key).trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public synchronized double getDouble(String key) {
		try {
			return Double.parseDouble(getString(key).trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	public synchronized String getString(String key) {
		String value = lookup(key);
		return value != null ? value : "";
	}

	/** Active value first, then the default; null when the key is in neither. */
	private String lookup(String key) {
		String value = mActive.get(key);
		return value != null ? value : mDefaults.get(key);
	}
}
