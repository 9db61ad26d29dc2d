/*
 * A dialog styled from resources whose image spins while it is showing: onStart begins an endless
 * linear rotation and onStop clears it.
 */
package com.calritia.neimenggu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritia.neimenggu.R;

/**
 * 加载中对话框。每个界面用 getInstance(this) 取得绑定到自己的对话框，
 * show(message) 显示它，已显示时只更新提示文字。
 */
public class LoadingDialog extends Dialog {
    private ImageView img;
    private TextView tipTextView;
    private Animation rotate;

    /**
     * Each call builds a new dialog, so a screen keeps the one it gets in order to update or
     * dismiss it later.
     */
    public static LoadingDialog getInstance(Context context) {
        return new LoadingDialog(context);
    }

    private LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.loading_dialog);
        img = (ImageView) findViewById(R.id.img);
        tipTextView = (TextView) findViewById(R.id.tipTextView);
        // 没有动画资源，旋转动画在代码里建
        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn about the image's centre every 1000 ms, repeated without end at a constant
        // speed.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
    }

    public void show(String message) {
        // The text is replaced on every call, whether or not the dialog is already showing.
        tipTextView.setText(message);
        if (!isShowing()) {
            show();
        }
    }

    @Override
    protected void onStart() {
        img.startAnimation(rotate);
    }

    @Override
    protected void onStop() {
        img.clearAnimation();
    }
}
