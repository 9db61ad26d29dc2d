/*
 * Started service that asks the AMap location SDK for updates. On the first fix without an error
 * code it fills the shared EventBusClass instance with address and coordinates, saves the same
 * values through Init, posts the event on EventBus, and stops itself. Each onStart call runs init
 * again. onDestroy releases the proxy that init created, so it depends on onStart having run
 * first. The platform Location callbacks are left empty, and only the AMapLocation callback does
 * any work.
 */
package com.calritia.neimenggu.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.calritia.neimenggu.bean.Gps;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.LatLngChangeUtil;

import de.greenrobot.event.EventBus;

public class LocationService extends Service implements AMapLocationListener {
	private LocationManagerProxy mLocationManagerProxy;

	private String TAG = "LocationService";

	/**
	 * 启动定位服务
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		init();
		super.onStart(intent, startId);

	}

	/**
	 * 初始化定位信息
	 */
	private void init() {
		// 初始化定位，只采用网络定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(LocationService.this);
		// The arguments ask for updates at most every 60 * 1000 ms and after a move of at least
		// 15. This service is passed as the listener.
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();

		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 实现定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// 定位完成，判断是否定位成功
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			EventBusClass mEventBusClass = EventBusClass.getInstance();
			// Subscribers can tell this fix apart from other events by the tag
			// "LocationService_over".
			mEventBusClass.setTAG(TAG + "_" + "over");
			mEventBusClass.setAddress(location.getAddress());
			mEventBusClass.setProvince(location.getProvince());
			mEventBusClass.setCity(location.getCity());
			mEventBusClass.setDistrict(location.getDistrict());
			mEventBusClass.setStreet(location.getStreet());
			mEventBusClass.setLat(location.getLatitude() + "");
			mEventBusClass.setLon(location.getLongitude() + "");
			mEventBusClass.setCityCode(location.getCityCode());
			mEventBusClass.setAddress(location.getAddress());
			mEventBusClass.setAdCode(location.getAdCode());
			

			Init.setCityCode(location.getCityCode(), getBaseContext());
			Init.setAdCode(location.getAdCode(), getBaseContext());
			Init.setLat(location.getLatitude() + "", getBaseContext());
			Init.setLon(location.getLongitude() + "", getBaseContext());
			// The result of this conversion is stored apart from the raw latitude and longitude
			// saved just above.
			Gps gps = LatLngChangeUtil.latgps84_To_Gcj02(location.getLatitude(), location.getLongitude());
			Init.setGpsLat(gps.getWgLat() + "", getBaseContext());
			Init.setGpsLon(gps.getWgLon() + "", getBaseContext());
			Init.setAddress(location.getAddress(), getBaseContext());
			Init.setCityName(location.getCity(), getBaseContext());
			EventBus.getDefault().post(mEventBusClass);
			Log.e("自动定位", "定位成功");
			
			// Stopping the service runs onDestroy, which removes the updates, so one good fix ends
			// location tracking.
			Intent mService = new Intent(getApplicationContext(), LocationService.class);
			stopService(mService);
		} 
		else {
			// The error code is logged, or "null" when there is no location. The service keeps
			// running and waits for the next update.
			Log.e("hahhahhahah", "Location ERR:" + (location != null ? location.getAMapException().getErrorCode() : "null"));
		}
	}
}
