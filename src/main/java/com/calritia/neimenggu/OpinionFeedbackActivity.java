/*
 * Collects free-text feedback and posts it as JSON, using AsyncHttpClient, to the feedback
 * endpoint on the host taken from Init. The back button only finishes the activity. The submit
 * button runs submitUserOpinion, which rejects empty input, sends the phone number with the
 * Base64-encoded text, and then shows either the server's "ore" message or a network-error toast.
 */
package com.calritia.neimenggu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.EdittextWithClearButton;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class OpinionFeedbackActivity extends Activity {

	private ImageButton ibOpinionBack;
	private EdittextWithClearButton edtOpinionContent;
	private Button btnOpinionSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_opinion_feedback);

		ibOpinionBack = (ImageButton) findViewById(R.id.ib_opinion_back);
		ibOpinionBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		edtOpinionContent = (EdittextWithClearButton) findViewById(R.id.edt_opinion_content);

		btnOpinionSubmit = (Button) findViewById(R.id.btn_opinion_submit);
		btnOpinionSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				submitUserOpinion();

			}
		});
	}

	protected void submitUserOpinion() {

		// The check uses untrimmed text, so input of only spaces passes and is sent as the
		// encoding of an empty string.
		if(TextUtils.isEmpty(edtOpinionContent.getText().toString())){
			
			ToastUtils.showShort(OpinionFeedbackActivity.this, "反馈内容不能为空");
			
		}else{

		AsyncHttpClient client = new AsyncHttpClient();

		// The port is fixed at 8181 here, whereas MainActivity takes the port from Init.
		String url = "http://" + Init.getIP(this) + ":8181/uploadfeedback";

		JSONObject opinionObj = new JSONObject();
		
		try {
			opinionObj.put("ts", Init.getPhoneNumber(this));
			// Base64.DEFAULT adds line breaks, including a trailing newline, to the encoded "ct"
			// value.
			opinionObj.put(
					"ct",
					new String(Base64.encode(edtOpinionContent.getText().toString().trim().getBytes(), Base64.DEFAULT)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("opinionObj", opinionObj.toString());
		
		ByteArrayEntity entity = null;
		
		// If building the entity throws, entity stays null and the post still runs with it.
		try {

			// 将参数以数据流形式上传
			entity = new ByteArrayEntity(opinionObj.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}

		// The JSON content type is also passed as an argument here, alongside the header set on
		// the entity.
		client.post(this, url, entity,
				"application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("opinion","onSuccess");
				Log.i("opinionJson", response.toString());
				try {
					// A response without "ore" throws JSONException, which is printed, and no
					// toast appears.
					Toast.makeText(OpinionFeedbackActivity.this, response.getString("ore"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("subtimShoudao", "onFailure");
				// Any failure delivered to this JSONObject overload shows the same network-error
				// toast.
				Toast.makeText(OpinionFeedbackActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
		}
	}

}
