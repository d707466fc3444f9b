/*
 * Calls a fragment can make on its hosting activity: toggle the action bar menu, hand over
 * progress and advert views, and set a StateActivity.
 */
package vaha.recipesbase.models;

import android.view.View;

public interface IActivityEx {

	void setEnabledActionBarMenu(boolean enabled);
	void setProgressView(View v);
	void setAdvertViewParent(View v);
	void setState(StateActivity state);
}
