/*
 * Screen for the user's own recipes that shows the add item in the options menu. Selecting that
 * item starts recipe creation through the storyboard.
 */
package vaha.recipesbase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import vaha.recipesbase.R;
import vaha.recipesbase.db.DBProvider;

public class UserRecipesFragment extends BaseFragment {
	
	private View mViewRoot = null;

	protected DBProvider mProvider = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Asks the host to call onCreateOptionsMenu and onOptionsItemSelected for this fragment.
		setHasOptionsMenu(true);
		if (mViewRoot == null) {
			mViewRoot = inflater.inflate(
					R.layout.fragment_my_recipes, container, false);
		} else if (mViewRoot.getParent() != null) {
			((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
		}

		return mViewRoot;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem mnAdd = menu.findItem(R.id.main_menu_add);
		// The add item is made visible only while this fragment contributes to the menu.
		mnAdd.setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.main_menu_add) {
			getStoryboard().startCreateRecipe(getActivity());
			return true;
		}
		// Returning false lets other handlers process items other than add.
		return false;
	}

}
