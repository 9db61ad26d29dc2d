/*
 * Keeps app-wide static values: the user's phone, a map hint text, and the application context,
 * which onCreate captures and getContextObject returns (null before onCreate runs).
 */
package com.calritia.neimenggu.app;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
	public static String userPhone;	//用户电话号码，唯一标识
	private static Context context;
	public static String maskviewStr = "点击此处可一键110快速报警";		//地图提示语按钮
	
	@Override
    public void onCreate() {
        //获取context对象
        context = getApplicationContext();
    }
	//返回context对象
    public static Context getContextObject(){
        return context;
    }
}
