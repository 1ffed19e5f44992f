/*
 * Passes the title 定时 to the PlainScreenActivity base, which supplies the rest of the screen.
 */
package com.example.homeiot.outlet;

import com.example.homeiot.PlainScreenActivity;

/**
 * 设备定时（需要设备）
 */
public class OutletTimerActivity extends PlainScreenActivity {

	public OutletTimerActivity() {
		super("定时");
	}
}
