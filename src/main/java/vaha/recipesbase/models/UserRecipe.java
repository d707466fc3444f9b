/*
 * A recipe the user builds, adding a description, editable fields and lists of Direction and
 * Ingredient objects to Recipe. The ingredient list is separate from the inherited ';' ingredient
 * string and does not update it. Setters replace whole lists instead of copying them.
 */
package vaha.recipesbase.models;

import java.util.ArrayList;

public class UserRecipe extends Recipe {

	private ArrayList<Direction> maDirections = new ArrayList<Direction>();
	private ArrayList<Ingredient> maIngredients = new ArrayList<Ingredient>();
	private String msDescription = "";

	public UserRecipe() {

	}

	public UserRecipe(long id, String title, String description, byte[] icon,
			String portions, String minutes) {
		// Skill, ingredient string, author and duration are empty. Minutes are set afterwards
		// because the Recipe constructor has no parameter for them.
		super(id, title, "", icon, portions, "", "", "");
		msMinutes = minutes;
		msDescription = description;
	}

	public UserRecipe(Recipe recipe) {
		// A null icon skips decoding, and the source's Bitmap object is then reused as is.
		super(recipe.getId(), recipe.getTitle(), recipe.getSkill(), null,
				recipe.getPortions(), recipe.getIngredients(),
				recipe.getAuthor(), recipe.getDuration());
		mImage = recipe.getIcon();
	}

	public ArrayList<Direction> getDirections() {
		return maDirections;
	}

	/**
	 * Distinct from the inherited getIngredients, which returns the string form.
	 */
	public ArrayList<Ingredient> getIngredientsArray() {
		return maIngredients;
	}

	public void setDirections(ArrayList<Direction> aDirectings) {
		maDirections = aDirectings;
	}

	public String getDescription() {
		return msDescription;
	}

	public void setId(long recipeId) {
		mnId = recipeId;
	}

	public void setTitle(String title) {
		msTitle = title;
	}

	public void setDescription(String description) {
		msDescription = description;
	}

	public void setPortions(String portions) {
		msPortions = portions;
	}

	public void setMinutes(String minutes) {
		msMinutes = minutes;
	}

	public void setIngredients(ArrayList<Ingredient> aIngredients) {
		maIngredients = aIngredients;
	}

}
