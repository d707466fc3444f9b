/*
 * Draws a row of text tabs in a horizontal scroller for a ViewPager. setViewPager builds one
 * TextView per page and registers a page listener, and a tap on a tab sets the pager's page. The
 * listener's onPageSelected then calls selectTab, which stores the position, recolours the tabs
 * and scrolls the strip. dispatchDraw paints the indicator under the tab at mSelectedPosition, so
 * that field is the one state shared by colouring and drawing. The colorizer may be set before or
 * after the pager.
 */
package com.jaltavio.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one tab per page, titled from the adapter's getPageTitle. Tapping a
 * tab shows its page; the selected tab is underlined and its text coloured in the colour the
 * TabColorizer gives for that position.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int TAB_PADDING_DP = 12;
    private static final int TAB_TEXT_SIZE_SP = 14;

    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;

    private ViewPager mViewPager;
    private TabColorizer mTabColorizer;
    private int mSelectedPosition = 0;

    /**
     * A single listener instance is kept so the same object can be removed from an old pager when
     * another one is set.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the scroller's width, and the tabs' weight of 1
        // then shares the spare room when all tabs fit.
        setFillViewport(true);

        float density = getResources().getDisplayMetrics().density;
        // Dp are converted to pixels and rounded to nearest: 3 dp at density 2.75 gives 8.25 + 0.5
        // = 8.75, so 8 px.
        mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * density + 0.5f);

        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        updateTabs();
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager's page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Without this, the old pager would keep calling selectTab on this strip.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        mSelectedPosition = 0;
        // A null pager leaves an empty strip, and invalidate clears the indicator drawn last time.
        if (viewPager == null) {
            invalidate();
            return;
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);

        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                mTabStrip.addView(createTab(adapter.getPageTitle(i), i),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            }
        }
        // Colours and underlines the pager's current page, which need not be the first one, for
        // example after a restored state.
        selectTab(viewPager.getCurrentItem());
    }

    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        int padding = (int) (TAB_PADDING_DP * getResources().getDisplayMetrics().density + 0.5f);
        // The bottom padding grows by the indicator height so the text ends above the coloured
        // bar.
        tab.setPadding(padding, padding, padding, padding + mIndicatorHeight);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        tab.setTypeface(Typeface.DEFAULT_BOLD);
        tab.setAllCaps(true);
        tab.setSingleLine(true);
        tab.setText(title);
        // The default colours are kept so an unselected tab can get them back.
        tab.setTag(tab.getTextColors());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    // Each tab keeps the page index it was created with.
                    mViewPager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    private void selectTab(int position) {
        mSelectedPosition = position;
        updateTabs();
        View tab = mTabStrip.getChildAt(position);
        // Before the first layout the width is 0 and the scroll is skipped, though the colours
        // were still updated. For example, with a 1000 px strip, a tab at 900 that is 200 wide
        // scrolls to 900 - 400 = 500, while a tab near the start is clamped to 0.
        if (tab != null && getWidth() > 0) {
            // Bring the selected tab to the middle of the strip when the tabs do not all fit.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            boolean selected = i == mSelectedPosition;
            tab.setSelected(selected);
            if (selected) {
                // The selected tab's text takes the same colour as the indicator drawn below it.
                tab.setTextColor(getIndicatorColor(i));
            } else if (tab.getTag() instanceof ColorStateList) {
                tab.setTextColor((ColorStateList) tab.getTag());
            }
        }
        invalidate();
    }

    private int getIndicatorColor(int position) {
        return mTabColorizer != null ? mTabColorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabStrip.getChildAt(mSelectedPosition);
        if (tab != null) {
            // The canvas is already in content coordinates, so the scroll offset needs no care.
            int left = mTabStrip.getLeft() + tab.getLeft();
            int right = mTabStrip.getLeft() + tab.getRight();
            // The bar sits on the bottom edge, inside the bottom padding, and is mIndicatorHeight
            // pixels tall.
            int bottom = getHeight() - getPaddingBottom();
            mIndicatorPaint.setColor(getIndicatorColor(mSelectedPosition));
            canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
        }
    }
}
