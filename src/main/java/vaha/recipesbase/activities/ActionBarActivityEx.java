/*
 * Base activity that ties a progress view, an optional banner container and the action bar menu to
 * one busy or idle state, and loads a banner ad on resume. Subclasses register their views through
 * setProgressView and setAdvertViewParent, then call setState. The Process state shows the
 * progress view, hides the banner parent and disables every menu item, and any other state
 * reverses all three. The enabled flag is kept in a field so that a menu prepared later still
 * picks it up in onPrepareOptionsMenu.
 */
package vaha.recipesbase.activities;

import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jaltavio.advert.AdHelper;
import com.jaltavio.helpers.AdmobHelper;
import com.jaltavio.helpers.IAdvertApplication;

import vaha.recipesbase.models.IActivityEx;
import vaha.recipesbase.models.StateActivity;

public class ActionBarActivityEx extends AppCompatActivity implements IActivityEx {

	protected Menu _menuActionBar = null;
	/**
	 * Last requested enabled state for the menu; it stays true until setState or
	 * setEnabledActionBarMenu changes it.
	 */
	protected boolean _bIsMenuEnabled = true;

	protected View _viewProgress = null;
	protected  TextView _txtvProcessName = null;
	protected  TextView _txtvProcessDesc = null;
	protected LinearLayout mviewAdvertParent;

	@Override
	public void setAdvertViewParent(View view) {
		// Only a LinearLayout is accepted. Any other view, including null, is only logged, and the
		// previous parent is kept.
		if (view instanceof LinearLayout) {
			this.mviewAdvertParent = (LinearLayout)view;
		} else {
			Log.d("ADVERT", "setAdvertViewParent(View view) должен быть LinearLayout");
		}
	}

	@Override
	public void setEnabledActionBarMenu(boolean enabled) {
		// The flag is recorded first so the value still applies when no menu has been prepared yet
		// and the loop below is skipped.
		_bIsMenuEnabled = enabled;
		if (_menuActionBar != null) {
			for (int i = 0; i < _menuActionBar.size(); i++) {
				_menuActionBar.getItem(i).setEnabled(enabled);
			}
		}
	}

	@Override
	public void setState(StateActivity state) {
		// Zero resource ids mean neither label's text is changed.
		setState(state, 0,0);
	}

	protected void setState(StateActivity state, int resProcessDesc, int resProcessName) {
		boolean isProcess = state == StateActivity.Process;
		// _viewProgress is used without a null check, so setProgressView must be called before any
		// setState.
		_viewProgress.setVisibility(isProcess ? View.VISIBLE:View.INVISIBLE);
		if (this.mviewAdvertParent != null) {
			this.mviewAdvertParent.setVisibility(isProcess ? View.INVISIBLE: View.VISIBLE);
		}

		if (state == StateActivity.Process) {
			// Labels change only in the Process state and only for non-zero ids. For example,
			// setState(Process, 0, id) sets the name and leaves the description text as it was.
			if (resProcessDesc != 0 && _txtvProcessDesc != null) {
				_txtvProcessDesc.setText(resProcessDesc);
			}
			if (resProcessName != 0 && _txtvProcessName != null) {
				_txtvProcessName.setText(resProcessName);
			}
		}
		setEnabledActionBarMenu(!isProcess);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is held from here on, and a state set before it existed is applied to it.
		_menuActionBar = menu;
		setEnabledActionBarMenu(_bIsMenuEnabled);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up button closes this activity rather than navigating to a parent screen.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Ads are loaded only when the application implements IAdvertApplication, AdHelper reports
		// that ads are needed, and the ad unit id is non-empty.
		if (getApplicationContext() instanceof IAdvertApplication) {
			IAdvertApplication app = (IAdvertApplication) getApplicationContext();
			boolean needShow = AdHelper.isNeedShowAd(getApplicationContext());

			if (needShow) {
				if (!TextUtils.isEmpty(app.getAdvertId())) {
					if (this.mviewAdvertParent != null) {
						AdmobHelper.setParent(mviewAdvertParent);
					}
					// A banner is built and loaded only while AdmobHelper holds none. Otherwise
					// the held banner is kept, and only its parent is updated above.
					if (AdmobHelper.getAdvert() == null) {
						AdView advertView = new AdView(this);
						AdRequest adRequest = new AdRequest.Builder().build();
						advertView.setAdSize(AdSize.SMART_BANNER);
						advertView.setAdUnitId(app.getAdvertId());
						AdmobHelper.setAdvert(advertView);
						AdmobHelper.getAdvert().loadAd(adRequest);
					}
				}
			}
		}
	}

	@Override
	public void setProgressView(View viewProgress) {
		_viewProgress = viewProgress;
	}
}
