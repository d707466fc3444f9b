/*
 * Fills a recipe detail header from a Recipe and an optional icon byte array, and drives a
 * favorite button. The constructor finds every view under the root and calls fill once. Empty
 * recipe fields get fixed fallback text, and the related title views are hidden. The button only
 * reports clicks through Callbaks, and its look changes only when the owner calls isFavorite with
 * the new state, which reapplies configureFavoriteButton.
 */
package vaha.recipebase.holders;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vaha.recipesbase.R;
import vaha.recipesbase.models.Recipe;

public class RecipeInfoViewHolder implements View.OnClickListener{
    private View mViewRoot = null;
    private ImageView mimgviewIcon = null;
    private TextView mtxtPortions = null;
    private TextView mtxtUri = null;
    private TextView mtxtAuthor = null;
    private TextView mtxtTime = null;
    private View mtxtAuthorTitle = null;
    private View mtxtSourceTitle = null;
    private Button mbtnFavorite = null;

    Recipe mRecipe = null;
    boolean mbIsFavorite = false;
    private Callbaks mCallbacks = null;
    byte[] mIcon;

    public interface Callbaks{
        void favoriteStateChanging();
    }

    /**
     * icon may be null, which leaves the image view untouched; recipe is read directly by fill, so
     * it must be non-null.
     */
    public RecipeInfoViewHolder(View rootView, Recipe recipe, boolean isFavorite, Callbaks callbacks, byte[] icon){
        mViewRoot = rootView;
        mRecipe = recipe;
        mbIsFavorite = isFavorite;
        mCallbacks = callbacks;
        mIcon = icon;
        mimgviewIcon = (ImageView)mViewRoot.findViewById(R.id.recipe_info_icon);
        mtxtPortions = (TextView) mViewRoot.findViewById(R.id.recipe_info_portions);
        mtxtUri = (TextView) mViewRoot.findViewById(R.id.recipe_info_site_url);
        mtxtTime = (TextView) mViewRoot.findViewById(R.id.recipe_info_duration);
        mtxtAuthor = (TextView) mViewRoot.findViewById(R.id.recipe_info_author);
        mtxtAuthorTitle = mViewRoot.findViewById(R.id.recipe_info_author_container);
        mtxtSourceTitle = mViewRoot.findViewById(R.id.recipe_info_site);

        mbtnFavorite = (Button)mViewRoot.findViewById(R.id.recipe_info_favorite_btn);
        fill();
    }
    private void fill(){
        if (mbtnFavorite != null) mbtnFavorite.setOnClickListener(this);
        configureFavoriteButton();




        // The whole array is decoded as one encoded image (offset 0, full length); BitmapFactory
        // returns null for bytes it cannot decode, which clears the image.
        if (mIcon != null && mimgviewIcon != null) mimgviewIcon.setImageBitmap(BitmapFactory.decodeByteArray(mIcon, 0, mIcon.length));
        // Null and empty portions are treated alike and replaced by the fixed "3-4" text, and
        // duration below gets the same treatment with its own fixed text.
        if (mRecipe.getPortions() == null || mRecipe.getPortions().equals("")){
            mtxtPortions.setText("3-4");
        } else {
            mtxtPortions.setText(mRecipe.getPortions());
        }
        if (mRecipe.getDuration() == null || mRecipe.getDuration().equals("")) {
            mtxtTime.setText("30-40 мин");
        }
        else {
            mtxtTime.setText(mRecipe.getDuration());
        }
        // Author text is parsed as HTML and given LinkMovementMethod so any anchors in it can be
        // tapped; with no author, the author container view is hidden.
        if (mRecipe.getAuthor() == null || mRecipe.getAuthor().equals("")){
            mtxtAuthor.setText("неизвестно");
            mtxtAuthorTitle.setVisibility(View.GONE);
        } else {
            mtxtAuthor.setText(Html.fromHtml(mRecipe.getAuthor()));
            mtxtAuthor.setMovementMethod(LinkMovementMethod.getInstance());
            mtxtAuthorTitle.setVisibility(View.VISIBLE);
        }
        if (!mRecipe.getUrl().equalsIgnoreCase("")) {
            // The URL is both the href and the visible text of a single anchor, so the source line
            // shows the raw address as a clickable link.
            String source = "<a href='" + mRecipe.getUrl() + "'>" + mRecipe.getUrl() + "</a>";
            mtxtUri.setText(Html.fromHtml(source));
            mtxtUri.setMovementMethod(LinkMovementMethod.getInstance());
            mtxtSourceTitle.setVisibility(View.VISIBLE);
        } else {
            mtxtSourceTitle.setVisibility(View.GONE);
            mtxtUri.setText("неизвестно");
        }
    }

    private void configureFavoriteButton(){
        if (mbtnFavorite == null) return;
        // Favorite state picks the background drawable and a contrasting text color: black on the
        // ready background, white on the default one.
        if (mbIsFavorite){
            mbtnFavorite.setBackgroundResource(R.drawable.button_favorite_bg_ready);
            mbtnFavorite.setTextColor(Color.BLACK);
            // If setting the in_favorites string resource throws, a hard-coded label is used
            // instead; the other branch sets its resource directly.
            try{
                mbtnFavorite.setText(R.string.in_favorites);
            } catch (Exception ex){
                mbtnFavorite.setText("В избранном");
            }
        } else {
            mbtnFavorite.setBackgroundResource(R.drawable.button_favorite_bg);
            mbtnFavorite.setTextColor(Color.WHITE);
            mbtnFavorite.setText(R.string.add_to_favorites);
        }
    }
    /**
     * Despite its name this is a setter: it stores the state and restyles the button at once.
     */
    public void isFavorite(boolean isFavorite){
        mbIsFavorite = isFavorite;
        configureFavoriteButton();
    }

    @Override
    public void onClick(View view) {
        // mbIsFavorite is not toggled here; the listener decides the new state and reports it back
        // through isFavorite.
        mCallbacks.favoriteStateChanging();
    }
}
