/*
 * Shows the bundled VolProtocol.html asset in a WebView with JavaScript and zoom turned on. Links
 * to other asset pages open in the same WebView, and any other link is handed to the system as an
 * ACTION_VIEW intent. Script in the page can reach MyObject under the name "xuming" to start a
 * phone call. The back button closes the screen, and the agree button opens VolunteerActivity on
 * top of it.
 */
package com.calritia.neimenggu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

public class VolunteerDealActivity extends Activity {

	private ImageButton ibZhixieBack;
	private WebView wvZhixieWangye;
	private Button btnZhixieAgree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is
		// added throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_volunteer_deal);
		ibZhixieBack = (ImageButton) findViewById(R.id.ib_zhixie_back);
		wvZhixieWangye = (WebView) findViewById(R.id.wv_zhixie_wangye);
		btnZhixieAgree = (Button) findViewById(R.id.btn_zhixie_agree);

		wvZhixieWangye.loadUrl("file:///android_asset/VolProtocol.html");

		setSettings();
		setWebViewClient();
		setWebChromeClient();
		addJavascriptInterface();
		setListeners();
	}

	private void setListeners() {
		ibZhixieBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This activity is not finished here, so pressing back in VolunteerActivity returns to
		// this page.
		btnZhixieAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VolunteerDealActivity.this,
						VolunteerActivity.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("NewApi")
	private void setSettings() {
		WebSettings settings = wvZhixieWangye.getSettings();
		// The page's script needs this to run and to reach the "xuming" object added below.
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(true);
		settings.setSupportZoom(true);
	}

	private void setWebViewClient() {
		wvZhixieWangye.setWebViewClient(new WebViewClient() {
			// Returning true keeps the WebView from loading the URL itself. Asset URLs are
			// reloaded here, and anything else, such as a tel: or http link, goes to another app.
			// If no app can open it, the error is only printed and the page stays.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
					return true;
				}
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	private void setWebChromeClient() {
		wvZhixieWangye.setWebChromeClient(new WebChromeClient() {
		});
	}

	private void addJavascriptInterface() {
		// Page script reaches MyObject as window.xuming, and on API 17 and later only its
		// @JavascriptInterface methods are visible to the page.
		wvZhixieWangye.addJavascriptInterface(new MyObject(), "xuming");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	
	class MyObject {
		@JavascriptInterface
		public void call(String phone) {
			// The number is appended as is, so "12345" becomes tel:12345. ACTION_CALL dials at
			// once and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + phone);
			intent.setData(data);
			startActivity(intent);
		}
	}

}
