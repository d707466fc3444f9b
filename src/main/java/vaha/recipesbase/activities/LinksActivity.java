/*
 * Reads the database name and title from the intent, sets the banner container, and adds one links
 * fragment, passing it every extra as its arguments.
 */
package vaha.recipesbase.activities;

import android.os.Bundle;

import vaha.recipesbase.R;
import vaha.recipesbase.fragments.LinksFragment;

/**
 * The links of one category (PARENT_ID), or with FILTER the links matching a search query.
 */
public class LinksActivity extends ListBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_links);
		Bundle extras = getIntent().getExtras();
		mDBName = extras.getString("DB_NAME", "");
		setTitle(extras.getString("TITLE"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setAdvertViewParent(findViewById(R.id.links_advertparent));

		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second list.
		if (savedInstanceState == null) {
			LinksFragment fragment = extras.containsKey("FILTER") ? new FilteredLinksFragment() : new LinksFragment();
			fragment.setArguments(extras);
			getSupportFragmentManager().beginTransaction().add(R.id.links_container, fragment).commit();
		}
	}

	/**
	 * The class is public and static so the system can recreate it; only the cursor differs from
	 * LinksFragment.
	 */
	public static class FilteredLinksFragment extends LinksFragment {
		@Override
		protected void createCursor() {
			mCursor = getProvider().getFilteredLinks(getArguments().getString("FILTER"));
		}
	}
}
