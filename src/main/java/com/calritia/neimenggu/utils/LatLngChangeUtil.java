/*
 * Shifts a WGS-84 position to GCJ-02 for points inside a longitude and latitude rectangle and
 * returns others unchanged. The offset is first computed in metres by two polynomial-plus-sine
 * series of the position relative to 105°E, 35°N. It is then converted to degrees with the
 * ellipsoid's meridian and parallel radii at that latitude.
 */
package com.calritia.neimenggu.utils;

import com.calritia.neimenggu.bean.Gps;

/**
 * 坐标转换：WGS-84（GPS）转 GCJ-02（国测局/高德）
 */
public class LatLngChangeUtil {
	// 克拉索夫斯基椭球长半轴与偏心率平方
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static Gps latgps84_To_Gcj02(double lat, double lon) {
		// 国外坐标不偏移
		if (outOfChina(lat, lon)) {
			return new Gps(lat, lon);
		}
		// In both series, x is the longitude part and y the latitude part.
		double dLat = offsetLat(lon - 105.0, lat - 35.0);
		double dLon = offsetLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double sin = Math.sin(radLat);
		double w = 1 - EE * sin * sin;
		double sqrtW = Math.sqrt(w);
		// 偏移量（米级）换算成度
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (w * sqrtW) * Math.PI);
		// Metres per degree of longitude are the prime-vertical radius a/√W times cos(lat) times
		// π/180.
		dLon = (dLon * 180.0) / (A / sqrtW * Math.cos(radLat) * Math.PI);
		return new Gps(lat + dLat, lon + dLon);
	}

	private static boolean outOfChina(double lat, double lon) {
		// A plain longitude and latitude rectangle, not a border test.
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	// 两个方向共用的正弦项
	private static double wave(double x) {
		return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
	}

	private static double offsetLat(double x, double y) {
		double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		r += wave(x);
		r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y / 30.0 * Math.PI)) * 2.0 / 3.0;
		return r;
	}

	private static double offsetLon(double x, double y) {
		double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		r += wave(x);
		r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return r;
	}
}
