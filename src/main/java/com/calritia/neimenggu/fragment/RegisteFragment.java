/*
 * Two-step sign-up page driven by the host's next-button event. A static flag decides whether that
 * event asks /getsms for a code or submits to /registe. A successful code request sets the flag,
 * shows the code field and posts a tag ending in _overgetsms. Registration sends loginBody's
 * fields plus the code. On success it saves the account data to Init, clears the flag, opens
 * RealNameActivity and finishes the host with RESULT_OK. Because the flag is static, it outlives
 * this fragment and is read again whenever a new view is built.
 */
package com.calritia.neimenggu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calritia.neimenggu.R;
import com.calritia.neimenggu.RealNameActivity;
import com.calritia.neimenggu.app.MyApplication;
import com.calritia.neimenggu.bean.NetBaseBean;
import com.calritia.neimenggu.bean.RegisteJsonBean;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.utils.CommonTask_old;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * 注册页（RegisteActivity第0页）：第一次“下一步”获取短信验证码，之后提交注册
 */
public class RegisteFragment extends Fragment {
	/**
	 * Used as the prefix of posted tags, giving "RegisteFragment_overgetsms"; renaming it changes
	 * the tag that receivers match.
	 */
	private String TAG = "RegisteFragment";
	/** 已获取验证码，验证码输入框已显示 */
	public static boolean isGetSms = false;

	private EditText edt_phone, edt_password, edt_sms;
	private LinearLayout ln_sms;
	private LoadingDialog ld;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_registe, container, false);
		edt_phone = (EditText) view.findViewById(R.id.edt_phone);
		edt_password = (EditText) view.findViewById(R.id.edt_password);
		edt_sms = (EditText) view.findViewById(R.id.edt_sms);
		ln_sms = (LinearLayout) view.findViewById(R.id.ln_sms);
		// Restores the code row from the static flag, so a recreated view reopens on the second
		// step after a code was fetched.
		ln_sms.setVisibility(isGetSms ? View.VISIBLE : View.GONE);
		// 重新获取验证码
		view.findViewById(R.id.tv_getsms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The resend link calls getSms directly whatever the flag says, so it works on
				// either step.
				getSms();
			}
		});
		ld = LoadingDialog.getInstance(getActivity());
		return view;
	}

	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("RegisteActivity_clicknext")) {
			// The flag alone picks the action: false fetches a code, true submits. Each press of
			// next does one of the two.
			if (isGetSms) {
				registe();
			} else {
				getSms();
			}
		}
	}

	private String url(String path) {
		// Built on every call, so a changed server setting applies to the next request.
		return "http://" + Init.getIP(getActivity()) + ":" + Init.getPort(getActivity()) + path;
	}

	/**
	 * 获取短信验证码
	 */
	private void getSms() {
		String phone = edt_phone.getText().toString().trim();
		// Only emptiness is checked; the number's format is left to the server.
		if (phone.length() == 0) {
			ToastUtils.showShort(getActivity(), "请输入手机号");
			return;
		}
		ld.show("获取验证码...");
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				ld.dismiss();
				NetBaseBean bean = FastJsonUtil.stringToObject(json, NetBaseBean.class);
				// The server's message is shown whether the request succeeded or was refused.
				ToastUtils.showShort(getActivity(), bean.getOre());
				if (Integer.valueOf(bean.getOr()) == 1) {
					// Set only when or is 1. After a refusal the page stays on the first step, and
					// the next press asks for a code again.
					isGetSms = true;
					ln_sms.setVisibility(View.VISIBLE);
					EventBusClass send = EventBusClass.getInstance();
					// Posted so other listeners learn that a code was sent, for example as
					// "RegisteFragment_overgetsms".
					send.setTAG(TAG + "_overgetsms");
					EventBus.getDefault().post(send);
				}
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(getActivity(), "访问失败，请检查网络连接");
			}
		});
		// Only the trimmed phone is sent; the password is not used for this step.
		task.execute(url("/getsms"), "{\"ts\":\"" + phone + "\"}");
	}

	/**
	 * 注册：登录所用的RegisteAndLogin加上验证码sms
	 */
	private void registe() {
		final String phone = edt_phone.getText().toString().trim();
		final String password = edt_password.getText().toString();
		if (phone.length() == 0 || password.length() == 0) {
			ToastUtils.showShort(getActivity(), "请输入手机号和密码");
			return;
		}
		// Reuses the login body as a JSONObject so the code can be added as one more key, sending
		// the same fields as a login plus sms.
		JSONObject body = (JSONObject) JSON.toJSON(LoginFragment.loginBody(getActivity(), phone, password));
		// Trimmed but not checked, so an empty code is still submitted and the server decides.
		body.put("sms", edt_sms.getText().toString().trim());

		ld.show("注册中...");
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				ld.dismiss();
				RegisteJsonBean jsonBean = FastJsonUtil.stringToObject(json, RegisteJsonBean.class);
				if (Integer.valueOf(jsonBean.getOr()) == 1) {
					Activity act = getActivity();
					Init.setPhoneNumber(phone, act);
					Init.setPassWord(password, act);
					Init.setIsRegisted("1", act);
					Init.setPromotionCodeType(jsonBean.getPct(), act);
					MyApplication.userPhone = phone;
					// Cleared so the next visit to the page starts again at the code step.
					isGetSms = false;
					// 注册后进入实名认证，可跳过进入主界面
					RealNameActivity.isRegiste = true;
					startActivity(new Intent(act, RealNameActivity.class));
					// RESULT_OK makes the guide screen that started the host close as well.
					act.setResult(Activity.RESULT_OK);
					act.finish();
				} else {
					ToastUtils.showShort(getActivity(), jsonBean.getOre());
				}
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(getActivity(), "访问失败，请检查网络连接");
			}
		});
		task.execute(url("/registe"), body.toJSONString());
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops next-button events from reaching a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
