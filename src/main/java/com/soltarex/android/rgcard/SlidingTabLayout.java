/*
 * Builds a horizontally scrolling row of tab labels from a ViewPager's adapter and keeps it in
 * step with the pager. setViewPager creates one TextView per page and registers PageListener.
 * PageListener's scroll and select callbacks drive moveTo and select: moveTo stores position and
 * offset in TabStrip and scrolls the row, and select marks the current tab. TabStrip draws the
 * indicator from that shared state in dispatchDraw. setDistributeEvenly must be called before
 * setViewPager, because tab widths are fixed when the tabs are created.
 */
package com.soltarex.android.rgcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager (layout dashboard, id tabs): one TextView per page title, a tap selects
 * that page, and an indicator bar under the current tab follows the pager as it scrolls. The pager's
 * callbacks are passed on to the listener given to setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Lets a caller pick the indicator colour for each page; without one, TabStrip falls back to a
     * fixed colour.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private final PageListener pageListener = new PageListener();
    private ViewPager viewPager;
    /**
     * Optional outside listener; each pager callback reaches it after the strip has updated
     * itself.
     */
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Unhooks the previous pager so that it no longer moves this strip.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        // 14 dp of padding in pixels; at density 2.0 this is 28.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        // A null adapter leaves the strip empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setPadding(pad, pad, pad, pad);
            // Each tab keeps its own index for its tap handler.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // When evenly distributed, zero width with weight 1 shares the width equally;
            // otherwise each tab is as wide as its text.
            tabStrip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Places the indicator and marks the pager's current page without waiting for a scroll.
        moveTo(pager.getCurrentItem(), 0f);
        select(pager.getCurrentItem());
    }

    // Moves the indicator (and the scroll, when the tabs are wider than the view) to the given place.
    private void moveTo(int position, float offset) {
        tabStrip.position = position;
        tabStrip.offset = offset;
        tabStrip.invalidate();
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Scrolls so that the tab, shifted by offset times its width, sits centred. For a tab
            // at left 200 and width 100, with offset 0.5 and a view width of 400, this gives 200 +
            // 50 - 150 = 100.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private void select(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // When position is in range, exactly one tab is selected; when it is out of range,
            // none is.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            moveTo(position, positionOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is dragging or settling, onPageScrolled already moves the indicator,
            // so a jump is made here only when the pager is idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                moveTo(position, 0f);
            }
            select(position);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    // The row of tabs; draws the indicator bar under the tab at position, shifted by offset towards the next.
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int thickness;
        TabColorizer colorizer;
        int position;
        float offset;

        TabStrip(Context context) {
            super(context);
            // The indicator is 3 dp high; at density 2.0 that is 6 pixels.
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn first, so the bar paints over the bottom of the tabs.
            super.dispatchDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            int left = tab.getLeft(), right = tab.getRight();
            View next = getChildAt(position + 1);
            if (offset > 0f && next != null) {
                // Linear blend towards the next tab: with left 0, next left 100 and offset 0.25,
                // left becomes 25.
                left = (int) (offset * next.getLeft() + (1f - offset) * left);
                right = (int) (offset * next.getRight() + (1f - offset) * right);
            }
            // The colour is taken for the current position only.
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(position) : 0xFF33B5E5);
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
