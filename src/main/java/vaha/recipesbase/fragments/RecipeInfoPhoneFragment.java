/*
 * Shows one recipe's details and ingredients, taking the recipe id, database name, type flag and
 * icon bytes from the hosting activity's intent. onCreateView builds or reuses the root view, and
 * onActivityCreated then loads the recipe and attaches two view holders to that view. The holders
 * call back into favoriteStateChanging and ingredientsToBasket. Both callbacks rely on the
 * provider, recipe and ingredient array that onActivityCreated stored.
 */
package vaha.recipesbase.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import vaha.recipebase.holders.IngredientsViewHolder;
import vaha.recipebase.holders.RecipeInfoViewHolder;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.BasketItem;
import vaha.recipesbase.models.ITitleItem;
import vaha.recipesbase.models.Recipe;

public class RecipeInfoPhoneFragment extends BaseFragment implements ITitleItem,
		RecipeInfoViewHolder.Callbaks, IngredientsViewHolder.Callbacks {
	/**
	 * Kept across view re-creation so the inflated layout and its holders are built only once.
	 */
	private View mViewRoot = null;
	IDBProvider mdbProvider = null;
	Recipe mRecipe = null;

	RecipeInfoViewHolder mRecipeViewHolder;
	IngredientsViewHolder mIngredientsVH = null;
	/**
	 * Ingredient strings split from the recipe, kept so ingredientsToBasket can add them without
	 * reloading.
	 */
	String[] maIngedients;
	String mdbName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mViewRoot == null) {
			mViewRoot = inflater.inflate(R.layout.fragment_recipe_info,
					container, false);
		} else if (mViewRoot.getParent() != null) {
			((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
		}

		return mViewRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getActivity().getIntent() != null) {
			Bundle bundle = null;
			Intent intent = getActivity().getIntent();

			if (intent.hasExtra("RECIPE_ID")) {
				bundle = getActivity().getIntent().getExtras();
				// A missing DB_NAME becomes an empty string, which is then passed to the provider
				// and later to the basket provider.
				mdbName = bundle.containsKey("DB_NAME") ? bundle.getString("DB_NAME") : "";
				
				mdbProvider = getApp().getNewDBProvider(getContext(), mdbName);
				// -2 is the fallback when the extra is missing. DB_TYPE 1 marks a recipe opened
				// from the favourites.
				long nId = bundle.getLong("RECIPE_ID", -2l);
				boolean bIsFromFavorites = bundle.getInt("DB_TYPE", 0) == 1;

				mRecipe = mdbProvider.getRecipe(nId, bIsFromFavorites);

				if (mRecipe != null) {
					// Ingredients are stored as one ';'-separated string, so "flour;eggs;milk"
					// gives three entries. String.split drops trailing empties, so "a;b;" gives
					// two entries, while "" gives one empty entry.
					maIngedients = mRecipe.getIngredients().split(";");
					// The favourite flag is read before the holder is built, so the star starts in
					// the stored state.
					boolean bIsFavorite = mdbProvider.isFavorite(mRecipe);
					mRecipeViewHolder = new RecipeInfoViewHolder(mViewRoot,
							mRecipe, bIsFavorite, this,
							bundle.getByteArray("ICON"));

					mIngredientsVH = new IngredientsViewHolder(getContext(),
							mViewRoot, mRecipe.getIngredients().split(";"),
							this);

					// Only a ScrollView root is scrolled to the top, so a reused view does not
					// open partway down.
					if (mViewRoot instanceof ScrollView) {
						((ScrollView) mViewRoot).smoothScrollTo(0, 0);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns null until onCreateView has run.
	 */
	public View getAdvertContainer() {
		if (mViewRoot != null) {
			return mViewRoot.findViewById(R.id.recipe_advertparent);
		}

		return null;
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.description);
	}

	@Override
	public void favoriteStateChanging() {
		// Toggles the link according to the current database state rather than a cached flag.
		if (mdbProvider.isFavorite(mRecipe)) {
			mdbProvider.removeFavoriteLink(mRecipe.getId());
			Toast.makeText(getContext(), R.string.recipe_removed_from_favorites,
					Toast.LENGTH_SHORT).show();
		} else {
			mdbProvider.addFavoriteLink(mRecipe);
			Toast.makeText(getContext(), R.string.recipe_added_to_favorites,
					Toast.LENGTH_SHORT).show();
			
			// The analytics event is logged only on add, and only when a tracker is available.
			if (getTracker() != null) {
				Bundle bundleAddFavorite = new Bundle();
				bundleAddFavorite.putInt("recipe_id", (int) mRecipe.getId());
				getTracker().logEvent("ADD_FAVORITE", bundleAddFavorite);
			}
		}
		// Reads the state back after the change, so the holder shows what the database now holds.
		mRecipeViewHolder.isFavorite(mdbProvider.isFavorite(mRecipe));
		// Flags the app so favourite lists know they must reload.
		RecipesApp.setIsNeedUpdateFavorites(true);
	}

	@Override
	public void ingredientsToBasket() {
		// A new DBProvider is opened on each call for the same database name used to load the
		// recipe.
		DBProvider basketDbProvider = new DBProvider(getActivity(), mdbName);
		for (String item : maIngedients) {
			// Each ingredient becomes a basket row with id -1 and marked as not bought. Calling
			// this twice adds the same items again.
			BasketItem basketItem = new BasketItem(-1, item, false);
			basketDbProvider.addBasketItem(basketItem);
		}
		
		if (getTracker() != null) {
			getTracker().logEvent("ADD_ING_BASKET", null);
		}
		
		Toast.makeText(getActivity(), R.string.ingredients_added_to_basket, Toast.LENGTH_SHORT).show();
	}

	public void setFontSize(float font) {
		// Ignored until the ingredients holder exists.
		if (mIngredientsVH != null) {
			mIngredientsVH.fontSize(font);
		}
	}

}
