/*
 * Tests the master setup screen in its wireless and wired modes, and the hand-off to Esptouch for
 * any other type. The phone's Wi-Fi connection is set through the WifiManager shadow, and a local
 * MasterAccessPoint captures the configuration the screen sends. The single button exitBtn1 steps
 * through the stages: it is disabled until the checkbox is ticked and changes its label at each
 * stage. Finishing must make the new master the current one, which is checked both in preferences
 * and in the server's user data.
 */
package com.example.homeiot.add_zigbeeMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Button;

import com.espressif.iot.esptouch.demo_activity.EsptouchDemoActivity;
import com.example.homeiot.R;
import com.example.homeiot.ServerTestBase;
import com.example.homeiot.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import cloud.MasterAccessPoint;

public class AddWifiNewOneActivityTest extends ServerTestBase {

	private void connectPhoneTo(String ssid) {
		// A shadow WifiInfo carrying the given SSID becomes the phone's connection info.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private static void tapWhenEnabled(AddWifiNewOneActivity screen, String label) {
		Button button = (Button) screen.findViewById(R.id.exitBtn1);
		// Each stage finishes asynchronously; the test waits until the button is enabled and shows
		// the next stage's label, since an earlier tap would land on the previous stage.
		waitUntil(() -> button.isEnabled() && button.getText().toString().equals(label));
		screen.nextOnClick(button);
	}

	private void assertCurrentMaster(String mac) throws Exception {
		waitForBroadcast("MAIN-CHANGE-MASTER-s");
		String masterId = PrefUtils.getString(app, "is_masterid_atpresent", "");
		assertEquals(mac, PrefUtils.getString(app, "is_mastermac_atpresent", ""));
		JSONObject masters = post("get_user_data", "").getJSONObject("data");
		// The server must list the current master id with the name "主机" plus the mac from index 8
		// on, for example A0B1C2D3E4F9 gives 主机E4F9.
		assertTrue(masters.toString(), masters.toString().contains("\"master_id\":\"" + masterId + "\",\"master_name\":\"主机" + mac.substring(8)));
	}

	@Test
	public void wirelessSetupConfiguresAndBindsMaster() throws Exception {
		MasterAccessPoint accessPoint = new MasterAccessPoint();
		// The access point is stopped in finally, so its port is freed even when an assertion
		// fails.
		accessPoint.start(MasterAccessPoint.PORT);
		try {
			// The SSID carries the type and the master's mac, which is the network the wireless
			// setup expects to be on.
			connectPhoneTo("xqh-34001-A0B1C2D3E4F9");
			AddWifiNewOneActivity setup = start(AddWifiNewOneActivity.class, "type", "34001", "flag", "wirelessAdd",
					"wifiname", "home", "wifipaw", "secret88");
			Button button = (Button) setup.findViewById(R.id.exitBtn1);
			assertFalse(button.isEnabled());
			setup.findViewById(R.id.cb1).performClick();
			assertTrue(button.isEnabled());
			setup.nextOnClick(button);
			tapWhenEnabled(setup, "绑定主机");
			// lastConfig holds the JSON the screen sent to the access point; it must carry the
			// home network's name and password.
			JSONObject config = new JSONObject(accessPoint.lastConfig);
			assertEquals("home", config.getString("sta_ssid"));
			assertEquals("secret88", config.getString("sta_key"));
			tapWhenEnabled(setup, "完成");
			assertCurrentMaster("A0B1C2D3E4F9");
		} finally {
			accessPoint.stop();
		}
	}

	@Test
	public void wiredSetupBindsMasterOnly() throws Exception {
		connectPhoneTo("home");
		AddWifiNewOneActivity setup = start(AddWifiNewOneActivity.class, "type", "34001", "flag", "wiredAdd", "mac", "A0B1C2D3E4FA");
		setup.findViewById(R.id.cb1).performClick();
		setup.nextOnClick(null);
		tapWhenEnabled(setup, "完成");
		assertEquals("配置成功", text(setup, R.id.tv_msg));
		assertCurrentMaster("A0B1C2D3E4FA");
	}

	@Test
	public void wirelessSetupRefusesOtherNetwork() {
		connectPhoneTo("home");
		AddWifiNewOneActivity setup = start(AddWifiNewOneActivity.class, "type", "34001", "flag", "wirelessAdd",
				"wifiname", "home", "wifipaw", "secret88");
		setup.findViewById(R.id.cb1).performClick();
		setup.nextOnClick(null);
		// The phone is on the home network rather than the master's, so the first step stops with
		// this message and the button is disabled.
		assertEquals("未连接正确的主机WiFi！", text(setup, R.id.tv_msg));
		assertFalse(((Button) setup.findViewById(R.id.exitBtn1)).isEnabled());
	}

	@Test
	public void otherTypeOpensEsptouch() {
		AddWifiNewOneActivity setup = start(AddWifiNewOneActivity.class, "type", "20831", "flag", "add", "mac", "m1");
		setup.nextOnClick(null);
		assertEquals("20831", nextStarted(setup, EsptouchDemoActivity.class).getStringExtra("type"));
	}
}
