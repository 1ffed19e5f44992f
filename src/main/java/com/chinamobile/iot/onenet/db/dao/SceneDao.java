/*
 * Writes scene rows whose thirteen values follow the column order of DBOpenHelper.SCENE, and
 * clears them per master. Unlike the other DAOs, its delete method is spelled deleteOfMasterId.
 */
package com.chinamobile.iot.onenet.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.chinamobile.iot.onenet.db.domain.Scene;

public class SceneDao extends BaseDao<Scene> {

	public SceneDao(Context context) {
		super(context, "scene", DBOpenHelper.SCENE);
	}

	@Override
	Scene newRow(ContentValues values) {
		return new Scene();
	}

	public void add(String masterId, String id, String icon, String name, String isPush,
			String message, String enable, String devid, String action, String condition,
			String remark, String floorId, String roomId) {
		insert(masterId, id, icon, name, isPush, message, enable, devid, action, condition, remark,
				floorId, roomId);
	}

	/**
	 * Returns how many scene rows of that master were removed.
	 */
	public int deleteOfMasterId(String masterId) {
		return delete("masterId = ?", masterId);
	}
}
