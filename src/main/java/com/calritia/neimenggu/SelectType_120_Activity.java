/*
 * Lets the user pick a rescue type within a countdown and writes its power-of-two code to
 * UploadService.mUploadData. It posts "Record_over" to start the upload and, on
 * "UploadService_up_over", dials callPhone and finishes. The countdown and every button lead to
 * show(), which asks for a description first when the post type is "2" or "4". callPhone is "120"
 * by default and "010999" when the city code is "010", and Button04 always sets "010999". isclosed
 * halts the countdown after a choice, after the description dialog opens, or on destruction.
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

public class SelectType_120_Activity extends BaseActivity implements
		View.OnClickListener {

	
	
	private TextView timer;
	/**
	 * Decremented before display, so the label reads 3, 2, 1, 0 and show() fires on the fourth
	 * run, about 3 seconds in.
	 */
	private int second = 4;
	private boolean isclosed = false;
	private Handler handler = new Handler();
	private LoadingDialog ld;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_120_type);
		setTitle("救援选择");
		hidebtn_right();
		findViewById(R.id.Button01).setOnClickListener(this);
		findViewById(R.id.Button02).setOnClickListener(this);
		findViewById(R.id.Button03).setOnClickListener(this);
		findViewById(R.id.Button04).setOnClickListener(this);
		timer = (TextView) this.findViewById(R.id.textView1);
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld=LoadingDialog.getInstance(this);
		// Sets the number up front so the countdown timeout, which skips onClick, still dials it.
		// The callPhone initializer below runs at construction, before onCreate, so it does not
		// undo this.
		if("010".equals(Init.getCityCode(this))){
			callPhone="010999";
		}
	}

	private Runnable task = new Runnable() {
		@Override
		public void run() {
			if(!isclosed){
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
		edt_ms = customDialogYesOrNo.getEditText();
	}
	/**
	 * Reached only after the upload-complete event; dials callPhone as chosen in onCreate or
	 * onClick.
	 */
	private void showDialog() {
		ld.dismiss();
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ callPhone)));
		this.finish();
	}

	private String callPhone="120";
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		
		// Type codes are the same in both branches: Button01 gives "2048.0" (2^11), Button02 2^9,
		// Button03 2^10, Button04 "8388608.0" (2^23). Only callPhone differs: for city "010" every
		// button dials "010999"; elsewhere Buttons 01 to 03 dial "120" and Button04 dials
		// "010999". An unknown id changes neither value.
		if("010".equals(Init.getCityCode(this))){
			callPhone="010999";
			switch (v.getId()) {
			case R.id.Button01:
				UploadService.mUploadData.setAt(Math.pow(2, 11) + "");
				break;
			case R.id.Button02:
				UploadService.mUploadData.setAt(Math.pow(2, 9) + "");
				break;
			case R.id.Button03:
				UploadService.mUploadData.setAt(Math.pow(2, 10) + "");
				break;
			case R.id.Button04:
				callPhone="010999";
				UploadService.mUploadData.setAt(Math.pow(2, 23) + "");
				break;
			default:
				break;
			}
		}else{
			switch (v.getId()) {
			case R.id.Button01:
				callPhone="120";
				UploadService.mUploadData.setAt(Math.pow(2, 11) + "");
				break;
			case R.id.Button02:
				  callPhone="120";
				UploadService.mUploadData.setAt(Math.pow(2, 9) + "");
				break;
			case R.id.Button03:
				callPhone="120";
				UploadService.mUploadData.setAt(Math.pow(2, 10) + "");
				break;
			case R.id.Button04:
				callPhone="010999";
				UploadService.mUploadData.setAt(Math.pow(2, 23) + "");
				break;
			default:
				break;
			}
		}
		show();
	}

	private void show() {
		if ("2".equals(Init.getPostType(this))  || "4".equals(Init.getPostType(this))  ) {
			showInputDialog();
		} else {
			startup();
		}
	}

	private void startup() {
		ld.show("上传中...");
		// Setting isclosed here stops the countdown after a button tap, so show() does not run a
		// second time.
		isclosed=true;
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
