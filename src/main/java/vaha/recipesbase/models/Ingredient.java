/*
 * An ingredient with a title, an integer amount and a unit.
 */
package vaha.recipesbase.models;

public class Ingredient {
	int mnAmount;
	String msTitle;
	String msUnit;
	
	public Ingredient(String title) {
		
	}
	
	public Ingredient(String title, int amount, String unit) {
		msTitle = title;
		mnAmount = amount;
		msUnit = unit;
	}
	
	public String toString() {
		// ("Flour", 200, "g") gives "Flour - 200 g".
		return msTitle + " - " + mnAmount + " " + msUnit;
	}
	
	public String getTitle() {
		return msTitle;
	}
	
	public String getUnit() {
		return msUnit;
	}
	
	public int getAmount() {
		return mnAmount;
	}
}
