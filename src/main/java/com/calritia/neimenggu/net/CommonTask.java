/*
 * Posts form parameters to a URL off the main thread and reports the reply through a
 * CommonTaskHandler. The caller sets the handler, then runs execute with the URL and a JSON object
 * of string pairs; doInBackground turns that JSON into a NameValuePair array and sends it with
 * HTTPClientPost.doPost. onPostExecute runs on the main thread, cuts any text before the first
 * JSON array or object and passes the rest to taskSuccessful, or calls taskFailed. isConnected is
 * a separate static check of the active network.
 */
package com.calritia.neimenggu.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

public class CommonTask extends AsyncTask<String, Integer, String> {

    private final static String TAG = "HTTP_TASK";
    private NameValuePair[] nvp;

    /**
     * Must be set before execute, because onPostExecute calls it without a null check.
     */
    CommonTaskHandler taskHandler;

    @Override
    protected String doInBackground(String... params) {

        // nvp stays null when the argument map is null or empty, and null is then passed to
        // doPost.
        nvp = null;
        String url = params[0];
        String args = params[1];
        // params needs at least two entries, and the second must be a JSON object whose values
        // read as strings.
        HashMap<String, String> map = JSON.parseObject(args, new TypeReference<HashMap<String, String>>() {});
        if (map != null && map.size() > 0) {
            nvp = new NameValuePair[map.size()];
            int i = 0;
            for (Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); iter.hasNext();) {
                Map.Entry<String, String> entry = iter.next();
                nvp[i] = new NameValuePair(entry.getKey(), entry.getValue());
                i++;
            }
        }

        String result = null;
        try {
            result = HTTPClientPost.doPost(url, nvp);
            // A cancel that lands during the post drops the reply, so it is reported as a failure.
            if (isCancelled()) {
                result = null;
            }
        } catch (Exception e)
        {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        if (result == null || result == "") {
            Log.d(TAG, "taskFailed");
            taskHandler.taskFailed();
        } else {
            Log.d(TAG, "taskSuccessful");
            // strip anything before the first JSON array or object
            int firstJa = result.indexOf("[");
            int firstJo = result.indexOf("{");
            // A '[' is used only when it comes before the first '{'. For "ok{\"a\":[1]}", firstJa
            // is 7 and firstJo is 2, so the cut starts at 2. A reply with a '[' but no '{' gives
            // -1 and goes to taskFailed.
            int first = (firstJa > -1 && firstJa < firstJo) ? firstJa : firstJo;

            if (first > -1) {
                result = result.substring(first);
                taskHandler.taskSuccessful(result);
            } else {
                Log.d(TAG, "taskFailed");
                taskHandler.taskFailed();
            }
        }
    }

    public void setTaskHandler(CommonTaskHandler taskHandler) {

        this.taskHandler = taskHandler;
    }

    public static interface CommonTaskHandler {

        public void taskSuccessful(String result);

        public void taskFailed();
    }

    /**
     * Returns true only when there is an active network, it reports connected, and its state is
     * CONNECTED.
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    // 当前网络是连接的
                    return true;
                }
            }
        }
        return false;
    }
}
