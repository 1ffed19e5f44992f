/*
 * Shows the plain screen titled 摄像头, listing the extras it was started with.
 */
package com.example.homeiot.add_device;

import com.example.homeiot.PlainScreenActivity;

/**
 * 添加局域网摄像头（需要摄像头设备）
 */
public class AddCameraLANActivity extends PlainScreenActivity {

	public AddCameraLANActivity() {
		super("摄像头");
	}
}
