/*
 * Loads one recipe from the hosting activity's intent extras and shows its ingredients. The extras
 * used are RECIPE_ID, DB_NAME, and DB_TYPE, where 1 means the favorites copy. The ingredients
 * string is split on semicolons and handed to IngredientsViewHolder. The holder calls back
 * ingredientsToBasket, which stores each ingredient as a basket item, and setFontSize forwards
 * font changes to the holder once it exists.
 */
package vaha.recipesbase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import vaha.recipebase.holders.IngredientsViewHolder;
import vaha.recipesbase.R;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.BasketItem;
import vaha.recipesbase.models.Recipe;

public class IngredientsFragment extends BaseFragment implements IngredientsViewHolder.Callbacks {
    private View mViewRoot = null;
    IngredientsViewHolder mIngredientsVH = null;
    Recipe mRecipe = null;
    String[] maIngedients;
    String mdbName = "";
	IDBProvider mdbProvider = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation and detached from its old parent first,
        // since a view cannot be added to a second parent.
        if (mViewRoot == null) {
            mViewRoot = inflater.inflate(R.layout.fragment_ingredients, container, false);
        } else if (mViewRoot.getParent() != null) {
            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }

        return mViewRoot;
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without RECIPE_ID nothing is loaded, and mRecipe, maIngedients and the holder stay null.
		if (getActivity().getIntent() == null || !getActivity().getIntent().hasExtra("RECIPE_ID"))
			return;
		Bundle extras = getActivity().getIntent().getExtras();
		mdbName = extras.containsKey("DB_NAME") ? extras.getString("DB_NAME") : "";
		mdbProvider = getApp().getNewDBProvider(getContext(), mdbName);
		long recipeId = extras.getLong("RECIPE_ID", -2);
		boolean isFavorite = extras.getInt("DB_TYPE", 0) == 1;
		mRecipe = mdbProvider.getRecipe(recipeId, isFavorite);
		if(mRecipe != null) {
		// For example, "salt;pepper;oil" yields three entries. The array is kept for the basket,
		// and the holder gets its own split.
		maIngedients = mRecipe.getIngredients().split(";");
        mIngredientsVH = new IngredientsViewHolder(getContext(), mViewRoot, mRecipe.getIngredients().split(";"), this);
		}
	}

    @Override
    public void ingredientsToBasket() {
		// Uses a concrete DBProvider for the same database name rather than the mdbProvider field.
		DBProvider provider = new DBProvider(getActivity(), mdbName);		
		
		for (String string : maIngedients) {
			// Adds one basket row per split entry, so "salt;pepper" adds two rows.
			provider.addBasketItem(new BasketItem(-1, string, false));
		}
        if (getTracker() != null)
		getTracker().logEvent("ADD_ING_BASKET", null);
		
		Toast.makeText(getActivity(), R.string.ingredients_added_to_basket, Toast.LENGTH_SHORT).show();
    }
    
    public void setFontSize(float fontSize) {
    	// Does nothing until onActivityCreated has built the holder.
    	if (mIngredientsVH != null)
    		mIngredientsVH.fontSize(fontSize);
    }
}
