/*
 * Writes floor rows in the column order of DBOpenHelper.FLOOR and removes a master's floors. The
 * int order is stored as text, and the INTEGER affinity of floorOrder turns it back into a number.
 */
package com.chinamobile.iot.onenet.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.chinamobile.iot.onenet.db.domain.Floor;

public class FloorDao extends BaseDao<Floor> {

	public FloorDao(Context context) {
		super(context, "floor", DBOpenHelper.FLOOR);
	}

	@Override
	Floor newRow(ContentValues values) {
		return new Floor();
	}

	public void add(String floorId, String floorName, String icon, String masterId, int order,
			String remark) {
		insert(floorId, floorName, icon, masterId, order, remark);
	}

	public int deleteOfmasterId(String masterId) {
		return delete("masterId = ?", masterId);
	}
}
