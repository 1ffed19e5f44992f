/*
 * Runs the RF blind screen through an add and an update, and checks what the test server then
 * holds. Steps on the screen are made by calling its click handlers directly. After each request
 * the test waits for the toast or for the screen to finish before asserting.
 */
package com.example.homeiot.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.example.homeiot.R;
import com.example.homeiot.ServerTestBase;
import com.example.homeiot.add_device.AddInfraredListActivity;
import com.example.homeiot.add_device.LearnExplainDialogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class CustomRFCurtainActivityTest extends ServerTestBase {

	@Test
	public void learnsAndAddsBlindUnderTheRemote() throws Exception {
		loadLocalData();
		AddInfraredListActivity menu = start(AddInfraredListActivity.class, "deviceId", "43", "type", "26311",
				"master_mac", "A0B1C2D3E4F5", "device_mac", "5CCF7F0001A3");
		shadowOf((ListView) menu.findViewById(R.id.lv_device_list)).performItemClick(4);
		CustomRFCurtainActivity blind = (CustomRFCurtainActivity) openNext(menu);
		assertEquals("学习射频奥科百叶帘", text(blind, R.id.tv_titlename));

		// Saving is refused twice, first for want of an area and then for want of a learned code,
		// so the area check comes before the learn check.
		blind.settingOnClick2(null);
		waitForToast("请先设置区域！");
		blind.areaNameOnclock(null);
		pickRow(blind, 1);
		assertEquals("卧室", text(blind, R.id.tv_area_name));
		blind.settingOnClick2(null);
		waitForToast("请先学习！");

		// The learn key opens a second screen. The test waits for it to finish and passes its
		// result back, which sets the learned-state label.
		blind.findViewById(R.id.ly_twokey2).performClick();
		Activity learn = openNext(blind);
		waitUntil(() -> learn.isFinishing());
		returnResult(blind, learn);
		assertEquals("学习成功", text(blind, R.id.tv_learn));
		blind.chOnclock(null);
		// Row 5 of the channel list gives ch 6 in the stored setting, one more than the row index.
		pickRow(blind, 5);
		blind.settingOnClick2(null);
		// A successful add closes the blind screen and also the menu that opened it.
		waitUntil(() -> blind.isFinishing() && menu.isFinishing());

		JSONArray devices = post("get_devices", "master_id=11").getJSONArray("data");
		// Takes the last device of master 11, expecting the new device to be appended at the end
		// of the server's list.
		JSONObject added = devices.getJSONObject(devices.length() - 1);
		assertEquals("13041", added.getString("type"));
		assertEquals("32", added.getString("room_id"));
		JSONObject setting = new JSONObject(added.getString("setting"));
		assertEquals("5CCF7F0001A3", setting.getString("parent_mac"));
		assertEquals(6, setting.getInt("ch"));
		// The device mac is expected to end with the learned rf_code.
		assertTrue(added.getString("mac").endsWith(setting.getString("rf_code")));
	}

	@Test
	public void updateSavesStoredBlindWithNewChannel() throws Exception {
		loadLocalData();
		CustomRFCurtainActivity blind = start(CustomRFCurtainActivity.class, "flag", "update", "subDeviceType", "13041",
				"deviceId", "43", "rfdeviceid", "202608011200000A1B2C3D", "deviceName", "百叶帘");
		assertEquals("客厅", text(blind, R.id.tv_area_name));
		assertEquals("2", text(blind, R.id.tv_ch));
		blind.findViewById(R.id.ly_twokey2).performClick();
		// In update mode the learn key starts no screen.
		assertEquals(null, shadowOf(blind).getNextStartedActivity());
		blind.chOnclock(null);
		// Row 3 becomes ch 4. The rf_code and parent_mac are kept, and rf_code is the tail of the
		// rfdeviceid extra.
		pickRow(blind, 3);
		blind.settingOnClick2(null);
		waitForToast("修改成功");
		JSONObject setting = new JSONObject(serverDevice("44").getString("setting"));
		assertEquals(4, setting.getInt("ch"));
		assertEquals("0A1B2C3D", setting.getString("rf_code"));
		assertEquals("5CCF7F0001A3", setting.getString("parent_mac"));
	}

	@Test
	public void sentCommandOpensLearnExplanation() {
		CustomRFCurtainActivity blind = start(CustomRFCurtainActivity.class, "flag", "add", "subDeviceType", "13021",
				"deviceId", "43", "ch", "3", "device_mac", "5CCF7F0001A3");
		// A learn cmd with devid and ch gets an rf_code back from CloudServer, which opens the
		// learn explanation screen.
		blind.sentCMDsHttp("11", "{\"cmd\":\"learn\",\"devid\":\"43\",\"ch\":3}", "token-admin");
		waitUntil(() -> shadowOf(blind).peekNextStartedActivity() != null);
		nextStarted(blind, LearnExplainDialogActivity.class);
		// Without devid and ch, CloudServer answers an error, and this shows as the failure toast.
		blind.sentCMDsHttp("11", "{\"cmd\":\"learn\"}", "token-admin");
		waitForToast("CMD失败");
	}
}
