/*
 * Hosts the fragment_my_recipes layout and reveals the add action in the host's options menu.
 * Choosing that action asks the application's storyboard to start recipe creation. The application
 * object must implement IRecipeApplication, otherwise getStoryboard throws.
 */
package vaha.recipesbase.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.IStoryboard;
import vaha.recipesbase.R;
import vaha.recipesbase.db.DBProvider;

public class MyRecipesSherlockFragment extends Fragment {

	
    private View mViewRoot = null;
    protected DBProvider mProvider = null;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this opt-in the menu callbacks below are never called.
        setHasOptionsMenu(true);
        if (mViewRoot == null){
            mViewRoot = inflater.inflate(R.layout.fragment_my_recipes, container, false);
        }else if (mViewRoot.getParent() != null) {
            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }      
        return mViewRoot;
	}
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // This inflates no menu; main_menu_add must already be in the menu the host activity
            // supplied, and this code only makes it visible.
            MenuItem addItem = menu.findItem(R.id.main_menu_add);
            addItem.setVisible(true);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
            int nActionId = item.getItemId();

            // Returning false for other items leaves them to the activity or other fragments.
            if (nActionId == R.id.main_menu_add)
                    getStoryboard().startCreateRecipe(getActivity());
            else
                    return false;

            return true;
    }
    protected IStoryboard getStoryboard() {
            // Fails fast with IllegalStateException when the application does not supply a
            // storyboard.
            if (!(getActivity().getApplication() instanceof IRecipeApplication))
                    throw new IllegalStateException("App implement IRecipeApplication.");

            return ((IRecipeApplication)getActivity().getApplication()).getStoryboard();
    }
	

}
