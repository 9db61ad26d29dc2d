/*
 * Converts dp to pixels with the display density, truncating toward zero. Example: 50 dp at
 * density 1.5 gives 75 px.
 */
package com.calritia.neimenggu.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 单位转换
 */
public class DensityUtils {

	// dp转px，直接用于LayoutParams的宽高
	public static int dp2px(Context context, float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
	}
}
