/*
 * Stand-in for the cloud server the app talks to (a server that commands the masters, which is
 * not rebuilt here). It answers every path of GlobalConstants over HTTP on 127.0.0.1 from a JSON
 * data file, and keeps what it is told, so each reply is computed from what was sent.
 * Run: CloudServer PORT DATA_FILE (also starts the master's access point stand-in on 8900).
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServer implements HttpHandler {
	public static final String INVALID_TOKEN = "账号或者token无效，请重新登入";
	private final JSONObject data;
	private final Map<String, JSONArray> commands = new HashMap<String, JSONArray>();
	private HttpServer server;
	private long nextId = 1000;
	private long nextDevid = 1000;

	public CloudServer(JSONObject data) throws JSONException {
		this.data = data;
		for (String table : new String[] { "users", "masters", "floors", "rooms", "devices", "scenes", "hotels" }) {
			if (!data.has(table)) {
				data.put(table, new JSONArray());
			}
			JSONArray rows = data.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++) {
				nextId = Math.max(nextId, rows.getJSONObject(i).optLong("id") + 1);
				nextDevid = Math.max(nextDevid, rows.getJSONObject(i).optLong("devid") + 1);
			}
		}
		JSONArray devices = data.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			// Settings are kept as text, the way the app sends and reads them.
			devices.getJSONObject(i).put("setting", devices.getJSONObject(i).optString("setting"));
		}
	}

	public static CloudServer load(String dataFile) throws IOException, JSONException {
		return new CloudServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		System.out.println("cloud server stand-in on http://127.0.0.1:" + port);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		load(args[1]).start(Integer.parseInt(args[0]));
		new MasterAccessPoint().start(MasterAccessPoint.PORT);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		String body = read(exchange.getRequestBody());
		JSONObject reply;
		synchronized (this) {
			System.out.println(exchange.getRequestMethod() + " /" + path + " " + body);
			try {
				JSONObject user = findRow("users", "token", exchange.getRequestHeaders().getFirst("token"));
				if (user == null) {
					reply = reply("401", INVALID_TOKEN, null);
				} else {
					String type = exchange.getRequestHeaders().getFirst("Content-Type");
					JSONObject req = type != null && type.startsWith("application/json") ? new JSONObject(body) : form(body);
					reply = answer(path, exchange.getRequestMethod(), user, req);
				}
			} catch (Exception e) {
				reply = error(e.toString());
			}
			System.out.println("  -> " + reply);
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject answer(String path, String method, JSONObject user, JSONObject req) throws JSONException {
		String masterId = req.optString("master_id");
		if (path.equals("get_user_data")) {
			JSONObject userData = new JSONObject();
			userData.put("user_id", user.optString("id"));
			userData.put("authority", user.optString("authority"));
			JSONArray masters = new JSONArray();
			for (JSONObject master : rows("masters", "user_id", user.optString("id"))) {
				masters.put(new JSONObject().put("master_id", master.optString("id"))
						.put("master_name", master.optString("name")).put("master_mac", master.optString("mac")));
			}
			return ok(userData.put("masters", masters));
		} else if (path.equals("get_devices") || path.equals("floor_lists") || path.equals("get_rooms")
				|| path.equals("get_scene_lists")) {
			String table = path.equals("get_devices") ? "devices" : path.equals("floor_lists") ? "floors"
					: path.equals("get_rooms") ? "rooms" : "scenes";
			return ok(new JSONArray(rows(table, "master_id", masterId)));
		} else if (path.equals("get_devid")) {
			JSONArray devids = new JSONArray();
			for (int i = 0; i < req.optInt("num"); i++) {
				devids.put(nextDevid++);
			}
			return ok(devids);
		} else if (path.equals("device_adds")) {
			return addDevice(req);
		} else if (path.equals("device_update")) {
			return updateDevice(req);
		} else if (path.equals("bindZigbeeMaseter")) {
			return bindMaster(user, req.optString("qrcode"));
		} else if (path.equals("zigbeeCMDs")) {
			return zigbeeCommand(masterId, new JSONObject(req.optString("cmd")));
		} else if (path.equals("device_commands") || path.equals("device_status")) {
			String mac = req.optString("device_mac");
			if (findRow("devices", "mac", mac) == null) {
				return error("设备不存在：" + mac);
			}
			if (!commands.containsKey(mac)) {
				commands.put(mac, new JSONArray());
			}
			if (path.equals("device_status")) {
				return ok(new JSONObject().put("result", commands.get(mac)));
			}
			JSONArray sent = req.getJSONArray("commands");
			for (int i = 0; i < sent.length(); i++) {
				commands.get(mac).put(sent.get(i));
			}
			return ok(null);
		} else if (path.equals("CMDs")) {
			JSONObject cmd = new JSONObject(req.optString("cmd"));
			if (!cmd.optString("cmd").equals("learn")) {
				return ok(null);
			}
			if (!cmd.has("devid") || !cmd.has("ch")) {
				return error("学习命令缺少devid或ch");
			}
			String rfCode = String.format("%08X", (cmd.optString("devid") + "-" + cmd.optString("ch")).hashCode());
			return ok(new JSONObject().put("rf_code", rfCode));
		} else if (path.startsWith("add_hotel")) {
			return hotel(path, method.equals("DELETE"), req);
		}
		return error("未知接口：" + path);
	}

	private JSONObject addDevice(JSONObject req) throws JSONException {
		String mac = req.optString("device_mac");
		JSONObject master = findRow("masters", "id", req.optString("master_id"));
		if (mac.equals("") || master == null) {
			return error("缺少设备mac或主机不存在");
		}
		if (findRow("devices", "mac", mac) != null) {
			return reply("500", "设备已绑定，需要先解绑", null);
		}
		JSONObject device = new JSONObject().put("id", String.valueOf(nextId++))
				.put("master_id", master.optString("id")).put("room_id", req.optString("room_id"))
				.put("name", req.optString("device_name")).put("type", req.optString("type"))
				.put("icon", req.optString("icon")).put("setting", req.optString("data"))
				.put("status", "").put("devid", String.valueOf(nextDevid++)).put("mac", mac)
				.put("master_mac", master.optString("mac"));
		data.getJSONArray("devices").put(device);
		return ok(new JSONObject().put("id", device.get("id")).put("devid", device.get("devid")));
	}

	private JSONObject updateDevice(JSONObject req) throws JSONException {
		JSONObject device = findRow("devices", "mac", req.optString("device_mac"));
		if (device == null) {
			return error("设备不存在：" + req.optString("device_mac"));
		}
		JSONArray commands = req.getJSONArray("commands");
		for (int i = 0; i < commands.length(); i++) {
			String code = commands.getJSONObject(i).optString("code");
			String field = code.equals("device_name") ? "name" : code;
			if (!field.equals("name") && !field.equals("room_id") && !field.equals("icon") && !field.equals("setting")) {
				return error("不能修改：" + code);
			}
			device.put(field, commands.getJSONObject(i).optString("value"));
		}
		return ok(null);
	}

	private JSONObject bindMaster(JSONObject user, String mac) throws JSONException {
		if (mac.equals("")) {
			return error("缺少主机mac");
		}
		JSONObject master = findRow("masters", "mac", mac);
		if (master == null) {
			master = new JSONObject().put("id", String.valueOf(nextId++)).put("mac", mac)
					.put("name", "主机" + mac.substring(Math.max(0, mac.length() - 4)));
			data.getJSONArray("masters").put(master);
		}
		master.put("user_id", user.optString("id"));
		return ok(new JSONObject().put("master_id", master.optString("id")).put("master_name", master.optString("name")));
	}

	/**
	 * An edit cmd sets the level and status of the key on its ch of the device with its devid.
	 * The master id is the master's, or the device's own id for a WiFi device.
	 */
	private JSONObject zigbeeCommand(String masterId, JSONObject cmd) throws JSONException {
		if (!cmd.optString("cmd").equals("edit")) {
			return ok(null);
		}
		JSONArray devices = data.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			JSONObject device = devices.getJSONObject(i);
			if ((device.optString("master_id").equals(masterId) || device.optString("id").equals(masterId))
					&& device.optString("devid").equals(cmd.optString("devid"))) {
				JSONArray keys = new JSONArray(device.optString("setting"));
				for (int k = 0; k < keys.length(); k++) {
					JSONObject key = keys.getJSONObject(k);
					if (key.optString("ch").equals(cmd.optString("ch"))) {
						key.put("status", cmd.optString("value"));
						if (cmd.has("level")) {
							key.put("level", cmd.optString("level"));
						}
					}
				}
				device.put("setting", keys.toString()).put("status", cmd.optString("value"));
				return ok(null);
			}
		}
		return error("设备不存在：" + cmd.optString("devid"));
	}

	/**
	 * add_hotel, add_hotel_user and add_hotel_room_master: POST creates or links, DELETE removes.
	 */
	private JSONObject hotel(String path, boolean delete, JSONObject req) throws JSONException {
		String hotelId = req.optString("hotel_id");
		JSONObject hotel = findRow("hotels", "hotel_id", hotelId);
		if (path.equals("add_hotel")) {
			if (delete == (hotel == null)) {
				return error(delete ? "酒店不存在：" + hotelId : "酒店已存在：" + hotelId);
			}
			if (delete) {
				remove(data.getJSONArray("hotels"), hotel);
				return ok(null, "删除酒店成功");
			}
			data.getJSONArray("hotels").put(new JSONObject().put("hotel_id", hotelId)
					.put("hotel_name", req.optString("hotel_name")).put("accounts", new JSONArray())
					.put("rooms", new JSONArray()));
			return ok(null, "添加酒店成功");
		}
		if (hotel == null) {
			return error("酒店不存在：" + hotelId);
		}
		boolean user = path.equals("add_hotel_user");
		if (user && findRow("users", "account", req.optString("account")) == null) {
			return error("账号不存在：" + req.optString("account"));
		}
		JSONArray list = hotel.getJSONArray(user ? "accounts" : "rooms");
		Object entry = user ? req.optString("account")
				: new JSONObject().put("room_no", req.optString("room_no")).put("master_mac", req.optString("master_mac"));
		int index = indexOf(list, entry);
		if (delete == (index < 0)) {
			return error(delete ? "未关联" : "已关联");
		}
		if (delete) {
			list.remove(index);
		} else {
			list.put(entry);
		}
		return ok(null, delete ? "删除成功" : "添加成功");
	}

	private static int indexOf(JSONArray list, Object entry) {
		for (int i = 0; i < list.length(); i++) {
			if (list.opt(i).toString().equals(entry.toString())) {
				return i;
			}
		}
		return -1;
	}

	private static void remove(JSONArray list, Object entry) {
		list.remove(indexOf(list, entry));
	}

	private java.util.List<JSONObject> rows(String table, String field, String value) throws JSONException {
		java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
		JSONArray rows = data.getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(field).equals(value)) {
				found.add(rows.getJSONObject(i));
			}
		}
		return found;
	}

	private JSONObject findRow(String table, String field, String value) throws JSONException {
		java.util.List<JSONObject> found = value == null ? new java.util.ArrayList<JSONObject>() : rows(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static JSONObject form(String body) throws IOException, JSONException {
		JSONObject params = new JSONObject();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static JSONObject ok(Object data) throws JSONException {
		return ok(data, "成功");
	}

	private static JSONObject ok(Object data, String msg) throws JSONException {
		return reply("200", msg, data);
	}

	private static JSONObject error(String msg) {
		return reply("400", msg, null);
	}

	private static JSONObject reply(String code, String msg, Object data) {
		try {
			return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
