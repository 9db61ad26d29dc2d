/*
 * Hosts a three-tab bottom navigation in a FragmentTabHostKeepUI and rewires the shared title-bar
 * controls whenever the tab changes. onCreate starts location updates, builds the tabs, asks the
 * server for pending contact-add requests and starts UploadService; onDestroy undoes each of
 * these. Location callbacks store the city name and codes, and an EventBus push event repeats the
 * contact query. The query result sets a badge on the left title button, and its "show"/"hide" tag
 * decides whether the tab listener displays the badge. Pressing back exits only on a second press
 * within two seconds, and the title bar opens a ShareSDK share dialog.
 */
package com.calritia.neimenggu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.mob.tools.log.MobUncaughtExceptionHandler;
import com.calritia.neimenggu.bean.JPushBean;
import com.calritia.neimenggu.bean.NetAddPersonBean;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.fragment.MapFragment;
import com.calritia.neimenggu.fragment.MyFragment;
import com.calritia.neimenggu.fragment.SosFragment;
import com.calritia.neimenggu.guide.ViewPagerActivity;
import com.calritia.neimenggu.service.UploadService;
import com.calritia.neimenggu.update.UpdateManager;
import com.calritia.neimenggu.update.UpdateVersion;
import com.calritia.neimenggu.utils.CommonTask_old;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.BadgeView;
import com.calritia.neimenggu.view.FragmentTabHostKeepUI;
import com.calritia.neimenggu.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Implements AMapLocationListener so that initMap can pass the activity itself to
 * requestLocationData; only the AMapLocation overload of onLocationChanged does any work.
 */
@SuppressLint("NewApi") public class MainActivity extends BaseFragmentActivity implements AMapLocationListener {

	private String TAG = "MainActivity";

	/**
	 * The tag string "show" or "hide" records whether the last contact query found pending
	 * requests, separately from whether the badge is currently visible.
	 */
	private BadgeView bv_unread;// 未读消息

	/*
	 * 底部导航相关开始
	 */
	
	public static int tab_selected;
	/**
	 * tab_en and tab_selected are both set to the current tab's index by the same listener; the
	 * location and query callbacks read tab_en to decide whether to touch the title bar.
	 */
	public static int tab_en;

	private LayoutInflater layoutInflater;

	// 使用fragment
	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { SosFragment.class,
			MapFragment.class, MyFragment.class };

	// fragment的Tab图片
	private int imageViewArray[] = { R.drawable.tab_order_btn,
			R.drawable.tab_home_btn, R.drawable.tab_mine_btn};

	// fragment的Tab标签
	private String textArray[] = { "一键报警","地图",  "我的" };

	/**
	 * Static, so other classes can reach the tab host without a reference to this activity.
	 */
	public static FragmentTabHostKeepUI mTabHost;

	private LoadingDialog ld;

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	/**
	 * Set only by the second back press, and read by onDestroy to decide whether to end the
	 * process.
	 */
	private boolean isExit = false;

