/*
 * Posts a JSON string as a UTF-8 body over HttpURLConnection and returns the UTF-8 response text.
 * Any exception, or a status other than 200, is logged and gives null. The connection is
 * disconnected in every case.
 */
package com.calritia.neimenggu.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以JSON字符串作为请求体POST，返回应答内容（UTF-8），失败返回null
 */
public class HTTPClientPostNew {
	private static final String TAG = "HTTPClientPostNew";

	public static String doPost(String url, String json) {
		HttpURLConnection conn = null;
		try {
			// Encoded once up front so the exact byte count is known for fixed-length streaming; a
			// null json throws here and the method returns null.
			byte[] body = json.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// 报警上传的请求体可能有几MB，不整体缓存
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "response code " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			in.close();
			// Decoding only after the whole body is read keeps multibyte characters from being
			// split across buffer reads.
			return baos.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
