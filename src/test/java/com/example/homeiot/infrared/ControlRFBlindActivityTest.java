/*
 * Tests the RF blind control screen, which is reached through hub device 43. In normal mode each
 * button posts a command that the server records under the blind's id; in scene mode the command
 * comes back as JSON with 1004 and nothing is sent.
 */
package com.example.homeiot.infrared;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.homeiot.ServerTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ControlRFBlindActivityTest extends ServerTestBase {

	/**
	 * The scene JSON carries the last eight characters of this id as rf_code.
	 */
	private static final String BLIND = "202608011200000A1B2C3D";

	/**
	 * Commands the server recorded for this mac, in the order they were sent.
	 */
	private static JSONArray sentTo(String mac) throws Exception {
		return post("device_status", "device_mac=" + mac).getJSONObject("data").getJSONArray("result");
	}

	private static ControlRFBlindActivity blind(String flag) {
		return start(ControlRFBlindActivity.class, "flag", flag, "deviceId", "43", "deviceType", "26311",
				"rfdeviceid", BLIND, "rfdeviceType", "13041", "deviceName", "百叶帘", "deviceIcon", "20611");
	}

	@Test
	public void buttonsSendCommandsOnTheStoredChannel() throws Exception {
		loadLocalData();
		ControlRFBlindActivity blind = blind("normal");
		blind.openOnClick(null);
		waitUntil(() -> sentTo(BLIND).length() == 1);
		blind.full_closeOnClick(null);
		// Two commands are recorded; the second is full_close on channel 2, the channel stored for
		// this blind in local data.
		waitUntil(() -> sentTo(BLIND).length() == 2);
		JSONObject close = sentTo(BLIND).getJSONObject(1);
		assertEquals("full_close", close.getString("value"));
		assertEquals(2, close.getInt("ch"));
	}

	@Test
	public void sceneModeReturnsTheSceneCommand() throws Exception {
		loadLocalData();
		ControlRFBlindActivity blind = blind("scene");
		blind.full_openOnClick(null);
		assertEquals(1004, shadowOf(blind).getResultCode());
		assertEquals("全开", shadowOf(blind).getResultIntent().getStringExtra("state"));
		JSONObject json = new JSONObject(shadowOf(blind).getResultIntent().getStringExtra("json"));
		assertEquals(13041, json.getInt("type"));
		assertEquals("0A1B2C3D", json.getString("rf_code"));
		assertEquals("5CCF7F0001A3", json.getString("parent_mac"));
		assertEquals(2, json.getJSONArray("commands").getJSONObject(0).getInt("ch"));
		// Scene mode must not reach the server.
		assertEquals(0, sentTo(BLIND).length());
	}

	@Test
	public void statusOfAnUnknownDeviceIsRefused() {
		// For an unknown id the failure toast repeats that id.
		blind("normal").getDeviceData("FFFF");
		waitForToast("获取失败!设备不存在：FFFF");
	}
}
