/*
 * Reads a device key row. getLevel returns the tenth column, which holds either a level or the
 * device's mac.
 */
package com.chinamobile.iot.onenet.db.domain;

import android.content.ContentValues;

public class DeviceKey extends Row {

	public DeviceKey(ContentValues values) {
		super(values);
	}

	public String getLevel() {
		return get("level");
	}
}
