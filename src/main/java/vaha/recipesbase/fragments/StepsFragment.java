/*
 * Shows a recipe's cooking steps in a grid, reading the recipe id, database name and type from the
 * hosting activity's intent. onCreateView inflates the layout once and keeps the grid.
 * onActivityCreated queries the steps cursor and wraps it in a new StepsAdapter. setFontSize later
 * changes that adapter and redraws the grid.
 */
package vaha.recipesbase.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.R;
import vaha.recipesbase.adapters.StepsAdapter;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.ITitleItem;

public class StepsFragment extends Fragment implements ITitleItem {

	StepsAdapter mAdapter = null;
	IDBProvider mProvider = null;
	GridView mgridView = null;

	/**
	 * Reused across view re-creation, so the grid and its adapter survive.
	 */
	View mViewRoot = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mViewRoot == null) {
			mViewRoot = inflater.inflate(R.layout.fragment_directions,
					container, false);
			mgridView = (GridView) mViewRoot
					.findViewById(R.id.directions_gridview);
			Log.d("tr", "oncreate");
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
				String dbName = bundle.containsKey("DB_NAME") ? bundle
						.getString("DB_NAME") : "";

				long nId = bundle.getLong("RECIPE_ID", -2l);
				int nDbType = bundle.getInt("DB_TYPE", 0);
				// -2 is the fallback when RECIPE_ID is absent, so the guard skips the query in
				// that case.
				if (nId > -2) {
					Cursor cursor = getProvider(getActivity(), dbName)
							.getSteps(nId, nDbType);
					// The adapter made the last time is replaced; its cursor is closed.
					if (mAdapter != null)
						mAdapter.changeCursor(null);
					mAdapter = new StepsAdapter(getActivity(), cursor,
							getProvider(getActivity(), dbName));
					mgridView.setAdapter(mAdapter);
				}
			}
		}
	}

	private IDBProvider getProvider(Context context, String dbName) {
		// The provider is made on the first call and returned on every later one, so the dbName
		// passed the first time is the one kept.
		if (mProvider == null) {
			mProvider = ((IRecipeApplication) getActivity().getApplication())
					.getNewDBProvider(context, dbName);
		}

		return mProvider;
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.what_do);
	}

	public void setFontSize(float font) {
		if (mAdapter != null) {
			mAdapter.setFontSize(font);
			// Redraws the visible cells with the new size.
			mAdapter.notifyDataSetChanged();
		}
	}
}
