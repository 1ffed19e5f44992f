/*
 * Covers the pickers used while adding devices: the gateway address list, the list of other
 * masters whose thermostats can be chosen, and the remote-type menu for an RF hub. Pickers return
 * their choice through setResult with 1001, which the tests read from the shadow activity.
 * Choosing another master loads its devices, floors and rooms from the server, stores them locally
 * and opens a device list. An unusable reply instead ends with a toast and a dismissed popup.
 */
package com.example.homeiot.add_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chinamobile.iot.onenet.db.dao.RoomDao;
import com.chinamobile.iot.onenet.db.dao.SceneDao;
import com.example.homeiot.R;
import com.example.homeiot.ServerTestBase;
import com.example.homeiot.fragment.home.AddShortcutDeviceKey;
import com.example.homeiot.infrared.CustomRFActivity;
import com.example.homeiot.infrared.CustomRFCurtainActivity;
import com.example.homeiot.infrared.InfraredBrandListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PickerScreensTest extends ServerTestBase {

	@Test
	public void gatewayAddressPickerListsSixteenAddresses() {
		AddAndUpdateChActivity picker = start(AddAndUpdateChActivity.class, "deviceType", "21321", "titlename", "网关地址");
		assertEquals("网关地址", text(picker, R.id.tv_titlename));
		ListView lv = (ListView) picker.findViewById(R.id.lv_scene_add);
		// For type 21321 there are sixteen rows; tapping row 15 returns "15" as both state and ch,
		// so the row index is the address.
		assertEquals(16, lv.getAdapter().getCount());
		lv.getAdapter().getView(15, null, lv).findViewById(R.id.rl_item).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(1001, shadowOf(picker).getResultCode());
		assertEquals("21321", result.getStringExtra("type"));
		assertEquals("15", result.getStringExtra("state"));
		assertEquals("15", result.getStringExtra("ch"));

		AddAndUpdateChActivity other = start(AddAndUpdateChActivity.class, "deviceType", "20311", "titlename", "x");
		// Any other type gets no adapter at all.
		assertNull(((ListView) other.findViewById(R.id.lv_scene_add)).getAdapter());
	}

	@Test
	public void picksThermostatOfAnotherMaster() throws Exception {
		loadLocalData();
		AddDeviceForOtherMastersListActivity masters = start(AddDeviceForOtherMastersListActivity.class,
				"flag", "temperatureSub", "deviceType", "31111");
		ListView lv = (ListView) masters.findViewById(R.id.lv_scene);
		assertEquals(1, lv.getAdapter().getCount());
		// Only one other master offers a thermostat here, and its row item is the master's name.
		assertEquals("卧室主机", lv.getAdapter().getItem(0));
		shadowOf(lv).performItemClick(0);
		waitUntil(() -> shadowOf(masters).peekNextStartedActivity() != null);
		// the room without a floor of its own goes on master 12's first floor
		assertEquals("书房", new RoomDao(app).find("33").get(0).getRoomName());
		Activity devices = openNext(masters);
		assertEquals(AddShortcutDeviceKey.class, devices.getClass());
		// Picking the first device hands the choice back to the master list, which passes it on
		// with the master's name and id packed into jsonData.
		shadowOf((ListView) devices.findViewById(R.id.lv_list)).performItemClick(0);
		returnResult(masters, devices);
		assertEquals(1001, shadowOf(masters).getResultCode());
		Intent result = shadowOf(masters).getResultIntent();
		assertEquals("卧室主机", result.getStringExtra("otherMasterName"));
		assertEquals("21321", result.getStringExtra("type"));
		JSONObject json = new JSONObject(result.getStringExtra("jsonData"));
		assertEquals("12", json.getString("master_id"));
		assertEquals("00124B0001A5", json.getString("mac"));
		assertEquals("卧室主机", json.getString("otherMasterName"));
	}

	@Test
	public void unreadableMasterDataEndsTheWaitWithAMessage() throws Exception {
		loadLocalData();
		AddDeviceForOtherMastersListActivity masters = start(AddDeviceForOtherMastersListActivity.class,
				"flag", "temperatureSub", "deviceType", "31111");
		// The popup is private, so it is read by reflection to check that it was dismissed after
		// each failure.
		java.lang.reflect.Field field = AddDeviceForOtherMastersListActivity.class.getDeclaredField("mPopupWindow");
		field.setAccessible(true);
		// Each row holds the request to answer, the raw body to answer with and the toast
		// expected: HTML, an empty body, a code with no data, and data given as an empty object.
		String[][] replies = { { "get_devices", "<html>busy</html>", "设备获取错误！" }, { "floor_lists", "", "楼层获取错误！" },
				{ "get_rooms", "<html>busy</html>", "房间获取错误！" }, { "floor_lists", "{\"code\":\"200\"}", "楼层获取错误！" },
				{ "get_rooms", "{\"code\":\"200\",\"data\":{}}", "房间获取错误！" } };
		for (String[] reply : replies) {
			replyRaw(reply[0], reply[1]);
			// Clearing toasts makes waitForToast match this round's message rather than one left
			// from the previous row.
			ShadowToast.reset();
			shadowOf((ListView) masters.findViewById(R.id.lv_scene)).performItemClick(0);
			waitForToast(reply[2]);
			assertFalse(reply[0], ((PopupWindow) field.get(masters)).isShowing());
		}
		assertNull(shadowOf(masters).peekNextStartedActivity());
	}

	@Test
	public void loadsScenesOfMaster() {
		AddDeviceForOtherMastersListActivity masters = start(AddDeviceForOtherMastersListActivity.class,
				"flag", "temperatureSub", "deviceType", "31111");
		masters.getSceneListHttp("11", "token-admin");
		SceneDao scenes = new SceneDao(app);
		// deleteOfMasterId returns how many scenes it removed, so polling until it removes exactly
		// one shows that the request stored one scene for master 11.
		waitUntil(() -> scenes.deleteOfMasterId("11") == 1);
	}

	@Test
	public void remoteTypeMenuOpensEachScreen() {
		AddInfraredListActivity menu = start(AddInfraredListActivity.class, "deviceId", "43", "type", "26311",
				"master_mac", "A0B1C2D3E4F5", "device_mac", "5CCF7F0001A3");
		ListView lv = (ListView) menu.findViewById(R.id.lv_device_list);
		assertEquals(13, lv.getAdapter().getCount());
		// Expected ch and subDeviceType for the first six rows; rows 0 and 1 carry no subtype.
		String[][] expected = { { "2", null }, { "1", null }, { "3", "13021" }, { "4", "13031" }, { "3", "13041" }, { "5", "13051" } };
		for (int pos = 0; pos < 13; pos++) {
			shadowOf(lv).performItemClick(pos);
			// Rows 0 and 1 open the custom RF screen, rows 2 to 5 the RF curtain screen, and the
			// rest the brand list.
			Class<?> type = pos < 2 ? CustomRFActivity.class : pos < 6 ? CustomRFCurtainActivity.class : InfraredBrandListActivity.class;
			Intent intent = nextStarted(menu, type);
			assertEquals("43", intent.getStringExtra("deviceId"));
			assertEquals("5CCF7F0001A3", intent.getStringExtra("device_mac"));
			if (pos < 6) {
				assertEquals("add", intent.getStringExtra("flag"));
				assertEquals(expected[pos][0], intent.getStringExtra("ch"));
				assertEquals(expected[pos][1], intent.getStringExtra("subDeviceType"));
			}
		}
		// The last row (12) opens the brand list with flag "10".
		shadowOf(lv).performItemClick(12);
		assertEquals("10", nextStarted(menu, InfraredBrandListActivity.class).getStringExtra("flag"));
	}
}
