/*
 * Reads and raises one integer in the default shared preferences, which counts as 0 until it is
 * first written.
 */
package vaha.recipesbase;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Counts the recipes the user has opened, kept in the default preferences.
 */
public class LogicHelper {
	private static final String RECIPES_VIEW_COUNT = "LogicHelper.RECIPES_VIEW_COUNT";

	public static int countRecipesView(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(RECIPES_VIEW_COUNT, 0);
	}

	public static void addRecipeView(Context context) {
		// The read and the write are separate steps, and apply updates memory at once, so the next
		// read already sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putInt(RECIPES_VIEW_COUNT, countRecipesView(context) + 1)
				.apply();
	}
}
