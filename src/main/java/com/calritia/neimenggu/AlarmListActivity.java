/*
 * Lists the alarms dispatched to the logged-in account and opens AlarmDetailActivity for a tapped
 * row. onCreate connects an XListView to an AlarmAdapter that shares the alarms list. getAlarmList
 * then posts the account's phone number to /querysendpolice. A reply whose or is 1 replaces the
 * list from the fr array through toAlarm and refreshes the adapter. Pull-to-refresh reruns the
 * same query without the loading dialog, and onLoad resets the list's header and footer after
 * every reply.
 */
package com.calritia.neimenggu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calritia.neimenggu.adapter.AlarmAdapter;
import com.calritia.neimenggu.entity.Alarm;
import com.calritia.neimenggu.refreshlistview.XListView;
import com.calritia.neimenggu.utils.CommonTask_old;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的警情（历警）：派发给本人的警情列表，点击进入警情处理
 */
public class AlarmListActivity extends Activity implements XListView.IXListViewListener {
	private String TAG = "AlarmListActivity";
	private XListView xlv_lijing_liebiao;
	/**
	 * The adapter shares this list, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private List<Alarm> alarms = new ArrayList<Alarm>();
	private AlarmAdapter mAdapter;
	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm_list);
		ld = LoadingDialog.getInstance(this);
		findViewById(R.id.ib_lijing_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xlv_lijing_liebiao = (XListView) findViewById(R.id.xlv_lijing_liebiao);
		// The load-more footer is off; the whole list is reloaded each time rather than paged.
		xlv_lijing_liebiao.setPullLoadEnable(false);
		mAdapter = new AlarmAdapter(this, alarms);
		xlv_lijing_liebiao.setAdapter(mAdapter);
		xlv_lijing_liebiao.setXListViewListener(this);
		xlv_lijing_liebiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0行是下拉刷新头
				int index = position - 1;
				// Ignores taps on the header or on positions past the data; for example, position
				// 0 gives index -1 and returns.
				if (index < 0 || index >= alarms.size()) {
					return;
				}
				Alarm a = alarms.get(index);
				// Each field the detail screen uses travels as an extra, so the key names here
				// must match the ones that screen reads.
				Intent intent = new Intent(AlarmListActivity.this, AlarmDetailActivity.class);
				intent.putExtra("alarmId", a.getAlarmId());
				intent.putExtra("furl", a.getFurl());
				intent.putExtra("alarmGln", a.getGln());
				intent.putExtra("alarmGlt", a.getGlt());
				intent.putExtra("spId", a.getSpId());
				intent.putExtra("headImage", a.getHeadImage());
				intent.putExtra("name", a.getName());
				intent.putExtra("reportType", a.getReportType());
				intent.putExtra("alarmType", a.getAlarmType());
				intent.putExtra("time", a.getAlarmTime());
				intent.putExtra("address", a.getAddress());
				startActivity(intent);
			}
		});
		// The first load shows the blocking dialog; later refreshes rely on the pull header
		// instead.
		getAlarmList(false);
	}

	@Override
	public void onRefresh() {
		getAlarmList(true);
	}

	@Override
	public void onLoadMore() {
		getAlarmList(true);
	}

	private void onLoad() {
		xlv_lijing_liebiao.stopRefresh();
		xlv_lijing_liebiao.stopLoadMore();
		// Stamps the pull header with the local month, day and time of this reply.
		xlv_lijing_liebiao.setRefreshTime(new SimpleDateFormat("MM月dd日  HH:mm:ss").format(new Date()));
	}

	private void getAlarmList(boolean isRefresh) {
		if (!isRefresh) {
			// Pull-to-refresh and load-more pass true, so only the initial load blocks the screen
			// with the dialog.
			ld.show("加载中...");
		}
		String url = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/querysendpolice";
		// The request body is a hand-built JSON object that carries only the phone number as ts.
		String param = "{\"ts\":\"" + Init.getPhoneNumber(this) + "\"}";
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				Log.e("json", json);
				try {
					JSONObject reply = JSON.parseObject(json);
					// or is the status code: 1 means success, and otherwise ore holds the message
					// shown to the user.
					if (Integer.valueOf(reply.getString("or")) == 1) {
						alarms.clear();
						JSONArray fr = reply.getJSONArray("fr");
						// A missing fr array leaves the list empty instead of throwing.
						for (int i = 0; fr != null && i < fr.size(); i++) {
							alarms.add(toAlarm(fr.getJSONObject(i)));
						}
						mAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.showShort(getApplicationContext(), reply.getString("ore"));
					}
				} catch (Exception e) {
					// Parse errors are only logged, so the dialog and the refresh state below are
					// still reset.
					e.printStackTrace();
				}
				ld.dismiss();
				onLoad();
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				ld.dismiss();
				onLoad();
			}
		});
		task.execute(url, param);
	}

	/** 派警记录 → Alarm */
	private Alarm toAlarm(JSONObject o) {
		Alarm a = new Alarm();
		a.setSpId(o.getString("spid"));
		a.setAlarmId(o.getString("aid"));
		a.setHeadImage(o.getString("tuhui"));
		a.setName(o.getString("tnn"));
		a.setReportType(o.getString("rt"));
		a.setAlarmType(o.getString("at"));
		a.setAlarmTime(o.getString("adt"));
		a.setThumbnailUrl(o.getString("tfurl"));
		a.setFurl(o.getString("furl"));
		a.setAddress(o.getString("ad"));
		a.setGlt(o.getString("glt"));
		a.setGln(o.getString("gln"));
		return a;
	}
}
