/*
 * Refreshes the local tables from the server and reports each result by broadcast. Every request
 * goes through post, which sends a form-encoded POST with the token header and calls onData only
 * when the JSON reply has code 200; otherwise it calls onFail. getUserData rebuilds the user's
 * masters, and getDeviceAndDeviceShorkcatListData rebuilds the current master's devices, keys and
 * RF sub-devices. changeMasterinitData chains user data, then rooms, then that device refresh, and
 * the stored current master id links these steps.
 */
package com.example.homeiot;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.iot.onenet.db.dao.DeviceDao;
import com.chinamobile.iot.onenet.db.dao.DeviceKeyDao;
import com.chinamobile.iot.onenet.db.dao.MasterDao;
import com.chinamobile.iot.onenet.db.dao.RFDeviceDao;
import com.chinamobile.iot.onenet.db.dao.RoomDao;
import com.chinamobile.iot.onenet.db.domain.Master;
import com.example.homeiot.global.GlobalConstants;
import com.example.homeiot.utils.PrefUtils;
import com.example.homeiot.utils.To;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器重新获取数据并存入本地表。Each call broadcasts its outcome on action
 * com.example.communication.RECEIVER with the extra flag.
 */
public class GetAllDataOfHttp {
	/**
	 * Only devices of these types are copied into the RF device table; every device, these
	 * included, also goes into the device table.
	 */
	private static final List<String> RF_TYPES = Arrays.asList("13011", "13021", "13031", "13041", "13051");
	private final Context context;
	/**
	 * Read once in the constructor, so an instance keeps sending the token it saw then, even after
	 * ExitAgainLogin empties it.
	 */
	private final String token;
	/**
	 * One Intent is reused for every broadcast, and each call overwrites its flag extra before
	 * sending.
	 */
	private Intent intent1 = new Intent("com.example.communication.RECEIVER");

	public GetAllDataOfHttp(Context context) {
		this.context = context.getApplicationContext();
		token = PrefUtils.getString(this.context, "is_user_token", "");
	}

	/**
	 * 获取用户数据：用户id、权限和用户的主机。Broadcasts getAllUserData-s or getAllUserData-f.
	 */
	public void getUserData(final String tag) {
		To.log(tag + " 获取用户数据");
		post(GlobalConstants.URL_get_user_data, "", new DataCallBack() {
			@Override
			public void onData(JSONObject obj) throws JSONException {
				// A missing data or masters field throws here. post catches the exception and
				// calls onFail, so the -f flag is sent, but the preferences and deletions
				// saveUserData made before the throw remain.
				saveUserData(obj.getJSONObject("data"));
				broadcast("getAllUserData-s");
			}

			@Override
			public void onFail() {
				broadcast("getAllUserData-f");
			}
		});
	}

	/**
	 * 刷新当前主机的设备和设备key，射频子设备也存入射频设备表。Broadcasts tag + "-s" or "-f".
	 */
	public void getDeviceAndDeviceShorkcatListData(final String tag) {
		// Read at call time, so the value changeMasterinitData writes decides which master is
		// refreshed. If no master is stored, an empty master_id is sent.
		final String masterId = PrefUtils.getString(context, "is_masterid_atpresent", "");
		post(GlobalConstants.URL_get_devices, "master_id=" + masterId, new DataCallBack() {
			@Override
			public void onData(JSONObject obj) throws JSONException {
				JSONArray jsonarray = obj.getJSONArray("data");
				saveDeviceList(context, masterId, jsonarray);
				// Both savers read the same array: the first writes every device and its keys, and
				// the second copies only the RF types.
				saveRFDeviceList(masterId, jsonarray);
				// Reached only if both savers finish; a JSONException from either one goes to
				// onFail, which broadcasts tag + "-f" instead.
				broadcast(tag + "-s");
			}

			@Override
			public void onFail() {
				broadcast(tag + "-f");
			}
		});
	}

