package com.calritia.neimenggu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 志愿者申请历史列表适配器mHolder2
 */
class mHolder2 {
	// 头像、审核状态
	ImageView im, im2;
	// 申请表各项
	TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14, tv15, tv16, tv17, tv18, tv19, tv20;
}
