/*
 * Shows the reports linked to the stored phone number. On create it posts a query built by
 * NetParam to the /QueryReport endpoint and fills the ListView from the reply, with a loading
 * dialog covering the request.
 */
package com.calritia.neimenggu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calritia.neimenggu.adapter.ReciveListAdapter;
import com.calritia.neimenggu.bean.JsonBean;
import com.calritia.neimenggu.bean.RecivedData;
import com.calritia.neimenggu.net.CommonTask;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.NetParam;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class RecivedListActivity extends BaseActivity {

	private ListView lv_recive;
	private List<RecivedData> mlist;
	private ReciveListAdapter mAdapter;
	private String TAG = "PersonListActivity";

	private LoadingDialog ld;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recived_list);
		setTitle("警情查询");
		hidebtn_right();
		lv_recive = (ListView) findViewById(R.id.listView1);
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(RecivedListActivity.this,AddPersonActivity.class));
				finish();
			}
		});
		mlist = new ArrayList<RecivedData>();
		ld = LoadingDialog.getInstance(this);
		// Dividers use the transparent color, so rows are separated without a visible line.
		lv_recive.setDivider(this.getResources().getDrawable(R.color.transparent));
		
		lv_recive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				
			}
		});
		
		SelectReply();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void SelectReply() {
		// Opened before the request and closed in both callbacks below.
		ld.show("加载中...");
		String url = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/QueryReport";
		Log.e(TAG, url);
		// The request body comes from NetParam.getSelectPerson with the phone number stored in
		// Init, so the query covers only that number's reports.
		String pushParamString = NetParam.getSelectPerson(Init.getPhoneNumber(this));
		CommonTask task = new CommonTask();
		task.setTaskHandler(new CommonTask.CommonTaskHandler() {
			@Override
			public void taskSuccessful(String json) {
				Log.e(TAG, json);
				JsonBean jsonBean = FastJsonUtil.stringToObject(json, JsonBean.class);
				// Result 0 shows a server error toast; 1 replaces mlist with the report list and
				// builds a fresh adapter for it; any other value only closes the dialog.
				int serviceResult = Integer.valueOf(jsonBean.getResult());
				if (serviceResult == 0) {
					ToastUtils.showLong(getApplicationContext(), "服务端发生异常");
				} else if (serviceResult == 1) {
					mlist=jsonBean.getReport();
					mAdapter=new ReciveListAdapter(mlist,RecivedListActivity.this);
					lv_recive.setAdapter(mAdapter);
				}
				// Dismissed after any parsed reply as well as in taskFailed.
				ld.dismiss();
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				ld.dismiss();
			}
		});
		task.execute(url, pushParamString);

	}

}
