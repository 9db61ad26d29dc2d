/*
 * Lets the user choose post type, record time and camera from three radio groups, and saves them
 * through Init only when the right button is pressed. Each group's listener copies the checked
 * button's string tag into a field. onCreate sets defaults first, then checks the button whose tag
 * equals the stored value, which fires that listener and overwrites the default. Leaving the
 * screen without pressing the button discards the changes.
 */
package com.calritia.neimenggu;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.ToastUtils;

public class SettingActivity extends BaseActivity {

	private String PostType;
	private String RecordTime;
	private String DataType;
	private String cameraType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle("设置");
		getbtn_right().setText("保存");
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Init.setPostType(PostType, SettingActivity.this);
				Init.setRecordTime(RecordTime, SettingActivity.this);
				Init.setDataType(DataType, SettingActivity.this);
				Init.setUseFrontCamera(cameraType, SettingActivity.this);
				ToastUtils.showShort(SettingActivity.this, "设置成功");
				finish();
			}
		});
		// These defaults must be set before the loops below, because checking a stored button
		// fires the listeners, which overwrite them; they remain only when no child's tag matches
		// the stored value.
		RecordTime = "3";
		PostType = "3";
		DataType = "1";
		cameraType = "0";
		RadioGroup group = (RadioGroup) this.findViewById(R.id.RadioGroup01);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// 获取变更后的选中项的ID
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// 记录选中项的tag
				PostType = (String) rb.getTag();
				// DataType has no group of its own and follows post type: tags "1" or "2" give
				// "2", and any other tag, for example "3", gives "1".
				if (rb.getTag().equals("1") || rb.getTag().equals("2")) {
					DataType = "2";
				} else {
					DataType = "1";
				}

			}
		});
		int i;
		// The count must equal the number of children in RadioGroup01, and each child needs a tag,
		// or getChildAt or getTag yields null and throws.
		for (i = 0; i < 4; i++) {
			if (group.getChildAt(i).getTag().equals(Init.getPostType(this))) {

				RadioButton r = (RadioButton) group.getChildAt(i);
				r.setChecked(true);
			}
		}

		RadioGroup group2 = (RadioGroup) this.findViewById(R.id.radioGroup1);

		group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// 获取变更后的选中项的ID
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// 记录选中项的tag
				RecordTime = (String) rb.getTag();

			}
		});
		// Five children are expected in radioGroup1.
		for (i = 0; i < 5; i++) {
			if (group2.getChildAt(i).getTag().equals(Init.getRecordTime(this))) {

				RadioButton r = (RadioButton) group2.getChildAt(i);
				r.setChecked(true);
			}
		}

		RadioGroup group3 = (RadioGroup) this.findViewById(R.id.RadioGroup02);

		group3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// 获取变更后的选中项的ID
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// 记录选中项的tag
				cameraType = (String) rb.getTag();
			}
		});
		// Two children are expected in RadioGroup02.
		for (i = 0; i < 2; i++) {
			if (group3.getChildAt(i).getTag().equals(Init.getUseFrontCamera(this))) {
				RadioButton r = (RadioButton) group3.getChildAt(i);
				r.setChecked(true);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
