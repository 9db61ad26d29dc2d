/*
 * Reports connectivity by delegating to CommonTask_old.isConnected with the given context.
 */
package com.calritia.neimenggu.utils;

import android.content.Context;

/**
 * 网络状态判断
 */
public class NetUtils {

	// 与两个CommonTask中的判断相同，直接复用
	public static boolean isConnected(Context context) {
		return CommonTask_old.isConnected(context);
	}
}
