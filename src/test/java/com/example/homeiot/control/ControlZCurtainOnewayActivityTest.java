/*
 * Tests the curtain control screen for a Zigbee curtain, a window curtain and a Wi-Fi curtain, in
 * normal and scene mode. In normal mode taps and drags send commands to the test server, and the
 * state label follows levels pushed back; push() reproduces an incoming push by reloading device
 * data and then broadcasting the flag the screens listen for. In scene mode nothing is sent: the
 * choice comes back through setResult, with 1001 and the state text for the Zigbee curtain, and
 * with 1004 and a command JSON for the window curtain. An expired token must clear the stored
 * token and open the login screen.
 */
package com.example.homeiot.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.homeiot.ExitAgainLogin;
import com.example.homeiot.GetAllDataOfHttp;
import com.example.homeiot.R;
import com.example.homeiot.ServerTestBase;
import com.example.homeiot.outlet.OutletTimerActivity;
import com.example.homeiot.outlet.testOutletActivity;
import com.example.homeiot.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ControlZCurtainOnewayActivityTest extends ServerTestBase {

	/**
	 * The setting is a JSON array; this reads the first entry's level, where 1000 is shown as
	 * "已开启".
	 */
	private static int keyLevel(JSONObject device) throws Exception {
		return new JSONArray(device.getString("setting")).getJSONObject(0).getInt("level");
	}

	/** What the app does on a push: reload the devices, then tell the screens. */
	private void push() {
		// Clearing the recorded broadcasts makes the wait below see this reload's PUSH-s, not one
		// from an earlier reload.
		broadcasts.clear();
		new GetAllDataOfHttp(app).getDeviceAndDeviceShorkcatListData("PUSH");
		waitForBroadcast("PUSH-s");
		app.sendBroadcast(new Intent("com.example.communication.RECEIVER").putExtra("flag", "jiguangtuisong-mainfragment-s"));
	}

	@Test
	public void opensCurtainAndShowsPushedLevel() throws Exception {
		loadLocalData();
		ControlZCurtainOnewayActivity curtain = start(ControlZCurtainOnewayActivity.class, "flag", "normal", "deviceType", "20311", "deviceId", "41");
		assertEquals("开启度：70%", text(curtain, R.id.tv_state));
		curtain.findViewById(R.id.ly_twokey1).performClick();
		waitForToast("控制成功");
		assertEquals(1000, keyLevel(serverDevice("41")));
		push();
		waitUntil(() -> text(curtain, R.id.tv_state).equals("已开启"));
	}

	@Test
	public void dragSendsLevelFromPanelPosition() throws Exception {
		loadLocalData();
		ControlZCurtainOnewayActivity curtain = start(ControlZCurtainOnewayActivity.class, "flag", "normal", "deviceType", "20311", "deviceId", "41");
		View panel = curtain.findViewById(R.id.iv_main);
		// The panel can travel over the parent's width minus 80, and the dragged percentage is 100
		// - (right - 80) * 100 / travel in integer steps; with travel 400 and right edge 380 that
		// is 100 - 75 = 25%.
		int travel = curtain.findViewById(R.id.parentView).getWidth() - 80;
		long now = SystemClock.uptimeMillis();
		curtain.onTouch(panel, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		curtain.onTouch(panel, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 - travel / 4, 10, 0));
		int right = panel.getRight();
		assertEquals("开启度:" + (100 - (right - 80) * 100 / travel) + "%", text(curtain, R.id.tv_state));
		curtain.onTouch(panel, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10 - travel / 4, 10, 0));
		waitForToast("控制成功");
		// The sent level uses the same integer step times ten, so a 25% drag (step 75) sends 1000
		// - 750 = 250.
		assertEquals(1000 - (right - 80) * 100 / travel * 10, keyLevel(serverDevice("41")));
	}

	@Test
	public void windowCurtainGoesThroughDeviceCommandsAndShowsOnlyEnds() throws Exception {
		loadLocalData();
		ControlZCurtainOnewayActivity curtain = start(ControlZCurtainOnewayActivity.class, "flag", "normal", "deviceType", "20511", "deviceId", "42");
		// The window curtain hides the slider, so only the open and closed ends are shown.
		assertEquals(View.INVISIBLE, curtain.findViewById(R.id.parentView1).getVisibility());
		curtain.findViewById(R.id.ly_threekey1).performClick();
		// The tap sends a "close" command to the device, polled through device_status until one
		// command is recorded.
		waitUntil(() -> post("device_status", "device_mac=00124B0001A2").getJSONObject("data").getJSONArray("result").length() == 1);
		assertEquals("close", post("device_status", "device_mac=00124B0001A2").getJSONObject("data").getJSONArray("result").getJSONObject(0).getString("value"));
		// The device reports level 500 through a server command; after the push the label shows
		// "已关闭", and idling the main looper makes the broadcast handled before the assertion.
		post("zigbeeCMDs", "master_id=11&cmd={\"cmd\":\"edit\",\"devid\":102,\"value\":1,\"level\":500,\"ch\":1}");
		push();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("已关闭", text(curtain, R.id.tv_state));
		post("zigbeeCMDs", "master_id=11&cmd={\"cmd\":\"edit\",\"devid\":102,\"value\":1,\"level\":1000,\"ch\":1}");
		push();
		waitUntil(() -> text(curtain, R.id.tv_state).equals("已开启"));
	}

	@Test
	public void sceneModeReturnsChosenState() throws Exception {
		loadLocalData();
		ControlZCurtainOnewayActivity curtain = start(ControlZCurtainOnewayActivity.class, "flag", "scene", "deviceType", "20311", "deviceId", "41");
		assertEquals(View.VISIBLE, curtain.findViewById(R.id.ll_scene).getVisibility());
		curtain.sceneButtonOnClock(null);
		assertEquals(1001, shadowOf(curtain).getResultCode());
		// The state extra is the label text at start, 70%.
		assertEquals("开启度:70%", shadowOf(curtain).getResultIntent().getStringExtra("state"));

		ControlZCurtainOnewayActivity window = start(ControlZCurtainOnewayActivity.class, "flag", "scene", "deviceType", "20521", "deviceId", "42");
		window.findViewById(R.id.ly_twokey2).performClick();
		// In scene mode the window curtain answers 1004 with a command JSON; ly_twokey2 gives
		// "stop".
		assertEquals(1004, shadowOf(window).getResultCode());
		JSONObject json = new JSONObject(shadowOf(window).getResultIntent().getStringExtra("json"));
		assertEquals("stop", json.getJSONArray("commands").getJSONObject(0).getString("value"));
		assertEquals(20521, json.getInt("type"));
	}

	@Test
	public void invalidTokenLeadsToLoginAgain() {
		PrefUtils.setString(app, "is_user_token", "expired");
		ControlZCurtainOnewayActivity curtain = start(ControlZCurtainOnewayActivity.class, "flag", "normal", "deviceType", "20311", "deviceId", "41");
		curtain.findViewById(R.id.ly_twokey1).performClick();
		waitUntil(() -> shadowOf(curtain).peekNextStartedActivity() != null);
		Activity login = openNext(curtain);
		assertTrue(login instanceof ExitAgainLogin);
		// The default "x" makes the empty result prove the token was overwritten with an empty
		// string rather than left absent.
		assertEquals("", PrefUtils.getString(app, "is_user_token", "x"));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		// Type 26211 shows the timing button; each of the three handlers starts its screen
		// carrying the device id or type.
		ControlZCurtainOnewayActivity curtain = start(ControlZCurtainOnewayActivity.class, "flag", "normal", "deviceType", "26211", "deviceId", "46");
		assertEquals(View.VISIBLE, curtain.findViewById(R.id.bt_timing).getVisibility());
		curtain.findViewById(R.id.bt_timing).performClick();
		assertEquals("46", nextStarted(curtain, OutletTimerActivity.class).getStringExtra("deviceId"));
		curtain.settingOnClick(null);
		assertEquals("26211", nextStarted(curtain, WiFiCurtainSettingActivity.class).getStringExtra("type"));
		curtain.test(null);
		assertEquals("26211", nextStarted(curtain, testOutletActivity.class).getStringExtra("deviceType"));
	}
}
