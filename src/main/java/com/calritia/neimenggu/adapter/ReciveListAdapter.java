/*
 * Shows RecivedData entries as rows of item_list_recive with alarm type, time, handling status,
 * handler and result. Each row is built fresh: the numeric alarm type picks one label, the
 * handling status code picks another, and the text fields are re-decoded from ISO-8859-1 bytes as
 * GBK. Missing handler or result text is replaced by a fixed placeholder label. addItem and clear
 * change the caller's list without notifying the ListView.
 */
package com.calritia.neimenggu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calritia.neimenggu.R;
import com.calritia.neimenggu.bean.RecivedData;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 我的预警适配器
 */
public class ReciveListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<RecivedData> list;
	private Context cctext;
	private String TAG = "";

	public ReciveListAdapter(List<RecivedData> list, Context mContext) {
		this.list = list;
		this.mInflater = LayoutInflater.from(mContext);
		this.cctext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tAG) {
		TAG = tAG;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 每次都重新加载条目布局，不复用 convertView；文字字段按 GBK 重新解码后显示。
	 */
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		if (null == view) {
			view = mInflater.inflate(R.layout.item_list_recive, null);
		}

		if (list.get(position) != null) {

			RecivedData currentData = list.get(position);

			mHolder4 mHolder = new mHolder4();
			mHolder.tv_alarmTpye = (TextView) view.findViewById(R.id.tv_alarmTpye);
			mHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			mHolder.tv_dealReport = (TextView) view.findViewById(R.id.tv_dealReport);
			mHolder.tv_dealPerson = (TextView) view.findViewById(R.id.tv_dealPerson);
			mHolder.tv_dealResult = (TextView) view.findViewById(R.id.tv_dealResult);
			try {
				// This default label is used when the type is null, empty or outside 1 to 8.
				String alarmTpye = "警情";
				if (currentData.getAlarmType() != null && !"".equals(currentData.getAlarmType())) {
					// These codes run from 1 to 8, unlike the power-of-two codes in AlarmAdapter.
					// For example, "3" gives 伤害 and "9" keeps the default.
					int type = Integer.valueOf(currentData.getAlarmType());
					switch (type) {
					case 1:
						alarmTpye = "可疑";
						break;
					case 2:
						alarmTpye = "盗抢";
						break;
					case 3:
						alarmTpye = "伤害";
						break;
					case 4:
						alarmTpye = "事故";
						break;
					case 5:
						alarmTpye = "涉恐";
						break;
					case 6:
						alarmTpye = "其他";
						break;
					case 7:
						alarmTpye = "故障救援";
						break;
					case 8:
						alarmTpye = "信息反馈";
						break;
					default:
						break;
					}
				}
				mHolder.tv_alarmTpye.setText(alarmTpye);
				mHolder.tv_time.setText(new String(currentData.getDt().getBytes("iso-8859-1"), "GBK"));

				// Comparing from the literal side keeps a null status from throwing. Any code
				// other than 0, 1 or 2 leaves the field with its layout text.
				if ("0".equals(currentData.getDealReport())) {
					mHolder.tv_dealReport.setText("未处理");
				} else if ("1".equals(currentData.getDealReport())) {
					mHolder.tv_dealReport.setText("无效警情 ");

				} else if ("2".equals(currentData.getDealReport())) {
					mHolder.tv_dealReport.setText("受理");

				}

				String dealPerson = "处理人";
				if (currentData.getDealPerson() != null && !"".equals(currentData.getDealPerson())) {
					// This uses the same ISO-8859-1 to GBK re-decoding as the time field.
					dealPerson = new String(currentData.getDealPerson().getBytes("iso-8859-1"), "GBK");
				}
				mHolder.tv_dealPerson.setText(dealPerson);
				String dealResult = "处理结果描述";
				if (currentData.getDealResult() != null && !"".equals(currentData.getDealResult())) {
					dealResult = new String(currentData.getDealResult().getBytes("iso-8859-1"), "GBK");
				}
				mHolder.tv_dealResult.setText(dealResult);
			} catch (UnsupportedEncodingException e) {
				// An encoding failure skips the rest of the fields, which keep their layout text,
				// but the row is still tagged and returned.
				e.printStackTrace();
			}
			view.setTag(mHolder);
		}
		return view;
	}

	public void addItem(RecivedData data) {
		list.add(data);
	}

	public void clear() {
		list.clear();
	}

}
