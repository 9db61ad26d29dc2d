/*
 * Turns horizontal drags on a row into menu swipes by handling touch in dispatchTouchEvent before
 * the list or its children see it. A gesture locks to vertical once it passes the touch slop
 * vertically. It locks to horizontal if it first passes the slop sideways on a row that has a
 * menu. Vertical and undecided gestures go to ListView as usual. A down anywhere except the open
 * row's menu closes that menu and swallows the rest of the gesture.
 */
package com.calritia.neimenggu.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可左滑出菜单的 ListView。横向滑动超过 touchSlop 时由本类接管手势并滚动该行，
 * 松手时滑过菜单一半就打开，否则收起；点击菜单项回调 OnMenuItemClickListener。
 */
public class SwipeMenuListView extends ListView {
    /**
     * Gesture states reset at each ACTION_DOWN. NONE means no direction yet, X a row swipe, Y
     * normal scrolling, and SWALLOW a gesture whose down only closed an open menu.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;
    private static final int TOUCH_SWALLOW = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    private int mTouchSlop;
    private int mTouchState;
    private float mDownX;
    private float mDownY;
    /**
     * The touched row's scroll at the down, so a drag starting on an open row continues from its
     * open position.
     */
    private int mStartScrollX;
    private SwipeMenuLayout mTouchRow;
    /**
     * Set when a release opens a row; cleared when a later down closes it.
     */
    private SwipeMenuLayout mOpenedRow;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each call wraps the new adapter again; the caller's adapter stays reachable through
        // getWrappedAdapter.
        super.setAdapter(new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    /** 菜单项被点击；监听返回 false 时收起菜单 */
    void onMenuItemClick(SwipeMenuLayout row, int index) {
        // With no listener set, the menu closes after every click.
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            row.close();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_NONE;
            // pointToPosition gives a list position including header rows, and subtracting the
            // first visible position turns it into a child index. For a point on no row,
            // getChildAt gets an out-of-range index and returns null, so mTouchRow becomes null.
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            if (mOpenedRow != null && mOpenedRow.isOpen()) {
                // 已有打开的菜单：按在它的菜单上照常处理，按在别处只收起菜单
                if (mOpenedRow != mTouchRow || mDownX < getWidth() - mOpenedRow.getMenuWidth()) {
                    mOpenedRow.close();
                    mOpenedRow = null;
                    mTouchState = TOUCH_SWALLOW;
                    // Returning without calling super keeps this down from the list, so no row
                    // click follows.
                    return true;
                }
            }
            mStartScrollX = mTouchRow != null ? mTouchRow.getScrollX() : 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mTouchState == TOUCH_SWALLOW) {
                return true;
            }
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (mTouchState == TOUCH_NONE) {
                // The vertical check runs first, so a diagonal move past the slop both ways
                // becomes a scroll.
                if (Math.abs(dy) > mTouchSlop) {
                    mTouchState = TOUCH_Y;
                } else if (Math.abs(dx) > mTouchSlop && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
                    mTouchState = TOUCH_X;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchRow.getPosition());
                    }
                    // 取消列表和子控件已开始的点击/滚动
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mTouchState == TOUCH_X) {
                // Dragging left makes dx negative and the scroll grow. Example: from 0, dx -120
                // gives scroll 120; from open at 200, dx 50 gives 150.
                mTouchRow.swipe((int) (mStartScrollX - dx));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mTouchState == TOUCH_SWALLOW) {
                return true;
            }
            if (mTouchState == TOUCH_X) {
                // Opens when more than half the menu shows. Example: with a menu of 200, scroll
                // 101 opens and scroll 100 closes.
                if (mTouchRow.getScrollX() * 2 > mTouchRow.getMenuWidth()) {
                    mTouchRow.open();
                    // Only this release sets mOpenedRow, which lets the next down find and close
                    // the row.
                    mOpenedRow = mTouchRow;
                } else {
                    mTouchRow.close();
                }
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(mTouchRow.getPosition());
                }
                // The release is not passed on, since the list already received a cancel when the
                // swipe began.
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public static interface OnMenuItemClickListener {
        /** position 为适配器中的位置(不含列表头)，index 为菜单项序号；返回 true 时菜单保持打开 */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public static interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
