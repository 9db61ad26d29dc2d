/*
 * Builds the single hint that the guide mask shows: a vertical stack with an arrow image above a
 * white 18 sp centred caption. The hint is anchored below the highlighted area and centred along
 * it, with no horizontal shift and a 10 dp downward shift that MaskView applies.
 */
package com.calritia.neimenggu.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.neimenggu.R;
import com.calritia.neimenggu.app.MyApplication;
import com.calritia.neimenggu.guideview.Component;

/**
 * 引导蒙层上的提示：指向高亮按钮的箭头加提示语（MyApplication.maskviewStr），显示在按钮下方居中
 */
public class MutiComponent implements Component {

	@Override
	public View getView(LayoutInflater inflater) {
		Context context = inflater.getContext();
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.arrow);
		ll.addView(arrow);

		TextView tv = new TextView(context);
		// The text is read from the static field when getView runs, which Guide.show does once.
		// The field must be set before show, and later changes do not update a shown hint.
		tv.setText(MyApplication.maskviewStr);
		tv.setTextColor(context.getResources().getColor(R.color.color_white));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setGravity(Gravity.CENTER);
		ll.addView(tv);
		return ll;
	}

	@Override
	public int getAnchor() {
		return Component.ANCHOR_BOTTOM;
	}

	@Override
	public int getFitPosition() {
		return Component.FIT_CENTER;
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		// MaskView multiplies this by screen density, so 10 means 10 dp: at density 3 the hint
		// sits 30 px below the padded highlight.
		return 10;
	}
}
