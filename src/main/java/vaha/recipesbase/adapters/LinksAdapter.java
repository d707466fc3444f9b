/*
 * Binds a cursor of recipe links to list rows and passes row clicks out through Callbacks. newView
 * inflates a row once and keeps its child views in a LinkViewHolder on the row's tag. bindView,
 * run for new and reused rows, reads the link and lays the row out as a category or a recipe. Each
 * clickable view carries its link as its tag, which onClick reads back.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import vaha.recipesbase.R;
import vaha.recipesbase.db.LinkMetaData;
import vaha.recipesbase.models.RecipeLink;

public class LinksAdapter extends CursorAdapter implements View.OnClickListener{

    Context mContext = null;
    LayoutInflater mInflater = null;
    /**
     * May be null; then links come from LinkMetaData and clicks do nothing.
     */
    Callbacks mCallbacks = null;

    public LinksAdapter(Context context, Cursor c, Callbacks callbacks) {
        // false turns auto-requery off, so only the owner changes the cursor.
        super(context, c, false);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCallbacks = callbacks;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        RecipeLink link = getLinkFromCursor(cursor);

        // The holder is set only in newView, so every row passed here must have come from newView.
        LinkViewHolder holder = (LinkViewHolder) view.getTag();

        holder.Title.setText(link.getTitle());
        holder.Description.setText(link.getContent());

        // A link without an icon clears the one a reused row may still show.
        holder.Icon.setImageBitmap(link.getIcon());

        // Category rows keep the context button's space but hide it, show a description only when
        // there is content, and hide the portions and time line.
        if (link.getIsCategory()) {
            holder.ContexButton.setVisibility(View.INVISIBLE);
            holder.Description.setVisibility(TextUtils.isEmpty(link.getContent()) ? View.GONE : View.VISIBLE);

            holder.ParamsContainer.setVisibility(View.GONE);
        }
        else
        {
            holder.ContexButton.setVisibility(View.VISIBLE);
            holder.Description.setVisibility(View.GONE);

            // Listener and tag are set on every bind, so a reused row reports the link it shows
            // now, not the one it first held.
            holder.ContexButton.setOnClickListener(this);
            holder.ContexButton.setTag(link);

            // Each empty value gets a default text, but the line is shown only if at least one
            // value is set: with Portions "2" and no Duration, the line shows "2" and the default
            // time.
            if (!TextUtils.isEmpty(link.Portions))
                holder.Portions.setText(link.Portions);
            else
                holder.Portions.setText("3-4");

            if (!TextUtils.isEmpty(link.Duration))
                holder.Time.setText(link.Duration);
            else
                holder.Time.setText("30-40 мин");

            if (!TextUtils.isEmpty(link.Duration) || !TextUtils.isEmpty(link.Portions))
                holder.ParamsContainer.setVisibility(View.VISIBLE);
            else
                holder.ParamsContainer.setVisibility(View.GONE);
        }

        holder.Container.setOnClickListener(this);
        holder.Container.setTag(link);
    }

    private void configParamView(TextView paramValueView, View paramIconView, String paramValue) {

        if (!TextUtils.isEmpty(paramValue))
        {
            paramValueView.setText(paramValue);
            paramValueView.setVisibility(View.VISIBLE);
            paramIconView.setVisibility(View.VISIBLE);
        }
        else
        {
            paramValueView.setVisibility(View.GONE);
            paramIconView.setVisibility(View.GONE);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Inflated without a parent; link_row_root inside it is the view returned, tagged and
        // bound.
        View view = mInflater.inflate(R.layout.item_link, null);
        View root = view.findViewById(R.id.link_row_root);

        LinkViewHolder holder = new LinkViewHolder();
        holder.Container = root.findViewById(R.id.item_link_container);
        holder.ContexButton = root.findViewById(R.id.item_link_context_button);
        holder.Title = root.findViewById(R.id.link_row_title);
        holder.Description = root.findViewById(R.id.link_row_description);
        holder.Icon = root.findViewById(R.id.link_row_icon);
        holder.ParamsContainer = root.findViewById(R.id.link_row_params);
        holder.Portions = root.findViewById(R.id.link_row_portions_value);
        holder.PortionsIcon = root.findViewById(R.id.link_row_portions_icon);
        holder.Time = root.findViewById(R.id.link_row_time_value);
        holder.TimeIcon = root.findViewById(R.id.link_row_time_icon);
        root.setTag(holder);

        bindView(root, context, cursor);
        return root;
    }

    /**
     * The callbacks build the link only when isCanCreateLink is true; otherwise, or with no
     * callbacks, LinkMetaData reads the row.
     */
    protected RecipeLink getLinkFromCursor(Cursor cursor) {
        if (mCallbacks != null) {
            if (mCallbacks.isCanCreateLink())
                return mCallbacks.getLinkFromCursor(cursor);
        }
        return LinkMetaData.getLinkFromCursor(cursor);
    }

    @Override
    public void onClick(View v) {

        if (mCallbacks != null) {

            RecipeLink link = (RecipeLink)v.getTag();

            // The view id picks the action: the context button opens the link's menu and the
            // container opens the link; other views are ignored.
            if (v.getId() == R.id.item_link_context_button)
                mCallbacks.onShowLinkContextMenu(v, link);
            else if (v.getId() == R.id.item_link_container)
                mCallbacks.onClickLink(link);
        }
    }

    class LinkViewHolder {
        View Container;
        ImageButton ContexButton;
        TextView Title;
        TextView Description;
        ImageView Icon;
        View ParamsContainer;
        TextView Portions;
        View PortionsIcon;
        TextView Time;
        View TimeIcon;
    }

    /**
     * Implemented by the host; isCanCreateLink decides whether getLinkFromCursor is used for each
     * bound row.
     */
    public interface Callbacks {
        boolean isCanCreateLink();
        RecipeLink getLinkFromCursor(Cursor cursor);
        void onShowLinkContextMenu(View view, RecipeLink link);
        void onClickLink(RecipeLink link);
    }
}
