/*
 * Adds pull-to-refresh and load-more to the swipe-menu list. The header's visible height is its
 * layout height, which onTouchEvent grows by the finger's drag divided by OFFSET_RADIO while the
 * list is at its top. Releasing past the content height calls onRefresh, and the caller ends the
 * refresh with stopRefresh. The footer loads more on a click, or when an upward drag ends with the
 * footer visible, calling onLoadMore until stopLoadMore. mRefreshing and mLoading block repeat
 * callbacks while a request runs.
 */
package com.calritia.neimenggu.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calritia.neimenggu.R;
import com.calritia.neimenggu.swipemenulistview.SwipeMenuListView;

/**
 * 下拉刷新、点击(或上拉到底)加载更多的列表，同时保留侧滑菜单。
 * 列表头占位置 0，调用者的第 i 行在列表中的位置是 i+1。
 */
public class XListView extends SwipeMenuListView {
    /**
     * Shared by header and footer: NORMAL is idle, READY means the header is pulled past its
     * content height, and LOADING means a request is running.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    /** 手指下拉距离与列表头露出高度之比 */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;

    // 列表头：mHeaderView 的高度就是露出的高度，超过 mHeaderHeight 松手即刷新
    private View mHeaderView;
    /**
     * Height of the header content from the layout file. The pull must exceed this to refresh, and
     * the header holds this height while refreshing.
     */
    private int mHeaderHeight;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    /**
     * True from the release that calls onRefresh until stopRefresh. While set, pulling no longer
     * changes the hint and a later release does not call onRefresh again.
     */
    private boolean mRefreshing;

    // 列表尾
    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    /**
     * Keeps the footer from being added a second time when setAdapter is called again.
     */
    private boolean mFooterAdded;
    private boolean mEnablePullLoad;
    /**
     * True from startLoadMore until stopLoadMore; further clicks or pulls are ignored meanwhile.
     */
    private boolean mLoading;

    /**
     * Raw Y of the previous event, so each ACTION_MOVE adds only its own step.
     */
    private float mLastY;
    /**
     * Total vertical drag since the last ACTION_DOWN; a negative value means the finger moved up
     * overall.
     */
    private float mDragY;
    /**
     * Set once a move has changed the header height, so the release is handled as a header pull
     * and not as a list touch.
     */
    private boolean mPulling;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The header view sits in a wrapper LinearLayout at height 0, so the list row collapses to
        // nothing until setHeaderHeight enlarges mHeaderView.
        LinearLayout header = new LinearLayout(context);
        mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
        header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Read from the content view's declared layout height, so the layout must give that view a
        // fixed pixel height.
        mHeaderHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        setHeaderState(STATE_NORMAL);
        // Added as not selectable, so the header row cannot be clicked or focused as a list item.
        addHeaderView(header, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setFooterState(STATE_NORMAL);
        // Footer content starts hidden; setPullLoadEnable(true) shows it.
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 列表尾只加一次，且要在 setAdapter 之前加
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        // The superclass wraps the adapter in SwipeMenuAdapter. Header and footer stay plain views
        // rather than SwipeMenuLayout rows, so they never swipe.
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    /** 开启或关闭加载更多(关闭时隐藏列表尾) */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // Collapses the header fully once the refresh ends; nothing happens if no refresh is
            // running.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    private void setHeaderState(int state) {
        // The arrow points down when idle and flips 180 degrees when ready. While loading it gives
        // way to the progress bar.
        mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        if (state == STATE_READY) {
            mHeaderHint.setText("松开刷新数据");
        } else if (state == STATE_LOADING) {
            mHeaderHint.setText("正在加载...");
        } else {
            mHeaderHint.setText("下拉刷新");
        }
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        mFooterHint.setText(state == STATE_LOADING ? "正在加载..." : "查看更多");
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Clamped at 0, so an upward drag can shrink the header but never give it a negative
        // height.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Repeat requests are ignored while a load is in progress, so onLoadMore runs once per
        // stopLoadMore.
        if (mLoading) {
            return;
        }
        mLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 按下总会经过这里(即使子控件接了按下事件)
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // mDragY and mPulling start fresh for each gesture.
            mLastY = ev.getRawY();
            mDragY = 0;
            mPulling = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // dy is the step since the previous move. Example: the finger moves 18 px down, so the
            // header grows 18 / 1.8 = 10 px.
            float dy = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            mDragY += dy;
            // Pulling applies only while position 0 (the header) is the first visible row and
            // either the header is already open or the finger moves down. An upward move with the
            // header shut falls through to normal scrolling.
            if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
                // 在顶部下拉：拉出列表头
                mPulling = true;
                // An upward move shrinks the header by the same ratio until it reaches 0.
                setHeaderHeight((int) (getHeaderHeight() + dy / OFFSET_RADIO));
                if (!mRefreshing) {
                    // While refreshing, the hint stays on loading. Otherwise it toggles between
                    // ready and normal as the height crosses mHeaderHeight.
                    setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
                }
                // Keeps the list pinned at its top while the header grows.
                setSelection(0);
                // Consumes the move, so the list does not also scroll.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPulling) {
                mPulling = false;
                // Only a real ACTION_UP starts a refresh; a cancel just lets the header close or
                // settle.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing
                        && getHeaderHeight() > mHeaderHeight) {
                    mRefreshing = true;
                    setHeaderState(STATE_LOADING);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                // The header stays at its content height while refreshing and is hidden otherwise.
                // Example: with mHeaderHeight 60, a release at 75 starts a refresh and snaps to
                // 60, while a release at 50 snaps to 0.
                setHeaderHeight(mRefreshing ? mHeaderHeight : 0);
                // 下拉不算点击
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // The copy keeps the event's coordinates and time, with only its action changed,
                // and it is recycled after the superclass has seen it.
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            // Load-more by dragging needs a real up, load-more enabled, an overall upward drag
            // longer than the touch slop, and the footer visible. Example: with 10 rows getCount
            // is 12 (header and footer included), so the last visible position must be 11.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && mEnablePullLoad
                    && mDragY < -ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && getLastVisiblePosition() == getCount() - 1) {
                // 上拉到了底部
                startLoadMore();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Implemented by the owner of the list. Both callbacks run from touch or click handling on the
     * UI thread, and each must be ended with stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }
}
