/*
 * Builds the intents that open the recipe, editor and links screens. Each passes the database name
 * and title as string-keyed extras that the target screen reads back.
 */
package vaha.recipesbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import vaha.recipesbase.activities.EditRecipeActivity;
import vaha.recipesbase.activities.LinksActivity;
import vaha.recipesbase.activities.RecipeActivity;
import vaha.recipesbase.models.RecipeLink;

public class Storyboard implements IStoryboard {
	/**
	 * Request code of the recipe screen, checked by ListBaseActivity.onActivityResult.
	 */
	public static final int RECIPE_ACTIVITY = 1;

	/**
	 * A null link (no recipe found) starts nothing. The icon goes along only when the link has one.
	 */
	@Override
	public void startRecipe(Activity activity, RecipeLink link, String dbName, int dbType) {
		if (link == null)
			return;
		Intent intent = new Intent(activity, RecipeActivity.class);
		// The recipe screen reads these extras back by key, and TITLE becomes its action bar
		// title.
		intent.putExtra("RECIPE_ID", link.getRecipeId());
		intent.putExtra("DB_NAME", dbName);
		intent.putExtra("DB_TYPE", dbType);
		intent.putExtra("TITLE", link.getTitle());
		if (link.getIcon() != null)
			intent.putExtra("ICON", link.getIconByteArray());
		// The screen is started for a result, so the caller's onActivityResult sees
		// RECIPE_ACTIVITY when the recipe screen closes.
		activity.startActivityForResult(intent, RECIPE_ACTIVITY);
	}

	/**
	 * The editor gets no RECIPE_ID, so it creates a new recipe.
	 */
	@Override
	public void startCreateRecipe(Activity activity) {
		activity.startActivity(new Intent(activity, EditRecipeActivity.class));
	}

	public static void startLinksList(Activity activity, long parentId, String title, String dbName) {
		Intent intent = new Intent(activity, LinksActivity.class);
		// LinksFragment reads PARENT_ID with getInt.
		intent.putExtra("PARENT_ID", (int) parentId);
		intent.putExtra("DB_NAME", dbName);
		intent.putExtra("TITLE", title);
		// There is no FILTER extra, so LinksActivity shows the category list.
		activity.startActivity(intent);
	}

	public static void startFiltered(Activity activity, String query, String dbName) {
		Intent intent = new Intent(activity, LinksActivity.class);
		// The presence of FILTER makes LinksActivity use FilteredLinksFragment, and the query is
		// also shown as the title.
		intent.putExtra("FILTER", query);
		intent.putExtra("DB_NAME", dbName);
		intent.putExtra("TITLE", query);
		activity.startActivity(intent);
	}

	public static boolean isICS() {
		// True on API 14 and above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
