/*
 * Callbacks for showing and hiding the action bar, reporting that favourites changed, and
 * registering the FavoritesFragment.
 */
package vaha.recipesbase.models;

import vaha.recipesbase.fragments.FavoritesFragment;

public interface IFavoritesCallbacks {
	void showActionBar();
	void hideActionBar();
	void favoritesListChanged();
	
	void setFavoritesFragment(FavoritesFragment fragmentFavorites);
}
