/*
 * Reads a stored device row, with each getter returning the text of its column. getIsOften returns
 * the setting column, which for type 25911 holds the is_password value that saveDeviceList stored
 * there.
 */
package com.chinamobile.iot.onenet.db.domain;

import android.content.ContentValues;

public class Device extends Row {

	public Device(ContentValues values) {
		super(values);
	}

	public String getMasterId() {
		return get("masterId");
	}

	public String getDeviceId() {
		return get("deviceId");
	}

	public String getRoomId() {
		return get("roomId");
	}

	public String getDeviceName() {
		return get("deviceName");
	}

	public String getDeviceType() {
		return get("deviceType");
	}

	public String getDeviceIconType() {
		return get("deviceIconType");
	}

	public String getIsOften() {
		return get("setting");
	}

	public String getDevid() {
		return get("devid");
	}

	public String getMac() {
		return get("mac");
	}

	public String getMasterMac() {
		return get("masterMac");
	}
}
