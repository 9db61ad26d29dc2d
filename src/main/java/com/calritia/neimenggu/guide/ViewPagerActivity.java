/*
 * Entry screen shown to users who are not logged in: a ViewPager of three static guide pages plus
 * login, sign-up and forgot-password entries. Login and sign-up both open RegisteActivity for a
 * result, first setting its static isLoginUI flag to true or false. A RESULT_OK reply closes this
 * screen too. Forgot-password opens ChangePasswordActivity with fromViewpager set and expects no
 * result.
 */
package com.calritia.neimenggu.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calritia.neimenggu.ChangePasswordActivity;
import com.calritia.neimenggu.R;
import com.calritia.neimenggu.RegisteActivity;
import com.calritia.neimenggu.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：未注册或登录失败、退出登录后进入，提供注册、登录、忘记密码入口
 */
public class ViewPagerActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * onActivityResult checks for this code, so results from any other request are ignored.
	 */
	private static final int REQUEST_REGISTE = 1;
	private ViewPager vp_activity;
	private List<Fragment> mListFragment = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws because the window features are
		// already fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_viewpager);
		// The order of this list is the page order in the pager.
		mListFragment.add(GuideFragment.newInstance(R.layout.guide_one_fragment));
		mListFragment.add(GuideFragment.newInstance(R.layout.guide_two_fragment));
		mListFragment.add(GuideFragment.newInstance(R.layout.guide_three_fragment));
		vp_activity = (ViewPager) findViewById(R.id.vp_activity);
		vp_activity.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mListFragment));
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_registe).setOnClickListener(this);
		findViewById(R.id.tv_forget_psw).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The static flag is set just before the start, so RegisteActivity reads the value of
			// the last button pressed.
			RegisteActivity.isLoginUI = true;
			startActivityForResult(new Intent(this, RegisteActivity.class), REQUEST_REGISTE);
			break;
		case R.id.btn_registe:
			RegisteActivity.isLoginUI = false;
			startActivityForResult(new Intent(this, RegisteActivity.class), REQUEST_REGISTE);
			break;
		case R.id.tv_forget_psw:
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			// Tells ChangePasswordActivity that it was opened from this screen.
			intent.putExtra("fromViewpager", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册或登录成功后RegisteActivity返回RESULT_OK，引导页随之关闭
		if (requestCode == REQUEST_REGISTE && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	/**
	 * 一页引导图，布局id由参数传入
	 */
	public static class GuideFragment extends Fragment {

		/**
		 * The layout id goes in the arguments bundle, not a field, so it survives when the system
		 * recreates the fragment through its no-argument constructor.
		 */
		public static GuideFragment newInstance(int layoutId) {
			GuideFragment f = new GuideFragment();
			Bundle b = new Bundle();
			b.putInt("layoutId", layoutId);
			f.setArguments(b);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// getArguments is null for a fragment not made by newInstance, and this line would
			// then throw.
			return inflater.inflate(getArguments().getInt("layoutId"), container, false);
		}
	}
}
