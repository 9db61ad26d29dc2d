/*
 * Before passing each touch event to its children, the container tells the registered ScrollView
 * to stop intercepting while a gesture is in progress and to resume once the gesture ends.
 */
package com.calritia.neimenggu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里的地图外层：手指在地图上时不让 ScrollView 抢走触摸事件
 */
public class MapContainer extends FrameLayout {
    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without setScrollView, events pass through untouched.
        if (scrollView != null) {
            int action = ev.getActionMasked();
            // Extra fingers' pointer events keep the block on; only UP and CANCEL lift it. The
            // request goes to the ScrollView itself, so it need not be the direct parent.
            scrollView.requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
