/*
 * Launch screen that decides where the app starts. It writes fixed server settings, starts JPush
 * and stores its registration ID. A registered user with no network jumps straight to
 * MainActivity. Otherwise it starts LocationService and waits for whichever comes first: the
 * 3-second timer or the "LocationService_over" event. A registered user is then logged in with
 * stored credentials and location, and the server reply picks MainActivity or ViewPagerActivity;
 * an unregistered user goes to ViewPagerActivity.
 */
package com.calritia.neimenggu.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calritia.neimenggu.MainActivity;
import com.calritia.neimenggu.R;
import com.calritia.neimenggu.app.MyApplication;
import com.calritia.neimenggu.bean.LoginJsonBean;
import com.calritia.neimenggu.bean.RegisteAndLogin;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.guide.ViewPagerActivity;
import com.calritia.neimenggu.service.LocationService;
import com.calritia.neimenggu.utils.CommonTask_old;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.NetUtils;
import com.calritia.neimenggu.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class Splash extends Activity {
	private String TAG = "Splash";
	/**
	 * Milliseconds before the timer path runs if no location event has arrived by then.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000; // 延迟三秒
	/**
	 * Set when the timer fires; the location event handler checks it and does nothing once the
	 * timer has acted.
	 */
	private boolean isTimeout = false;
	/**
	 * Set when LocationService reports completion; the timer checks it and stands down if the
	 * event already acted.
	 */
	private boolean isLocated = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startsplash); // 加载欢迎界面图
		// Must run before login(), which builds its URL from the IP and port stored here.
		initAppSetting();
		// Registered before LocationService is started below, so the handler is in place when the
		// service posts its event; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// 关闭 JPush 日志
		JPushInterface.setDebugMode(false);
		// 初始化 JPush
		JPushInterface.init(getApplicationContext());
		// Stored on every launch so login() sends the current ID in its rid field.
		Init.setRegistrationID(JPushInterface.getRegistrationID(getApplicationContext()), Splash.this);
		Log.e("rid", "11111---"+JPushInterface.getRegistrationID(this));
		// A fresh install reads the default "0", so only a user already marked registered and
		// offline skips location and login. The return also keeps the timer below from being
		// posted.
		if ("1".equals(Init.getIsRegisted(Splash.this)) && !NetUtils.isConnected(Splash.this)) {
			startActivity(new Intent(Splash.this, MainActivity.class));
			finish();
			return;
		}else {
			startService(new Intent(Splash.this, LocationService.class));
		}
		// This Runnable and onEventMainThread both run on the main thread, so they never
		// interleave. Example: the event arrives at 1.2 s, sets isLocated and starts login; at 3 s
		// this sets isTimeout, sees isLocated and does nothing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 检测登录
				isTimeout = true;
				if (!isLocated) {
					if ("1".equals(Init.getIsRegisted(Splash.this))) {
						login();
					} else {
						Intent mainIntent = new Intent(Splash.this, ViewPagerActivity.class);
						Splash.this.startActivity(mainIntent);
						Splash.this.finish();
					}
				}
			}
		}, SPLASH_DISPLAY_LENGHT);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	/**
	 * Overwrites host and port on each launch and stores versionCode as text (12 becomes "12") for
	 * login's an field; if the package lookup fails, the earlier stored version or the default "1"
	 * stays.
	 */
	private void initAppSetting() {
		Init.setIP("server.example", Splash.this);
		Init.setPort("8181", Splash.this);
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			Init.setAPPVersion(pi.versionCode + "", Splash.this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread for each posted EventBusClass; only the
	 * "LocationService_over" tag is handled, and only while the timer has not fired.
	 */
	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("LocationService_over")) {
			isLocated = true;
			if (!isTimeout) {
				if ("1".equals(Init.getIsRegisted(Splash.this))) {
					login();
				} else {
					Intent mainIntent = new Intent(Splash.this, ViewPagerActivity.class);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void login() {
		String url = "http://" + Init.getIP(Splash.this) + ":" 
				+ Init.getPort(Splash.this) + "/login";
		String ts = Init.getPhoneNumber(Splash.this);
		String tup = Init.getPassWord(Splash.this);
		String an = Init.getAPPVersion(Splash.this);
		String ln = Init.getLon(Splash.this);
		String lt = Init.getLat(Splash.this);
		String gln = Init.getGpsLon(Splash.this);
		String glt = Init.getGpsLat(Splash.this);
		// 地址信息 base64
		String dp = new String(Base64.encode(Init.getAddress(Splash.this).getBytes(), Base64.DEFAULT));
		String param = "";
		RegisteAndLogin registeAndLogin = new RegisteAndLogin();
		// 手机号
		registeAndLogin.setTs(ts);
		// 口令
		registeAndLogin.setTup(tup);
		// 软件版本号
		registeAndLogin.setAn(an);
		// 经度
		registeAndLogin.setLn(ln);
		// 纬度
		registeAndLogin.setLt(lt);
		// gps经度
		registeAndLogin.setGln(gln);
		// gps纬度
		registeAndLogin.setGlt(glt);
		// 地址信息base64编码
		registeAndLogin.setDp(dp);
		// 极光推送ID
		registeAndLogin.setRid(Init.getRegistrationID(Splash.this));
		// The bean goes out as a JSON string body; CommonTask_old calls back on the main thread
		// once the request ends.
		param = FastJsonUtil.objectToString(registeAndLogin);
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				LoginJsonBean jsonBean = FastJsonUtil.stringToObject(json, LoginJsonBean.class);
				// The or value must be numeric text, or Integer.valueOf throws
				// NumberFormatException; only 1 counts as success, and any other number sends the
				// user to ViewPagerActivity.
				if (Integer.valueOf(jsonBean.getOr()) == 1) {
					//登录成功
					Init.setRealName(jsonBean.getTnn(), Splash.this);
					Init.setPromotionCodeType(jsonBean.getPct(), Splash.this);
					Init.setPromotionCode(jsonBean.getPce(), Splash.this);
					// Keeps the user marked registered, so the next launch takes the registered
					// branches again.
					Init.setIsRegisted("1", Splash.this);
					Init.setHeadURL(jsonBean.getTuhiu(), Splash.this);
					MyApplication.userPhone = ts;
					Intent mainIntent = new Intent(Splash.this, MainActivity.class);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				} else {
					//登录失败
					Intent mainIntent = new Intent(Splash.this, ViewPagerActivity.class);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				}
			}

			@Override
			public void taskFailed() {
				// Reached when the request throws, returns nothing or returns no JSON bracket; the
				// user still goes to MainActivity and the stored registration is kept.
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				Splash.this.startActivity(new Intent(Splash.this, MainActivity.class));
				Splash.this.finish();
			}
		});
		task.execute(url,param);
	}
}
