/*
 * A TabHost whose tabs have empty content views, while each tab's real page is a Fragment placed
 * in one container. setup must run before addTab, because addTab reads the FragmentManager and
 * context that setup stores. A fragment is created when its tab is first selected, or earlier by
 * createTab, and later switches only hide and show fragments in one transaction without removing
 * any.
 */
package com.calritia.neimenggu.view;

import java.util.ArrayList;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

/**
 * 每个选项卡对应一个 Fragment 的 TabHost。切换时隐藏/显示 Fragment 而不是销毁重建，
 * 所以各页(尤其地图)保持自己的界面和状态。
 */
public class FragmentTabHostKeepUI extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * Tabs in the order they were added; a tab's fragment is null until it is created, restored or
     * pre-created.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public FragmentTabHostKeepUI(Context context) {
        super(context);
    }

    public FragmentTabHostKeepUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // The listener is registered through super, because this class's own
        // setOnTabChangedListener only stores the caller's listener.
        super.setOnTabChangedListener(this);
    }

    /** 调用者的监听在本类提交切换事务之后才被调用 */
    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // 内容区放空 View，真正的内容是 Fragment
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // 界面重建时沿用 FragmentManager 恢复的 Fragment
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        // The tab is recorded before the TabHost adds it, so onTabChanged can find it if the
        // TabHost switches to the tab while adding it.
        mTabs.add(info);
        addTab(tabSpec);
    }

    /** 提前创建 tag 对应的 Fragment 并隐藏，不切换过去 */
    public void createTab(String tag) {
        for (TabInfo info : mTabs) {
            // A tab that already has a fragment is left as it is, so calling this twice adds
            // nothing.
            if (info.tag.equals(tag) && info.fragment == null) {
                info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
                mFragmentManager.beginTransaction().add(mContainerId, info.fragment, info.tag)
                        .hide(info.fragment).commit();
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Every other tab that has a fragment is hidden in the same transaction, so only the
        // chosen tab's fragment is left shown.
        for (TabInfo info : mTabs) {
            if (info.tag.equals(tabId)) {
                if (info.fragment == null) {
                    info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
                    ft.add(mContainerId, info.fragment, info.tag);
                } else {
                    ft.show(info.fragment);
                }
            } else if (info.fragment != null) {
                ft.hide(info.fragment);
            }
        }
        // commit schedules the transaction rather than running it at once.
        ft.commit();
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }
}
