/*
 * Maps the device_key table to DeviceKey objects. GetAllDataOfHttp.saveDeviceList clears a
 * master's keys and then adds one row per parsed key, and a lookup returns one device's keys by
 * master, device id and devid.
 */
package com.chinamobile.iot.onenet.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.chinamobile.iot.onenet.db.domain.DeviceKey;

import java.util.List;

public class DeviceKeyDao extends BaseDao<DeviceKey> {

	public DeviceKeyDao(Context context) {
		super(context, "device_key", DBOpenHelper.DEVICE_KEY);
	}

	@Override
	DeviceKey newRow(ContentValues values) {
		return new DeviceKey(values);
	}

	/**
	 * The tenth value is stored as given: callers pass a key's level or the device's mac.
	 */
	public void add(String masterId, String deviceId, String devid, String ch, String keyName,
			String keyIcon, String keyState, String keyOrder, String deviceType, String level) {
		insert(masterId, deviceId, devid, ch, keyName, keyIcon, keyState, keyOrder, deviceType, level);
	}

	/**
	 * Rows come back in insert order, which is the order of the keys in the device's setting
	 * array.
	 */
	public List<DeviceKey> findOfDevid(String masterId, String deviceId, String devid) {
		return find("masterId = ? AND deviceId = ? AND devid = ?", masterId, deviceId, devid);
	}

	public int deleteOfmasterId(String masterId) {
		return delete("masterId = ?", masterId);
	}
}
