/*
 * Turns a list of Volunteer records into detailed list rows. The adapter keeps a reference to the
 * caller's list, not a copy, so getCount, getItem and getView read its current contents, and
 * addItem and clear change that same list. For each position, getView inflates item_list_volunteer
 * and looks up two images and twenty text views. It fills them from the record, turning numeric
 * code strings into Chinese labels and Base64-decoding most free-text fields, then stores the
 * holder as the view's tag.
 */
package com.calritia.neimenggu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritia.neimenggu.R;
import com.calritia.neimenggu.bean.Volunteer;
import com.calritia.neimenggu.utils.File2Base64util;

import java.util.List;

public class VolunteerListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context cctext;
	List<Volunteer> list;
	/**
	 * Log tag that getView uses when it logs each record's status; it stays empty until setTAG is
	 * called.
	 */
	private String TAG = "";
	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tAG) {
		TAG = tAG;
	}

	/**
	 * The list must be non-null because getCount calls size on it. The context supplies both the
	 * inflater and the drawable resources.
	 */
	public VolunteerListAdapter(List<Volunteer> list,Context mContext) {
		super();
		this.list=list;
		this.mInflater = LayoutInflater.from(mContext);
		cctext = mContext;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so once the list changes an id names a slot rather than a
		// particular volunteer.
		return position;
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// a fresh row view is inflated every time; convertView is not reused
		View localView = null;
		if (localView == null) {
			localView = mInflater.inflate(R.layout.item_list_volunteer, null);  
		}
		
		// A null entry returns the inflated row unfilled and without a tag.
		if(list.get(position)!=null){
			Volunteer item = list.get(position);
			mHolder2 mHolder = new mHolder2();
			mHolder.im = (ImageView) localView.findViewById(R.id.imageView1);

			mHolder.im2 = (ImageView) localView.findViewById(R.id.imageView2);
			
			mHolder.tv1 = (TextView) localView.findViewById(R.id.tv1);
			mHolder.tv2 = (TextView) localView.findViewById(R.id.tv2);
			mHolder.tv3 = (TextView) localView.findViewById(R.id.tv3);
			mHolder.tv4 = (TextView) localView.findViewById(R.id.tv4);
			mHolder.tv5 = (TextView) localView.findViewById(R.id.tv5);
			mHolder.tv6 = (TextView) localView.findViewById(R.id.tv6);
			mHolder.tv7 = (TextView) localView.findViewById(R.id.tv7);
			mHolder.tv8 = (TextView) localView.findViewById(R.id.tv8);
			mHolder.tv9 = (TextView) localView.findViewById(R.id.tv9);
			mHolder.tv10 = (TextView) localView.findViewById(R.id.tv10);
			mHolder.tv11 = (TextView) localView.findViewById(R.id.tv11);
			mHolder.tv12 = (TextView) localView.findViewById(R.id.tv12);
			mHolder.tv13 = (TextView) localView.findViewById(R.id.tv13);
			mHolder.tv14 = (TextView) localView.findViewById(R.id.tv14);
			mHolder.tv15 = (TextView) localView.findViewById(R.id.tv15);
			mHolder.tv16 = (TextView) localView.findViewById(R.id.tv16);
			mHolder.tv17 = (TextView) localView.findViewById(R.id.tv17);
			
			mHolder.tv18 = (TextView) localView.findViewById(R.id.tv18);
			mHolder.tv19 = (TextView) localView.findViewById(R.id.tv19);
			mHolder.tv20 = (TextView) localView.findViewById(R.id.tv20);
			
			// Missing or empty head data falls back to the default_head drawable; any other value
			// goes to File2Base64util as Base64 image data.
			if(item.getHead()==null||"".equals(item.getHead())){
				mHolder.im.setImageBitmap(BitmapFactory.decodeResource(cctext.getResources(), R.drawable.default_head));
			}else{
				mHolder.im.setImageBitmap(File2Base64util.base64ToBitmap(item.getHead()));
			}
			
			Log.e(TAG,"" + item.getStatues());
			
			// Status picks the review icon: "0" apply, "1" pass, "2" unpass. Any other value, null
			// included, leaves imageView2 without a bitmap set here.
			if("0".equals(item.getStatues())){
				mHolder.im2.setImageBitmap(BitmapFactory.decodeResource(cctext.getResources(), R.drawable.apply));
			}else if("1".equals(item.getStatues())){
				mHolder.im2.setImageBitmap(BitmapFactory.decodeResource(cctext.getResources(), R.drawable.pass));
			}else if("2".equals(item.getStatues())){
				mHolder.im2.setImageBitmap(BitmapFactory.decodeResource(cctext.getResources(), R.drawable.unpass));
			}
			
			// These fields are stored in Base64 and decoded with the platform default charset; a
			// null field shows as empty, and Base64.decode throws IllegalArgumentException on bad
			// input.
			mHolder.tv1.setText(decode(item.getName()));
			// Age, like the hours in tv17 and the sim in tv20, is shown as stored, without Base64
			// decoding.
			mHolder.tv2.setText(item.getAge());
			mHolder.tv3.setText(decode(item.getPostcode()));
			mHolder.tv4.setText(decode(item.getProfession()));
			
			String sex = item.getSex();
			
			// Only "1" maps to 男; every other value, including null or an unexpected code, shows
			// 女.
			if("1".equals(sex)){
				sex = "男";
			}else {
				sex = "女";
			}
			mHolder.tv5.setText(sex);
			mHolder.tv6.setText(decode(item.getNation()));
			mHolder.tv7.setText(decode(item.getTel()));
			
			String type = item.getVoluntetype();
			
			// Service type codes 1 to 5 become project names; an unknown code keeps the raw
			// string, so "7" is shown as 7.
			if("1".equals(type)){
				type = "爱心图书项目";
			}else if("2".equals(type)){
				type = "支教项目";
			}else if("3".equals(type)){
				type = "贫困生结对";
			}else if("4".equals(type)){
				type = "支援者活动";
			}else if("5".equals(type)){
				type = "其他";
			}
			
			mHolder.tv8.setText(type);
			mHolder.tv9.setText("身份证号："+decode(item.getIdnumber()));
			mHolder.tv10.setText("居住地："+decode(item.getAddress()));
			
			
			String edu = item.getEdu();
			
			// Education codes 1 to 7 map to levels from primary school to doctorate. An unmatched
			// code is shown raw, and a null edu concatenates to 教育程度：null.
			if("1".equals(edu)){
				edu = "小学";
			}else if("2".equals(edu)){
				edu = "初中";
			}else if("3".equals(edu)){
				edu = "高中/中专/技校/职高";
			}else if("4".equals(edu)){
				edu = "大专";
			}else if("5".equals(edu)){
				edu = "大学本科";
			}else if("6".equals(edu)){
				edu = "硕士";
			}else if("7".equals(edu)){
				edu = "博士";
			}
			mHolder.tv11.setText("教育程度："+edu);
			mHolder.tv12.setText("主要教育经历："+decode(item.getEdubackgroud()));
			mHolder.tv13.setText("技能："+decode(item.getCredentials()));
			
			mHolder.tv14.setText("工作经历："+decode(item.getWorkexp()));
			mHolder.tv15.setText("伤残病例："+decode(item.getDisable()));
			
			mHolder.tv16.setText("志愿者经历："+decode(item.getVolunte()));
			mHolder.tv17.setText("每日服务小时："+item.getHoursinmonth());
			
			String months = item.getMonths();
			
			// Codes 1, 2 and 3 mean one month, half a year and one year; other values pass
			// through, so "4" gives 预计服务期限：4.
			if("1".equals(months)){
				months = "一个月";
			}else if("2".equals(months)){
				months = "半年";
			}else if("3".equals(months)){
				months = "一年";
			}
			
			mHolder.tv18.setText("预计服务期限："+months);
			
			mHolder.tv19.setText("备注："+decode(item.getRemark()));
			mHolder.tv20.setText(item.getSim());
			
			// Attaching the holder lets code that receives this row reach its views through
			// getTag.
			localView.setTag(mHolder);
		}
		return localView;
	}
	
	/** Decodes a Base64 text field; a field the record leaves out (null) gives empty text. */
	private String decode(String base64) {
		return base64 == null ? "" : new String(Base64.decode(base64.getBytes(), Base64.DEFAULT));
	}

	/**
	 * Neither mutator notifies data-set observers, so the list view redraws only after
	 * notifyDataSetChanged.
	 */
	public void addItem(Volunteer vm)	{
		list.add(vm);
	}
	
	public void clear() {
		list.clear();
	}

}
