/*
 * Background HTTP POST that hands its reply to a CommonTaskHandler_old on the main thread.
 * execute(url, body) posts in doInBackground, where any exception or cancellation becomes null.
 * onPostExecute then cuts off everything before the first JSON bracket and calls taskSuccessful,
 * or taskFailed when there is no reply or no bracket.
 */
package com.calritia.neimenggu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

public class CommonTask_old extends AsyncTask<String, Integer, String>
{
	private static final String TAG = "HTTP_TASK";

	public interface CommonTaskHandler_old
	{
		public void taskSuccessful(String result);

		public void taskFailed();
	}

	/**
	 * Set through setTaskHandler before execute; if it is still null when onPostExecute runs, the
	 * callback throws NullPointerException.
	 */
	CommonTaskHandler_old taskHandler;

	protected String doInBackground(String... param)
	{
		// param[0] is the URL and param[1] the body; fewer than two arguments throws
		// ArrayIndexOutOfBoundsException here, outside the try.
		String url = param[0];
		String args = param[1];
		String result = null;
		try
		{
			result = HTTPClientPostNew.doPost(url, args);
			if (isCancelled())
				result = null;
		} catch (Exception e)
		{
			Log.e(TAG, e.toString());
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	protected void onPostExecute(String result)
	{
		if (result != null && result != "")
		{
			Log.i("json111111", result);
			Log.d(TAG, "taskSuccessful");
			// Starts the reply at whichever of '[' or '{' comes first. Example: "ok[{}]" gives
			// sp=2 and mp=3, so mp becomes 2 and "[{}]" is passed on; "x{"a":[1]}" keeps mp=1.
			int sp = result.indexOf("[");
			int mp = result.indexOf("{");
			if (sp < mp && sp > -1)
			{
				mp = sp;
			}
			if (mp > -1)
			{
				result = result.substring(mp);
				Log.i("json2222222", result);
				taskHandler.taskSuccessful(result);
			} else
			{
				Log.d(TAG, "taskFailed");
				taskHandler.taskFailed();
			}
		} else
		{
			Log.d(TAG, "taskFailed");
			taskHandler.taskFailed();
		}
	}

	public void setTaskHandler(CommonTaskHandler_old handler)
	{
		taskHandler = handler;
	}

	public static boolean isConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED)
				return true;
		}
		return false;
	}
}
