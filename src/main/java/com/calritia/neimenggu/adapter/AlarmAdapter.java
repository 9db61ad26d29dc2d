/*
 * Binds Alarm records to item_alarm rows for a list. A row is inflated and its child views looked
 * up only when no recycled view is offered, and those lookups are cached in a ViewHolder kept as
 * the view's tag. Each call then fills every field of the row: two images through Glide, the name,
 * time and address from the item, a phone number shared by all rows, and labels chosen from the
 * report and alarm type codes.
 */
package com.calritia.neimenggu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calritia.neimenggu.R;
import com.calritia.neimenggu.app.MyApplication;
import com.calritia.neimenggu.entity.Alarm;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Alarm> alarms;
	private Context context;

	public AlarmAdapter(Context context, List<Alarm> alarms) {
		super();
		this.context = context;
		this.alarms = alarms;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so the count follows any change the caller makes to it.
		return alarms.size();
	}

	@Override
	public Alarm getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row pays for inflation and findViewById, because a recycled row already
		// carries its holder in the tag.
		if (convertView == null) {

			// With a null parent, the layout params on the item root are not applied.
			convertView = inflater.inflate(R.layout.item_alarm, null);
			holder = new ViewHolder();
			holder.ivAlarmPhoto = (ImageView) convertView
					.findViewById(R.id.iv_alarm_photo);
			holder.tvAlarmName = (TextView) convertView
					.findViewById(R.id.tv_alarm_name);

			holder.tvAlarmPhone = (TextView) convertView
					.findViewById(R.id.tv_alarm_phone);
			holder.tvAlarmTypeReport = (TextView) convertView
					.findViewById(R.id.tv_alarm_type_report);
			holder.tvAlarmTypeAlarm = (TextView) convertView
					.findViewById(R.id.tv_alarm_type_alarm);
			holder.tvAlarmTime = (TextView) convertView
					.findViewById(R.id.tv_alarm_time);
			holder.ivAlarmImage = (ImageView) convertView
					.findViewById(R.id.iv_alarm_image);
			holder.tvAlarmDizhi = (TextView) convertView
					.findViewById(R.id.tv_alarm_dizhi);

			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		Alarm item = getItem(position);

		// Loading into a reused ImageView replaces any earlier Glide request for that view, so an
		// old image does not land on a new row.
		Glide.with(context).load(item.getHeadImage())
				.into(holder.ivAlarmPhoto);
		holder.tvAlarmName.setText(item.getName());

		// Every row shows MyApplication.userPhone rather than a value from the alarm.
		holder.tvAlarmPhone.setText(MyApplication.userPhone);
		// Report type "1" shows 110 and "2" shows 120. Any other value shows no text, and a null
		// report type throws NullPointerException.
		if (item.getReportType().equals("1")) {
			holder.tvAlarmTypeReport.setText("110");

		} else if (item.getReportType().equals("2")) {
			holder.tvAlarmTypeReport.setText("120");
		} else {
			// The empty-text branches matter because views are recycled; without them a row would
			// keep the previous item's label.
			holder.tvAlarmTypeReport.setText("");
		}
		// Alarm types are powers of two compared as decimal strings, so a combined value such as
		// "6" (2 + 4) matches no branch and shows no text.
		if (item.getAlarmType().equals("0")) {
			holder.tvAlarmTypeAlarm.setText("未选择");
		} else if (item.getAlarmType().equals("2")) {
			holder.tvAlarmTypeAlarm.setText("可疑");
		} else if (item.getAlarmType().equals("4")) {
			holder.tvAlarmTypeAlarm.setText("盗抢");
		} else if (item.getAlarmType().equals("8")) {
			holder.tvAlarmTypeAlarm.setText("伤害");
		} else if (item.getAlarmType().equals("16")) {
			holder.tvAlarmTypeAlarm.setText("事故");
		} else if (item.getAlarmType().equals("32")) {
			holder.tvAlarmTypeAlarm.setText("涉恐");
		} else if (item.getAlarmType().equals("64")) {
			holder.tvAlarmTypeAlarm.setText("防火");
		} else if (item.getAlarmType().equals("128")) {
			holder.tvAlarmTypeAlarm.setText("儿童走失");
		} else if (item.getAlarmType().equals("256")) {
			holder.tvAlarmTypeAlarm.setText("其他");
		}

		else if (item.getAlarmType().equals("512")) {
			holder.tvAlarmTypeAlarm.setText("120为自己求救");
		}

		else if (item.getAlarmType().equals("1024")) {
			holder.tvAlarmTypeAlarm.setText("120为指定人求救");
		}

		else if (item.getAlarmType().equals("2048")) {
			holder.tvAlarmTypeAlarm.setText("120为陌生人求救");
		} else {
			holder.tvAlarmTypeAlarm.setText("");
		}

		holder.tvAlarmTime.setText(item.getAlarmTime());
		Glide.with(context).load(item.getThumbnailUrl())
				.into(holder.ivAlarmImage);
		holder.tvAlarmDizhi.setText(item.getAddress());

		return convertView;
	}

	class ViewHolder {
		ImageView ivAlarmPhoto, ivAlarmImage;
		TextView tvAlarmName, tvAlarmPhone, tvAlarmTypeReport, tvAlarmTypeAlarm,
				tvAlarmTime, tvAlarmDizhi;
	}
}
