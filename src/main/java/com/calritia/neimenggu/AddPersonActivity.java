/*
 * Collects a contact's details and sends an add request from the current account to the phone
 * number entered. The title bar's save button runs addPerson. It checks the phone, then builds the
 * request from the fields and the values stored through Init. It shows a loading dialog and posts
 * the request with CommonTask. The reply either closes the screen or toasts a reason.
 */
package com.calritia.neimenggu;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.calritia.neimenggu.bean.JsonBean;
import com.calritia.neimenggu.net.CommonTask;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.NetParam;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.LoadingDialog;

/**
 * 添加联系人：填写对方信息，向对方账号发出添加请求
 */
public class AddPersonActivity extends BaseActivity {
	private EditText edt_name, edt_age, edt_nation, edt_phone, edt_id, edt_province, edt_city,
			edt_area, edt_street, edt_medical;
	private RadioGroup radioGroup1;
	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_person);
		setTitle("添加联系人");
		ld = LoadingDialog.getInstance(this);
		edt_name = (EditText) findViewById(R.id.edt_name);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		edt_age = (EditText) findViewById(R.id.edt_age);
		edt_nation = (EditText) findViewById(R.id.edt_nation);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_id = (EditText) findViewById(R.id.edt_id);
		edt_province = (EditText) findViewById(R.id.edt_province);
		edt_city = (EditText) findViewById(R.id.edt_city);
		edt_area = (EditText) findViewById(R.id.edt_area);
		edt_street = (EditText) findViewById(R.id.edt_street);
		edt_medical = (EditText) findViewById(R.id.edt_medical);
		getbtn_right().setText("保存");
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPerson();
			}
		});
	}

	/**
	 * Returns the trimmed field text, so an empty field gives an empty string rather than null.
	 */
	private String text(EditText e) {
		return e.getText().toString().trim();
	}

	/** 中文内容base64编码后提交 */
	private String base64(EditText e) {
		// getBytes uses the platform charset, which is UTF-8 on Android, and Base64.DEFAULT wraps
		// long output and ends it with a newline.
		return new String(Base64.encode(text(e).getBytes(), Base64.DEFAULT));
	}

	private void addPerson() {
		// Only the phone number is required; every other field may be sent empty.
		if (text(edt_phone).length() == 0) {
			ToastUtils.showShort(this, "请输入联系人手机号");
			return;
		}
		// radio1 maps to sex code 2, and any other choice, including none checked, maps to 1.
		String sex = radioGroup1.getCheckedRadioButtonId() == R.id.radio1 ? "2" : "1";
		// Host and port come from the settings stored through Init, so every request goes to the
		// configured server.
		String url = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/addperson";
		String param = NetParam.getAddPerson(Init.getPhoneNumber(this), text(edt_phone), base64(edt_name),
				text(edt_id), sex, text(edt_age), base64(edt_nation), base64(edt_province), base64(edt_city),
				base64(edt_area), base64(edt_street), Init.getCityCode(this), base64(edt_medical));
		ld.show("提交中...");
		CommonTask mTask = new CommonTask();
		mTask.setTaskHandler(new CommonTask.CommonTaskHandler() {
			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				// The dialog is dismissed in both callbacks before the reply is read.
				ld.dismiss();
				JsonBean jsonBean = FastJsonUtil.stringToObject(json, JsonBean.class);
				// A result of "1" means the request was sent, and the screen closes back to the
				// previous page.
				if ("1".equals(jsonBean.getResult())) {
					ToastUtils.showShort(getApplicationContext(), "已发送添加请求");
					finish();
				} else if (jsonBean.getReport().size() > 0) {
					// 失败原因在report[0].ms
					ToastUtils.showShort(getApplicationContext(), jsonBean.getReport().get(0).getMs());
				} else {
					ToastUtils.showShort(getApplicationContext(), "添加失败");
				}
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		mTask.execute(url, param);
	}
}
