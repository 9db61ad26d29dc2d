/*
 * Shows one SOS record held in the static frSOS field: caller info, a map marker at its
 * coordinates and a tappable picture. onCreate starts the map view before initView fills the
 * views, places the marker and loads the picture. Tapping the picture or pressing back while it is
 * large calls windowChanged, which flips mIsBigWindow and posts a message that the handler turns
 * into a full-screen or 220dp layout for the picture. The lifecycle overrides forward each
 * callback to the map view.
 */
package com.calritia.neimenggu;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.calritia.neimenggu.bean.FrSOS;
import com.calritia.neimenggu.utils.DensityUtils;
import com.calritia.neimenggu.view.CircleImageView;
import com.calritia.neimenggu.view.MapContainer;
import com.zhy.base.imageloader.ImageLoader;

public class PicDetailActivity extends BaseActivity {
	/**
	 * Must be set before this activity starts, because initView reads it without a null check.
	 */
	public static FrSOS frSOS;

	private MapView mapView;
	private AMap aMap;
	/**
	 * Replaced by frSOS.getTfurl() in initView before it is ever loaded.
	 */
	private String path = "http://www.media.example:8282/13800000000/20160825/1380000000020160825162227.mp4";
	private ImageView im_pic;// 垫图
	private ScrollView scrollView1;
	private MapContainer map_container;
	private CircleImageView im_head;
	private TextView tv_name, tv_phone, tv_information, tv_type, tv_time,
			tv_address, tv_status, tv_result, tv_person;
	// 模式
	private boolean mIsBigWindow = true;
	private static final int MSG_SCREEN_FULL = 4;
	private static final int MSG_SCREEN_WRAP = 5;

	/**
	 * Defers the resize to a message, so the layout change runs on a later pass of the main looper
	 * rather than inside the click or key callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SCREEN_FULL:
				screenFullModeUI();
				break;
			case MSG_SCREEN_WRAP:
				screenWrapModeUI();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_detail);
		mapView = (MapView) findViewById(R.id.map);
		// Must run before initView, since getMap() on the view is what fills aMap.
		mapView.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings mUiSettings = aMap.getUiSettings();
			mUiSettings.setScaleControlsEnabled(true);
			mUiSettings.setCompassEnabled(false);
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setLogoPosition(2);
		}
		setTitle("警情详情");
		hidebtn_right();
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		map_container = (MapContainer) findViewById(R.id.map_container);
		map_container.setScrollView(scrollView1);
		im_head = (CircleImageView) findViewById(R.id.im_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_information = (TextView) findViewById(R.id.tv_information);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_person = (TextView) findViewById(R.id.tv_person);

		ImageLoader.with(this).load(frSOS.getTuhui(), im_head);// 头像
		String name = frSOS.getTnn();
		// A null or empty name shows a placeholder, and that same text is the fallback for the
		// information line below.
		if (name == null || "".equals(name)) {
			name = "未实名认证";
		}
		tv_name.setText(name);// 姓名
		tv_phone.setText("手机号：" + frSOS.getTs());
		// 未匹配的类型沿用姓名文本
		String information = name;
		if ("1".equals(frSOS.getRt())) {
			information = "110";
		} else if ("2".equals(frSOS.getRt())) {
			information = "120";
		} else if ("3".equals(frSOS.getRt())) {
			information = "电梯";
		} else if ("4".equals(frSOS.getRt())) {
			information = "养老";
		} else if ("5".equals(frSOS.getRt())) {
			information = "走失";
		} else if ("6".equals(frSOS.getRt())) {
			information = "安全";
		}
		tv_information.setText(information);
		// Each at value is compared as an exact string, so a combined value such as "3" matches
		// none of these branches and leaves the type blank.
		String type = "";
		if ("1".equals(frSOS.getAt())) {
			type = "未选择";
		} else if ("2".equals(frSOS.getAt())) {
			type = "可疑";
		} else if ("4".equals(frSOS.getAt())) {
			type = "盗抢";
		} else if ("8".equals(frSOS.getAt())) {
			type = "伤害";
		} else if ("16".equals(frSOS.getAt())) {
			type = "事故";
		} else if ("32".equals(frSOS.getAt())) {
			type = "涉恐";
		} else if ("64".equals(frSOS.getAt())) {
			type = "防火";
		} else if ("128".equals(frSOS.getAt())) {
			type = "儿童走失";
		} else if ("256".equals(frSOS.getAt())) {
			type = "其他";
		} else if ("512".equals(frSOS.getAt())) {
			type = "为自己求救";
		} else if ("1024".equals(frSOS.getAt())) {
			type = "为指定人求救";
		} else if ("2048".equals(frSOS.getAt())) {
			type = "为陌生人求救";
		}
		tv_type.setText(type);
		tv_time.setText(frSOS.getAdt());
		tv_address.setText(frSOS.getAd());
		// 拨号
		findViewById(R.id.btn_call).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + frSOS.getTs())));
					}

				});

		// A null or non-numeric latitude or longitude makes Double.valueOf throw here, which ends
		// onCreate before the picture is set up.
		addMarker(frSOS);
		path = frSOS.getTfurl();
		im_pic = (ImageView) findViewById(R.id.im_pic);
		ImageLoader.with(this).load(path, im_pic);
		im_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				windowChanged();
			}
		});
		// With mIsBigWindow initially true, this call sets it to false and posts MSG_SCREEN_WRAP,
		// giving the small starting layout.
		windowChanged();
	}

	public void addMarker(FrSOS record) {
		LatLng slatLng = new LatLng(Double.valueOf(record.getGlt()),
				Double.valueOf(record.getGln()));
		MarkerOptions startMarker = new MarkerOptions();
		startMarker.position(slatLng);
		startMarker.perspective(true);
		// Anchoring at the bottom centre puts the tip of the icon on the coordinate.
		startMarker.anchor(0.5f, 1.0f);
		startMarker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_person)));
		aMap.addMarker(startMarker);
		// Moves only the centre point, so the zoom level stays at the map's default.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(slatLng));
		mapView.invalidate();
	}

	/**
	 * Toggle example: from the starting false, a tap sets true and posts MSG_SCREEN_FULL; a second
	 * tap sets false and posts MSG_SCREEN_WRAP.
	 */
	public void windowChanged() {
		if (!mIsBigWindow) {
			mIsBigWindow = true;
			mHandler.sendEmptyMessage(MSG_SCREEN_FULL);
		} else {
			mIsBigWindow = false;
			mHandler.sendEmptyMessage(MSG_SCREEN_WRAP);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the picture is large only shrinks it; super is skipped, so the activity stays
		// open, and the next back press is passed on normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsBigWindow) {
			windowChanged();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view is given the same bundle so it can save its own state with the activity.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 大屏模式UI调整
	 */
	public void screenFullModeUI() {
		setScreenLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 小屏模式UI调整
	 */
	public void screenWrapModeUI() {
		// Keeps the full width but caps the height at 220dp, converted to pixels for the current
		// screen.
		setScreenLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(this, 220));
	}

	/**
	 * 设置窗口模式
	 */
	private void setScreenLayoutParams(int width, int height) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);
		// Only the full-screen case gets parent-alignment rules; the 220dp case gets none and
		// takes RelativeLayout's default position.
		if (width == ViewGroup.LayoutParams.MATCH_PARENT
				&& height == ViewGroup.LayoutParams.MATCH_PARENT) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		im_pic.setLayoutParams(layoutParams);
		// Asks for focus on the picture after each layout change.
		im_pic.requestFocus();
	}
}
