/*
 * Reads a stored master row: its id, name and mac, as saved from the server's masters list.
 */
package com.chinamobile.iot.onenet.db.domain;

import android.content.ContentValues;

public class Master extends Row {

	public Master(ContentValues values) {
		super(values);
	}

	public String getMasterId() {
		return get("masterId");
	}

	public String getMasterName() {
		return get("masterName");
	}

	public String getMasterMac() {
		return get("masterMac");
	}
}
