package com.example.homeiot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeiot.global.GlobalConstants;
import com.example.homeiot.utils.PrefUtils;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import com.sun.net.httpserver.HttpServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs each test against a fresh cloud server stand-in of stubs/ with its sample data, as the
 * sample admin logged in on master 11.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected CloudServer server;
	protected Application app;
	protected final List<String> broadcasts = new ArrayList<String>();
	private final Map<String, String> rawReplies = new ConcurrentHashMap<String, String>();
	private HttpServer rawServer;

	@Before
	public void startServer() throws Exception {
		server = CloudServer.load("stubs/cloud/sample-data.json");
		server.start(new URL(GlobalConstants.SERVER_URL).getPort());
		app = RuntimeEnvironment.getApplication();
		PrefUtils.setString(app, "is_user_token", "token-admin");
		PrefUtils.setString(app, "is_userid", "1");
		PrefUtils.setString(app, "is_masterid_atpresent", "11");
		PrefUtils.setString(app, "is_mastermac_atpresent", "A0B1C2D3E4F5");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getStringExtra("flag"));
			}
		}, new IntentFilter("com.example.communication.RECEIVER"));
	}

	@After
	public void stopServer() {
		server.stop();
		if (rawServer != null) {
			rawServer.stop(0);
		}
	}

	/** From now on the path is answered with the raw body, every other path by the stand-in. */
	protected void replyRaw(String path, String body) throws Exception {
		rawReplies.clear();
		rawReplies.put("/" + path, body);
		if (rawServer == null) {
			server.stop();
			rawServer = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(GlobalConstants.SERVER_URL).getPort()), 0);
			rawServer.createContext("/", exchange -> {
				String raw = rawReplies.get(exchange.getRequestURI().getPath());
				if (raw == null) {
					server.handle(exchange);
					return;
				}
				byte[] bytes = raw.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			rawServer.start();
		}
	}

	/** Loads master 11's user data, rooms, devices and keys into the local tables. */
	protected void loadLocalData() {
		new GetAllDataOfHttp(app).changeMasterinitData("11", "", "TEST");
		waitForBroadcast("TEST-s");
	}

	protected void waitForBroadcast(final String flag) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return broadcasts.contains(flag);
			}
		});
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static void waitForToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
	}

	/** The next activity this one started, checked against the expected class. */
	protected static Intent nextStarted(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(expected.getName()));
		return intent;
	}

	/** Posts a form to the stand-in as the logged-in user and returns the reply. */
	protected static JSONObject post(String path, String form) throws Exception {
		Request request = new Request.Builder().url(GlobalConstants.SERVER_URL + "/" + path).header("token", "token-admin")
				.post(RequestBody.create(form, MediaType.parse("application/x-www-form-urlencoded"))).build();
		Response response = new OkHttpClient().newCall(request).execute();
		try {
			return new JSONObject(response.body().string());
		} finally {
			response.close();
		}
	}

	/** The stand-in's device of that id in master 11's or 12's device list. */
	protected static JSONObject serverDevice(String id) throws Exception {
		for (String master : new String[] { "11", "12" }) {
			JSONArray devices = post("get_devices", "master_id=" + master).getJSONArray("data");
			for (int i = 0; i < devices.length(); i++) {
				if (devices.getJSONObject(i).optString("id").equals(id) || devices.getJSONObject(i).optString("mac").equals(id)) {
					return devices.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** Opens the next screen the caller started, with the intent it was started with. */
	@SuppressWarnings("unchecked")
	protected static Activity openNext(Activity caller) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		try {
			Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a row of the list picker the caller opened and hands the pick back. */
	protected static void pickRow(Activity caller, int row) {
		Activity picker = openNext(caller);
		shadowOf((ListView) picker.findViewById(R.id.lv_list)).performItemClick(row);
		returnResult(caller, picker);
	}

	/** Hands the result of a screen the caller opened back to the caller. */
	protected static void returnResult(Activity caller, Activity opened) {
		shadowOf(caller).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
				shadowOf(opened).getResultIntent());
	}
}
