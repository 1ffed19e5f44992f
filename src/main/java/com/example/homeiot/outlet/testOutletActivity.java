/*
 * Passes the title 测试 to the PlainScreenActivity base, which supplies the rest of the screen.
 */
package com.example.homeiot.outlet;

import com.example.homeiot.PlainScreenActivity;

/**
 * 设备测试（需要设备）
 */
public class testOutletActivity extends PlainScreenActivity {

	public testOutletActivity() {
		super("测试");
	}
}
