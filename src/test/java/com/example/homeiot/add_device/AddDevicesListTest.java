/*
 * Tests the add-device menu: its seven rows, the permission check made once user data has loaded,
 * and the Wi-Fi row that collects a network name and password before starting master setup. A
 * guest token leads to a one-button dialog whose confirmation closes the menu. The Wi-Fi screen
 * closes itself with 1001 when its finish broadcast arrives, and handing that result back closes
 * the menu as well.
 */
package com.example.homeiot.add_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.homeiot.R;
import com.example.homeiot.ServerTestBase;
import com.example.homeiot.add_zigbeeMaster.AddWifiNewOneActivity;
import com.example.homeiot.add_zigbee_device.AddSearchZigbeeDevices;
import com.example.homeiot.utils.PrefUtils;

import org.junit.Test;

public class AddDevicesListTest extends ServerTestBase {

	@Test
	public void menuOpensEachScreenAndAdminKeepsIt() {
		AddDevicesList list = start(AddDevicesList.class);
		waitForBroadcast("getAllUserData-s");
		ListView lv = (ListView) list.findViewById(R.id.lv_device_list);
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("1", PrefUtils.getString(app, "is_user_authority", ""));
		// With admin authority ("1") loaded, nothing is started automatically, so the menu stays
		// open.
		assertEquals(null, shadowOf(list).getNextStartedActivity());
		shadowOf(lv).performItemClick(0);
		assertEquals("add", nextStarted(list, AddSearchZigbeeDevices.class).getStringExtra("flag"));
		shadowOf(lv).performItemClick(6);
		String mac = nextStarted(list, AddAndUpdateActivity.class).getStringExtra("mac");
		// Row 6 builds a mac of fourteen digits followed by the current master's mac, as the
		// pattern requires.
		assertTrue(mac, mac.matches("\\d{14}A0B1C2D3E4F5"));
		list.settingOnClick(null);
		assertEquals("AddWifiDevices", nextStarted(list, AddWifiQRCodeScan.class).getStringExtra("flag"));
	}

	@Test
	public void userWithoutAddRightIsToldAndTheMenuCloses() {
		PrefUtils.setString(app, "is_user_token", "token-guest");
		AddDevicesList list = start(AddDevicesList.class);
		waitForBroadcast("getAllUserData-s");
		waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		DialogOneBtnActivity dialog = (DialogOneBtnActivity) openNext(list);
		assertEquals("无权限添加", text(dialog, R.id.tv_titlename));
		click(dialog, R.id.bt_ok);
		returnResult(list, dialog);
		assertTrue(list.isFinishing());
	}

	@Test
	public void wifiRowTakesNameAndPasswordOnAndClosesWhenSetupFinishes() {
		AddDevicesList list = start(AddDevicesList.class);
		shadowOf((ListView) list.findViewById(R.id.lv_device_list)).performItemClick(2);
		AddWifiNextActivity wifi = (AddWifiNextActivity) openNext(list);
		((EditText) wifi.findViewById(R.id.et_wifiname)).setText("home");
		((EditText) wifi.findViewById(R.id.et_wifipaw)).setText("secret88");
		wifi.nextOnClick(null);
		Intent setup = nextStarted(wifi, AddWifiNewOneActivity.class);
		assertEquals("add 20831 home secret88", setup.getStringExtra("flag") + " " + setup.getStringExtra("type") + " "
				+ setup.getStringExtra("wifiname") + " " + setup.getStringExtra("wifipaw"));
		// The finish signal goes out on the same broadcast action with a flag extra; waiting for
		// it makes sure the receiver has run before the result is checked.
		app.sendBroadcast(new Intent("com.example.communication.RECEIVER").putExtra("flag", "AddWifiNextActivity-finish"));
		waitForBroadcast("AddWifiNextActivity-finish");
		assertEquals(1001, shadowOf(wifi).getResultCode());
		assertTrue(wifi.isFinishing());
		returnResult(list, wifi);
		assertTrue(list.isFinishing());
	}
}
