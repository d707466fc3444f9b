/*
 * Gives an object a display title that it resolves from a Context, as both fragments do from
 * string resources.
 */
package vaha.recipesbase.models;

import android.content.Context;

public interface ITitleItem {
	public String getTitle(Context context);
}
