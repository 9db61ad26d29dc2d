/*
 * Fetches the volunteer application history for the user's phone number and shows it in a list.
 * onCreate prepares the list and a non-cancelable loading dialog, then SelectVolunteer shows the
 * dialog, builds the server URL and parameter, and starts a CommonTask. On success the JSON is
 * parsed into a JsonBean, whose volunteer list either triggers an empty-result toast or is wrapped
 * in a VolunteerListAdapter. On failure a network toast appears, and both paths dismiss the
 * dialog.
 */
package com.calritia.neimenggu;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calritia.neimenggu.adapter.VolunteerListAdapter;
import com.calritia.neimenggu.bean.JsonBean;
import com.calritia.neimenggu.bean.Volunteer;
import com.calritia.neimenggu.net.CommonTask;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.NetParam;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

// 志愿者列表
public class VolunteerListActivity extends BaseActivity {
	private String TAG = "VolunteerListActivity";
	private ListView lv_volunteer;
	private List<Volunteer> mlist;
	private LoadingDialog ld;
	private VolunteerListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_list);
		setTitle("申请历史");
		hidebtn_right();
		lv_volunteer = (ListView) findViewById(R.id.listView1);
		mlist = new ArrayList<Volunteer>();
		
		ld = LoadingDialog.getInstance(this);
		// This keeps the dialog up until one of the task callbacks dismisses it.
		ld.setCancelable(false);
		lv_volunteer.setDivider(this.getResources().getDrawable(R.color.transparent));// 设置分组线透明。
        // listview里面的item点击事件处理方法
		lv_volunteer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					}
				});

		

		SelectVolunteer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}



	private void SelectVolunteer() {
		ld.show("加载中...");
		String url = "http://" + Init.getIP(this) + ":" + Init.getPort(this)
				+ "/volunteershistory";
		String param = NetParam.getSelectPerson(Init.getPhoneNumber(this));

		CommonTask mTask = new CommonTask();
		mTask.setTaskHandler(new CommonTask.CommonTaskHandler() {

			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				JsonBean jsonBean = FastJsonUtil.stringToObject(json, JsonBean.class);
				// The parsed list replaces mlist, so the empty list made in onCreate is never
				// given to an adapter.
				mlist = jsonBean.getVolunteerlist();
				int count = mlist.size();
				// A size is never negative, so exactly one of these branches runs. With zero items
				// no adapter is set and the list stays empty.
				if (count == 0) {
					ToastUtils.showLong(getApplicationContext(), "没有记录");
				} else if (count > 0) {
					
					mAdapter = new VolunteerListAdapter(mlist, VolunteerListActivity.this);
					lv_volunteer.setAdapter(mAdapter);
				}
				ld.dismiss();
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				ld.dismiss();
			}
		});

		mTask.execute(url, param);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
