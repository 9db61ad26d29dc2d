/*
 * Shows a screen with no title bar whose WebView loads the bundled about.html from the app assets,
 * and whose back image button closes the activity.
 */
package com.calritia.neimenggu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

/**
 * 关于一键：显示assets中的介绍页面
 */
public class AboutOnekeyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_onekey);
		findViewById(R.id.ib_about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView wv_about_wangye = (WebView) findViewById(R.id.wv_about_wangye);
		wv_about_wangye.loadUrl("file:///android_asset/about.html");
	}
}
