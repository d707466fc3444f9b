/*
 * Gives screens the app's storyboard and a new database provider for a named database.
 */
package vaha.recipesbase;

import android.content.Context;

import vaha.recipesbase.db.IDBProvider;

public interface IRecipeApplication {
	IStoryboard getStoryboard();
	IDBProvider getNewDBProvider(Context context, String dbName);
}
