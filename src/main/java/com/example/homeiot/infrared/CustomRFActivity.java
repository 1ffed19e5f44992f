/*
 * Passes the title 自定义遥控 to the PlainScreenActivity base, which supplies the rest of the screen.
 */
package com.example.homeiot.infrared;

import com.example.homeiot.PlainScreenActivity;

/**
 * 自定义RF射频或红外遥控（需要设备）
 */
public class CustomRFActivity extends PlainScreenActivity {

	public CustomRFActivity() {
		super("自定义遥控");
	}
}