	/**
	 * 切换当前主机：masterMac 为空时从该用户的主机中取，然后刷新房间和设备。Broadcasts tag + "-s" or
	 * "-f".
	 */
	public void changeMasterinitData(final String masterId, final String masterMac, final String tag) {
		// Stored before any request, so the current master changes even if every later step fails.
		PrefUtils.setString(context, "is_masterid_atpresent", masterId);
		post(GlobalConstants.URL_get_user_data, "", new DataCallBack() {
			@Override
			public void onData(JSONObject obj) throws JSONException {
				// The user's master rows are rebuilt first, so the lookup below sees the server's
				// current list.
				String userId = saveUserData(obj.getJSONObject("data"));
				String mac = masterMac;
				// A non-empty masterMac is kept as given. When it is empty, the mac of the first
				// stored master with this id is taken, and later rows are ignored once mac is
				// non-empty. If no id matches, an empty mac is stored.
				for (Master master : new MasterDao(context).findOfUserId(userId)) {
					if (mac.equals("") && master.getMasterId().equals(masterId)) {
						mac = master.getMasterMac();
					}
				}
				PrefUtils.setString(context, "is_mastermac_atpresent", mac);
				// Rooms are fetched only after user data succeeds, and devices only after rooms
				// succeed. A failure at either step broadcasts tag + "-f" and ends the chain.
				post(GlobalConstants.URL_get_rooms, "master_id=" + masterId, new DataCallBack() {
					@Override
					public void onData(JSONObject obj) throws JSONException {
						saveRoomList(context, masterId, "1", obj.getJSONArray("data"));
						// The device refresh sends the final broadcast of a successful switch,
						// either tag + "-s" or tag + "-f".
						getDeviceAndDeviceShorkcatListData(tag);
					}

					@Override
					public void onFail() {
						broadcast(tag + "-f");
					}
				});
			}

			@Override
			public void onFail() {
				broadcast(tag + "-f");
			}
		});
	}

	/**
	 * Stores the user's id and authority and replaces the user's masters; returns the user id.
	 */
	private String saveUserData(JSONObject data) throws JSONException {
		// optString yields an empty string when user_id is missing, so the rows of the user id ""
		// are the ones replaced.
		String userId = data.optString("user_id");
		PrefUtils.setString(context, "is_userid", userId);
		PrefUtils.setString(context, "is_user_authority", data.optString("authority"));
		MasterDao masterDao = new MasterDao(context);
		// Deleting before adding replaces the user's masters rather than appending duplicates.
		masterDao.deleteOfUserId(userId);
		// Throws if masters is absent, which happens after the preferences are written and the old
		// rows deleted, leaving this user with no master rows.
		JSONArray masters = data.getJSONArray("masters");
		for (int i = 0; i < masters.length(); i++) {
			JSONObject master = masters.getJSONObject(i);
			masterDao.add(userId, master.optString("master_id"), master.optString("master_name"),
					master.optString("master_mac"));
		}
		return userId;
	}

