/*
 * Formats a millisecond count as clock text for playback positions.
 */
package com.calritia.neimenggu.utils;

import java.util.Locale;

/**
 * 播放时间格式化
 */
public class TimerUtil {

	// 毫秒转 mm:ss，超过一小时为 h:mm:ss；小于等于0显示 00:00
	public static String stringForTime(int timeMs) {
		if (timeMs <= 0) {
			return "00:00";
		}
		// Only whole seconds count: 3725000 ms is 3725 s, which gives 1 hour, 2 minutes and 5
		// seconds, or "1:02:05"; 999 ms gives "00:00".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
	}
}
