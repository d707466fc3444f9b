/*
 * Starts the recipe screen for a link from a named database, or the editor for a new recipe.
 */
package vaha.recipesbase;

import android.app.Activity;

import vaha.recipesbase.models.RecipeLink;

/**
 * Opens the app's screens.
 */
public interface IStoryboard {
	void startRecipe(Activity activity, RecipeLink link, String dbName, int dbType);
	void startCreateRecipe(Activity activity);
}
