/*
 * Keeps the masters known to each user. GetAllDataOfHttp deletes a user's rows and re-adds one row
 * per master from the server, and findOfUserId returns them in that order.
 */
package com.chinamobile.iot.onenet.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.chinamobile.iot.onenet.db.domain.Master;

import java.util.List;

public class MasterDao extends BaseDao<Master> {

	public MasterDao(Context context) {
		super(context, "master", DBOpenHelper.MASTER);
	}

	@Override
	Master newRow(ContentValues values) {
		return new Master(values);
	}

	public void add(String userId, String masterId, String masterName, String masterMac) {
		insert(userId, masterId, masterName, masterMac);
	}

	public List<Master> findOfUserId(String userId) {
		return find("userId = ?", userId);
	}

	public int deleteOfUserId(String userId) {
		return delete("userId = ?", userId);
	}
}
