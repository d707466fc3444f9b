/*
 * Implemented by an activity that is given an EditRecipeCallbacks object.
 */
package vaha.recipesbase.activities;

import vaha.recipesbase.fragments.EditRecipeCallbacks;

public interface IEditActivity {
	void setCallbacks(EditRecipeCallbacks callbacks);
}
