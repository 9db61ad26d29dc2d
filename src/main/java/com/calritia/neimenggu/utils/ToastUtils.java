/*
 * Shows a toast for the platform's short or long duration; Toast.makeText needs a thread with a
 * Looper.
 */
package com.calritia.neimenggu.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 统一显示
 */
public class ToastUtils {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
