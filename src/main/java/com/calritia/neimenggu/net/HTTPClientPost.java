/*
 * Sends a form-encoded POST with commons-httpclient and returns the response body as a string. It
 * returns null for any status other than 200. The connection is released in every case, including
 * when executeMethod throws.
 */
package com.calritia.neimenggu.net;

import android.util.Log;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 表单方式POST（commons-httpclient 3.1），返回应答内容；应答未声明字符集时按ISO-8859-1解码
 */
public class HTTPClientPost {
	private static final String TAG = "HTTPClientPost";

	public static String doPost(String url, NameValuePair[] nvp) throws Exception {
		HttpClient client = new HttpClient();
		PostMethod post = new PostMethod(url);
		try {
			// A null pair array sends the POST with no form body.
			if (nvp != null) {
				post.setRequestBody(nvp);
			}
			int status = client.executeMethod(post);
			if (status != HttpStatus.SC_OK) {
				Log.e(TAG, "status " + status);
				return null;
			}
			return post.getResponseBodyAsString();
		} finally {
			post.releaseConnection();
		}
	}
}
