/*
 * Shows digest links from the database in a scroll-aware grid and opens the app behind a tapped
 * link, or its store page when it cannot be launched. The cursor is queried in onActivityCreated,
 * bound through a lazily created adapter, and closed in onDestroyView. Because the root view is
 * kept, a recreated view still has its adapter, so only a new cursor is swapped in. Scroll
 * gestures are passed to the host activity to hide or show its action bar when the activity
 * implements IFavoritesCallbacks.
 */
package vaha.recipesbase.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import vaha.recipesbase.R;
import vaha.recipesbase.adapters.DigestsAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.DigestLinkMetaData;
import vaha.recipesbase.models.DigestLink;
import vaha.recipesbase.models.IFavoritesCallbacks;

public class DigestsFragment extends Fragment
{
	private FrameLayout				mViewRoot	= null;
	protected ObservableGridView	mGrid		= null;
	protected DigestsAdapter		mAdapter	= null;
	protected Cursor				mCursor		= null;
	protected DBProvider			mProvider	= null;

	/**
	 * Stays null when the host activity does not implement the interface, and the scroll handler
	 * then does nothing.
	 */
	IFavoritesCallbacks				mCallbacks	= null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (mViewRoot == null)
		{
			mViewRoot = (FrameLayout) inflater.inflate(R.layout.fragment_links, container, false);
			mGrid = (ObservableGridView) mViewRoot.findViewById(R.id.categories_grid);
			mGrid.setScrollViewCallbacks(new ObservableScrollViewCallbacks()
			{
				@Override
				public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging)
				{
				}

				@Override
				public void onDownMotionEvent()
				{
				}

				@Override
				public void onUpOrCancelMotionEvent(ScrollState scrollState)
				{
					if (mCallbacks == null)
					{
						return;
					}
					// Scrolling up hides the action bar and scrolling down shows it; any other
					// state leaves it as it is.
					if (scrollState == ScrollState.UP)
					{
						mCallbacks.hideActionBar();
					}
					else if (scrollState == ScrollState.DOWN)
					{
						mCallbacks.showActionBar();
					}
				}

			});
			mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// onLinkClicked reads the cursor's current row, and binding the grid leaves the
					// cursor on the last row bound.
					mCursor.moveToPosition(position);
					onLinkClicked();
				}
			});
			// Registered only once, since later onCreateView calls reuse the same grid.
			registerForContextMenu(mGrid);
		}
		else if (mViewRoot.getParent() != null)
		{
			((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
		}

		return mViewRoot;
	}

	/**
	 * Expects mCursor to be on the tapped row; the item click listener moves it there first.
	 */
	protected void onLinkClicked()
	{
		DigestLink digestLink = DigestLinkMetaData.getDigestFromCursor(mCursor);
		Intent intent;
		try
		{
			// A null launch intent means no launchable app has this id, so the store page is
			// opened instead.
			intent = getActivity().getPackageManager().getLaunchIntentForPackage(digestLink.getMarketId());
			if (intent != null)
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			else
			{
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				marketIntent.setData(Uri.parse("market://details?id=" + digestLink.getMarketId()));
				startActivity(marketIntent);
			}
		}
		catch (Exception e)
		{
			// Any exception in the attempts above leads here, and the store page is tried again
			// without FLAG_ACTIVITY_NEW_TASK.
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse("market://details?id=" + digestLink.getMarketId()));
			// With no app to open the store page either, the tap does nothing.
			if (marketIntent.resolveActivity(getActivity().getPackageManager()) != null)
				startActivity(marketIntent);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The provider must exist before createCursor, and the cursor must exist before the
		// adapter is built or given a new cursor.
		if (mProvider == null)
			mProvider = new DBProvider(getActivity());
		createCursor();
		// The grid keeps its adapter across view recreations, so after the first time only the
		// fresh cursor is passed in.
		if (mGrid.getAdapter() == null)
			mGrid.setAdapter(getAdapter());
		else
			mAdapter.changeCursor(mCursor);
		if (getActivity() instanceof IFavoritesCallbacks)
			mCallbacks = (IFavoritesCallbacks) getActivity();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The cursor is closed with each view; the next onActivityCreated queries a new one.
		mCursor.close();
	}

	protected void createCursor()
	{
		// The query is given this app's own package name.
		mCursor = mProvider.getDigests(getActivity().getApplicationInfo().packageName);
	}

	/**
	 * Creates the adapter once on the current cursor and returns the same instance afterwards.
	 */
	protected DigestsAdapter getAdapter()
	{
		if (mAdapter == null)
			mAdapter = new DigestsAdapter(getActivity(), mCursor);
		return mAdapter;
	}

	/**
	 * Re-queries and swaps in the new cursor so the grid shows current data; it needs
	 * onActivityCreated to have set up the provider and adapter.
	 */
	public void updateView()
	{
		createCursor();
		mAdapter.changeCursor(mCursor);
	}

}
