/*
 * Hosts a two-page pager, page 0 for registration and page 1 for login, with swiping turned off so
 * only changeView moves between them. The static isLoginUI flag picks the page, the pager height,
 * the switch link text and the main button label, and tapping the link flips the flag by comparing
 * its current text. The main button does no work itself: it posts an EventBusClass whose tag ends
 * in _login or _clicknext. An incoming RegisteFragment_overgetsms event raises the pager to 200dp.
 */
package com.calritia.neimenggu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.neimenggu.adapter.ViewPagerAdapter;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.fragment.LoginFragment;
import com.calritia.neimenggu.fragment.RegisteFragment;
import com.calritia.neimenggu.utils.DensityUtils;
import com.calritia.neimenggu.view.LoadingDialog;
import com.calritia.neimenggu.view.MyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册界面
 */
public class RegisteActivity extends FragmentActivity {

	private LoadingDialog ld;
	private MyViewPager myViewPager;
	private TextView tv_change;
	private Button btn_ok;
	private int numcode;
	private String TAG = "RegisteActivity";

	/**
	 * Order matters: the register fragment is added first so it sits at index 0 and login at index
	 * 1, matching the ip values in changeView.
	 */
	private List<Fragment> mListFragment = new ArrayList<Fragment>();
	private RegisteFragment mFragment1;
	private LoginFragment mFragment2;
	private PagerAdapter mPgAdapter;

	/**
	 * Static, so the last chosen mode outlives this activity and is applied again by the
	 * changeView call in initView when the screen reopens.
	 */
	public static boolean isLoginUI = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe);
		initView();
	}

	private void initView() {
		ld = LoadingDialog.getInstance(this);
		myViewPager = (MyViewPager) findViewById(R.id.vp_login);
		myViewPager.setScrollble(false);
		mFragment1 = new RegisteFragment();
		mFragment2 = new LoginFragment();
		mListFragment.add(mFragment1);
		mListFragment.add(mFragment2);
		mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
		myViewPager.setAdapter(mPgAdapter);

		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The link text decides the new mode: while it shows go_login the user is on the
				// register page and switches to login, otherwise back to register.
				if (tv_change.getText().toString().equals(getResources().getString(R.string.go_login))) {
					isLoginUI = true;
				} else {
					isLoginUI = false;
				}
				changeView();
			}
		});
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isLoginUI) {
					EventBusClass sendLogin = EventBusClass.getInstance();
					// The tag is the class name plus a suffix, giving RegisteActivity_login here
					// and RegisteActivity_clicknext below; a receiver must match that exact
					// string.
					sendLogin.setTAG(TAG + "_login");
					EventBus.getDefault().post(sendLogin);
				} else {
					EventBusClass sendRegiste = EventBusClass.getInstance();
					sendRegiste.setTAG(TAG + "_clicknext");
					EventBus.getDefault().post(sendRegiste);
				}
			}
		});
		changeView();
		EventBus.getDefault().register(this);
	}

	private void changeView() {
		int ip = 0;
		float height = 0f;
		String s = "";
		String bs = "";
		// Login uses 100dp; the register page uses 200dp once RegisteFragment.isGetSms is set,
		// otherwise 150dp.
		if (isLoginUI) {
			ip = 1;
			height = 100f;
			s = getResources().getString(R.string.go_registe);
			bs = "登录";
		} else {
			ip = 0;
			if (RegisteFragment.isGetSms) {
				height = 200f;
			} else {
				height = 150f;
			}
			s = getResources().getString(R.string.go_login);
			bs = "下一步";
		}
		myViewPager.setCurrentItem(ip);

		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) myViewPager.getLayoutParams(); //取控件当前的布局参数
		// The dp value is converted to pixels for the current screen; the cast above holds only
		// while the pager sits in a LinearLayout.
		linearParams.height = DensityUtils.dp2px(RegisteActivity.this, height);// 控件的高强制设成xx
		myViewPager.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

		tv_change.setText(s);
		btn_ok.setText(bs);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	// This method will be called when an EventBusClass event is posted
	public void onEventMainThread(EventBusClass event) {
		String tag = event.getTAG();
		// Only this tag is handled; it sets the same 200dp height changeView uses when isGetSms is
		// set, without changing the page or labels.
		if (tag.equals("RegisteFragment_overgetsms")) {
			//获取验证码输入框 布局改为200
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) myViewPager.getLayoutParams(); //取控件当前的布局参数
			linearParams.height = DensityUtils.dp2px(RegisteActivity.this, 200);// 控件的高强制设成xx
			myViewPager.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy removes this subscriber so EventBus no longer
		// delivers events to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
