/*
 * Records a short video clip from the camera as soon as the preview reports it is ready, shows a
 * per-second countdown, and stops recording when the countdown reaches zero. Stopping fills the
 * shared UploadService.mUploadData with the file name, the clip encoded as Base64 and values read
 * from Init. It then opens one of six follow-up screens, picked by the static from field, and
 * closes this one. isRecording makes record() alternate between starting and stopping, isclosed
 * halts the countdown, and the static filePath and fileName carry the output path from
 * getOutputMediaFile to finishRecord. LocationService is started here, and an EventBus event
 * tagged LocationService_over refreshes the location fields.
 */
package com.calritia.neimenggu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.service.LocationService;
import com.calritia.neimenggu.service.UploadService;
import com.calritia.neimenggu.utils.File2Base64util;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.CameraPreview;
import com.calritia.neimenggu.view.EdittextWithClearButton;
import com.calritia.neimenggu.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GatherActivity extends Activity {
	/**
	 * Set by the caller before launch; finishRecord compares it with 110, 120, elevator, welfare,
	 * lose and safe, and any other value leaves this screen open after recording.
	 */
	public static String from;
	private String TAG = "GatherActivity";
	private Camera mCamera;
	public static SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 时间格式转换
	private LoadingDialog ld;
	private EdittextWithClearButton edt_ms;

	private boolean isRecording = false;// 录音

	private String result = null;

	private CameraPreview mPreview;
	private FrameLayout.LayoutParams layoutParams;
	private TextView tv_time;
	private TextView tv_cancel;

	/**
	 * Seconds left, read from Init.getRecordTime in onCreate. With 3: the first tick shows 3 and
	 * leaves 2, the next shows 2 and leaves 1, and the third shows 1 and leaves 0, which calls
	 * record() to stop. The clip therefore runs about as many seconds as the setting.
	 */
	private int TimeLength;
	private boolean isclosed = false;// 置为true后停止倒计时

	private Handler handler = new Handler();
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			tv_time.setText("剩余时间：" + TimeLength + "秒");
			TimeLength--;
			// The text is updated and the value decremented before this check, so one last tick
			// after isclosed is set still changes the display but schedules nothing more.
			if (!isclosed) {
				if (TimeLength < 1) {
					record();
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);// 透明
		setContentView(R.layout.activity_gather);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Create an instance of Camera
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {

			Log.e(TAG, "创建相机");
			// The stored setting is parsed as the camera id; getCameraInstance gives null when
			// that camera cannot be opened.
			mCamera = getCameraInstance(Integer.valueOf(Init.getUseFrontCamera(this)));
			Log.e(TAG, "创建相机 over");
			mPreview = new CameraPreview(this, mCamera);
			Log.e(TAG, "创建SurfaceView over");
			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			mPreview.setLayoutParams(layoutParams);
			preview.addView(mPreview);
			// Recording starts only from this callback, so the preview surface exists before
			// PrepareMediaRecord hands it to the recorder.
			mPreview.setCompletedHandler(new CameraPreview.onCreateCompletedHandler() {

				@Override
				public void onCreateCompleted() {
					ToastUtils.showShort(GatherActivity.this, "正在录像...");
					record();
				}
			});
		}

		ld = LoadingDialog.getInstance(GatherActivity.this);
		ld.setCancelable(false);
		// Stamps capture time and the last stored location now; the LocationService_over event
		// repeats this once a fix arrives.
		initUpData();
		TimeLength = Integer.valueOf(Init.getRecordTime(this));// 读取配置拍摄时间
		EventBus.getDefault().register(this);
		// 开始定位
		Intent intent = new Intent(GatherActivity.this, LocationService.class);
		startService(intent);
	}

	/** A safe way to get an instance of the Camera object. */
	@SuppressLint("NewApi")
	public static Camera getCameraInstance(int cameraId) {
		Camera c = null;
		try {
			c = Camera.open(cameraId); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	@SuppressLint("NewApi")
	private void record() {
		// Stop branch: the countdown is halted first, lock() takes back the camera that
		// PrepareMediaRecord unlocked for the recorder, and finishRecord hands the file on. The
		// recorder itself is freed later in onPause or onDestroy.
		if (isRecording) {
			isclosed = true;
			// stop recording and release camera
			try {
				mMediaRecorder.stop(); // stop the recording
			} catch (Exception e) {
				// stop throws when no valid data was recorded; the recording still ends and the
				// alarm goes on.
				Log.v("Linker", "停止录制失败: " + e);
			}
			mCamera.lock();
			isRecording = false;
			Log.v("Linker", "停止录制...");
			finishRecord();
		} else {
			// initialize video camera
			if (PrepareMediaRecord()) {
				// The first countdown tick comes one second after start.
				handler.postDelayed(task, 1000);
				Log.v("Linker", "开始录制...");
				mMediaRecorder.start();

				mCamera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
					}
				});
				// Set only after a successful start, so the next call to record() takes the stop
				// branch.
				isRecording = true;
			} else {
				// releaseMediaRecorder is null-guarded, so it does nothing when PrepareMediaRecord
				// has already released the recorder.
				releaseMediaRecorder();
			}
		}
	}

	private void finishRecord() {
		// fileName and filePath are the statics written by getOutputMediaFile while the recorder
		// was being prepared.
		UploadService.mUploadData.setFn(fileName);
		// A failed encoding is only printed; the other fields are still set and navigation still
		// happens.
		try {
			UploadService.mUploadData
					.setAds(File2Base64util.encodeBase64File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		UploadService.mUploadData.setAtp(Init.getDataType(this));
		UploadService.mUploadData.setTs(Init.getPhoneNumber(this));
		UploadService.mUploadData.setDn("7");

		if (from.equals("110")) {
			Intent intent = new Intent(GatherActivity.this,
					SelectType_110_Activity.class);
			startActivity(intent); // 跳转页面
			finish();
		}

		else if (from.equals("120")) {
			Intent intent = new Intent(GatherActivity.this,
					SelectType_120_Activity.class);
			startActivity(intent); // 跳转页面
			finish();
		}

		else if (from.equals("elevator")) {
			Intent intent = new Intent(GatherActivity.this,
					SelectType_elevator_Activity.class);
			startActivity(intent); // 跳转页面
			finish();
		}
		else if (from.equals("welfare")) {
			Intent intent = new Intent(GatherActivity.this,
					SelectType_welfare_Activity.class);
			startActivity(intent); // 跳转页面
			finish();
		}
		else if (from.equals("lose")) {
			Intent intent = new Intent(GatherActivity.this,
					SelectType_lose_Activity.class);
			startActivity(intent); // 跳转页面
			finish();
		}
		else if (from.equals("safe")) {
			Intent intent = new Intent(GatherActivity.this,
					SelectType_safe_Activity.class);
			startActivity(intent); // 跳转页面
			finish();
		}
	}

	private MediaRecorder mMediaRecorder;

	@SuppressLint("NewApi")
	private boolean PrepareMediaRecord() {
		// The camera must be unlocked before setCamera so the recorder can drive it. The sources
		// must be set before setProfile, which in turn sets the output format, the encoders and
		// the frame size.
		mCamera.unlock();
		mMediaRecorder = new MediaRecorder();

		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder
				.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// Starts from the low-quality profile, then forces 320x240 H.264 video with AAC audio in
		// an MPEG-4 file.
		CamcorderProfile profile = CamcorderProfile
				.get(CamcorderProfile.QUALITY_LOW);
		profile.videoFrameWidth = 320;
		profile.videoFrameHeight = 240;
		profile.videoCodec = MediaRecorder.VideoEncoder.H264;
		profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
		profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;

		mMediaRecorder.setProfile(profile);
		// Set after setProfile so it replaces the profile's bitrate: 5 * 1024 * 1024 = 5,242,880
		// bits per second.
		mMediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
		File mediaFile = getOutputMediaFile(Init.getPhoneNumber(this));
		if (mediaFile == null) {
			releaseMediaRecorder();
			return false;
		}
		mMediaRecorder.setOutputFile(mediaFile.toString());

		mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());

		// Each failure path releases the recorder and returns false, so record() starts neither
		// the recorder nor the countdown.
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.d("Linker",
					"IllegalStateException preparing MediaRecorder: " + e);
			releaseMediaRecorder();
			return false;
		} catch (IOException e) {
			Log.d("Linker", "IOException preparing MediaRecorder: "
					+ e.getMessage());
			releaseMediaRecorder();
			return false;
		}
		return true;
	}

	private static String filePath;
	private static String fileName;

	@SuppressLint("NewApi")
	private static File getOutputMediaFile(String phoneNumber) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");
		Log.d("Linker", "·" + mediaStorageDir.toString());
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("Linker", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		filePath = mediaStorageDir.getPath() + File.separator + phoneNumber
				+ timeStamp + ".mp4";
		fileName = phoneNumber + timeStamp + ".mp4";
		return new File(filePath);
	}

	/**
	 * reset clears the configuration before release, and nulling the field makes repeat calls do
	 * nothing.
	 */
	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset(); // clear recorder configuration
			mMediaRecorder.release(); // release the recorder object
			mMediaRecorder = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("Linker", "Activity   Onpause");
		// Frees the recorder when the screen loses focus, unless a clip is still being recorded:
		// that one is stopped by the countdown, or freed in onDestroy. The camera is kept until
		// onDestroy.
		if (!isRecording) {
			releaseMediaRecorder(); // if you are using MediaRecorder, release
		}
	}

	/**
	 * Shows the loading dialog, halts the countdown and posts an EventBusClass event tagged
	 * Record_over.
	 */
	private void startup() {
		ld.show("上传中...");
		isclosed = true;
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);

	}

	/**
	 * The preview callback is cleared before stopping and releasing, and the field is nulled so a
	 * second call does nothing.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		Log.v("Linker", "Activity   Destory");
		// Keeps an already queued countdown tick from scheduling another one.
		isclosed = true;
		EventBus.getDefault().unregister(this);
		// The recorder is released before the camera it was given through setCamera.
		releaseMediaRecorder();
		releaseCamera();
		super.onDestroy();
	}

	/**
	 * EventBus delivers posted EventBusClass objects to this method on the main thread; only the
	 * two tags below are checked.
	 */
	public void onEventMainThread(EventBusClass eventBusClass) {
		if (eventBusClass.getTAG().equals("LocationService_over")) {
			ToastUtils.showShort(GatherActivity.this, "定位成功");
			initUpData();
		} else if (eventBusClass.getTAG().equals("UploadService_up_over")) {
			// 中心返回结果
		}
	}

	private void initUpData() {
		UploadService.mUploadData.setAdt(timeFormatter.format(new Date()));// 采拍时间
		UploadService.mUploadData.setLt(Init.getGpsLat(this));
		UploadService.mUploadData.setLn(Init.getGpsLon(this));
		UploadService.mUploadData.setGlt(Init.getLat(this));
		UploadService.mUploadData.setGln(Init.getLon(this));
		// The address bytes are Base64-encoded with DEFAULT flags, which wrap long output and end
		// it with a line break.
		UploadService.mUploadData.setAd(new String(Base64.encode(Init
				.getAddress(this).getBytes(), Base64.DEFAULT)));
		UploadService.mUploadData.setAc(Init.getAdCode(this));
	}
}
