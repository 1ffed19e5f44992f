/*
 * Stores the RF sub-devices of one master. GetAllDataOfHttp puts each sub-device's own mac into
 * rfdeviceId and its parent's mac into dataId, so findofrfdeviceId looks up a sub-device by
 * master, parent id and its own mac.
 */
package com.chinamobile.iot.onenet.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.chinamobile.iot.onenet.db.domain.RFDevice;

import java.util.List;

/**
 * RF sub-devices: deviceId is the parent (hub) device's id and dataId the parent's mac.
 */
public class RFDeviceDao extends BaseDao<RFDevice> {

	public RFDeviceDao(Context context) {
		super(context, "rf_device", DBOpenHelper.RF_DEVICE);
	}

	@Override
	RFDevice newRow(ContentValues values) {
		return new RFDevice(values);
	}

	public void add(String masterId, String deviceId, String rfdeviceId, String name, String type,
			String setting, String dataId, String roomId, String icon) {
		insert(masterId, deviceId, rfdeviceId, name, type, setting, dataId, roomId, icon);
	}

	public List<RFDevice> findofrfdeviceId(String masterId, String deviceId, String rfdeviceId) {
		return find("masterId = ? AND deviceId = ? AND rfdeviceId = ?", masterId, deviceId, rfdeviceId);
	}

	/**
	 * Removes every RF row of a master; saveRFDeviceList calls it before re-adding.
	 */
	public int deleteOfmasterId(String masterId) {
		return delete("masterId = ?", masterId);
	}
}
