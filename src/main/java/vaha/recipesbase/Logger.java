/*
 * Writes a debug log line under a fixed tag; a null message is logged as "null".
 */
package vaha.recipesbase;

import android.content.Context;
import android.util.Log;

public class Logger {
	private static final String TAG = "RecipesBase";

	public static void Write(Context context, String message) {
		Log.d(TAG, String.valueOf(message));
	}
}
