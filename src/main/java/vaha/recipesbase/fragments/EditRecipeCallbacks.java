/*
 * Lets a caller ask its implementer to save the recipe; the one method takes and returns nothing.
 */
package vaha.recipesbase.fragments;

public interface EditRecipeCallbacks {
	void saveRecipe();
}
