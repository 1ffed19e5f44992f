/*
 * Collects a WiFi name and password and passes them to AddWifiNewOneActivity, along with the flag,
 * type and mac this screen was started with. While open, it listens on
 * com.example.communication.RECEIVER and closes itself with result 1001 when the flag
 * AddWifiNextActivity-finish arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.example.homeiot.add_device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.homeiot.R;
import com.example.homeiot.add_zigbeeMaster.AddWifiNewOneActivity;
import com.example.homeiot.utils.To;

/**
 * WiFi设备配网（需要设备）：输入WiFi名称和密码，下一步交给 AddWifiNewOneActivity
 */
public class AddWifiNextActivity extends Activity {
	private EditText et_wifiname, et_wifipaw;
	/**
	 * Copied from the starting intent and forwarded unchanged; each is null when its extra was
	 * absent.
	 */
	private String flag, type, mac;
	private MsgReceiver msgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_add_wifi_next);
		((TextView) findViewById(R.id.tv_titlename)).setText("添加WiFi设备");
		et_wifiname = (EditText) findViewById(R.id.et_wifiname);
		et_wifipaw = (EditText) findViewById(R.id.et_wifipaw);

		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		type = intent.getStringExtra("type");
		mac = intent.getStringExtra("mac");

		//注册广播接收器
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.communication.RECEIVER");
		// Registered at runtime, so broadcasts on this action reach the screen only while it
		// exists; GetAllDataOfHttp's broadcasts use the same action.
		registerReceiver(msgReceiver, intentFilter);
	}

	/**
	 * 下一步
	 */
	public void nextOnClick(View view) {
		Intent intent = new Intent(AddWifiNextActivity.this, AddWifiNewOneActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("type", type);
		intent.putExtra("mac", mac);
		// Both texts are passed exactly as typed, including empty ones.
		intent.putExtra("wifiname", et_wifiname.getText().toString());
		intent.putExtra("wifipaw", et_wifipaw.getText().toString());
		startActivity(intent);
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it, the activity's receiver would leak.
		unregisterReceiver(msgReceiver);
	}

	/**
	 * 配网完成后关闭本界面
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getStringExtra("flag");
			To.log("AddWifiNextActivity里的广播接收者：" + flag);
			// Any other flag is logged and ignored.
			if (flag.equals("AddWifiNextActivity-finish")) {
				// The 1001 result reaches the starting activity only if that activity used
				// startActivityForResult.
				AddWifiNextActivity.this.setResult(1001);
				finish();
			}
		}
	}
}