	/**
	 * Placeholder shown on the left button until the first successful location fix replaces it.
	 */
	private String currentCityName = "正在定位";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);

		initMap();

		initView();

		// False keeps the badge hidden at startup; the result only sets its tag, and the tab
		// listener later acts on that tag.
		SelectAddPerson(false);// 获取添加好友信息

		// Started here and stopped in onDestroy, so the service runs for the lifetime of this
		// activity.
		Intent UploadServiceIntent = new Intent(this, UploadService.class);

		startService(UploadServiceIntent);
	}

	@SuppressLint("NewApi") private void initView() {
		// Clears the stored city code until a location fix supplies a new one.
		Init.setCityCode("", MainActivity.this);

		ld = LoadingDialog.getInstance(MainActivity.this);
		ld.setCancelable(false);

		// Registration lets onEventMainThread receive events; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		setTitle("");
		hidebtn_right();

		getbtn_left().setText(currentCityName);
		// Disabled, so on the first tab the left button only displays the city name.
		getbtn_left().setEnabled(false);

		getiv_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(MainActivity.this,
						VolunteerDealActivity.class);
				startActivity(intent);
			}
		});

		getiv_share().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showShare();
			}
		});

		// 底部导航栏
		bv_unread = new BadgeView(this, getbtn_left());
		// Starts as "hide" so the tab listener shows no badge before the first query has answered.
		bv_unread.setTag("hide");
		layoutInflater = LayoutInflater.from(this);

		mTabHost = (FragmentTabHostKeepUI) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = fragmentArray.length;

		// Each tab's tag is its textArray label; onTabChanged receives that label as tid and maps
		// it back to an index.
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(textArray[i]).setIndicator(
					getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(
					R.color.transparent); // 设置选项栏背景色
		}
		mTabHost.createTab(textArray[1]);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override public void onTabChanged(String tid) {

				// Linear search from label to index; the labels are distinct, so at most one
				// matches, and an unknown label leaves the previous index.
				for (int i = 0; i < textArray.length; i++) {
					if (tid.equals(textArray[i])) {
						tab_en = i;
					}
				}

				// Runs the fragment transaction queued by the tab switch now, before the title bar
				// is reconfigured.
				getSupportFragmentManager().executePendingTransactions();

				for (int i = 0; i < textArray.length; i++) {

					if (tid.equals(textArray[i])) {
						tab_selected = i;
					}
				}

				updateTab();

				setTitle(tid);

				// Every branch resets the visibility, text and listeners of the shared title-bar
				// controls, because the same views serve all three tabs; for example, returning
				// from tab 1 to tab 0 must disable the left button again, or its contact-list
				// listener would stay active.
				if (tab_en == 0) {
					setTitle("");
					getiv_left().setVisibility(View.VISIBLE);
					getbtn_left().setVisibility(View.VISIBLE);
					getbtn_left().setText(currentCityName);
					getbtn_left().setEnabled(false);
					getbtn_right().setVisibility(View.INVISIBLE);
					getiv_right().setVisibility(View.VISIBLE);
					getiv_right().setOnClickListener(new View.OnClickListener() {

						@Override public void onClick(View arg0) {

							Intent intent = new Intent(MainActivity.this,
									VolunteerDealActivity.class);
							startActivity(intent);
						}
					});

					getiv_share().setVisibility(View.VISIBLE);

				} else if (tab_en ==1) {
					getiv_left().setVisibility(View.GONE);
					getiv_right().setVisibility(View.GONE);

					getbtn_left().setVisibility(View.VISIBLE);
					getbtn_left().setText("联系人");
					getbtn_left().setEnabled(true);
					getbtn_left().setOnClickListener(new View.OnClickListener() {

						@Override public void onClick(View arg0) {

							// The result comes back through onActivityResult, which repeats the
							// contact query when the list is cancelled.
							startActivityForResult(new Intent(
									MainActivity.this, PersonListActivity.class),
									0);
						}
					});
					getbtn_right().setVisibility(View.VISIBLE);
					getbtn_right().setText("历史警情");
					getbtn_right().setOnClickListener(new View.OnClickListener() {

						@Override public void onClick(View arg0) {

							SOSListActivity.frPerson = null;

							startActivity(new Intent(MainActivity.this,
									SOSListActivity.class));

						}
					});

					getiv_share().setVisibility(View.GONE);

					// 联系人更新
					if ("show".equals(bv_unread.getTag().toString())) {
						bv_unread.show();
					}
				} else {

					getiv_left().setVisibility(View.GONE);
					getiv_right().setVisibility(View.GONE);
					getiv_share().setVisibility(View.GONE);

					getbtn_left().setVisibility(View.INVISIBLE);
					getbtn_right().setVisibility(View.INVISIBLE);

					// 联系人更新
					if ("show".equals(bv_unread.getTag().toString())) {
						// Hides the badge when leaving tab 1 for tab 2; the tag is kept so the
						// badge can be shown again later.
						bv_unread.hide();
					}
				}
			}
		});

		/*
		 * 底部导航栏结束
		 */
	}

	// 底部导航栏
	/**
	 * 底部导航栏变化
	 */
	private void updateTab() {
		// Colours the current tab's label with maincolor2 and every other label white.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			View view = mTabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.textview);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.tab_back_ground);
			if (mTabHost.getCurrentTab() == i) {// 选中
				tv.setTextColor(this.getResources().getColorStateList(R.color.maincolor2));

			} else {
				tv.setTextColor(this.getResources().getColorStateList(R.color.white));
			}
		}
	}

	/**
	 * Inflates one tab indicator with the icon and label at index; index 0 starts highlighted
	 * because updateTab runs only when the tab changes.
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(imageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(textArray[index]);

		LinearLayout ll = (LinearLayout) view.findViewById(R.id.tab_back_ground);

		// 第一个Tab默认使用选中颜色
		if (index == 0) {
			textView.setTextColor(this.getResources().getColorStateList(R.color.maincolor2));
		}

		return view;
	}

	@Override
	protected void onDestroy() {
		Log.e("关闭", "退出");

		// Teardown mirrors setup: EventBus, the upload service, location updates and ShareSDK are
		// stopped before super.onDestroy.
		EventBus.getDefault().unregister(this);

		Intent UploadServiceIntent = new Intent(this, UploadService.class);
		stopService(UploadServiceIntent);

		mLocationManagerProxy.removeUpdates(MainActivity.this);
		mLocationManagerProxy.destroy();

		ShareSDK.stopSDK(this);
		super.onDestroy();
		// The process is killed only after a double back press; finishing through SetActivity_exit
		// leaves it running.
		if (isExit) {
			System.exit(0);
		}

	}

	/**
	 * EventBus calls this on the main thread and dispatches on the event TAG;
	 * "LocationService_over" is accepted and does nothing.
	 */
	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("JPush_over")) {

			String type = "";

			// Only a non-empty payload is parsed; a parse failure is swallowed, so a malformed
			// push changes nothing.
			if (event.getSdata() != null && !"".equals(event.getSdata())) {
				try {
					JPushBean jpushBean = FastJsonUtil.stringToObject(
							event.getSdata(), JPushBean.class);

					type = jpushBean.getType();

					// 添加联系人-事件
					if ("1".equals(type)) {
						SelectAddPerson(true);// 检查红点
					}
				} catch (Exception e) {

				}

			}

		} else if (event.getTAG().equals("LocationService_over")) {

		} else if (event.getTAG().equals("SetActivity_exit")) {

			// Opens ViewPagerActivity, then finishes this activity without setting isExit.
			startActivity(new Intent(MainActivity.this, ViewPagerActivity.class));

			finish();

		}
	}

	/**
	 * 软件更新
	 */
	private void updateApp() {

		// Sets only the download URL, then asks the UpdateManager singleton to show its notice
		// dialog.
		UpdateVersion vinfo = new UpdateVersion();

		vinfo.setDownloadUrl("http://203.0.113.20:8088/down/yijian/China_yijian.apk");

		UpdateManager updateManager = UpdateManager.getUpdateManager();

		updateManager.setUpdateVersion(vinfo, MainActivity.this);

		updateManager.showNoticeDialog();
	}

	/**
	 * 双击退出程序
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super.onKeyDown, so the default finish never happens here and
		// exit() decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exit();

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms (1500
		// ≤ 2000) finishes; a press at 13000 ms instead (3000 > 2000) shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showShort(MainActivity.this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			isExit = true;
			finish();
		}
	}

	/**
	 * Posts the user's phone number as "ts" to queryaddlikeman; isShow makes the result change the
	 * badge at once, and only while tab 1 is current.
	 */
	private void SelectAddPerson(final boolean isShow) {

		String strUrl = "http://" + Init.getIP(MainActivity.this) + ":"
				+ Init.getPort(MainActivity.this) + "/queryaddlikeman";

		String para = "{\"ts\":\"" + Init.getPhoneNumber(MainActivity.this) + "\"}";

		Log.e(TAG, strUrl);
		Log.e(TAG, para);

		// 查询添加联系人请求

		CommonTask_old task = new CommonTask_old();

		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override public void taskSuccessful(String jsonStr) {

				Log.e("json", jsonStr);

				try {

					NetAddPersonBean tempBean = FastJsonUtil.stringToObject(
							jsonStr, NetAddPersonBean.class);

					// "or" must parse as an integer; anything else throws and is ignored below,
					// and values other than 1 leave the badge unchanged.
					int result = Integer.valueOf(tempBean.getOr());

					if (result == 1) {

						// The badge shows the number of pending requests, for example three
						// entries in fr give "3".
						if (tempBean.getFr().size() > 0) {
							bv_unread.setText(tempBean.getFr().size() + "");
							bv_unread.setTag("show");// 未读消息
							
							if(isShow && tab_en == 1){
								bv_unread.show();
							}
						} else {
							bv_unread.setTag("hide");
							
							if(isShow && tab_en == 1){
								bv_unread.hide();
							}
						}

					}

				} catch (Exception e) {

				}

			}

			// Uses the application context because the toast may appear after the activity has
			// gone.
			@Override public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});

		task.execute(strUrl, para);

	}

	@Override protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any request code counts; only RESULT_CANCELED, for example backing out of the contact
		// list, repeats the query and refreshes the badge.
		if (resultCode == RESULT_CANCELED) {
			SelectAddPerson(true);
		}
	}

	// 高德地图

	private LocationManagerProxy mLocationManagerProxy;

	private void initMap() {

		// Requests a fix from the "lbs" provider every 60 × 1000 = 60000 ms with a minimum
		// distance of 15; the updates are removed in onDestroy.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 每隔固定时间发起一次定位请求
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);

	}

	/**
	 * The platform Location callbacks are required by the listener interface but left empty.
	 */
	@Override public void onLocationChanged(Location location) {

	}

	@Override public void onProviderDisabled(String provider) {

	}

	@Override public void onProviderEnabled(String provider) {

	}

	@Override public void onStatusChanged(String provider, int status,
			Bundle extras) {

	}

	@Override public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 means success; on failure only the code, or "null", is logged.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 定位成功回调信息，设置相关消息

			currentCityName = amapLocation.getCity();

			// On other tabs the new name is only stored; the tab listener shows it on the next
			// switch to tab 0.
			if (tab_en == 0) {
				getbtn_left().setText(currentCityName);
			}
			Init.setCityCode(amapLocation.getCityCode(), MainActivity.this);

			Init.setAdCode(amapLocation.getAdCode(), MainActivity.this);
		} else {
			Log.e("hahhahhahah", "Location ERR:"
					+ (amapLocation == null ? "null"
							: String.valueOf(amapLocation.getAMapException().getErrorCode())));
		}

	}

	/**
	 * 分享功能
	 */
	private void showShare() {

		// The SDK is initialised on every share and stopped in onDestroy.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle("中国一键 不止安全，更懂托付");
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.calritia.chinaonekey");
		oks.setText("中国一键");
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.calritia.chinaonekey");
		oks.setImageUrl("http://203.0.113.10:8282/moren/logo60.png");
		oks.setSite("sharesdk");
		oks.setSiteUrl("http://sharesdk.cn");

		oks.setDialogMode();

		// Adjusts parameters for each platform: Alipay gets a local image path instead of the URL,
		// and WeChat friends and moments get a webpage share whose link carries the user's
		// promotion code.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {

				if ("Alipay".equals(platform.getName())) {
					paramsToShare.setImageUrl(null);
					paramsToShare.setImagePath("/sdcard/abc.jpg");

				}

				if (Wechat.NAME.equals(platform.getName())
						|| WechatMoments.NAME.equals(platform.getName())) {

					Log.e("微信分享走", "zoubuzou ");

					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);

					paramsToShare.setUrl("http://203.0.113.10/AlarmWeb/reg?promotionCode="
							+ Init.getPromotionCode(MainActivity.this));

					paramsToShare.setText("中国一键");
					paramsToShare.setImageUrl("http://203.0.113.10:8282/moren/logo60.png");
					paramsToShare.setImagePath("/sdcard/abc.jpg");

					paramsToShare.setTitle("中国一键 不止安全，更懂托付");

					Platform plat = ShareSDK.getPlatform(Wechat.NAME);
					// The listener is set on the Wechat platform object and only logs success,
					// failure or cancellation.
					plat.setPlatformActionListener(new PlatformActionListener() {

						@Override public void onError(Platform arg0, int arg1,
								Throwable arg2) {
							Log.e("微信分享失败", "");
						}

						@Override public void onComplete(Platform arg0,
								int arg1, HashMap<String, Object> arg2) {
							
							Log.e("微信分享成功", "");
						}

						@Override public void onCancel(Platform arg0, int arg1) {
							
							Log.e("微信分享取消", "");
						}
					});

				}
			}
		});

		// 关闭 log
		ShareSDK.closeDebug();

		// 删除SDK产生的临时文件
		ShareSDK.deleteCache();

		// 关闭崩溃日志
		MobUncaughtExceptionHandler.closeLog();

		// 禁用ShareSDK的崩溃收集功能。
		MobUncaughtExceptionHandler.disable();

		// The SDK's debug log, cache and crash collection are switched off before the dialog
		// opens.
		oks.show(this);
	}

}
