/*
 * Base grid fragment listing the category and recipe links under one parent id in a named
 * database. onCreate reads PARENT_ID and DB_NAME from the arguments. onCreateView inflates and
 * caches the root, then onActivityCreated calls the overridable createCursor and binds the lazily
 * built adapter. The provider is also created lazily, and setParameters can re-point both provider
 * and cursor later. Subclasses such as FavoritesFragment replace createCursor, getLinkFromCursor
 * and isCanCreateLink. Grid scroll direction hides or shows the action bar through an
 * IFavoritesCallbacks activity, and the cursor is closed whenever the view is destroyed.
 */
package vaha.recipesbase.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import vaha.recipesbase.Logger;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.adapters.LinksAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.IFavoritesCallbacks;
import vaha.recipesbase.models.Recipe;
import vaha.recipesbase.models.RecipeLink;

public class LinksFragment extends BaseFragment implements LinksAdapter.Callbacks {
    /**
     * The root is reused across view recreation. Subclasses look up their own views in it.
     */
    protected FrameLayout mviewRoot = null;
    protected ObservableGridView mGridView = null;

    protected Cursor mCursor = null;

    protected IDBProvider mProvider = null;
    protected LinksAdapter mAdapter = null;

    protected long mnParentId = -1;
    protected String mDBName = "";
    IFavoritesCallbacks mCallbacks = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read with getInt and widened to long. A missing key gives 0, not -1.
            mnParentId = getArguments().getInt("PARENT_ID");
            mDBName = getArguments().containsKey("DB_NAME") ? getArguments().getString("DB_NAME") : "";
        }
    }
    int mnScrollState = 0;
    int mnFirstVisible = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mviewRoot == null) {
            // The layout is fragment_favorites, which also holds the stub and random-recipe button
            // that FavoritesFragment finds.
            mviewRoot = (FrameLayout) inflater.inflate(R.layout.fragment_favorites, container, false);
            mGridView = (ObservableGridView) mviewRoot.findViewById(R.id.categories_grid);
            mGridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
                @Override
                public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                }

                @Override
                public void onDownMotionEvent() {

                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                    // mCallbacks is only set in onActivityCreated, so gestures before that are
                    // ignored. An UP scroll hides the action bar and DOWN shows it.
                    if (mCallbacks != null) {
                        if (scrollState == ScrollState.UP) {
                            mCallbacks.hideActionBar();
                        } else if (scrollState == ScrollState.DOWN) {
                            mCallbacks.showActionBar();
                        }
                    }
                }
            });
        } else if (mviewRoot.getParent() != null) {
            ((ViewGroup) mviewRoot.getParent()).removeView(mviewRoot);
        }
        return mviewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cursor has to exist before getAdapter first runs, because the adapter is built
        // around whatever mCursor holds at that moment.
        createCursor();
        // When the cached view comes back, the grid already has the adapter, so only the freshly
        // queried cursor is swapped in.
        if (mGridView.getAdapter() == null)
            mGridView.setAdapter(getAdapter());
        else
            mAdapter.changeCursor(mCursor);
        if (getActivity() instanceof IFavoritesCallbacks)
            mCallbacks = (IFavoritesCallbacks) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cursor is closed on every view teardown. The next onActivityCreated queries a new
        // one.
        mCursor.close();
    }

    protected LinksAdapter getAdapter() {
        if (mAdapter == null)
            mAdapter = new LinksAdapter(getContext(), mCursor, this);
        return mAdapter;
    }

    public IDBProvider getProvider() {
        if (mProvider == null)
            mProvider = getApp().getNewDBProvider(getContext(), mDBName);
        return mProvider;
    }

    protected void createCursor() {
        try {
            // On any exception, logs an event tagged with the parent id and retries the same query
            // once. A second failure propagates to the caller.
            mCursor = getProvider().getLinks(mnParentId);
        } catch (Exception e) {
            if (getTracker() != null)
            getTracker().logEvent("LINKS_PARENT_ID" + mnParentId, null);
            mCursor = getProvider().getLinks(mnParentId);
        }
    }

    public void setParameters(long parentId, String dbName) {
        // Acts only when the parent id or database name (compared ignoring case) differs.
        if (mnParentId != parentId || !mDBName.equalsIgnoreCase(dbName)) {
            mnParentId = parentId;

            if (!mDBName.equalsIgnoreCase(dbName))
                mDBName = dbName;

            // The provider and cursor are rebuilt only if a provider already exists, meaning the
            // list was loaded. Otherwise the new values are simply picked up by onActivityCreated.
            if (mProvider != null) {
                mProvider = new DBProvider(getActivity(), mDBName);

                createCursor();
                mAdapter.changeCursor(mCursor);
            }
        }
    }

    @Override
    public void onClickLink(final RecipeLink link) {
        if (link.getIsCategory())
            Storyboard.startLinksList(getActivity(), link.getId(), link.getTitle(), mDBName);
        else
            getStoryboard().startRecipe(getActivity(), link, mDBName, 0);
    }

    @Override
    public void onShowLinkContextMenu(View anchor, final RecipeLink link) {
        // The recipe is loaded from the regular (non-favorite) table before the menu is shown, so
        // the click handler can add it as a favorite.
        final Recipe recipe = getProvider().getRecipe(link.getRecipeId(), false);

        PopupMenu submenu = new PopupMenu(getActivity(), anchor);
        MenuInflater inflater = submenu.getMenuInflater();
        inflater.inflate(R.menu.link_actions, submenu.getMenu());

        submenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.chapter_context_add_to_bookmarks) {
                    try {
                        Logger.Write(getActivity(), "Пометим рецепт как избранный:" + recipe.toString());
                        getProvider().addFavoriteLink(recipe);
                        // Setting the global flag makes FavoritesFragment reload on its next
                        // resume, while the callback notifies the host activity right away.
                        RecipesApp.setIsNeedUpdateFavorites(true);
                        Toast.makeText(getActivity(), R.string.recipe_added_to_favorites, Toast.LENGTH_SHORT).show();
                        if (mCallbacks != null)
                            mCallbacks.favoritesListChanged();
                    } catch (Exception ex) {
                        // Failures are only logged, with no toast.
                        Logger.Write(getActivity(), ex.getMessage());
                    }
                }
                return false;
            }
        });
        submenu.show();
    }

    @Override
    public RecipeLink getLinkFromCursor(Cursor cursor) {
        // Returns null here, so subclasses that need rows decoded must override it.
        return null;
    }

    @Override
    public boolean isCanCreateLink() {
        return false;
    }
}
