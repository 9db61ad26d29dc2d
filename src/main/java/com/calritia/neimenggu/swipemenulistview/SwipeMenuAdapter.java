/*
 * Wraps the caller's adapter so every row is a SwipeMenuLayout holding the caller's view plus a
 * menu. Every other call passes straight through, including observer registration, so data changes
 * in the caller's adapter reach the list directly. A new row gets its menu from the list's current
 * SwipeMenuCreator for that row's view type. A recycled row keeps the menu it was built with.
 */
package com.calritia.neimenggu.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 包装调用者的适配器：每一行放进 SwipeMenuLayout，菜单由 SwipeMenuCreator 按视图类型创建
 */
class SwipeMenuAdapter implements WrapperListAdapter {
    private ListAdapter mAdapter;
    private SwipeMenuListView mListView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        mAdapter = adapter;
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView comes from this adapter, so it is either null or a SwipeMenuLayout of the
        // same view type.
        SwipeMenuLayout row = (SwipeMenuLayout) convertView;
        if (row == null) {
            // 菜单创建器可能在 setAdapter 之后才设置，所以在这里取
            SwipeMenu menu = new SwipeMenu(mListView.getContext(), getItemViewType(position));
            if (mListView.getMenuCreator() != null) {
                mListView.getMenuCreator().create(menu);
            }
            // The caller's adapter gets a null convertView here and builds a fresh view, which
            // becomes the row's content.
            row = new SwipeMenuLayout(mAdapter.getView(position, null, parent), menu, mListView);
        } else {
            // 复用的行先收起菜单
            row.close();
            // The caller's adapter may reuse the old content view; if it returns a different one,
            // that view replaces the old one in the row.
            View content = mAdapter.getView(position, row.getContentView(), parent);
            if (content != row.getContentView()) {
                row.setContentView(content);
            }
        }
        // Position in the caller's adapter, later reported to OnMenuItemClickListener and
        // OnSwipeListener.
        row.setPosition(position);
        return row;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }
}
