/*
 * Full-size overlay that works out two rectangles in its own coordinates: the area to cover and
 * the padded target. It paints the first minus the second with one translucent black path. On
 * layout, each child is placed beside the target as its Component asks, with child i paired to
 * component i. Positions come from window locations, read in locate and read again on layout when
 * the flag is set, when locate has not yet run, or when the covered area was empty.
 */
package com.calritia.neimenggu.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide的蒙层：画出覆盖区域减去高亮区域，并按anchor/fitPosition把Component的视图摆在高亮区域旁
 */
class MaskView extends ViewGroup {
	private final View target;
	private final View fulling;
	private final boolean checkLocInWindow;
	private final boolean overlayTarget;
	private final float corner;
	private final float padding;
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF fullingRect = new RectF();
	private final RectF targetRect = new RectF();
	private boolean located;
	private final List<Component> components = new ArrayList<Component>();

	MaskView(Context context, GuideBuilder builder, View fulling, boolean checkLocInWindow) {
		super(context);
		this.target = builder.targetView;
		this.fulling = fulling;
		this.checkLocInWindow = checkLocInWindow;
		this.overlayTarget = builder.overlayTarget;
		// Density turns the dp settings into pixels: at density 2, a corner of 8 becomes 16 px.
		density = context.getResources().getDisplayMetrics().density;
		corner = builder.corner * density;
		padding = builder.padding * density;
		// Only the alpha comes from the builder; the colour is always black.
		paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
		// ViewGroups skip onDraw by default; without this, the mask would never be painted.
		setWillNotDraw(false);
	}

	void addComponent(Component component, View view) {
		components.add(component);
		// Children and components are added together, so getChildAt(i) matches components.get(i)
		// in onLayout.
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 读取目标和覆盖区域相对于容器（即蒙层）的位置
	 */
	void locate(View container) {
		int[] origin = new int[2];
		// Subtracting the container's window position turns window coordinates into coordinates
		// relative to the mask, which fills the container.
		container.getLocationInWindow(origin);
		if (fulling != null) {
			rectOf(fulling, origin, fullingRect);
		} else {
			fullingRect.set(0, 0, container.getWidth(), container.getHeight());
		}
		if (target != null) {
			rectOf(target, origin, targetRect);
			// A negative inset grows the rectangle. Padding of 4 dp at density 2 moves each edge 8
			// px out, so a 100x40 target becomes 116x56.
			targetRect.inset(-padding, -padding);
		}
		located = true;
	}

	private static void rectOf(View v, int[] origin, RectF out) {
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		out.set(loc[0] - origin[0], loc[1] - origin[1], loc[0] - origin[0] + v.getWidth(), loc[1] - origin[1] + v.getHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			// AT_MOST lets each hint wrap its content but never be larger than the mask.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Locates again on every layout when the check flag is set, on a first layout if locate
		// has not run, and when the covered area was empty because views had no size yet.
		if (checkLocInWindow || !located || fullingRect.isEmpty()) {
			locate(this);
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Component c = components.get(i);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			float x, y;
			int anchor = c.getAnchor();
			int fit = c.getFitPosition();
			if (anchor == Component.ANCHOR_LEFT || anchor == Component.ANCHOR_RIGHT) {
				// A left anchor puts the hint's right edge on the target's left edge; a right
				// anchor puts its left edge on the target's right edge.
				x = anchor == Component.ANCHOR_LEFT ? targetRect.left - cw : targetRect.right;
				y = fit(fit, targetRect.top, targetRect.bottom, ch);
			} else if (anchor == Component.ANCHOR_TOP || anchor == Component.ANCHOR_BOTTOM) {
				x = fit(fit, targetRect.left, targetRect.right, cw);
				y = anchor == Component.ANCHOR_TOP ? targetRect.top - ch : targetRect.bottom;
			} else {
				// Any other anchor value centres the hint on the target.
				x = targetRect.centerX() - cw / 2f;
				y = targetRect.centerY() - ch / 2f;
			}
			// 提示不超出蒙层左右边缘
			int left = Math.max(0, Math.min((int) (x + c.getXOffset() * density), getWidth() - cw));
			// The Y offset is in dp and is not clamped, so a hint can extend past the top or
			// bottom.
			int top = (int) (y + c.getYOffset() * density);
			child.layout(left, top, left + cw, top + ch);
		}
	}

	// 沿高亮区域一边对齐：开始、居中或结束
	private static float fit(int fit, float start, float end, int size) {
		if (fit == Component.FIT_START) {
			return start;
		} else if (fit == Component.FIT_END) {
			return end - size;
		}
		// Centre case, also used for any unknown value: start 100, end 300 and size 80 give 160.
		return (start + end - size) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on each draw so a relocated target rectangle is picked up.
		path.reset();
		path.addRect(fullingRect, Path.Direction.CW);
		// With no target, or with overlayTarget set, only the full rectangle is filled, so the
		// target is darkened too.
		if (target != null && !overlayTarget) {
			path.addRoundRect(targetRect, corner, corner, Path.Direction.CW);
			// Even-odd fill leaves the overlap of the two shapes unpainted, and that overlap is
			// the clear hole over the target.
			path.setFillType(Path.FillType.EVEN_ODD);
		}
		canvas.drawPath(path, paint);
	}
}
