/*
 * Immutable latitude and longitude pair, set once in the constructor and read through getters.
 */
package com.calritia.neimenggu.bean;

/**
 * 一对经纬度（LatLngChangeUtil的转换结果）
 */
public class Gps {

	private double wgLat;
	private double wgLon;

	public Gps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}
}
