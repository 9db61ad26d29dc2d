/*
 * Volunteer application form. onCreate fills three spinners and prefills the phone with the stored
 * account number. The title bar's right button opens VolunteerListActivity, and the OK button runs
 * apply. apply checks only the name and copies every field into a Volunteer bean, with text fields
 * Base64-encoded and choices turned into one-based codes. It serializes the bean with fastjson and
 * posts it to /volunteersapply through CommonTask, closing the screen when result is "1". The
 * static title sets the bar text.
 */
package com.calritia.neimenggu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.calritia.neimenggu.bean.JsonBean;
import com.calritia.neimenggu.bean.Volunteer;
import com.calritia.neimenggu.net.CommonTask;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.LoadingDialog;

/**
 * 志愿者申请表，标题栏右键查看申请历史
 */
public class VolunteerActivity extends BaseActivity {
	/** 0：申请表 */
	public static int type = 0;
	/**
	 * The title is static, so it is shared by every instance and must be assigned before the
	 * activity starts to change the heading.
	 */
	public static String title = "志愿者申请表";

	private EditText edt_name, edt_age, edt_nation, edt_phone, edt_id, edt_address, edt_postcode,
			edt_edubackgroud, edt_profession, edt_credentials, edt_workexp, edt_disable, edt_volunte,
			edt_hoursinmonth, edt_remark;
	private RadioGroup radioGroup1;
	private Spinner spn_edu, spn_type, spn_months;
	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volunteer);
		setTitle(title);
		getbtn_right().setText("申请历史");
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VolunteerActivity.this, VolunteerListActivity.class));
			}
		});
		ld = LoadingDialog.getInstance(this);
		edt_name = (EditText) findViewById(R.id.edt_name);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		edt_age = (EditText) findViewById(R.id.edt_age);
		edt_nation = (EditText) findViewById(R.id.edt_nation);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_phone.setText(Init.getPhoneNumber(this));
		edt_id = (EditText) findViewById(R.id.edt_id);
		edt_address = (EditText) findViewById(R.id.edt_address);
		edt_postcode = (EditText) findViewById(R.id.edt_postcode);
		edt_edubackgroud = (EditText) findViewById(R.id.edt_edubackgroud);
		edt_profession = (EditText) findViewById(R.id.edt_profession);
		edt_credentials = (EditText) findViewById(R.id.edt_credentials);
		edt_workexp = (EditText) findViewById(R.id.edt_workexp);
		edt_disable = (EditText) findViewById(R.id.edt_disable);
		edt_volunte = (EditText) findViewById(R.id.edt_volunte);
		edt_hoursinmonth = (EditText) findViewById(R.id.edt_hoursinmonth);
		edt_remark = (EditText) findViewById(R.id.edt_remark);
		// 下拉项顺序即代码：第i项对应 i+1
		spn_edu = spinner(R.id.spn_edu, "小学", "初中", "高中/中专/技校/职高", "大专", "大学本科", "硕士", "博士");
		// Volunteer type codes run from 1 to 5 in this order.
		spn_type = spinner(R.id.spn_type, "爱心图书项目", "支教项目", "贫困生结对", "支援者活动", "其他");
		spn_months = spinner(R.id.spn_months, "一个月", "半年", "一年");
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
	}

	/**
	 * Builds a spinner from the given labels in order; code() later turns the selected position
	 * into the submitted value.
	 */
	private Spinner spinner(int id, String... items) {
		Spinner spn = (Spinner) findViewById(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn.setAdapter(adapter);
		return spn;
	}

	private String text(EditText e) {
		return e.getText().toString().trim();
	}

	/** 文字项base64编码，申请历史列表解码显示 */
	private String base64(EditText e) {
		// Each field is encoded separately with Base64.DEFAULT, whose output ends in a newline.
		return new String(Base64.encode(text(e).getBytes(), Base64.DEFAULT));
	}

	/**
	 * One-based code of the selected item; for example, 大专 at position 3 gives "4", and 一年 gives
	 * "3".
	 */
	private String code(Spinner spn) {
		return String.valueOf(spn.getSelectedItemPosition() + 1);
	}

	private void apply() {
		// The name is the only required field; the others may be sent empty.
		if (text(edt_name).length() == 0) {
			ToastUtils.showShort(this, "请输入姓名");
			return;
		}
		Volunteer v = new Volunteer();
		v.setName(base64(edt_name));
		// radio1 maps to sex code 2, and anything else, including no choice, maps to 1.
		v.setSex(radioGroup1.getCheckedRadioButtonId() == R.id.radio1 ? "2" : "1");
		// Age and monthly hours are sent as plain trimmed text, not Base64.
		v.setAge(text(edt_age));
		v.setNation(base64(edt_nation));
		// The phone entered here is Base64-encoded, while sim below carries the stored account
		// number as plain text.
		v.setTel(base64(edt_phone));
		v.setIdnumber(base64(edt_id));
		v.setAddress(base64(edt_address));
		v.setPostcode(base64(edt_postcode));
		v.setProfession(base64(edt_profession));
		v.setEdu(code(spn_edu));
		v.setEdubackgroud(base64(edt_edubackgroud));
		v.setCredentials(base64(edt_credentials));
		v.setWorkexp(base64(edt_workexp));
		v.setDisable(base64(edt_disable));
		v.setVolunte(base64(edt_volunte));
		v.setHoursinmonth(text(edt_hoursinmonth));
		v.setVoluntetype(code(spn_type));
		v.setMonths(code(spn_months));
		v.setRemark(base64(edt_remark));
		v.setSim(Init.getPhoneNumber(this));

		String url = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/volunteersapply";
		ld.show("提交中...");
		CommonTask mTask = new CommonTask();
		mTask.setTaskHandler(new CommonTask.CommonTaskHandler() {
			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				ld.dismiss();
				JsonBean jsonBean = FastJsonUtil.stringToObject(json, JsonBean.class);
				// Only a result of "1" counts as success; any other value shows a generic failure
				// without a server message.
				if ("1".equals(jsonBean.getResult())) {
					ToastUtils.showShort(getApplicationContext(), "申请已提交");
					finish();
				} else {
					ToastUtils.showShort(getApplicationContext(), "提交失败");
				}
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		// fastjson builds the JSON body from the bean's getters.
		mTask.execute(url, FastJsonUtil.objectToString(v));
	}
}
