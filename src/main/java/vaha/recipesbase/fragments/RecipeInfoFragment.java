/*
 * Shows one recipe's details and lets the user toggle its favorite state. onActivityCreated loads
 * the recipe from the intent extras and builds RecipeInfoViewHolder with the current favorite
 * state and an optional ICON byte array. The holder calls favoriteStateChanging, which flips the
 * state in the database, shows a toast and refreshes the holder. It also raises the global flag so
 * the favorites list reloads.
 */
package vaha.recipesbase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import vaha.recipebase.holders.RecipeInfoViewHolder;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.Recipe;

public class RecipeInfoFragment extends BaseFragment implements RecipeInfoViewHolder.Callbaks {
    private View mViewRoot = null;
    RecipeInfoViewHolder mRecipeViewHolder;
    IDBProvider mdbProvider = null;
    Recipe mRecipe = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mViewRoot == null) {
            mViewRoot = inflater.inflate(R.layout.fragment_recipe_info, container, false);
        } else if (mViewRoot.getParent() != null) {
            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }

        return mViewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity().getIntent() == null || !getActivity().getIntent().hasExtra("RECIPE_ID"))
            return;

        Bundle extras = getActivity().getIntent().getExtras();
        String dbName = extras.containsKey("DB_NAME") ? extras.getString("DB_NAME") : "";
        long recipeId = extras.getLong("RECIPE_ID", -2);
        boolean isFavorite = extras.getInt("DB_TYPE", 0) == 1;
        mdbProvider = getApp().getNewDBProvider(getContext(), dbName);
        mRecipe = mdbProvider.getRecipe(recipeId, isFavorite);
        if (mRecipe!=null) {
            // getByteArray returns null when no ICON extra was passed.
            mRecipeViewHolder = new RecipeInfoViewHolder(mViewRoot, mRecipe, mdbProvider.isFavorite(mRecipe), this, extras.getByteArray("ICON"));
        }
    }

    /**
     * Returns null before the view exists. Otherwise returns the container that callers fill with
     * an advert.
     */
    public View getAdvertContainer() {
        return mViewRoot != null
                ? mViewRoot.findViewById(R.id.recipe_advertparent)
                : null;
    }

    @Override
    public void favoriteStateChanging() {
        // The current state is read from the database, not from the holder.
        if (mdbProvider.isFavorite(mRecipe)) {
            mdbProvider.removeFavoriteLink(mRecipe.getId());
            Toast.makeText(getContext(), R.string.recipe_removed_from_favorites, Toast.LENGTH_SHORT).show();
        } else {
            mdbProvider.addFavoriteLink(mRecipe);
            Toast.makeText(getContext(), R.string.recipe_added_to_favorites, Toast.LENGTH_SHORT).show();
            if (getTracker() != null) {
                Bundle bundle = new Bundle();
                // The id is narrowed to int for the event. Values above 2147483647 wrap, for
                // example 2147483648 becomes -2147483648.
                bundle.putInt("recipe_id", (int) mRecipe.getId());
                getTracker().logEvent("ADD_FAVORITE", bundle);
            }
        }

        // Re-queries the database instead of assuming the toggle succeeded.
        mRecipeViewHolder.isFavorite(mdbProvider.isFavorite(mRecipe));

        // The flag is set in both branches, so FavoritesFragment reloads on its next resume.
        RecipesApp.setIsNeedUpdateFavorites(true);
    }


}
