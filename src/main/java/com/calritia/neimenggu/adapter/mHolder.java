package com.calritia.neimenggu.adapter;

import android.widget.TextView;

/**
 * 联系人列表显示-未回应ALERT列表适配器mHolder
 * 
 */
class mHolder {
	// 姓名、电话
	TextView tv_name, tv_phone;
}
