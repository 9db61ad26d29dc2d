/*
 * Serves two flows on one form. It changes the password of the logged-in account, or recovers it
 * when opened with fromViewpager true, where the user types the phone number. The SMS link posts
 * the phone to /getsms. The OK button posts phone, SMS code and new password to /changepassword.
 * Both go through post, which toasts the server's ore and runs a callback only when or is 1. A
 * successful change stores phone and password through Init and closes the screen.
 */
package com.calritia.neimenggu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.calritia.neimenggu.bean.NetBaseBean;
import com.calritia.neimenggu.utils.CommonTask_old;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.LoadingDialog;

/**
 * 修改密码（设置页，当前账号）/ 找回密码（引导页，输入手机号）：短信验证码 + 新密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText edt_phone, edt_sms, edt_password;
	private boolean fromViewpager;
	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		// Without the extra, the screen defaults to the change flow for the logged-in account.
		fromViewpager = getIntent().getBooleanExtra("fromViewpager", false);
		setTitle(fromViewpager ? "找回密码" : "修改密码");
		hidebtn_right();
		ld = LoadingDialog.getInstance(this);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_sms = (EditText) findViewById(R.id.edt_sms);
		edt_password = (EditText) findViewById(R.id.edt_password);
		if (!fromViewpager) {
			// 已登录：使用本机账号
			edt_phone.setText(Init.getPhoneNumber(this));
			// The field is locked, so a logged-in user can only change the password of the stored
			// account.
			edt_phone.setEnabled(false);
		}
		findViewById(R.id.tv_getsms).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private String url(String path) {
		return "http://" + Init.getIP(this) + ":" + Init.getPort(this) + path;
	}

	@Override
	public void onClick(View v) {
		final String phone = edt_phone.getText().toString().trim();
		// This check runs before the switch, so both the code request and the change need a phone
		// number.
		if (phone.length() == 0) {
			ToastUtils.showShort(this, "请输入手机号");
			return;
		}
		switch (v.getId()) {
		case R.id.tv_getsms:
			post(url("/getsms"), "{\"ts\":\"" + phone + "\"}", null);
			break;
		case R.id.btn_ok:
			// The password is not trimmed, unlike the other fields, so leading or trailing spaces
			// stay part of it.
			final String tup = edt_password.getText().toString();
			if (tup.length() == 0) {
				ToastUtils.showShort(this, "请输入新密码");
				return;
			}
			// fastjson escapes the values when serializing this body.
			JSONObject param = new JSONObject();
			param.put("ts", phone);
			param.put("sms", edt_sms.getText().toString().trim());
			param.put("tup", tup);
			post(url("/changepassword"), param.toJSONString(), new Runnable() {
				@Override
				public void run() {
					// 保存新密码，下次启动自动登录使用
					Init.setPhoneNumber(phone, ChangePasswordActivity.this);
					Init.setPassWord(tup, ChangePasswordActivity.this);
					finish();
				}
			});
			break;
		}
	}

	/**
	 * 发送请求并提示ore，or为1时执行onOk
	 */
	private void post(String url, String param, final Runnable onOk) {
		ld.show("请稍候...");
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				ld.dismiss();
				// ore is shown whether or not the call succeeded; only or decides whether onOk
				// runs.
				NetBaseBean bean = FastJsonUtil.stringToObject(json, NetBaseBean.class);
				ToastUtils.showShort(getApplicationContext(), bean.getOre());
				if (Integer.valueOf(bean.getOr()) == 1 && onOk != null) {
					onOk.run();
				}
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		task.execute(url, param);
	}
}
