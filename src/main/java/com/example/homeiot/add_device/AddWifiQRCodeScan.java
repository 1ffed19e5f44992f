/*
 * Shows the plain screen titled 扫描二维码, listing the extras it was started with.
 */
package com.example.homeiot.add_device;

import com.example.homeiot.PlainScreenActivity;

/**
 * 扫描设备二维码添加（需要摄像头）
 */
public class AddWifiQRCodeScan extends PlainScreenActivity {

	public AddWifiQRCodeScan() {
		super("扫描二维码");
	}
}
