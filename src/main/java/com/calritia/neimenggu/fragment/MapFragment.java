/*
 * Shows a map centred on the user's stored location, with the user's marker drawn from a small
 * profile view. When the device is online, it then asks the server for related people and adds one
 * marker for each. onCreateView creates the MapView and calls init. init registers with EventBus,
 * binds the map listeners, places the user's marker and starts the request. The fragment forwards
 * its lifecycle calls to the MapView. Each person marker carries its FrPerson as its object, and
 * tapping any marker passes that object to SOSListActivity through a static field before starting
 * it.
 */
package com.calritia.neimenggu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.calritia.neimenggu.R;
import com.calritia.neimenggu.SOSListActivity;
import com.calritia.neimenggu.bean.FrPerson;
import com.calritia.neimenggu.bean.NetPersonBean;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.utils.CommonTask_old;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.NetUtils;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.LoadingDialog;
import com.zhy.base.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment implements AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener {

	private MapView mapView;
	private AMap aMap;

	private String TAG = "MapFragment";

	/**
	 * Markers from the last addMarker call, in the same order as the list that was passed in.
	 */
	private List<Marker> listMarkers = new ArrayList<Marker>();
	/**
	 * The person list from the last successful response; each new response replaces it.
	 */
	private List<FrPerson> mlist = new ArrayList<FrPerson>();

	private LoadingDialog ld;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		mapView = (MapView) view.findViewById(R.id.map);// 获取地图控件  
		// The MapView must receive onCreate with the saved state before init calls getMap.
		mapView.onCreate(savedInstanceState);
		init();
		return view;
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		ld = LoadingDialog.getInstance(getActivity());
		// Skips registering again when the view is rebuilt for the same fragment instance, which
		// EventBus would reject.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		// 每次创建视图都是新的mapView，其地图需重新设置
		if (aMap != mapView.getMap()) {
			// Listeners and UI settings are applied only when the map object has changed, so an
			// unchanged map is not set up twice.
			aMap = mapView.getMap();
			aMap.setOnInfoWindowClickListener(this);
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapClickListener(this);
			aMap.setOnMarkerClickListener(this);
			
			UiSettings mUiSettings;
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setScaleControlsEnabled(true);
			mUiSettings.setCompassEnabled(true);
			mUiSettings.setLogoPosition(2);
		}
		
		// The stored coordinates are strings parsed with Double.valueOf, so a null or non-numeric
		// value throws here.
		LatLng latlng = new LatLng(Double.valueOf(Init.getLat(getActivity())), Double.valueOf(Init.getLon(getActivity())));
		// changeLatLng moves only the centre and leaves the zoom level as it is.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
		
		
		// The anchor (0.5, 1) puts the bottom centre of the icon on the position. This marker
		// never gets an object set, so tapping it passes null to SOSListActivity.
		Marker marker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 1f)
				.perspective(true)
				.position(latlng)
				.draggable(true)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.map_person))));
		
		
		// This profile view, with name, phone and head image, is rendered into the icon that
		// replaces the drawable icon set above.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.marker, null);  
		ImageView imageview=(ImageView) view.findViewById(R.id.cir_imageview);
		TextView text_name=(TextView) view.findViewById(R.id.text_name);
		TextView text_phone=(TextView) view.findViewById(R.id.text_phone);
		
		text_name.setText(Init.getRealName(getActivity()));
		text_phone.setText(Init.getPhoneNumber(getActivity()));
		ImageLoader.with(getActivity()).load(Init.getHeadURL(getActivity()), imageview);
		
		marker.setIcon(BitmapDescriptorFactory.fromView(view));
		
		// Offline, the request is skipped and only the user's own marker is shown.
		if (NetUtils.isConnected(getActivity())) {
			getPersonRecord();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Undoes the registration made in init.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Empty subscriber; EventBus needs at least one onEvent method before register is accepted.
	 */
	public void onEventMainThread(EventBusClass event) {
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
	}

	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// The person is handed over through a static field on SOSListActivity rather than as an
		// intent extra.
		SOSListActivity.frPerson = (FrPerson) arg0.getObject();
		startActivity(new Intent(getActivity(), SOSListActivity.class));
		// Returning false lets the map also apply its default marker-click behaviour.
		return false;
	}

	/**
	 * 查询关联人员并添加到地图
	 */
	@SuppressLint("NewApi")
	private void getPersonRecord() {
		ld.show("加载中...");
		// The URL is built from the stored host and port, and the JSON body carries the phone
		// number under ts with qtp fixed to "2".
		String path = "http://" + Init.getIP(getActivity()) + ":" + Init.getPort(getActivity()) + "/querylikeman";
		String param = "{\"ts\":\"" + Init.getPhoneNumber(getActivity()) + "\",\"qtp\":\"2\"}";

		Log.e(TAG, param);

		@SuppressWarnings("deprecation")
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				try {
					NetPersonBean person = FastJsonUtil.stringToObject(json, NetPersonBean.class);
					// Only an or value of 1 counts as success. Any other value, or a parse error
					// caught below, leaves the map unchanged.
					if (Integer.valueOf(person.getOr()).intValue() == 1) {
						mlist.clear();
						// mlist now refers to the response's own list object.
						mlist = person.getFr();
						addMarker(mlist);
						mapView.invalidate();
					}
				} catch (Exception e) {
				}
				// Reached on every response path, so the loading dialog closes whether or not
				// markers were added.
				ld.dismiss();
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getActivity(), "访问失败，请检查网络连接");
				ld.dismiss();
			}
		});
		task.execute(path, param);
	}

	/**
	 * 添加点
	 * @param list
	 */
	public void addMarker(List<FrPerson> list) {
		// This local list of options shadows the field of the same name.
		ArrayList<MarkerOptions> mlist = new ArrayList<MarkerOptions>();
		FrPerson person=new FrPerson();
		for (int i = 0; i < list.size(); i++) {
			person = list.get(i);
			// Latitude comes from getGlt and longitude from getGln, both parsed from strings.
			LatLng latLng = new LatLng(Double.valueOf(person.getGlt()), Double.valueOf(person.getGln()));
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(latLng);
			markerOption.perspective(true);
			markerOption.anchor(0.5f, 1f);
			markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.map_person)));
			mlist.add(markerOption);
		}
		
		// The true flag asks the map to move the camera so that the added markers are in view.
		listMarkers = aMap.addMarkers(mlist, true);
		
		for (int i = 0; i < listMarkers.size(); i++) {
			// Markers are paired with people by index, which relies on addMarkers returning them
			// in input order.
			listMarkers.get(i).setObject(list.get(i));
		}
	}
}
