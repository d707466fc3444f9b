/*
 * Each call casts the hosting activity's Application to IRecipeApplication or ITrackerProvider.
 * These helpers therefore work only while the fragment is attached, since getActivity() is null
 * otherwise, and only when the application implements those interfaces, or the cast throws.
 */
package vaha.recipesbase.fragments;

import androidx.fragment.app.Fragment;

import com.jaltavio.helpers.IAnalyticHelper;
import com.jaltavio.helpers.ITrackerProvider;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.IStoryboard;

/**
 * Gives the screens the application's storyboard, database providers and tracker.
 */
public class BaseFragment extends Fragment {

	protected IRecipeApplication getApp() {
		return (IRecipeApplication) getActivity().getApplication();
	}

	protected IAnalyticHelper getTracker() {
		return ((ITrackerProvider) getActivity().getApplication()).getTracker(null);
	}

	protected IStoryboard getStoryboard() {
		return getApp().getStoryboard();
	}
}
