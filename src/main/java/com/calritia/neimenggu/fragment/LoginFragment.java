/*
 * Login form page. It registers on EventBus in onCreate, waits for the host's login event, checks
 * that both fields are filled, then posts the JSON from loginBody to /login on the host and port
 * configured in Init. When the reply's or is 1, it saves the account data into Init, sets the
 * app-wide phone, opens MainActivity and finishes its host with RESULT_OK. Otherwise it shows the
 * server's message. RegisteFragment reuses loginBody, so changing it changes both requests.
 */
package com.calritia.neimenggu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calritia.neimenggu.MainActivity;
import com.calritia.neimenggu.R;
import com.calritia.neimenggu.app.MyApplication;
import com.calritia.neimenggu.bean.LoginJsonBean;
import com.calritia.neimenggu.bean.RegisteAndLogin;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.utils.CommonTask_old;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * 登录页（RegisteActivity第1页）：收到RegisteActivity_login后按Splash的方式登录
 */
public class LoginFragment extends Fragment {

	private EditText edt_phone, edt_password;
	private LoadingDialog ld;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy. Until then, the bus keeps this fragment and calls
		// onEventMainThread on the UI thread for every posted EventBusClass.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		edt_phone = (EditText) view.findViewById(R.id.edt_phone);
		edt_password = (EditText) view.findViewById(R.id.edt_password);
		ld = LoadingDialog.getInstance(getActivity());
		return view;
	}

	public void onEventMainThread(EventBusClass event) {
		// Every EventBusClass posted anywhere arrives here, so this tag check is all that stops
		// location, upload or other events from starting a login.
		if (event.getTAG().equals("RegisteActivity_login")) {
			login();
		}
	}

	private void login() {
		// The phone is trimmed but the password is not, so spaces around the password are sent and
		// saved as part of it.
		final String ts = edt_phone.getText().toString().trim();
		final String tup = edt_password.getText().toString();
		if (ts.length() == 0 || tup.length() == 0) {
			ToastUtils.showShort(getActivity(), "请输入手机号和密码");
			return;
		}
		Activity ctx = getActivity();
		// Host and port are read on each attempt, so a changed server setting applies to the next
		// login without restarting.
		String url = "http://" + Init.getIP(ctx) + ":" + Init.getPort(ctx) + "/login";
		RegisteAndLogin registeAndLogin = loginBody(ctx, ts, tup);

		ld.show("登录中...");
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				ld.dismiss();
				LoginJsonBean jsonBean = FastJsonUtil.stringToObject(json, LoginJsonBean.class);
				// Integer.valueOf throws NumberFormatException when or is null or not numeric, and
				// nothing here catches it, so the reply must carry or.
				if (Integer.valueOf(jsonBean.getOr()) == 1) {
					//登录成功
					Activity act = getActivity();
					Init.setPhoneNumber(ts, act);
					Init.setPassWord(tup, act);
					Init.setRealName(jsonBean.getTnn(), act);
					Init.setPromotionCodeType(jsonBean.getPct(), act);
					// A null code is skipped, so a code saved by an earlier login stays in Init.
					if (jsonBean.getPce() != null) {
						Init.setPromotionCode(jsonBean.getPce(), act);
					}
					Init.setIsRegisted("1", act);
					Init.setHeadURL(jsonBean.getTuhiu(), act);
					// Also stored in the static field, so code that reads MyApplication.userPhone
					// sees the new login at once.
					MyApplication.userPhone = ts;
					startActivity(new Intent(act, MainActivity.class));
					// 关闭注册登录页，引导页在onActivityResult中关闭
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
		// The request object is turned into JSON text here and passed as the second argument,
		// after the URL.
		task.execute(url, FastJsonUtil.objectToString(registeAndLogin));
	}

	/**
	 * 登录和注册共用的请求体：手机号、口令、版本、位置、地址（base64）、推送ID
	 */
	static RegisteAndLogin loginBody(Context ctx, String ts, String tup) {
		// Shared with RegisteFragment, which turns this object into a JSONObject and adds sms, so
		// every field set here also goes into a sign-up request.
		RegisteAndLogin registeAndLogin = new RegisteAndLogin();
		registeAndLogin.setTs(ts);
		registeAndLogin.setTup(tup);
		registeAndLogin.setAn(Init.getAPPVersion(ctx));
		// Two coordinate pairs are sent: ln/lt and gln/glt come from separate Init getters and are
		// not merged.
		registeAndLogin.setLn(Init.getLon(ctx));
		registeAndLogin.setLt(Init.getLat(ctx));
		registeAndLogin.setGln(Init.getGpsLon(ctx));
		registeAndLogin.setGlt(Init.getGpsLat(ctx));
		// 地址信息 base64
		registeAndLogin.setDp(new String(Base64.encode(Init.getAddress(ctx).getBytes(), Base64.DEFAULT)));
		registeAndLogin.setRid(Init.getRegistrationID(ctx));
		return registeAndLogin;
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops further login events from reaching a fragment
		// whose views are gone.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
