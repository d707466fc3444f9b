/*
 * Binds an array of ingredient strings to a ListView inside a given root view and wires an
 * optional add-to-basket button to a callback. The constructor looks up both views and fills them
 * at once, and fontSize can be called later to restyle the rows already shown.
 */
package vaha.recipebase.holders;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.jaltavio.helpers.ViewsHelper;

import vaha.recipesbase.R;
import vaha.recipesbase.adapters.IngredientsAdapter;

public class IngredientsViewHolder {
    private View mViewRoot = null;
    private ListView mListView = null;
    View mbtnAddToBasket = null;

    float mFontSize = 0;
    IngredientsAdapter mAdapter;

    public interface Callbacks{
        void ingredientsToBasket();
    }
    Callbacks mCallbacks = null;
    /**
     * rootView must contain the ingredients list, but the basket button may be absent, in which
     * case no click listener is set.
     */
    public IngredientsViewHolder(Context c, View rootView, String[] ingredients, Callbacks callbacks){
        mViewRoot = rootView;
        mCallbacks = callbacks;
        mListView = (ListView)mViewRoot.findViewById(R.id.recipe_info_list_ingredients);
        mbtnAddToBasket = mViewRoot.findViewById(R.id.recipe_info_add_to_basket);
        fill(c, ingredients);
    }
    private void fill(Context c, String[] ingredients){
        mAdapter = new IngredientsAdapter(c, ingredients);
        // fill runs from the constructor before any fontSize call, so mFontSize is still 0 here
        // and the rows start at that size until fontSize is called.
        mAdapter.setFontSize(mFontSize);
        mListView.setAdapter(mAdapter);
        ViewsHelper.updateListViewHeight(mListView);
        if (mbtnAddToBasket != null) {
            mbtnAddToBasket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCallbacks != null) mCallbacks.ingredientsToBasket();
                }
            });
        }
    }
    public void fontSize(float newSize){
        if (mAdapter != null) {
            mAdapter.setFontSize(newSize);
            mAdapter.notifyDataSetChanged();
        }
        mFontSize = newSize;
    }

}
