/*
 * Started service that waits on EventBus for an event tagged "Record_over". It then posts the
 * static mUploadData as JSON to the server's /postalarm path on a new thread. The server address
 * is built from the IP and port returned by Init. Whatever the outcome, it shows a toast, replaces
 * mUploadData with a fresh instance, and posts an event tagged "UploadService_up_over".
 * serviceisRun tells other code whether the service is running.
 */
package com.calritia.neimenggu.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calritia.neimenggu.bean.RegisteJsonBean;
import com.calritia.neimenggu.bean.UploadData;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.utils.CommonTask_old;
import com.calritia.neimenggu.utils.FastJsonUtil;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;

public class UploadService extends Service {

	private String TAG = "UploadService";
	public static UploadData mUploadData;
	public static boolean serviceisRun = false;
	/**
	 * Guards against registering twice when onStartCommand runs more than once, since EventBus
	 * rejects a second registration of the same subscriber.
	 */
	private boolean eventBusIsRegiste = false;
	private boolean isconnectrun;
	private Timer mTimer;

	/**
	 * 启动服务并注册事件监听
	 */
	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		isconnectrun = false;
		serviceisRun = true;
		// Each start discards any upload data held from before.
		mUploadData = new UploadData();
		if (!eventBusIsRegiste) {
			EventBus.getDefault().register(this);
			eventBusIsRegiste = true;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 服务销毁时注销事件监听
	 */
	@Override
	public void onDestroy() {
		// 注销监听
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		serviceisRun = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * EventBus calls this on the main thread, so the network work is moved to a new thread. Events
	 * with any other tag are ignored.
	 */
	public void onEventMainThread(EventBusClass mEventBusClass) {
		if (mEventBusClass.getTAG().equals("Record_over")) {
			new Thread(new postInformationThread()).start();
		}
	}

	class postInformationThread implements Runnable {

		@Override
		public void run() {
			postInformation();
		}
	}

	private void postInformation() {
		String path = "http://" + Init.getIP(UploadService.this) + ":" + Init.getPort(UploadService.this) + "/postalarm";
		Log.e(TAG, path);
		// ads is swapped for a placeholder while serializing and put back as raw text afterwards
		String data = mUploadData.getAds();
		// Because the placeholder is swapped in during serialization, the real ads text is not
		// escaped by the JSON serializer. mUploadData keeps the placeholder until one of the
		// callbacks below replaces it.
		mUploadData.setAds("chinaonekeydata");
		String param = FastJsonUtil.objectToString(mUploadData);
		Log.e(TAG, param);
		param = param.replace("chinaonekeydata", data);

		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String result) {
				Log.e("上传成功", result);
				RegisteJsonBean jsonBean = FastJsonUtil.stringToObject(result, RegisteJsonBean.class);
				try{
					// The parsed value is not used. The parse only checks that "or" holds an
					// integer. A null bean, or a missing or non-numeric "or", takes the catch
					// branch instead.
					Integer.valueOf(jsonBean.getOr()).intValue();
				}catch(Exception ex){
					ToastUtils.showLong(UploadService.this.getBaseContext(), "上传返回异常");
					mUploadData = new UploadData();
					EventBusClass mEventBusClass1 = EventBusClass.getInstance();
					mEventBusClass1.setTAG(TAG + "_" + "up_over");
					EventBus.getDefault().post(mEventBusClass1);
					return;
				}

				// On a numeric reply the server's own message is shown.
				ToastUtils.showLong(UploadService.this.getBaseContext(), jsonBean.getOre());
				mUploadData = new UploadData();
				EventBusClass mEventBusClass1 = EventBusClass.getInstance();
				mEventBusClass1.setTAG(TAG + "_" + "up_over");
				EventBus.getDefault().post(mEventBusClass1);
			}

			@Override
			public void taskFailed() {
				// A failure also posts "up_over", so listeners get that event on every outcome.
				mUploadData = new UploadData();
				EventBusClass mEventBusClass1 = EventBusClass.getInstance();
				mEventBusClass1.setTAG(TAG + "_" + "up_over");
				EventBus.getDefault().post(mEventBusClass1);
				ToastUtils.showShort(UploadService.this.getBaseContext().getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		// The order of path and param matches what the task reads as its URL and its arguments.
		task.execute(path, param);
	}
}
