/*
 * Keeps a single banner view and a single container in static fields, and makes sure the banner
 * sits in that container whenever both are set. setParent and setAdvert may come in either order,
 * because each ends in attach, which moves the view from wherever it was. The static fields hold
 * view references for as long as the class is loaded.
 */
package com.jaltavio.helpers;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

/**
 * Keeps the one bottom banner of the app and shows it in the advert container of the screen that
 * resumed last.
 */
public class AdmobHelper {

    private static AdView mAdvert = null;
    private static LinearLayout mParent = null;

    /**
     * The container of the screen that resumed. A banner already held is moved here from the
     * container it was in.
     */
    public static void setParent(LinearLayout parent) {
        mParent = parent;
        attach();
    }

    public static AdView getAdvert() {
        return mAdvert;
    }

    /**
     * Replaces the held banner. With a container already set, the banner is shown there at once.
     */
    public static void setAdvert(AdView advert) {
        // The old banner is taken out only when a different view replaces it. Passing the same
        // view again leaves it where it is.
        if (mAdvert != null && mAdvert != advert) {
            detach(mAdvert);
        }
        mAdvert = advert;
        attach();
    }

    /**
     * Takes the banner away from its container and forgets it, so no screen shows it.
     */
    public static void removeAdvert() {
        if (mAdvert != null) {
            detach(mAdvert);
            mAdvert = null;
        }
    }

    private static void attach() {
        if (mAdvert == null || mParent == null) {
            return;
        }
        // The banner is already in this container, and adding it again would fail, so nothing is
        // done.
        if (mAdvert.getParent() == mParent) {
            return;
        }
        // A view may have only one parent, so it leaves its old container before addView is
        // called.
        detach(mAdvert);
        mParent.addView(mAdvert, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private static void detach(AdView advert) {
        ViewParent parent = advert.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(advert);
        }
    }
}
