/*
 * Shows a recipe's steps from a cursor. Each step is numbered HTML text with either a small icon
 * that the text flows around or, for an expanded step, a large image loaded with Glide. Steps read
 * from the cursor are cached by position until the cursor is swapped, so the same Direction object
 * and its IsExpanded flag are reused on every bind. The text wrap needs the icon's measured width,
 * so makeSpan runs from bindView and once more after the icon's first layout.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.HashMap;

import vaha.recipesbase.GlideApp;
import vaha.recipesbase.R;
import vaha.recipesbase.db.DirectionMetaData;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.Direction;

public class StepsAdapter extends CursorAdapter {

        /**
         * Zero or less leaves the row's text size alone.
         */
        private float _fontSize = 0;

        private HashMap<Integer, Direction> mmapDirections = new HashMap<>();

        private IDBProvider mDBProvider = null;

        public StepsAdapter(Context context, Cursor c, IDBProvider dbProvider) {
            super(context, c,  false);
            mDBProvider = dbProvider;
        }

        public void setFontSize(float size) {
            _fontSize = size;
        }

        /**
         * The cached steps belong to the old cursor's positions, so they go with it.
         */
        @Override
        public Cursor swapCursor(Cursor newCursor) {
            mmapDirections.clear();
            return super.swapCursor(newCursor);
        }

        @Override
        public View newView(final Context context, Cursor cursor, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_direction, null);

            final ViewHolder holder = new ViewHolder();

            holder.icon = (ImageView) view.findViewById(R.id.step_row_icon);
            holder.description = (TextView) view.findViewById(R.id.step_row_content);
            holder.BigImage = (ImageView)view.findViewById(R.id.item_direction_bigimage);
            holder.ProgressView = view.findViewById(R.id.item_direction_progress);

            // At newView time the icon has no measured width yet, so the margin built by bindView
            // is 0 wide; this listener removes itself after the first layout and rebuilds the span
            // with the real width.
            holder.icon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Before Jelly Bean only the older removal method exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        holder.icon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    else
                        holder.icon.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Expanded steps show no icon, so they need no wrap.
                    if (holder.Direction != null && !holder.Direction.IsExpanded)
                        makeSpan(holder);

                }
            });

            view.setTag(holder);

            // The holder is tagged before binding because bindView reads it from the tag.
            bindView(view, context, cursor);
            return view;
        }

        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {

            final ViewHolder holder = (ViewHolder) view.getTag();

            Direction step = null;

            // Position 0 is stored under key 1 and position 4 under key 5; a cached step is
            // reused, so any change to it, such as to IsExpanded, lasts until the cursor is
            // swapped.
            if (mmapDirections.containsKey(cursor.getPosition()+1))
                step = mmapDirections.get(cursor.getPosition()+1);
            else {
                step = DirectionMetaData.getStepFromCursor(cursor);
                mmapDirections.put(cursor.getPosition() + 1, step);
            }

            holder.Direction = step;

            // A step number of -1 or less is left out; number 3 becomes a bold 3 followed by four
            // non-breaking spaces before the description.
            String number = "";
            if (step.getNumber() > -1) {
                number = "<b>" +step.getNumber() + "</b>";
                number += "&nbsp;&nbsp;&nbsp;&nbsp;";
            }

            holder.description.setText(Html.fromHtml(number + step.getDescription()));

            if (_fontSize > 0)
                holder.description.setTextSize(_fontSize);

            if (step.IsExpanded) {

                holder.BigImage.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);

                String url;

                // The modified URI wins when it is not empty; otherwise the original IconUri is
                // used.
                if (holder.Direction.IconUriModified.isEmpty())
                    url = holder.Direction.IconUri;
                else
                    url = holder.Direction.IconUriModified;

                // The step's small bitmap is the placeholder while the full image loads, so a load
                // starts only when both a URL and that bitmap exist; dontAnimate shows the result
                // without a cross-fade.
                if (!TextUtils.isEmpty(url) && step.getIcon() != null) {

                    ImageView imageView = holder.BigImage;
                    Context viewContext = imageView.getContext();
                    Drawable placeholder = new BitmapDrawable(context.getResources(), step.getIcon());

                    GlideApp.with(viewContext)
                            .load(url)
                            .placeholder(placeholder)
                            .dontAnimate()
                            .into(imageView);
                }
                else {
                    // A reused row may still show, or be loading, another step's image; clearing
                    // the load puts its placeholder back, so the image goes too.
                    GlideApp.with(context).clear(holder.BigImage);
                    holder.BigImage.setImageDrawable(null);
                }
            }
            else {
                // Collapsed rows hide the big image and show the icon only when the step has one.
                holder.BigImage.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                if (step.getIcon() != null) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageBitmap(step.getIcon());
                }
                else
                    holder.icon.setVisibility(View.GONE);

                  // Any exception from building the span is ignored, leaving the plain text set
                  // above.
                  try {
                      // Добавляем место под изображение
                      makeSpan(holder);
                  }
                    catch (Exception ex) {

                    }

            }
        }

        /**
         * Rebuilds the description with a left margin on its first lines, leaving room for the
         * icon.
         */
        private void makeSpan(ViewHolder holder) {

            try {
                Direction direction = holder.Direction;
                String number = "";
                if (direction.getNumber() > -1) {
                    number = "<b>" +direction.getNumber() + "</b>";
                    number += "&nbsp;&nbsp;&nbsp;&nbsp;";
                }
                Spanned result = Html.fromHtml(number + direction.getDescription());

                String text = result.toString();
                // The span runs from the first character up to, but not including, the last.
                int spanEnd = text.length() - 1;

                // Число строк с отступом под изображение
                int indentLines = 0;

                // With an icon, six lines get the margin; with no icon the count is 0 and no line
                // is indented.
                if (direction.getIcon() != null)
                    indentLines = 6;

                Rect bound = new Rect();
                // At most the first 10 characters; empty text throws IndexOutOfBoundsException here,
                // and the catch below leaves the description as bindView set it.
                holder.description.getPaint().getTextBounds(text.substring(0, Math.min(10, text.length())), 0, 1, bound);
                // The margin is the icon's measured width plus a fifth, so an icon 100 pixels wide
                // gives a 120-pixel margin; before layout the width is 0.
                MyLeadingMarginSpan2 span = new MyLeadingMarginSpan2(indentLines, (int) (holder.icon.getMeasuredWidth() * 1.2));
                SpannableString str = new SpannableString(result);
                str.setSpan(span, 0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.description.setText(str);
            }
            catch (IndexOutOfBoundsException ex)
            {

            }
        }

        /**
         * A leading-margin span that indents a set number of opening lines by a set number of
         * pixels and draws nothing in that space, so the icon beside the text shows through.
         */
        class MyLeadingMarginSpan2 implements LeadingMarginSpan.LeadingMarginSpan2 {

            private int lines;
            private int margin;

            MyLeadingMarginSpan2(int lines, int margin) {
                this.margin = margin;
                this.lines = lines;
            }

            @Override
            public int getLeadingMargin(boolean first) {
                // The layout passes first as true for the lines within getLeadingMarginLineCount,
                // so only those lines are indented.
                if (first) {
                    return margin;
                } else {
                    return 0;
                }
            }

            @Override
            public int getLeadingMarginLineCount() {
                return lines;
            }

            @Override
            public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
            }
        }

        /**
         * Built in newView and kept on the row's tag; Direction holds the step bound last, which
         * the layout listener reads.
         */
        public static class ViewHolder {
            public ImageView             icon;
            public TextView            description;
            public ImageView            BigImage;
            public View ProgressView;
            public Direction            Direction;
        }
}
