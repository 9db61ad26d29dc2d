/*
 * Runs one overlay built from a GuideBuilder. show creates a MaskView over the activity's content
 * view, adds one view per Component, positions it and tells the listener. dismiss removes the mask
 * and tells the listener again. A non-null maskView marks the overlay as shown, so a repeated show
 * or dismiss does nothing.
 */
package com.calritia.neimenggu.guideview;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导蒙层：盖在界面上，除高亮目标外变暗，并显示各Component的提示。
 * 点击蒙层时发出广播 MASKVIEW_BE_CLICKED，由使用方决定下一步（本类不自行消失）。
 */
public class Guide implements View.OnClickListener {
	public static final String ACTION_MASKVIEW_BE_CLICKED = "chinaonekey.intent.MASKVIEW_BE_CLICKED";

	private GuideBuilder builder;
	private MaskView maskView;
	private Activity activity;
	private boolean shouldCheckLocInWindow;

	Guide(GuideBuilder builder) {
		this.builder = builder;
	}

	/**
	 * true：每次蒙层布局时重新读取目标在窗口中的位置；false：只在show时读取一次
	 */
	public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
		this.shouldCheckLocInWindow = shouldCheckLocInWindow;
	}

	public void show(Activity activity) {
		if (maskView != null) {
			return;
		}
		this.activity = activity;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// View.NO_ID means no area was chosen, and MaskView then covers the whole content view.
		View fulling = builder.fullingViewId == View.NO_ID ? null : activity.findViewById(builder.fullingViewId);
		// The flag is copied into MaskView here, so setShouldCheckLocInWindow only takes effect
		// when called before show.
		maskView = new MaskView(activity, builder, fulling, shouldCheckLocInWindow);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Component c : builder.components) {
			maskView.addComponent(c, c.getView(inflater));
		}
		// With outsideTouchable true, no listener is attached and a tap sends no broadcast.
		if (!builder.outsideTouchable) {
			maskView.setOnClickListener(this);
		}
		content.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Runs right after addView, before layout. If the area read here is empty, MaskView's
		// onLayout locates again.
		maskView.locate(content);
		if (builder.listener != null) {
			builder.listener.onShown();
		}
	}

	public void dismiss() {
		if (maskView == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) maskView.getParent();
		if (parent != null) {
			parent.removeView(maskView);
		}
		// Cleared after removal so a later show can build a fresh mask.
		maskView = null;
		if (builder.listener != null) {
			builder.listener.onDismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Uses the activity that show stored; this listener is only attached while the mask is up.
		activity.sendBroadcast(new Intent(ACTION_MASKVIEW_BE_CLICKED));
	}
}
