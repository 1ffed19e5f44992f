/*
 * Asks the server to put a device channel into learning mode and waits for the learned code.
 * onCreate builds a learn command from the deviceId and ch extras, and learnHttp posts it with the
 * current master id and user token from preferences. The reply callback passes the outcome to
 * learned, which returns code 1001 and closes. A successful reply gives the device id as DEVID and
 * the rf_code field as value. A failure code, an unparsable body or a network error each give
 * empty strings for both.
 */
package com.example.homeiot.infrared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.homeiot.R;
import com.example.homeiot.global.GlobalConstants;
import com.example.homeiot.utils.PrefUtils;
import com.example.homeiot.utils.To;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 射频学习：通过服务器给设备的通道发送学习命令，返回 1001 和 DEVID（学习失败为 ""）、学到的 value
 */
public class LearnRFDialogActivity extends Activity {
	private String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		((TextView) findViewById(R.id.tv_titlename)).setText("学习中");
		((TextView) findViewById(R.id.tv_content)).setText("请对准设备按下遥控器上的按键...");
		deviceId = getIntent().getStringExtra("deviceId");
		JSONObject cmd = new JSONObject();
		try {
			cmd.put("cmd", "learn");
			cmd.put("devid", deviceId);
			// ch arrives as text and is sent as a number. A missing or non-numeric ch becomes
			// channel 0 instead of failing.
			cmd.put("ch", To.strNumToIntNum(getIntent().getStringExtra("ch")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Because of the empty defaults, a user with no saved master or token still sends the
		// request, with a blank master_id and token.
		learnHttp(PrefUtils.getString(getApplicationContext(), "is_masterid_atpresent", ""),
				cmd.toString(), PrefUtils.getString(getApplicationContext(), "is_user_token", ""));
	}

	private void learnHttp(String masterid, String cmd, String token) {
		RequestParams rp = new RequestParams("UTF-8");
		rp.addHeader("token", token);
		rp.setContentType("application/x-www-form-urlencoded");
		try {
			// The form body joins master_id and the JSON command as plain text, for example
			// master_id=11&cmd={"cmd":"learn","devid":"5","ch":1}.
			rp.setBodyEntity(new StringEntity("master_id=" + masterid + "&cmd=" + cmd, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_CMDs, rp,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						To.log("学习 result:" + responseInfo.result);
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// Only code "200" counts as success. A 200 reply with no data object
							// throws JSONException, which falls through to the empty result below.
							if (obj.optString("code").equals("200")) {
								learned(deviceId, obj.getJSONObject("data").optString("rf_code"));
								// Returning here keeps the failure path below from calling learned
								// a second time.
								return;
							}
							To.tos(getApplicationContext(), "学习失败！" + obj.optString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						learned("", "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(getApplicationContext(), "学习网络失败");
						learned("", "");
					}
				});
	}

	private void learned(String devid, String value) {
		Intent intent = new Intent();
		intent.putExtra("DEVID", devid);
		intent.putExtra("value", value);
		setResult(1001, intent);
		finish();
	}

	/**
	 * Closes before any reply without setting a result, so the caller gets a cancel.
	 */
	public void okOnClick(View view) {
		finish();
	}
}
