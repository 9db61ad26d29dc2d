/*
 * Builds the settings screen: a set of rows that each open another screen, plus a version check
 * that runs once on creation and again when the update row is tapped. getVersionData posts a JSON
 * body to the queryversion endpoint on the host from Init.getIP. When the reply's "or" field is
 * "1", it stores the server version in vn and sends message 1 to handle. handle compares vn with
 * the installed versionName and either offers the update dialog or marks the row as up to date.
 * The activity registers with the default EventBus in initView and unregisters in onDestroy.
 */
package com.calritia.neimenggu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calritia.neimenggu.dialog.CustomDialogNoAndYes;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ln_update, ln_change, ln_realname, ln_set, ln_clear, ln_some, ln_about;
	private Context context;
	private LoadingDialog ld;
	private TextView textView_3,tv_version;
	private String TAG = "SetActivity";
	private String vn;
	/**
	 * Built while the activity is constructed on the main thread, so it binds to the main looper
	 * and handleMessage may touch views and show dialogs; the HTTP success callback hands off here
	 * with what=1 after setting vn.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Both versions are compared part by part as numbers; for example, local "1.9" against
				// server "1.10" gives 10 > 9 and shows the update dialog.
				String local=getVersionName(context);
				String[] localParts=local.split("\\.");
				Log.e("获取当前版本号", local+"========getVersionName()");
				String[] serverParts=vn.split("\\.");
				int c=0;
				// Stops at the first part that differs, and a missing part counts as 0, so "1.2"
				// against "1.2.0" gives c=0 and no dialog; a part that is not a plain integer
				// makes parseInt throw NumberFormatException.
				for (int k=0; c==0 && k<Math.max(localParts.length, serverParts.length); k++) {
					c=Integer.compare(k<serverParts.length?Integer.parseInt(serverParts[k]):0, k<localParts.length?Integer.parseInt(localParts[k]):0);
				}
				// c is positive only when the server's part is larger at the first differing
				// position.
				if (c > 0) {
					Log.e("vn版本号",vn + "===============vn");
					showNoticeDialog();
				} else {
					textView_3.setText("已是最新版本");
				}
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		context = this;
		initView();
	}

	private void initView() {
		setTitle("设置");
		hidebtn_right();
		// The right button is hidden, but its listener stays attached: it starts MainActivity and
		// closes this screen.
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SetActivity.this, MainActivity.class));
				finish();
			}
		});
		ln_update = (LinearLayout) findViewById(R.id.ln_update);
		textView_3 = (TextView) findViewById(R.id.textView_3);
		ln_change = (LinearLayout) findViewById(R.id.ln_change);
		ln_realname = (LinearLayout) findViewById(R.id.ln_realname);
		ln_set = (LinearLayout) findViewById(R.id.ln_set);
		ln_clear = (LinearLayout) findViewById(R.id.ln_clear);
		ln_some = (LinearLayout) findViewById(R.id.ln_some);
		ln_about = (LinearLayout) findViewById(R.id.ln_about);

		ln_update.setOnClickListener(this);
		ln_change.setOnClickListener(this);
		ln_realname.setOnClickListener(this);
		ln_set.setOnClickListener(this);
		ln_clear.setOnClickListener(this);
		ln_some.setOnClickListener(this);
		ln_about.setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
		ld = LoadingDialog.getInstance(this);
		// Paired with the unregister in onDestroy; EventBus delivers events to onEventMainThread.
		EventBus.getDefault().register(this);
		getVersionData();
	}

	private void getVersionData() {
		// 版本类型vt，int
		AsyncHttpClient client = new AsyncHttpClient();
		// The host comes from Init.getIP and the port is fixed at 8181.
		String url = "http://" + Init.getIP(SetActivity.this) + ":8181/queryversion";
		JSONObject jsonObject = new JSONObject();
		try {
			// The request body is {"vt":1}.
			jsonObject.put("vt", 1);
		} catch (Exception e1) {
			e1.printStackTrace();

		}
		ByteArrayEntity entity = null;
		try {
			// UTF-8 is always supported by Java, so the catch below is not reached in practice.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A reply without "or" throws JSONException, which is caught and printed; any
					// value other than "1" leaves vn unchanged and sends no message, so nothing
					// changes on screen.
					if (response.getString("or").equals("1")) {

						vn=response.getString("vn");
						Log.e("数据库版本vn", vn + "============vn");
						response.getString("url");
						handle.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Any failed request only shows a toast, and textView_3 keeps its current text.
				Toast.makeText(context, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * [获取应用程序版本名称信息]
	 * 
	 * @param context
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 */
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Looks up this app's own package; any exception is printed and null is returned, so
	 * getVersionName and getVersionCode dereference a null only when that lookup fails.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

	public void showNoticeDialog() {
		// Only the yes button acts: it opens the app's store page through ACTION_VIEW, and the
		// other button does nothing beyond what the dialog does itself.
		CustomDialogNoAndYes customDialogTwo = new CustomDialogNoAndYes(context, R.style.mystyle, "版本更新", "检测到新版本，是否升级？", "以后再说", "立即更新", new CustomDialogNoAndYes.CustomDialogNoAndYesListener() {

			@Override
			public void OnClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_yes:
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.calritia.neimenggu");
					intent.setData(content_url);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		customDialogTwo.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * EventBus of this kind requires a registered subscriber to have at least one onEvent method,
	 * and register in initView throws without one.
	 */
	public void onEventMainThread(EventBusClass event) {
		String TAG_r = event.getTAG();
		if (TAG_r.equals("LocationService_over")) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ln_update:
			getVersionData();
			break;
		case R.id.ln_change:
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			intent.putExtra("fromViewpager", false);
			startActivity(intent);
			break;
		case R.id.ln_realname:
			// The static flag must be set before startActivity so that RealNameActivity reads
			// false when it starts.
			RealNameActivity.isRegiste=false;
			startActivity(new Intent(this, RealNameActivity.class));
			break;
		case R.id.ln_set:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.ln_clear:
			break;
		case R.id.ln_some:
			startActivity(new Intent(this, OpinionFeedbackActivity.class));
			break;
		case R.id.ln_about:
			startActivity(new Intent(this, AboutOnekeyActivity.class));
			break;
		case R.id.btn_exit:
			// Sets the registration flag to "0", then posts an event tagged TAG + "_exit", i.e.
			// "SetActivity_exit"; renaming TAG changes the tag that subscribers must match.
			Init.setIsRegisted("0", this);
			EventBusClass sendMain = EventBusClass.getInstance();
			sendMain.setTAG(TAG + "_exit");
			EventBus.getDefault().post(sendMain);
			finish();
			break;
		}

	}

}
