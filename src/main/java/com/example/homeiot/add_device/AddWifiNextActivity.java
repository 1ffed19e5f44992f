package com.example.homeiot.add_device;

import com.example.homeiot.PlainScreenActivity;

/**
 * WiFi设备配网（需要设备）
 */
public class AddWifiNextActivity extends PlainScreenActivity {

	public AddWifiNextActivity() {
		super("添加WiFi设备");
	}
}
