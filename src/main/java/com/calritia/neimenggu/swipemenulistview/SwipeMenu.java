/*
 * Holds the menu items for one row together with the view type it was built for. SwipeMenuAdapter
 * creates one per new row, a SwipeMenuCreator fills it, and SwipeMenuLayout turns the items into
 * buttons in list order.
 */
package com.calritia.neimenggu.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * 一行的侧滑菜单：SwipeMenuCreator 按行的视图类型往里添加菜单项
 */
public class SwipeMenu {
    private Context mContext;
    private int mViewType;
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context, int viewType) {
        mContext = context;
        mViewType = viewType;
    }

    public Context getContext() {
        return mContext;
    }

    public int getViewType() {
        return mViewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the backing list itself; buttons are built once when the row is created, so
        // later additions do not show on that row.
        return mItems;
    }
}
