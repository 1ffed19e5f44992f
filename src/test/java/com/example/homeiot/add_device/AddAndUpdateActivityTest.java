/*
 * Drives the add/update device screen through its add and update flows against the test server,
 * checking the screen, the server's stored device and the local device table. Each test starts the
 * screen with intent extras (flag, type, mac and master_mac, or deviceId), walks through the
 * picker screens it launches by opening each started activity and handing its result back, then
 * presses the save handler. Tests that need stored rooms and devices call loadLocalData first.
 * Saving runs asynchronously, so each test waits for a broadcast, a started activity or a polled
 * condition before asserting.
 */
package com.example.homeiot.add_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.iot.onenet.db.dao.DeviceDao;
import com.example.homeiot.R;
import com.example.homeiot.ServerTestBase;
import com.example.homeiot.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddAndUpdateActivityTest extends ServerTestBase {

	/**
	 * Opens the room chooser through the screen's own click handler, with a null view, then picks
	 * the given row; the assertions below expect row 0 to give room 31 ("客厅") and row 1 to give
	 * room 32.
	 */
	private static void pickRoom(AddAndUpdateActivity screen, int row) {
		screen.areaNameOnclock(null);
		pickRow(screen, row);
	}

	@Test
	public void addsThermostatWithGatewayAddress() throws Exception {
		loadLocalData();
		AddAndUpdateActivity add = start(AddAndUpdateActivity.class, "flag", "add", "type", "21321",
				"mac", "00124B0009F1", "master_mac", "A0B1C2D3E4F5");
		assertEquals("集控温控器", text(add, R.id.tv_titlename));
		add.chOnclock(null);
		Activity addresses = openNext(add);
		ListView lv = (ListView) addresses.findViewById(R.id.lv_scene_add);
		// The adapter builds row 5 and its item view is clicked, so the picker returns address 5;
		// that value then shows in tv_ch and ends up as {"addr":5} in the stored setting.
		lv.getAdapter().getView(5, null, lv).findViewById(R.id.rl_item).performClick();
		returnResult(add, addresses);
		assertEquals("5", text(add, R.id.tv_ch));
		add.switchNameOnClick(null);
		Activity name = openNext(add);
		((EditText) name.findViewById(R.id.et_name)).setText("走廊温控器");
		name.findViewById(R.id.bt_ok).performClick();
		returnResult(add, name);
		pickRoom(add, 0);
		assertEquals("客厅", text(add, R.id.tv_area_name));

		add.settingOnClick2(null);
		// The save request runs asynchronously; the success screen is only expected as the next
		// started activity after this broadcast has arrived.
		waitForBroadcast("ADD-UPDATA-DEVICE-s");
		Activity done = openNext(add);
		assertEquals("添加成功", text(done, R.id.tv_titlename));
		done.findViewById(R.id.bt_ok).performClick();
		returnResult(add, done);
		assertEquals(1001, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());
		JSONObject device = serverDevice("00124B0009F1");
		assertEquals("走廊温控器", device.getString("name"));
		assertEquals("31", device.getString("room_id"));
		assertEquals(5, new JSONObject(device.getString("setting")).getInt("addr"));
		// The local copy under master "11" must carry the same address, in the field read by
		// getIsOften.
		assertEquals("{\"addr\":5}", new DeviceDao(app).findOfDeviceId("11", "21321", device.getString("id")).get(0).getIsOften());
	}

	@Test
	public void refusesToSaveWithoutRoom() throws Exception {
		AddAndUpdateActivity add = start(AddAndUpdateActivity.class, "flag", "add", "type", "34111",
				"mac", "5CCF7F0009F2", "master_mac", "A0B1C2D3E4F5", "params", "{}");
		// No room was picked, so saving stops at the toast; the short sleep gives any stray
		// request time to reach the server before the test checks that nothing was stored.
		add.settingOnClick2(null);
		assertEquals("请先设置房间！", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertNull(serverDevice("5CCF7F0009F2"));
	}

	@Test
	public void alreadyBoundDeviceLeadsToQRCodeScan() {
		loadLocalData();
		AddAndUpdateActivity add = start(AddAndUpdateActivity.class, "flag", "add", "type", "34111",
				"mac", "00124B0001A1", "master_mac", "A0B1C2D3E4F5", "params", "{\"url\":\"x\"}");
		pickRoom(add, 1);
		add.settingOnClick2(null);
		// The server reports this mac as already bound, so a dialog is started instead of the
		// success screen; confirming it starts the QR scan screen with the same type and closes
		// this screen.
		waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
		Activity dialog = openNext(add);
		assertEquals("已绑定，需要先解绑！", text(dialog, R.id.tv_content));
		dialog.findViewById(R.id.bt_ok).performClick();
		returnResult(add, dialog);
		assertEquals("34111", nextStarted(add, AddWifiQRCodeScan.class).getStringExtra("type"));
		assertTrue(add.isFinishing());
	}

	@Test
	public void addsDeviceWithoutSettingData() throws Exception {
		loadLocalData();
		// 31111 without a thermostat picked, and a type that takes no setting
		String[][] adds = { { "31111", "20261217A0B1C2D3E4F5" }, { "20831", "5CCF7F0009F3" } };
		// Each pair is type then mac; no name is typed, so the server must store whatever default
		// name the screen showed.
		for (String[] device : adds) {
			AddAndUpdateActivity add = start(AddAndUpdateActivity.class, "flag", "add", "type", device[0],
					"mac", device[1], "master_mac", "A0B1C2D3E4F5");
			pickRoom(add, 0);
			add.settingOnClick2(null);
			waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
			assertEquals("添加成功", text(openNext(add), R.id.tv_titlename));
			JSONObject stored = serverDevice(device[1]);
			assertEquals(device[0], stored.getString("type"));
			assertEquals(text(add, R.id.tv_switch_name1), stored.getString("name"));
			assertEquals("31", stored.getString("room_id"));
		}
	}

	@Test
	public void editsStoredDevice() throws Exception {
		loadLocalData();
		AddAndUpdateActivity edit = start(AddAndUpdateActivity.class, "flag", "update", "type", "20311", "deviceId", "41");
		assertEquals("客厅窗帘", text(edit, R.id.tv_switch_name1));
		assertEquals("客厅", text(edit, R.id.tv_area_name));
		pickRoom(edit, 1);
		edit.settingOnClick2(null);
		// An update finishes the screen directly with 1001 and shows no success screen; the local
		// table is only checked once the refresh broadcast has arrived.
		waitUntil(() -> edit.isFinishing());
		assertEquals(1001, shadowOf(edit).getResultCode());
		assertEquals("32", serverDevice("41").getString("room_id"));
		waitForBroadcast("ADD-UPDATA-DEVICE-s");
		assertEquals("32", new DeviceDao(app).findOfDeviceId("11", "20311", "41").get(0).getRoomId());
	}

	@Test
	public void editOfThermostatSendsItsAddressAsSetting() throws Exception {
		// Making master 12 current and reloading its devices puts device 45 into local data, so
		// the edit screen can show its stored address 3.
		PrefUtils.setString(app, "is_masterid_atpresent", "12");
		new com.example.homeiot.GetAllDataOfHttp(app).getDeviceAndDeviceShorkcatListData("T");
		waitForBroadcast("T-s");
		AddAndUpdateActivity edit = start(AddAndUpdateActivity.class, "flag", "update", "type", "21321", "deviceId", "45");
		assertEquals("3", text(edit, R.id.tv_ch));
		edit.settingOnClick2(null);
		waitUntil(() -> edit.isFinishing());
		assertEquals("{\"addr\":3}", serverDevice("45").getString("setting"));
	}

	@Test
	public void helperRequestsReachServer() throws Exception {
		AddAndUpdateActivity add = start(AddAndUpdateActivity.class, "flag", "add", "type", "20831", "mac", "m", "master_mac", "");
		add.getDevIdHttp("11", "2", "token-admin");
		// devId is private and set asynchronously by getDevIdHttp, so the test reads it by
		// reflection and polls until it is non-null.
		java.lang.reflect.Field devId = AddAndUpdateActivity.class.getDeclaredField("devId");
		devId.setAccessible(true);
		waitUntil(() -> devId.get(add) != null);
		assertEquals("1001", devId.get(add));
		JSONObject cmd = new JSONObject(add.getDeviceStateCmd("21321", "AA"));
		assertEquals("get", cmd.getString("cmd"));
		assertEquals("AA", cmd.getString("mac"));
		// The same request with a rejected token must end in the failure toast.
		add.getDevIdHttp("11", "1", "bad-token");
		waitForToast("获取devid失败");
	}
}
