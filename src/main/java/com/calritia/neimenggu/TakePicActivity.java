/*
 * Takes a photo with the system camera, saves it as a JPEG and fills the shared
 * UploadService.mUploadData. It then either moves to a type-selection screen chosen by the static
 * from, or posts "Record_over" to begin the upload. Location fields are filled on creation and
 * refilled whenever LocationService posts "LocationService_over". The upload result arrives as
 * "UploadService_up_over", which replaces the loading dialog with a confirmation dialog. Callers
 * must set from before starting this activity, or finishRecord throws.
 */
package com.calritia.neimenggu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.calritia.neimenggu.dialog.CustomDialogYesOrNo;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.service.LocationService;
import com.calritia.neimenggu.service.UploadService;
import com.calritia.neimenggu.utils.File2Base64util;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.view.EdittextWithClearButton;
import com.calritia.neimenggu.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePicActivity extends BaseActivity {
	private LoadingDialog ld;
	public static SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * This routing key is read in finishRecord; six tags go to a selection screen, and any other
	 * value goes straight to upload.
	 */
	public static String from;
	private EdittextWithClearButton edt_ms;
	private ImageView im;
	final int TAKE_PICTURE = 1;
	/**
	 * Static values, set in onActivityResult and read back in finishRecord.
	 */
	private static String filePath, fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_pic);
		setTitle("拍照");
		hidebtn_right();
		im = (ImageView) findViewById(R.id.imageView1);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// No EXTRA_OUTPUT is given, so the camera returns only a small thumbnail Bitmap in the
		// "data" extra, and that thumbnail is what gets saved and uploaded.
		startActivityForResult(intent, TAKE_PICTURE);
		ld = LoadingDialog.getInstance(this);
		ld.setCancelable(false);
		// 开始执行业务的初始化
		initUpData();
		// Registering before startService makes sure the subscriber is in place when
		// LocationService posts its completion event.
		EventBus.getDefault().register(this);
		startService(new Intent(this, LocationService.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {
			// Cancelling the camera closes this screen.
			if (resultCode == RESULT_OK) {
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				im.setImageBitmap(bm);
				// 获取系统保存目录图像
				File picStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
				if (!picStorageDir.exists()) {
					// A failed mkdirs is only logged; the FileOutputStream then throws
					// FileNotFoundException, which is caught, so finishRecord never runs and the
					// screen stays open.
					if (!picStorageDir.mkdirs()) {
						Log.d("Linker", "failed to create directory");
					}
				}
				// 创建文件，命名照片信息时间
				String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				// The timestamp has one-second resolution, so two captures with the same phone
				// number in the same second get the same name and the second overwrites the first.
				filePath = picStorageDir.getPath() + File.separator + Init.getPhoneNumber(this) + timeStamp + ".jpg";
				fileName = Init.getPhoneNumber(this) + timeStamp + ".jpg";
				// 存储图像
				File myCaptureFile = new File(filePath);
				BufferedOutputStream bos;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
					// Called only after the stream is flushed and closed, because finishRecord
					// reads the file back from filePath to Base64-encode it.
					finishRecord();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				finish();
			}

		}
	}

	private void finishRecord() {
		// 给上传实体类塞数据
		UploadService.mUploadData.setFn(fileName);
		try {
			// If encoding fails, the error is printed, ads stays unset, and the flow still
			// continues.
			UploadService.mUploadData.setAds(File2Base64util.encodeBase64File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		UploadService.mUploadData.setAtp(Init.getDataType(this));
		UploadService.mUploadData.setTs(Init.getPhoneNumber(this));
		if (from.equals("110")) {
			startActivity(new Intent(this, SelectType_110_Activity.class));
			finish();
		} else if (from.equals("120")) {
			startActivity(new Intent(this, SelectType_120_Activity.class));
			finish();
		} else if (from.equals("elevator")) {
			startActivity(new Intent(this, SelectType_elevator_Activity.class));
			finish();
		} else if (from.equals("welfare")) {
			startActivity(new Intent(this, SelectType_welfare_Activity.class));
			finish();
		} else if (from.equals("lose")) {
			startActivity(new Intent(this, SelectType_lose_Activity.class));
			finish();
		} else if (from.equals("safe")) {
			startActivity(new Intent(this, SelectType_safe_Activity.class));
			finish();
		} else {
			// Post type "2" asks for a description before uploading; any other post type uploads
			// at once.
			if ("2".equals(Init.getPostType(this))) {
				showInputDialog();
			} else {
				startup();
			}
		}
	}

	private void showInputDialog() {
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(this, R.style.mystyle, "描述", "", "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

			@Override
			public void OnClick(View v) {
				// 描述文字做base64编码后上传
				UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms.getText().toString().getBytes(), Base64.DEFAULT)));
				startup();
			}
		});
		customDialogYesOrNo.show();
		// Assigned after show(); the click listener reads edt_ms only when the button is pressed,
		// by which time it is set.
		edt_ms = customDialogYesOrNo.getEditText();
	}

	private void showDialog() {
		ld.dismiss();
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(this, R.style.mystyle, "中心接收成功", "请保持手机畅通 紧急情况请再次拨打中心电话" + Init.getHintPhone(this) + "确认", "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

			@Override
			public void OnClick(View v) {
				finish();
			}
		});
		// Not cancelable, so the only way out is the button, which also finishes the activity.
		customDialogYesOrNo.setCancelable(false);
		customDialogYesOrNo.show();
	}

	private void startup() {
		// The loading dialog stays up until "UploadService_up_over" arrives and showDialog
		// dismisses it.
		ld.show("上传中...");
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(EventBusClass event) {
		String TAG = event.getTAG();
		if (TAG.equals("LocationService_over")) {
			// Refreshes the location fields with the values the service has just stored in Init.
			initUpData();
		} else if (TAG.equals("UploadService_up_over")) {
			showDialog();
		}
	}

	private void initUpData() {
		// 给上传实体类塞数据
		UploadService.mUploadData.setAdt(timeFormatter.format(new Date()));
		UploadService.mUploadData.setLt(Init.getGpsLat(this));
		UploadService.mUploadData.setLn(Init.getGpsLon(this));
		UploadService.mUploadData.setGlt(Init.getLat(this));
		UploadService.mUploadData.setGln(Init.getLon(this));
		// The address is Base64-encoded the same way as the description.
		UploadService.mUploadData.setAd(new String(Base64.encode(Init.getAddress(this).getBytes(), Base64.DEFAULT)));
		UploadService.mUploadData.setAc(Init.getAdCode(this));
	}
}
