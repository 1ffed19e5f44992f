/*
 * Maps the room table to Room objects, which are added one room at a time and cleared per master.
 * The int order is stored as text, and roomOrder's INTEGER affinity turns it back into an integer.
 */
package com.chinamobile.iot.onenet.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.chinamobile.iot.onenet.db.domain.Room;

import java.util.List;

public class RoomDao extends BaseDao<Room> {

	public RoomDao(Context context) {
		super(context, "room", DBOpenHelper.ROOM);
	}

	@Override
	Room newRow(ContentValues values) {
		return new Room(values);
	}

	public void add(String roomId, String roomName, String icon, String masterId, int order,
			String floorId) {
		insert(roomId, roomName, icon, masterId, order, floorId);
	}

	/**
	 * A call with a single argument binds to this overload rather than to BaseDao.find, so that
	 * argument is always taken as a room id.
	 */
	public List<Room> find(String roomId) {
		return find("roomId = ?", roomId);
	}

	public List<Room> findOfMasterId(String masterId) {
		return find("masterId = ?", masterId);
	}

	public int deleteOfmasterId(String masterId) {
		return delete("masterId = ?", masterId);
	}
}
