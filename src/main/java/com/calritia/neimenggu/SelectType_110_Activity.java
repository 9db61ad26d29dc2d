/*
 * Lets the user pick an incident type within a short countdown and stores it as a power-of-two
 * code in UploadService.mUploadData. It then triggers the upload and, once the upload reports
 * completion, dials the hint phone number and closes. The countdown and every button lead to
 * show(), which asks for a description first when the post type is "2" or "4" and otherwise goes
 * straight to startup(). startup() posts "Record_over", and onEventMainThread waits for
 * "UploadService_up_over" to call showDialog(). isclosed stops the countdown after a choice, after
 * the description dialog opens, or on destruction.
 */
package com.calritia.neimenggu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.calritia.neimenggu.dialog.CustomDialogYesOrNo;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.service.UploadService;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.view.EdittextWithClearButton;
import com.calritia.neimenggu.view.LoadingDialog;

import de.greenrobot.event.EventBus;

public class SelectType_110_Activity extends BaseActivity implements
		View.OnClickListener {

	private TextView timer;
	/**
	 * The task decrements before showing, so the label reads 3, 2, 1, 0.
	 */
	private int second = 4;
	private boolean isclosed = false;
	private Handler handler = new Handler();
	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_110_type);
		setTitle("警情选择");
		hidebtn_right();
		findViewById(R.id.Button01).setOnClickListener(this);
		findViewById(R.id.Button02).setOnClickListener(this);
		findViewById(R.id.Button03).setOnClickListener(this);
		findViewById(R.id.Button04).setOnClickListener(this);
		findViewById(R.id.Button05).setOnClickListener(this);
		findViewById(R.id.Button06).setOnClickListener(this);
		findViewById(R.id.Button07).setOnClickListener(this);
		findViewById(R.id.Button08).setOnClickListener(this);

		timer = (TextView) this.findViewById(R.id.textView1);
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(this);
	}

	/**
	 * Posted with no delay in onCreate, then every 1000 ms: runs at about 0, 1, 2 and 3 seconds,
	 * and on the fourth run second reaches 0 and show() is called with whatever type mUploadData
	 * already holds.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			if (!isclosed) {
				Log.e("发送", second + "秒");
				second--;
				timer.setText(second + "秒后结束选择！");
				if (second < 1) {
					show();
				} else {
					handler.postDelayed(this, 1000);
				}
			}

		}
	};

	EdittextWithClearButton edt_ms;

	private void showInputDialog() {
		// Stops the countdown so it cannot call show() again while the dialog is open.
		isclosed = true;
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(this,
				R.style.mystyle, "描述", "",
				"确定",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					@Override
					public void OnClick(View view) {
						// Encodes the text from the platform default charset with the DEFAULT
						// flag, which ends the Base64 text with a line break.
						UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms.getText().toString().getBytes(), Base64.DEFAULT)));
						startup();
					}
				});
		customDialogYesOrNo.show();
		// Assigned after show(); the listener reads edt_ms only when confirm is tapped, by which
		// time it is set.
		edt_ms = customDialogYesOrNo.getEditText();
	}

	/**
	 * Reached only after the upload-complete event; dials the configured hint number and ends this
	 * screen.
	 */
	private void showDialog() {
		ld.dismiss();
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ Init.getHintPhone(this))));
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each button stores a distinct power of two as a double string, e.g. Math.pow(2, 4) + ""
		// gives "16.0"; an unknown id leaves the type as it was.
		switch (v.getId()) {
		case R.id.Button01:
			UploadService.mUploadData.setAt(Math.pow(2, 4) + "");
			break;
		case R.id.Button02:
			UploadService.mUploadData.setAt(Math.pow(2, 2) + "");
			break;
		case R.id.Button03:
			UploadService.mUploadData.setAt(Math.pow(2, 6) + "");
			break;
		case R.id.Button04:
			UploadService.mUploadData.setAt(Math.pow(2, 3) + "");
			break;
		case R.id.Button05:
			UploadService.mUploadData.setAt(Math.pow(2, 7) + "");
			break;
		case R.id.Button06:
			UploadService.mUploadData.setAt(Math.pow(2, 5) + "");
			break;
		case R.id.Button07:
			UploadService.mUploadData.setAt(Math.pow(2, 1) + "");
			break;
		case R.id.Button08:
			UploadService.mUploadData.setAt(Math.pow(2, 8) + "");
			break;
		default:
			break;
		}
		show();
	}

	private void show() {
		if ("2".equals(Init.getPostType(this)) || "4".equals(Init.getPostType(this))) {
			showInputDialog();
		} else {
			startup();
		}
	}

	private void startup() {
		ld.show("上传中...");
		// Setting isclosed here stops the countdown after a button tap, so show() does not run a
		// second time.
		isclosed = true;
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);
	}

	public void onEventMainThread(EventBusClass event) {

		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}

	@Override 
	protected void onDestroy() {
		// 注销
		EventBus.getDefault().unregister(this);
		isclosed = true;
		super.onDestroy();
	}
}
