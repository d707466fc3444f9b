/*
 * Recipe editing screen with an up button and a save menu item. The save action is handed to
 * whatever EditRecipeCallbacks object was registered through setCallbacks.
 */
package vaha.recipesbase.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import vaha.recipesbase.R;
import vaha.recipesbase.fragments.EditRecipeCallbacks;

public class EditRecipeActivity extends ActionBarActivityEx implements IEditActivity {
	EditRecipeCallbacks mCallbacks=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_recipe);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setAdvertViewParent(findViewById(R.id.edit_recipe_advertparent));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_edit_recipe, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.edit_recipe_menu_save) {
			// The field is read into a local so the null check and the call use the same
			// reference. With no callbacks registered, the save item falls through to the base
			// handler, which handles only the up button.
			EditRecipeCallbacks callbacks = mCallbacks;
			if (callbacks != null) {
				callbacks.saveRecipe();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setCallbacks(EditRecipeCallbacks callbacks) {
		mCallbacks = callbacks;
	}
}
