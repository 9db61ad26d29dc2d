/*
 * Builds the profile tab. It shows the stored head image, the name (or a fallback label when none
 * is set) and the phone number. Six rows are turned into entries that open other screens, open a
 * "feature not available" dialog, or open the share sheet. Clicks from all rows arrive in one
 * onClick that dispatches on view id. Sharing sets up a one-key share with a fixed title, text and
 * links. For the Wechat and WechatMoments platforms, it replaces that content with a registration
 * page link carrying the user's promotion code. EventBus registration happens when the view is
 * built and is undone in onDestroy.
 */
package com.calritia.neimenggu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.log.MobUncaughtExceptionHandler;
import com.calritia.neimenggu.AlarmListActivity;
import com.calritia.neimenggu.PersonListActivity;
import com.calritia.neimenggu.R;
import com.calritia.neimenggu.SOSListActivity;
import com.calritia.neimenggu.SetActivity;
import com.calritia.neimenggu.dialog.CustomDialogYesOrNo;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.view.CircleImageView;
import com.zhy.base.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MyFragment extends Fragment implements View.OnClickListener {

	private TextView tv_name, tv_phone;
	private CircleImageView im_head;
	private LinearLayout ln_circle, ln_history, ln_police, ln_person, ln_share, ln_set;
	private String TAG = "MyFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		initView(view);
		return view;
	}

	private void initView(View v) {
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_phone = (TextView) v.findViewById(R.id.tv_phone);
		im_head = (CircleImageView) v.findViewById(R.id.img_head);
		ImageLoader.with(getActivity()).load(Init.getHeadURL(getActivity()), im_head);

		String name = Init.getRealName(getActivity());
		// A null or empty name shows the fallback label instead.
		if (name == null || name.length() == 0) {
			name = "未实名认证";
		}
		tv_name.setText(name);
		tv_phone.setText("手机号：" + Init.getPhoneNumber(getActivity()));

		ln_circle = (LinearLayout) v.findViewById(R.id.ln_circle);
		ln_history = (LinearLayout) v.findViewById(R.id.ln_history);
		ln_police = (LinearLayout) v.findViewById(R.id.ln_police);
		ln_person = (LinearLayout) v.findViewById(R.id.ln_person);
		ln_share = (LinearLayout) v.findViewById(R.id.ln_share);
		ln_set = (LinearLayout) v.findViewById(R.id.ln_set);

		ln_circle.setOnClickListener(this);
		ln_history.setOnClickListener(this);
		ln_police.setOnClickListener(this);
		ln_person.setOnClickListener(this);
		ln_share.setOnClickListener(this);
		ln_set.setOnClickListener(this);

		// Skips registering again when the view is rebuilt for the same fragment, which EventBus
		// would reject.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * EventBus接收方法
	 * 
	 * @param event
	 */
	public void onEventMainThread(EventBusClass event) {

	}

	@Override
	public void onDestroy() {
		// Unregisters before the superclass teardown runs.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ln_set:
			startActivity(new Intent(getActivity(), SetActivity.class));
			break;
		case R.id.ln_circle:
			showDialog();
			break;
		case R.id.ln_history:
			// Cleared so the list screen does not see a person left over from an earlier map
			// marker tap.
			SOSListActivity.frPerson = null;
			startActivity(new Intent(getActivity(), SOSListActivity.class));
			break;
		case R.id.ln_police:
			startActivity(new Intent(getActivity(), AlarmListActivity.class));
			break;
		case R.id.ln_person:
			// Started for a result with request code 0.
			startActivityForResult(new Intent(getActivity(), PersonListActivity.class), 0);
			break;
		case R.id.ln_share:
			showShare();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提示
	 */
	private void showDialog() {
		// The listener is empty, so pressing the button only dismisses the dialog.
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(getActivity(), R.style.mystyle, "提示", "此功能暂时未开通", "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
			@Override
			public void OnClick(View view) {
				
			}
		});
		customDialogYesOrNo.show();
	}
	
	

	/**
	 * 一键分享，微信平台附带推荐码
	 */
	private void showShare() {
		// The SDK is initialised again on every share.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 消除ssoSign
		oks.disableSSOWhenAuthorize();

		// title标题，微信、QQ和QQ空间等平台使用
		oks.setSilent(true);
		oks.setTitle("中国一键 不止安全，更懂托付");
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.calritia.chinaonekey");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("中国一键");
		// Uses the same link as the title link.
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.calritia.chinaonekey");
		oks.setImageUrl("http://203.0.113.10:8282/moren/logo60.png");

		oks.setSite("sharesdk");
		oks.setSiteUrl("http://sharesdk.cn");
		// 对话框模式
		oks.setDialogMode();
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// 判断回调的平台如果是支付宝的话，要把参数设置为null
				if ("Alipay".equals(platform.getName())) {
					paramsToShare.setImageUrl(null);
					// For the platform named Alipay, a local file path takes the place of the
					// cleared image URL.
					paramsToShare.setImagePath("/sdcard/abc.jpg");
				}

				// For either Wechat target, the share becomes a web page whose link carries the
				// stored promotion code, overriding the values set on oks above.
				if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
					Log.e("微信分享走", "zoubuzou " );
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setUrl("http://203.0.113.10/AlarmWeb/reg?promotionCode=" + Init.getPromotionCode(getActivity()));
					paramsToShare.setText("中国一键");
					paramsToShare.setImageUrl("http://203.0.113.10:8282/moren/logo60.png");
					paramsToShare.setImagePath("/sdcard/abc.jpg");
					paramsToShare.setTitle("中国一键 不止安全，更懂托付");
					
					// The action listener is attached only to the Wechat platform object, so only
					// its results are logged here.
					Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
					wechat.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onCancel(Platform platform, int i) {
							Log.e("微信分享取消", "");
						}

						@Override
						public void onError(Platform platform, int i, Throwable throwable) {
							Log.e("微信分享失败", "");
						}

						@Override
						public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
							Log.e("微信分享成功", "");
						}
					});
				}
			}
		});
		// 关闭调试、缓存和统计日志
		ShareSDK.closeDebug();
		ShareSDK.deleteCache();
		MobUncaughtExceptionHandler.closeLog();
		MobUncaughtExceptionHandler.disable();

		// Opens the share dialog, and the callback above runs for whichever platform is chosen.
		oks.show(getActivity());
	}
}
