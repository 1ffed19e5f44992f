/*
 * Reads an RF sub-device row. getRfdeviceId gives the sub-device's own mac and getDataId gives its
 * parent's mac, as saveRFDeviceList stores them.
 */
package com.chinamobile.iot.onenet.db.domain;

import android.content.ContentValues;

public class RFDevice extends Row {

	public RFDevice(ContentValues values) {
		super(values);
	}

	public String getRfdeviceId() {
		return get("rfdeviceId");
	}

	public String getName() {
		return get("name");
	}

	public String getType() {
		return get("type");
	}

	public String getSetting() {
		return get("setting");
	}

	public String getDataId() {
		return get("dataId");
	}

	public String getRoomId() {
		return get("roomId");
	}

	public String getIcon() {
		return get("icon");
	}
}
