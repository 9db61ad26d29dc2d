/*
 * Collects overlay settings in package-visible fields that Guide and MaskView read directly; each
 * setter returns this for chaining. createGuide passes the builder itself, not a copy, so changes
 * made before Guide.show still take effect. MaskView copies the values when show builds it.
 */
package com.calritia.neimenggu.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导蒙层的构建器：高亮目标、蒙层透明度、圆角、内边距，以及蒙层上显示的Component
 */
public class GuideBuilder {
	/**
	 * May stay null. Then no hole is cut, and hints are placed around an empty rectangle at the
	 * mask's top-left corner.
	 */
	View targetView;
	int fullingViewId = View.NO_ID;	// 蒙层覆盖的区域，不设置时覆盖整个界面
	/**
	 * Used as the alpha of pure black: 255 is opaque, and 128 gives about half opacity.
	 */
	int alpha = 255;
	int corner;	// 高亮区域圆角，dp
	int padding;	// 高亮区域比目标大出的距离，dp
	boolean overlayTarget;	// true时目标也被蒙住，不高亮
	boolean outsideTouchable;	// false时蒙层接收点击
	OnVisibilityChangedListener listener;
	/**
	 * Views are added to the mask in this order, so later components are drawn on top of earlier
	 * ones.
	 */
	List<Component> components = new ArrayList<Component>();

	public GuideBuilder setTargetView(View targetView) {
		this.targetView = targetView;
		return this;
	}

	public GuideBuilder setFullingViewId(int fullingViewId) {
		this.fullingViewId = fullingViewId;
		return this;
	}

	public GuideBuilder setAlpha(int alpha) {
		this.alpha = alpha;
		return this;
	}

	public GuideBuilder setHighTargetCorner(int corner) {
		this.corner = corner;
		return this;
	}

	public GuideBuilder setHighTargetPadding(int padding) {
		this.padding = padding;
		return this;
	}

	public GuideBuilder setOverlayTarget(boolean overlayTarget) {
		this.overlayTarget = overlayTarget;
		return this;
	}

	public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
		this.outsideTouchable = outsideTouchable;
		return this;
	}

	public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
		this.listener = listener;
		return this;
	}

	public GuideBuilder addComponent(Component component) {
		components.add(component);
		return this;
	}

	public Guide createGuide() {
		return new Guide(this);
	}

	/**
	 * 蒙层显示、消失的回调
	 */
	public static interface OnVisibilityChangedListener {
		void onShown();

		void onDismiss();
	}
}
