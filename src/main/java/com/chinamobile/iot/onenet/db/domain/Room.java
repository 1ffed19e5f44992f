/*
 * Reads the id and name of a stored room, the two values AreaListActivity shows and returns.
 */
package com.chinamobile.iot.onenet.db.domain;

import android.content.ContentValues;

public class Room extends Row {

	public Room(ContentValues values) {
		super(values);
	}

	public String getRoomId() {
		return get("roomId");
	}

	public String getRoomName() {
		return get("roomName");
	}
}
