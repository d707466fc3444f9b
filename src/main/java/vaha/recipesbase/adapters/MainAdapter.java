/*
 * Pages the main screen as fragments, with getItem making a new fragment for each position.
 * Because the state adapter may destroy and rebuild pages, instantiateItem and destroyItem keep a
 * map from position to the live fragment. getFragment reads that map, so callers can reach a page
 * without holding it. Titles come from string resources keyed by the same position constants.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import vaha.recipesbase.R;
import vaha.recipesbase.fragments.BasketFragment;
import vaha.recipesbase.fragments.DigestsFragment;
import vaha.recipesbase.fragments.FavoritesFragment;
import vaha.recipesbase.fragments.LinksFragment;

public class MainAdapter extends FragmentStatePagerAdapter {

    /**
     * Page positions shared by getItem, getPageTitle and the getFragment keys.
     */
    public static final int RECIPES = 0;
    public static final int FAVORITES = 1;
    public static final int BASKET = 2;
    public static final int DIGESTS = 3;

    /**
     * Holds a page only between its instantiateItem and its destroyItem.
     */
    SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();
    Resources mResouces;

    public MainAdapter(FragmentManager fm, Context context) {
        super(fm);
        mResouces = context.getResources();
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case RECIPES:
                return new LinksFragment();
            case FAVORITES:
                return new FavoritesFragment();
            case BASKET:
                return new BasketFragment();
            case DIGESTS:
                return new DigestsFragment();

        }
        // Positions outside RECIPES to DIGESTS give null.
        return null;
    }

    /**
     * Returns null for a position that is not instantiated now.
     */
    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns an already made fragment when it has one and calls getItem only
        // otherwise, so the map records whatever it returns.
        Object obj = super.instantiateItem(container, position);
        mPageReferenceMap.put(position, (Fragment) obj);
        return obj;
    }

    /**
     * A destroyed page is forgotten, so getFragment gives null for it until it is made again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mPageReferenceMap.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Unknown positions keep the empty title.
        String title = "";

        switch (position)
        {
            case RECIPES:
                title = mResouces.getString(R.string.all);
                break;
            case FAVORITES:
                title = mResouces.getString(R.string.favorites);
                break;
            case BASKET:
                title = mResouces.getString(R.string.basket);
                break;
            case DIGESTS:
                title = mResouces.getString(R.string.us_digest);
                break;
        }

        return title;
    }

    @Override
    public int getCount() {
        // Only 3 pages are counted, so the pager asks for RECIPES, FAVORITES and BASKET and never
        // for DIGESTS at position 3.
        return 3;
    }
}
