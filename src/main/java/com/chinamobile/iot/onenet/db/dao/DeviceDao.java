/*
 * Maps the device table to Device objects. add stores twelve values in the column order of
 * DBOpenHelper.DEVICE, lookups filter by master id alone or together with type and device id, and
 * deletion clears one master's devices.
 */
package com.chinamobile.iot.onenet.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.chinamobile.iot.onenet.db.domain.Device;

import java.util.List;

public class DeviceDao extends BaseDao<Device> {

	public DeviceDao(Context context) {
		super(context, "device", DBOpenHelper.DEVICE);
	}

	@Override
	Device newRow(ContentValues values) {
		return new Device(values);
	}

	public void add(String masterId, String deviceId, String roomId, String deviceName,
			String deviceType, String deviceIconType, String setting, String deviceState,
			String devid, String mac, String masterMac, String battery) {
		insert(masterId, deviceId, roomId, deviceName, deviceType, deviceIconType, setting,
				deviceState, devid, mac, masterMac, battery);
	}

	/**
	 * All three values must match. Results come back in insert order, because BaseDao.find sorts
	 * by _id.
	 */
	public List<Device> findOfDeviceId(String masterId, String deviceType, String deviceId) {
		return find("masterId = ? AND deviceType = ? AND deviceId = ?", masterId, deviceType, deviceId);
	}

	public List<Device> findOfMasterId(String masterId) {
		return find("masterId = ?", masterId);
	}

	/**
	 * Returns the number of deleted rows, which GetAllDataOfHttp only logs.
	 */
	public int deleteOfmasterId(String masterId) {
		return delete("masterId = ?", masterId);
	}
}
