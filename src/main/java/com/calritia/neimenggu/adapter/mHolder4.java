/*
 * Holds five text views for one alarm-record row: type, time, result, handler and report.
 */
package com.calritia.neimenggu.adapter;

import android.widget.TextView;

class mHolder4 {
	//设备类型、报警时间、处理结果、处理人、处理报告
	TextView tv_alarmTpye, tv_time, tv_dealResult,tv_dealPerson,tv_dealReport;
}
