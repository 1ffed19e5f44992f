/*
 * Checks how GetAllDataOfHttp.saveDeviceList turns a server device list into stored devices and
 * key rows. It reads the device_key table directly so rows can be compared in insertion order.
 */
package com.example.homeiot;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.chinamobile.iot.onenet.db.dao.DBOpenHelper;
import com.chinamobile.iot.onenet.db.dao.DeviceDao;

import org.json.JSONArray;
import org.junit.Test;

public class GetAllDataOfHttpTest extends ServerTestBase {

	/**
	 * Returns each key row of the device as name|icon|order|level followed by a semicolon, or an
	 * empty string when there are none.
	 */
	private String keys(String deviceId) {
		Cursor cursor = DBOpenHelper.getDatabase(app).rawQuery(
				"SELECT keyName, keyIcon, keyOrder, level FROM device_key WHERE deviceId = ? ORDER BY _id", new String[] { deviceId });
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getString(0)).append('|').append(cursor.getString(1)).append('|')
					.append(cursor.getString(2)).append('|').append(cursor.getString(3)).append(';');
		}
		cursor.close();
		return rows.toString();
	}

	@Test
	public void deviceListRulesDecideWhichKeysAreStored() throws Exception {
		String key = "{\"icon\":\"k\",\"name\":\"左键\",\"order\":\"1\",\"ch\":\"1\",\"status\":\"0\",\"level\":\"300\"}";
		String nullKey = "{\"icon\":null,\"name\":null,\"order\":\"1\",\"ch\":\"1\",\"status\":\"0\"}";
		// In this template, %s and %1$s both take the first argument as the id, the next plain %s
		// takes the type, and the third is inserted raw as the setting value, here a single-quoted
		// JSON array string.
		String device = "{\"id\":\"%s\",\"master_id\":\"9\",\"name\":\"设备%1$s\",\"type\":\"%s\",\"icon\":\"i%1$s\",\"mac\":\"M%1$s\",\"setting\":%s}";
		JSONArray list = new JSONArray("[" + String.format(device, "1", "20311", "'[" + key + "]'") + ","
				+ String.format(device, "2", "26311", "'[" + key + "]'") + ","
				+ String.format(device, "3", "20111", "'[" + nullKey + "," + key + "]'") + ","
				+ String.format(device, "4", "20711", "'[" + nullKey + "]'") + ","
				+ String.format(device, "5", "20111", "'[{\"icon\":\"k\"}," + key + "]'") + ","
				+ String.format(device, "6", "20111", "''") + "]");
		GetAllDataOfHttp.saveDeviceList(app, "9", list);
		// All six devices are stored whatever their settings; the assertions below check only
		// which key rows each one gets.
		assertEquals(6, new DeviceDao(app).findOfMasterId("9").size());
		assertEquals("左键|k|1|300;", keys("1"));
		assertEquals("", keys("2"));
		// For device 3 the null-named key yields a row built from the device's own name and icon,
		// and the device's mac fills the level column of both rows in place of the key's 300.
		assertEquals("设备3|i3|1|M3;左键|k|1|M3;", keys("3"));
		// Device 4's only key is null-named, so its single row keeps the whole setting text in the
		// order column.
		assertEquals("设备4|i4|[{\"icon\":null,\"name\":null,\"order\":\"1\",\"ch\":\"1\",\"status\":\"0\"}]|M4;", keys("4"));
		assertEquals("", keys("5"));
		assertEquals("", keys("6"));
	}
}
