/*
 * An EditText that swaps its right compound drawable between a clear icon and nothing whenever the
 * text or focus changes, and clears the text when a touch is released over that icon's column.
 */
package com.calritia.neimenggu.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容且获得焦点时右侧显示清除图标的输入框，点击图标清空内容
 */
public class EdittextWithClearButton extends EditText {
    private Drawable mClearDrawable;

    public EdittextWithClearButton(Context context) {
        super(context);
        init();
    }

    public EdittextWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Index 2 is the right drawable, so an icon set in the layout is used; otherwise a system
        // icon is taken.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearButton();
    }

    private void updateClearButton() {
        // 父类构造时就会回调 onTextChanged，那时图标还没准备好
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mClearDrawable : null, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only x is tested, against the icon's column between the total right padding and the
        // plain right padding: with width 300, padding 10 and total padding 50, x from 250 to 290
        // counts, at any height.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
        }
        // The touch still reaches EditText afterwards, and emptying the text runs onTextChanged,
        // which removes the icon.
        return super.onTouchEvent(event);
    }
}
