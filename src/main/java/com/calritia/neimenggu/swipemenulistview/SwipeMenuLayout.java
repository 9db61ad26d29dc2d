/*
 * Lays out a row with the content at full width and the menu buttons just past its right edge. The
 * menu is revealed by scrolling the whole row left by up to the menu width: scroll X 0 is closed
 * and scroll X equal to mMenuWidth is open. SwipeMenuListView drives swipe, open and close from
 * touch events and receives button clicks through onMenuItemClick with the button's index.
 */
package com.calritia.neimenggu.swipemenulistview;

import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 列表的一行：左边是适配器给的内容，右边(屏幕外)是侧滑菜单。
 * 左滑时整行向左滚动，露出菜单。
 */
class SwipeMenuLayout extends ViewGroup {
    private View mContentView;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    /**
     * Sum of all item widths in pixels. It is 0 when the menu has no items, and SwipeMenuListView
     * then never starts a swipe on the row.
     */
    private int mMenuWidth;
    /**
     * Adapter position last bound by SwipeMenuAdapter; it changes when the row is recycled.
     */
    private int mPosition;

    SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(listView.getContext());
        mMenu = menu;
        mMenuView = new LinearLayout(getContext());
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageDrawable(item.getIcon());
            iv.setBackgroundDrawable(item.getBackground());
            // Copied to a final local so each listener reports its own item index.
            final int index = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(iv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            mMenuWidth += item.getWidth();
        }
        // The menu is added first; setContentView then inserts the content at index 0, ahead of
        // it.
        addView(mMenuView);
        setContentView(contentView);
    }

    void setContentView(View contentView) {
        if (mContentView != null) {
            // Replaces the previous content when the caller's adapter returns a new view on reuse.
            removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView.getLayoutParams() == null) {
            // onMeasure reads the content's layout height, so a view without layout params gets a
            // full-width, wrap-content default.
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(contentView, 0);
    }

    View getContentView() {
        return mContentView;
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    int getMenuWidth() {
        return mMenuWidth;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    /** 向左滚动 offset 像素，限制在 0 到菜单宽度之间 */
    void swipe(int offset) {
        // Example: with a menu width of 200, an offset of 250 gives 200 and an offset of -30 gives
        // 0.
        scrollTo(Math.max(0, Math.min(offset, mMenuWidth)), 0);
    }

    void open() {
        scrollTo(mMenuWidth, 0);
    }

    void close() {
        scrollTo(0, 0);
    }

    boolean isOpen() {
        // A row with no menu never counts as open, even at scroll 0.
        return mMenuWidth > 0 && getScrollX() == mMenuWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The content takes the full width and its own height rule, and the row's height is
        // whatever the content measures.
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, mContentView.getLayoutParams().height));
        int height = mContentView.getMeasuredHeight();
        // The menu is measured to exactly its total width and the content's height, so its buttons
        // fill the row height.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mContentView.layout(0, 0, width, height);
        // The menu sits right of the visible area and shows only when the row scrolls left.
        mMenuView.layout(width, 0, width + mMenuWidth, height);
    }
}
