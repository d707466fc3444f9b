/*
 * Base for list screens that adds a search box with live suggestions, a rate-the-app menu item and
 * lazily created database access. Typing updates msFilter and restarts loader 0. onCreateLoader
 * builds a SearchCursorLoader from the current filter, which queries a separate filter database in
 * the background, and the resulting cursor becomes SearchAdapter's suggestion list. Submitting a
 * query opens a filtered list, and tapping a suggestion opens that recipe through the
 * application's storyboard. mDBName starts empty and is passed to each of these calls.
 */
package vaha.recipesbase.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jaltavio.advert.AdHelper;
import com.jaltavio.helpers.IAnalyticHelper;
import com.jaltavio.helpers.ITrackerProvider;

import java.io.File;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.IStoryboard;
import vaha.recipesbase.R;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.adapters.SearchAdapter;
import vaha.recipesbase.db.DBHelper;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.models.RecipeLink;

@SuppressWarnings( "deprecation" )
public class ListBaseActivity extends ActionBarActivityEx implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener,
		LoaderManager.LoaderCallbacks<Cursor> {
	protected String mDBName = "";
	protected MenuItem mmenuitemSearch= null;
	protected SearchAdapter mSearchAdapter = null;
	protected DBProvider mProvider = null;
	protected String msFilter= "";
	protected IAnalyticHelper mTracker = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application must implement ITrackerProvider or this cast throws. The tracker itself
		// may be null, so every use of it is guarded.
		mTracker = ((ITrackerProvider) getApplication()).getTracker(null);
		// setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_background));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_links, menu);
		mmenuitemSearch = menu.findItem(R.id.main_menu_search);
		configureSearchMenu();
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// check for the request code we passed in
		if (requestCode == Storyboard.RECIPE_ACTIVITY) {
			AdHelper.showInterstitial(getApplicationContext());
		}
	}


	protected void configureSearchMenu() {
		if (null != mmenuitemSearch) {
			SearchView sv = (SearchView) mmenuitemSearch.getActionView();
			// The adapter starts without a cursor; the loader started below fills it.
			mSearchAdapter = new SearchAdapter(this, null);
			sv.setIconifiedByDefault(false);
			sv.setQueryRefinementEnabled(true);
			sv.setOnQueryTextListener(this);
			sv.setSuggestionsAdapter(mSearchAdapter);
			sv.setOnSuggestionListener(this);
			// initLoader reuses loader 0 if it is already registered, so recreating the menu does
			// not start a second search.
			getSupportLoaderManager().initLoader(0, null, this);
			// The search item is hidden here, so a subclass that wants it shown must call
			// setVisible(true) after this method.
			mmenuitemSearch.setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.main_menu_rate) {
			// Opens this package's store page through the market scheme.
			Intent  viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getApplicationInfo().packageName));
			if (mTracker != null) {
				mTracker.logEvent("RATE_APP_FROM_MENU", null);
			}
			startActivity(viewIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onQueryTextChange(String newText) {
		try {
			// msFilter must be set before the restart, because onCreateLoader reads it when it
			// builds the new loader.
			msFilter = newText;
			// Queries shorter than three characters clear the filter. For example, "ab" runs the
			// empty-filter query, while "abc" searches for "abc".
			if (newText.length() > 2) {
				getSupportLoaderManager().restartLoader(0, null, this);
			} else {
				msFilter = "";
				getSupportLoaderManager().restartLoader(0, null, this);
			}
		} catch (Exception e) {
		}
		// Returning false leaves the SearchView to do its default handling of the change.
		return false;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
		Storyboard.startFiltered(this, query, this.mDBName);
		return true;
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}
	@Override
	public boolean onSuggestionClick(int position) {
		RecipeLink link = mSearchAdapter.getLink(position);
		getStoryboard().startRecipe(this, link, mDBName, 0);
		// Returning false lets the SearchView go on with its default suggestion handling after the
		// recipe screen is started.
		return false;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected DBProvider getProvider() {
		// The provider is created once, on first use, with the mDBName of that moment; later
		// changes to mDBName do not reach it.
		if (mProvider == null) {
			mProvider = new DBProvider(this, mDBName);
		}
		return mProvider;
	}

	protected IStoryboard getStoryboard() {
		// Throws IllegalStateException at once when the application cannot supply a storyboard.
		if (!(getApplication() instanceof IRecipeApplication)) {
			throw  new  IllegalStateException("App implement IRecipeApplication.");
		}
		return ((IRecipeApplication)getApplication()).getStoryboard();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		return new SearchCursorLoader(this, this.msFilter, this.mDBName);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		// A null cursor, such as the one returned after a failed query, leaves the current
		// suggestions in place and is only logged.
		if (mSearchAdapter != null && cursor != null && !cursor.isClosed()) {
			mSearchAdapter.changeCursor(cursor);
		} else {
			Log.v("RB", "OnLoadFinished: mAdapter is null");
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
		if (mSearchAdapter != null) {
			// Clearing the adapter's cursor on reset empties the suggestion list.
			mSearchAdapter.swapCursor(null);
		} else {
			Log.v("RB", "OnLoadFinished: mAdapter is null");
		}
	}


	/**
	 * Runs the suggestion query off the main thread, against the database named db_name with a
	 * "filter" suffix.
	 */
	static class SearchCursorLoader extends CursorLoader {
		Context mContext;
		String msFilter;
		String mDBName;
		String sFileName;

		public SearchCursorLoader(Context context, String filter, String dbName) {
			super(context);
			mContext = context;
			this.msFilter = filter;
			this.mDBName = dbName;
			String dir = PreferenceManager.getDefaultSharedPreferences(mContext).getString("APP_STORAGE", null)
					+ File.separator + "liaRecipes";
			sFileName = dir + "/" + mContext.getString(R.string.db_name);

		}

		@Override
		public Cursor loadInBackground() {
			try {
				boolean isEmpty = msFilter.length() == 0;
				// Builds the same text with its first letter upper-cased, so "soup" also gives
				// "Soup", and both forms are matched.
				String scapitalFilter =  !isEmpty ? msFilter.toUpperCase().substring(0, 1) + msFilter.substring(1) : "";
				DBHelper dbHelper = new DBHelper(mContext, mContext.getString(R.string.db_name) + "filter", mContext.getResources().getInteger(R.integer.db_filter_version));
				String sRecipeName = "(rl_title LIKE ? OR rl_title LIKE ?)";
				String sRecipeIngredients = "(r_ingredients LIKE ? OR r_ingredients LIKE ?)";
				// A link matches when it has a positive recipe id and a matching title, or when
				// its recipe's ingredients match. DISTINCT drops duplicate rows. With no filter, a
				// fixed query without arguments is used.
				String saSql = (!isEmpty ?
						"SELECT  DISTINCT *  FROM recipeslinks WHERE (rl_recipe_id>0  AND " + sRecipeName
								+ ")  OR rl_recipe_id IN (SELECT _id FROM recipes WHERE " + sRecipeIngredients + ")"
						:
						"SELECT  DISTINCT *  FROM recipeslinks WHERE rl_recipe_id=-2");
				// the filter text is bound as arguments, not concatenated into the SQL
				String[] saArgs = !isEmpty ? new String[] {
						"%" + msFilter + "%", "%" + scapitalFilter + "%",
						"%" + msFilter + "%", "%" + scapitalFilter + "%" } : null;

				// The four arguments bind in order to the two title placeholders and then the two
				// ingredient placeholders. Any exception returns null instead of a cursor.
				return dbHelper.getReadableDatabase().rawQuery(saSql, saArgs);
			} catch (Exception e) {
			}
			return null;
		}
	}
}