	/**
	 * 设备列表存入设备表和设备key表
	 */
	public static void saveDeviceList(Context context, String masterid, JSONArray jsonarray) throws JSONException {
		int jsonarrayLength = jsonarray.length();
		DeviceDao deviceDao = new DeviceDao(context);
		DeviceKeyDao deviceKeyDao = new DeviceKeyDao(context);
		// Existing device and key rows for this master are removed before
		// inserting, so tapping the same master again replaces its rows
		// rather than duplicating them.
		int c = deviceDao.deleteOfmasterId(masterid);
		To.log("设备表删除条目：" + c);
		c = deviceKeyDao.deleteOfmasterId(masterid);
		To.log(" 设备key表删除条目：" + c);
		for (int i = 0; i < jsonarrayLength; i++) {
			JSONObject deviceObj = jsonarray
					.getJSONObject(i);
			String deviceType = deviceObj
					.optString("type");
			// 测试
			if(deviceType.equals("20731")){
				To.log("deviceObj:"+deviceObj.toString());
			}
			// Device rows take the master id from each JSON entry, while key rows and both deletes
			// above use the masterid argument.
			String masterId = deviceObj
					.optString("master_id");
			String deviceId = deviceObj.optString("id");
			String roomId = deviceObj
					.optString("room_id");
			String deviceName = deviceObj
					.optString("name");
			String deviceIconType = deviceObj
					.optString("icon");
			String setting = deviceObj
					.optString("setting");
			String deviceState = deviceObj
					.optString("status");
			String devid = deviceObj.optString("devid");
			String mac = deviceObj.optString("mac");
			String masterMac = deviceObj
					.optString("master_mac");
			String battery = "";
			// 25911 类型设备：读取电量，并把是否密码字段赋给setting
			if (deviceType.equals("25911")) {
				battery = deviceObj
						.optString("battery");
				setting = deviceObj
						.optString("is_password");
			}
			// The device row is written before its keys are parsed, so a
			// bad key entry still leaves the device stored.
			deviceDao.add(masterId, deviceId, roomId,
					deviceName, deviceType,
					deviceIconType, setting,
					deviceState, devid, mac,
					masterMac, battery);
			/**
			 * 获取设备key列表
			 */
			// 以下类型的设备和setting为空的设备不解析key
			if (!deviceType.equals("22111")
					&& !deviceType.equals("26311")
					&& !deviceType.equals("27111")
					&& !deviceType.equals("25911")
					&& !deviceType.equals("21311")
					&& !deviceType.equals("21321")
					&& !deviceType.equals("20911")
					&& setting.length() != 0) {
				try {
					// setting must be a JSON array of key objects; for example, a setting holding
					// two objects yields two key rows. Any other text throws into the catch below,
					// which logs the error and leaves the device without keys.
					JSONArray jsonSettingarray = new JSONArray(
							setting);
					int jsonSettingarrayLength = jsonSettingarray
							.length();
					for (int k = 0; k < jsonSettingarrayLength; k++) {
						// Each element must be an object; any other element throws and ends key
						// parsing for this device.
						JSONObject keyObj = jsonSettingarray
								.getJSONObject(k);
						// getString throws if a field is missing. The inner
						// catch then stops parsing the remaining keys of
						// this device only; later devices are still
						// processed.
						String keyIcon = keyObj
								.getString("icon");
						String keyName = keyObj
								.getString("name");
						String KeyOrder = keyObj
								.getString("order");
						String ch = keyObj
								.getString("ch");
						String keyState = keyObj
								.getString("status");
						// 这些类型的key带有level字段
						if (deviceType.equals("20211")
								|| deviceType
										.equals("20221")
								|| deviceType
										.equals("20311")
								|| deviceType
										.equals("20321")
								|| deviceType
										.equals("20411")
								|| deviceType
										.equals("20511")
								|| deviceType
										.equals("20611")
								|| deviceType
										.equals("26211")) {
							// For these types, a key without level throws here, so neither it nor
							// the later keys of this device are stored.
							String level = keyObj
									.getString("level");
							deviceKeyDao.add(masterid,
									deviceId, devid,
									ch, keyName,
									keyIcon, keyState,
									KeyOrder,
									deviceType, level);
						} else {
							// 25211 类型的key状态取最后的更新情况
							if (deviceType
									.equals("25211")) {
								keyState = keyObj
										.getString("last_update");
							}
							// key名为null时使用设备名
							if (keyName.toString()
									.equals("null")) {
								keyName = deviceName;
							}
							// key图标为null时使用设备图标
							if (keyIcon.toString()
									.equals("null")) {
								keyIcon = deviceIconType;
							}
							// 20711 类型的key的order取setting
							if (deviceType
									.equals("20711")) {
								// keyOrder then holds the device's whole setting text; non-numeric
								// text stays text despite the column's INTEGER affinity.
								KeyOrder = setting;
							}
							// For these types, the tenth column gets the device's mac instead of a
							// level.
							deviceKeyDao.add(masterid,
									deviceId, devid,
									ch, keyName,
									keyIcon, keyState,
									KeyOrder,
									deviceType, deviceObj
											.optString("mac"));
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					To.log("设备json错误！");
				}
			}
		}
	}

	/**
	 * 房间列表存入房间表，没有楼层的房间放到 defFloorId
	 */
	public static void saveRoomList(Context context, String masterid, String defFloorId, JSONArray jsonarray) throws JSONException {
		int jsonarrayLength = jsonarray.length();
		RoomDao roomDao = new RoomDao(context);
		// All of the master's rooms are removed first so that this list replaces them; the
		// returned count is only logged.
		int c = roomDao.deleteOfmasterId(masterid);
		To.log(" 房间表删除条目：" + c);
		for (int i = 0; i < jsonarrayLength; i++) {
			JSONObject roomObj = jsonarray
					.getJSONObject(i);
			roomObj.optString("master_id");
			String roomId = roomObj.optString("id");
			String roomName = roomObj.optString("name");
			// optInt returns 0 when order is missing or not a number.
			int roomOrder = roomObj.optInt("order");
			String floorId = roomObj
					.optString("floor_id");

			// A room with floor_id "null" (JSON null) or "0" is put on the
			// default floor. For example, with floors [{id:"7"},{id:"9"}]
			// such a room gets floor "7".
			if (floorId.equals("null")
					|| floorId.equals("0")) {
				// changeMasterinitData passes "1", so in that flow such a room is stored on floor
				// "1". A missing floor_id gives an empty string, which is stored unchanged.
				floorId = defFloorId;
			}

			// The icon is always empty, and the master id comes from the argument rather than from
			// the room's JSON.
			roomDao.add(roomId, roomName, "", masterid,
					roomOrder, floorId);
		}
	}

	/**
	 * RF sub-devices go into the RF device table under their parent, found by the parent_mac of
	 * their setting.
	 */
	private void saveRFDeviceList(String masterId, JSONArray devices) throws JSONException {
		RFDeviceDao rfDeviceDao = new RFDeviceDao(context);
		// All RF rows of the master are removed first, so the table mirrors the RF devices in this
		// reply.
		rfDeviceDao.deleteOfmasterId(masterId);
		for (int i = 0; i < devices.length(); i++) {
			JSONObject rfObj = devices.getJSONObject(i);
			if (!RF_TYPES.contains(rfObj.optString("type"))) {
				continue;
			}
			// An RF device's setting must be a JSON object; otherwise the device is logged and
			// skipped, and no RF row is written for it.
			String setting = rfObj.optString("setting");
			String parentMac;
			try {
				parentMac = new JSONObject(setting).optString("parent_mac");
			} catch (JSONException e) {
				To.log("射频设备setting错误：" + setting);
				continue;
			}
			// Scans every device for the parent. The last device whose mac equals parent_mac wins,
			// and parentId stays empty if none does; for example, parent_mac "0A" and a device
			// with id "5" and mac "0A" give parentId "5".
			String parentId = "";
			for (int k = 0; k < devices.length(); k++) {
				if (devices.getJSONObject(k).optString("mac").equals(parentMac)) {
					parentId = devices.getJSONObject(k).optString("id");
				}
			}
			rfDeviceDao.add(masterId, parentId, rfObj.optString("mac"), rfObj.optString("name"),
					rfObj.optString("type"), setting, parentMac, rfObj.optString("room_id"),
					rfObj.optString("icon"));
		}
	}

	private void broadcast(String flag) {
		intent1.putExtra("flag", flag);
		// Any receiver registered for this action gets the broadcast, including
		// AddWifiNextActivity's, which ignores every flag except its finish flag.
		context.sendBroadcast(intent1);
	}

	/** What a request does with a reply of code 200, or with any other outcome. */
	private interface DataCallBack {
		void onData(JSONObject obj) throws JSONException;

		void onFail();
	}

	/**
	 * Sends one asynchronous POST through xUtils HttpUtils and hands the parsed reply to callBack.
	 */
	private void post(String url, String body, final DataCallBack callBack) {
		RequestParams params = new RequestParams("UTF-8");
		params.addHeader("token", token);
		params.setContentType("application/x-www-form-urlencoded");
		try {
			// If the entity can't be built, the exception is only printed and the request is sent
			// without the body.
			params.setBodyEntity(new StringEntity(body, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				To.log("result:" + responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// optString turns a numeric code into text, so both 200 and "200" count as
					// success.
					if (obj.optString("code").equals("200")) {
						// The return skips onFail, but if onData throws, control reaches the catch
						// and onFail runs after all.
						callBack.onData(obj);
						return;
					}
					To.log("失败：" + obj.optString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBack.onFail();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				To.log("网络失败：" + msg);
				// A network error takes the same onFail path as a reply without code 200.
				callBack.onFail();
			}
		});
	}
}
