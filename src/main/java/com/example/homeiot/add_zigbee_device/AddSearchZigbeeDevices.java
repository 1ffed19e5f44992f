/*
 * Passes the title 搜索ZigBee设备 to the PlainScreenActivity base, which supplies the rest of the
 * screen's behavior.
 */
package com.example.homeiot.add_zigbee_device;

import com.example.homeiot.PlainScreenActivity;

/**
 * 搜索ZigBee设备（需要主机）
 */
public class AddSearchZigbeeDevices extends PlainScreenActivity {

	public AddSearchZigbeeDevices() {
		super("搜索ZigBee设备");
	}
}
