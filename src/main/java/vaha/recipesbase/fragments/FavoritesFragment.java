/*
 * Shows the favorite recipe links in the grid built by LinksFragment, swapping the parent's query
 * for the provider's favorites cursor and its row reader. A global flag in RecipesApp marks the
 * list as stale: onResume and updateFavorites re-query only while it is set, then clear it. The
 * favorites_stub view is shown whenever the adapter is empty. An activity implementing
 * IFavoritesCallbacks gets a reference to this fragment, and removing a favorite from the context
 * menu reloads the list at once.
 */
package vaha.recipesbase.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.db.LinkMetaData;
import vaha.recipesbase.models.IFavoritesCallbacks;
import vaha.recipesbase.models.RecipeLink;

public class FavoritesFragment extends LinksFragment {

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Registering the fragment lets the host activity call updateFavorites directly when
    	// another screen changes the favorites.
    	if (getActivity() instanceof IFavoritesCallbacks)
    		((IFavoritesCallbacks)getActivity()).setFavoritesFragment(this);
    	//Проверим есть ли избранные рецепты и вывдем заглушку
    	mviewRoot.findViewById(R.id.favorites_stub).setVisibility(getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
    	
    	     
        mviewRoot.findViewById(R.id.favorites_random_recipe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last argument is 1 here and in onClickLink, where LinksFragment passes 0 for
				// ordinary links.
				getStoryboard().startRecipe(getActivity(), getProvider().getRandomLink(), mDBName, 1);	
				if (getTracker() != null)
				getTracker().logEvent("I_LUCKY", null);
				
			}
		});
    
    }
 
    
    /**
     * With true, re-queries the favorites, hands the new cursor to the adapter and clears the
     * global flag. With false, only the stub visibility is refreshed against the current adapter
     * contents.
     */
    public void updateFavorites(boolean isNeedUpdate) {
    	if (isNeedUpdate){
    		mCursor = getProvider().getFavoritesLinks();  	
            getAdapter().changeCursor(mCursor);
            // Clearing the flag keeps the next onResume from querying again until someone sets it
            // back to true.
            RecipesApp.setIsNeedUpdateFavorites(false);
    	}	
    		mviewRoot.findViewById(R.id.favorites_stub).setVisibility(getAdapter().isEmpty() ? View.VISIBLE : View.GONE);   	
    }
    
    public void updateFavorites() {
    	// Reloads only when another screen, such as LinksFragment or RecipeInfoFragment, has set
    	// the flag.
    	updateFavorites(RecipesApp.getIsNeedUpdateFavorites());
    }
    
    @Override
    protected void createCursor() {
    	// Replaces the parent's getLinks(mnParentId), so the parent's onActivityCreated loads
    	// favorites instead, and mnParentId plays no part.
    	mCursor = getProvider().getFavoritesLinks();
    }

    @Override
    public RecipeLink getLinkFromCursor(Cursor cursor) {
        // The parent returns null here, so favorites rows must be decoded by LinkMetaData's
        // favorite reader.
        return LinkMetaData.getFavoriteFromCursor(cursor);
    }
    
    @Override
    public void onClickLink(final RecipeLink link) {
    	getStoryboard().startRecipe(getActivity(), link, mDBName, 1);
    }

    @Override
    public boolean isCanCreateLink() {
        return true;
    }

    @Override
    public void onResume() {
    	updateFavorites();
    	super.onResume();
    }

    @Override
    public void onShowLinkContextMenu(View anchor, final RecipeLink link) {

        // Newer platforms get an anchored PopupMenu. Otherwise a one-item AlertDialog offers the
        // same remove action at index 0.
        if (Storyboard.isICS()) {
            PopupMenu submenu = new PopupMenu(getActivity(), anchor);
            MenuInflater inflater = submenu.getMenuInflater();
            inflater.inflate(R.menu.link_favorite_actions, submenu.getMenu());
            submenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.link_action_remove_favorite) {
                        getProvider().removeFavoriteLink(link.getRecipeId());
                        updateFavorites(true);
                    }
                    // Returns false even after handling the remove item.
                    return false;
                }
            });
            submenu.show();

        } else {
            CharSequence[] items = {getResources().getString(R.string.remove_from_favorites)};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is the only entry in items, the remove string.
                    if (which == 0) {
                        getProvider().removeFavoriteLink(link.getRecipeId());
                        updateFavorites(true);
                    }
                }
            });

            builder.create().show();
        }
    }    
}
