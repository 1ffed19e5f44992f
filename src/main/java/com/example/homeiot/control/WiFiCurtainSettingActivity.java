/*
 * Passes the title 窗帘设置 to the PlainScreenActivity base, which supplies the rest of the screen.
 */
package com.example.homeiot.control;

import com.example.homeiot.PlainScreenActivity;

/**
 * WiFi窗帘设置（需要设备）
 */
public class WiFiCurtainSettingActivity extends PlainScreenActivity {

	public WiFiCurtainSettingActivity() {
		super("窗帘设置");
	}
}
