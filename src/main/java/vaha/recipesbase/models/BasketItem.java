/*
 * A shopping-basket entry holding an id, a name and a bought flag. Only the bought flag can change
 * after construction.
 */
package vaha.recipesbase.models;

public class BasketItem {

	/**
	 * -1 is the id used for entries not yet stored, as passed when ingredients are added to the
	 * basket.
	 */
	private long mnId = -1;
	private String msName = "";
	private boolean mbIsBuyed = false;
	
	public BasketItem(long id, String name, boolean isBuyed) {
		mnId = id;
		msName = name;
		mbIsBuyed = isBuyed;
	}

	public String getName() {
		return msName;
	}

	public boolean getIsBuyed() {
		return mbIsBuyed;
	}


	public long getId() {
		return mnId;
	}

	public void setIsBueyd(boolean isBueyd) {
		mbIsBuyed = isBueyd;
	}
}
