/*
 * Shows Person entries as rows of name and contact number from item_list_person, with the name
 * re-decoded from ISO-8859-1 bytes as GBK before display. addItem and clear change the same list
 * the caller passed in, and the adapter does not notify the ListView, so the caller has to call
 * notifyDataSetChanged afterwards.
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
import com.calritia.neimenggu.bean.Person;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 联系人适配器
 */
public class PersonListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Person> list;
	private Context cctext;
	private String TAG = "";

	public PersonListAdapter(List<Person> list, Context mContext) {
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
	 * 每次都重新加载条目布局，不复用 convertView；名字按 GBK 重新解码后显示。
	 */
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		if (null == view) {
			view = mInflater.inflate(R.layout.item_list_person, null);
		}

		// A null entry yields the blank inflated row.
		if (list.get(position) != null) {

			Person currentData = list.get(position);

			mHolder mHolder = new mHolder();
			mHolder.tv_name = (TextView) view.findViewById(R.id.textView1);
			mHolder.tv_phone = (TextView) view.findViewById(R.id.textView2);
			try {
				// Each ISO-8859-1 char turns back into one byte, and GBK then reads two bytes per
				// Chinese character. If decoding throws, the name field keeps its layout text.
				mHolder.tv_name.setText(new String(currentData.getRealName().getBytes("iso-8859-1"), "GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mHolder.tv_phone.setText(currentData.getContactpersonSim());

			view.setTag(mHolder);
		}
		return view;
	}

	public void addItem(Person data) {
		list.add(data);
	}

	public void clear() {
		list.clear();
	}

}
