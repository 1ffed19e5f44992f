/*
 * Screen that either registers a new device with the server or edits an existing one, chosen by
 * the "flag" intent extra, with extra fields for device types "34111", "21321" and "31111".
 * onCreate fills the form from intent extras (add) or from the first matching row of the local
 * device table (update). The pickers for name, room, icon, gateway address and thermostat report
 * back through onActivityResult, which overwrites the shared fields (device_name, roomId,
 * deviceIconType, device_ch, otherMasterJsonData). settingOnClick2 then turns those fields into
 * either a JSON add request (jsonStr, addDevicesHttp) or a list of field commands
 * (editDeviceData). After a successful call the app's data is reloaded and the screen closes with
 * result 1001.
 */
package com.example.homeiot.add_device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.iot.onenet.db.dao.DeviceDao;
import com.chinamobile.iot.onenet.db.dao.RoomDao;
import com.chinamobile.iot.onenet.db.domain.Device;
import com.chinamobile.iot.onenet.db.domain.Room;
import com.example.homeiot.GetAllDataOfHttp;
import com.example.homeiot.R;
import com.example.homeiot.global.GlobalConstants;
import com.example.homeiot.utils.GetDeviceMessageForType;
import com.example.homeiot.utils.PrefUtils;
import com.example.homeiot.utils.To;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 修改设备
 * 包括：手动添加入口
 * */
public class AddAndUpdateActivity extends Activity {

	String titleName = "";
	/**
	 * Views looked up in onCreate; tv_ch and its row rl_ch are only made visible for types "21321"
	 * and "31111".
	 */
	LinearLayout ly_twokey2;
	RelativeLayout rl_ch;
	TextView tv_ch_name;
	TextView tv_ch;
	TextView tv_area_name;
	TextView tv_titlename;
	TextView tv_switch_name;
	ImageView iv_twokey2_icon;
	TextView tv_state;
	TextView tv_learn_explain;

	// 等待提示对话框
	private PopupWindow mPopupWindow;
	/**
	 * Wait popup built from R.layout.wait_dialog; it is shown before an add request and dismissed
	 * in every callback of both network calls.
	 */
	private View popupView;

	String areaName;
	String masterId;
	/**
	 * Only set on the update path, where it is the key used to look up the stored device.
	 */
	String deviceId;

	String deviceType = "";// 用于对应的设备类型
	String deviceIconType = "";// 用于对应的设备图标

	String device_name;
	/**
	 * Starts as ""; settingOnClick2 refuses to save while it is still empty, so a room must be
	 * picked or loaded from the stored device first.
	 */
	String roomId = "";
	private String token;
	private String device_mac;
	private String master_mac;

	private DeviceDao deviceDao;
	private RoomDao roomDao;
	private List<Device> devices;
	private List<Room> rooms;

	private String flag;

	private String devId;

	private GetDeviceMessageForType getDMFT;

	private String cmd_uuid;
	private MsgReceiver msgReceiver;
	private Thread mThread = null;

	/**
	 * Carries the same action string that MsgReceiver is registered for.
	 */
	private Intent intent1 = new Intent("com.example.communication.RECEIVER");

	/**
	 * Extra device data as JSON object text. It is read from the intent for "34111" and rebuilt by
	 * settingOnClick2 for "21321" and "31111".
	 */
	private String params = "";// 如果是温控器和集控，那么，该数据需得到
	/**
	 * Gateway address for type "21321". It is loaded from the stored "addr" value on update and
	 * replaced by the 6000 picker result.
	 */
	private int device_ch = 1;// 新增温控器：默认为1，温控集控器需手动选择添加
	/**
	 * Raw JSON of the chosen thermostat, taken from the stored isOften field or from the 6001
	 * picker. It is sent as-is as the setting for type "31111".
	 */
	private String otherMasterJsonData;
	private String otherMasterName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status bar so the layout draws under it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_add_update_devices);
		ly_twokey2 = (LinearLayout) findViewById(R.id.ly_twokey2);
		rl_ch = (RelativeLayout) findViewById(R.id.rl_ch);
		tv_ch_name = (TextView) findViewById(R.id.tv_ch_name);
		tv_ch = (TextView) findViewById(R.id.tv_ch);
		tv_area_name = (TextView) findViewById(R.id.tv_area_name);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_switch_name = (TextView) findViewById(R.id.tv_switch_name1);
		iv_twokey2_icon = (ImageView) findViewById(R.id.iv_twokey2_icon);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_learn_explain = (TextView) findViewById(R.id.tv_learn_explain);

		popupView = getLayoutInflater().inflate(R.layout.wait_dialog, null);
		// Focusable popup with full width and wrapped height, so while it shows it takes input
		// away from the form.
		mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		roomDao = new RoomDao(this);
		deviceDao = new DeviceDao(this);
		// The current master id and user token come from preferences, and an empty string is the
		// default when they are missing. Every request below sends the token as a header.
		masterId = PrefUtils.getString(getApplication(), "is_masterid_atpresent",
				"");
		token = PrefUtils
				.getString(getApplication(), "is_user_token", "");

		// 广播注册
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.communication.RECEIVER");
		// Registered here and unregistered in onDestroy; the two calls must stay paired so the
		// receiver is released with the activity.
		registerReceiver(msgReceiver, intentFilter);

		getDMFT = new GetDeviceMessageForType();

		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		deviceType = intent.getStringExtra("type");
		// 判断是否需要分支获取参数
		if (deviceType.equals("34111")) {
			params = intent.getStringExtra("params");
		} else if (deviceType
				.equals("21321")) {
			rl_ch.setVisibility(View.VISIBLE);
			tv_ch_name.setText("网关地址");
		} else if (deviceType
				.equals("31111")) {
			rl_ch.setVisibility(View.VISIBLE);
			tv_ch_name.setText("选择温控器");
			tv_ch.setText("");
		}
		// Add path: the mac comes from the intent and the default name and icon are derived from
		// the type, so the icon type starts equal to the device type.
		if (flag.endsWith("add")) {

			device_mac = intent.getStringExtra("mac");
			master_mac = intent.getStringExtra("master_mac");
			To.log("deviceType:" + deviceType + " mac:" + device_mac);
			device_name = getDMFT.getDeviceNameForType(deviceType);
			titleName = device_name;
			tv_titlename.setText(titleName);
			deviceIconType = deviceType;
			tv_switch_name.setText(device_name);
			iv_twokey2_icon.setBackgroundResource(getDMFT
					.getDeviceIconForType(deviceIconType));
		} else if (flag.endsWith("update")) {
			deviceId = intent.getStringExtra("deviceId");
			titleName = getDMFT.getDeviceNameForType(deviceType);
			tv_titlename.setText(titleName);
			devices = deviceDao.findOfDeviceId(masterId, deviceType, deviceId);
			if (devices.size() > 0) {
				device_mac = devices.get(0).getMac();
				device_name = devices.get(0).getDeviceName();
				roomId = devices.get(0).getRoomId();
				deviceIconType = devices.get(0).getDeviceIconType();
				devId = devices.get(0).getDevid();
				iv_twokey2_icon.setBackgroundResource(getDMFT
						.geticonTostr(deviceIconType));
				tv_switch_name.setText(device_name);

				// The room name is shown only if the stored roomId resolves to a room row; roomId
				// itself is kept either way.
				rooms = roomDao.find(roomId);
				if (rooms.size() > 0) {
					tv_area_name.setText(rooms.get(0).getRoomName());
				}
				if (deviceType.equals("21321")) {// 如果是温控器，那么需要把增加地址字段传回服务器
					// 先解析数据库的isOften字段，有则显示
					try {
						// isOften holds JSON text; optInt gives 0 when "addr" is absent. For
						// example '{"addr":3}' shows 3.
						device_ch = new JSONObject(devices.get(0).getIsOften()).optInt("addr");
						To.log("修改device_ch:" + device_ch);
						tv_ch.setText(device_ch + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (deviceType
						.equals("31111")) {
					// The whole JSON is kept so it can be sent back unchanged as the setting. Only
					// otherMasterName is pulled out for display, and optString gives "" when it is
					// missing.
					otherMasterJsonData = devices.get(0).getIsOften();
					try {
						otherMasterName = new JSONObject(devices.get(0)
								.getIsOften()).optString("otherMasterName");
						To.log("修改otherMasterName:" + otherMasterName);
						tv_ch.setText(otherMasterName + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The listener body is empty, so taps on this row do nothing here.
		ly_twokey2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/*
	 * 获取devid
	 */
	public void getDevIdHttp(final String masterid, final String num,
			final String token) {
		// Posts a form-encoded body master_id=..&num=.. with the token header and reads a JSON
		// reply carrying code, msg and a data array.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("UTF-8");
		params.addHeader("token", token);
		params.setContentType("application/x-www-form-urlencoded");
		try {
			params.setBodyEntity(new StringEntity("master_id=" + masterid
					+ "&num=" + num, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_get_devid, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						To.log("getDevIdHttp result:" + result);
						try {
							JSONObject obj = new JSONObject(result);
							String code = obj.optString("code");
							String msg = obj.optString("msg");
							if (code.equals("200")) {
								JSONArray jsonarray = obj.getJSONArray("data");
								int jsonarrayLength = jsonarray.length();
								// Each element overwrites devId, so the last id in the array wins.
								// For data [5,7], devId ends as "7". An empty array leaves devId
								// unchanged.
								for (int i = 0; i < jsonarrayLength; i++) {
									devId = jsonarray.getInt(i) + "";
									To.log("devId:" + devId);
								}
							} else {
								To.tos(getApplicationContext(), "获取devid失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(getApplicationContext(), "获取devid网络失败");
					}
				});

	}

	/*
	 * 获取设备状态指令
	 */
	public String getDeviceStateCmd(String deviceType, String mac) {
		// Builds a "get" query object holding cmd, type and mac. For example, type "21321" and mac
		// "A1" give cmd "get", type "21321", mac "A1". A JSONException only logs, and the object
		// built so far is still returned.
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("cmd", "get");
			jsonobj.put("type", deviceType);
			jsonobj.put("mac", mac);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobj.toString();
	}

	/*
	 * 字符串拼接，便于添加设备的时候使用（请求参数json字符串）
	 */
	public String jsonStr() {
		// Builds the add request from the current fields. Type, icon, room and master id are
		// converted to numbers with To.strNumToIntNum, while mac and name go as strings.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2;
		try {
			// params is JSON object text. For type "34111" it comes from the intent; for
			// "21321" and "31111" settingOnClick2 sets it first. Other types, and a 31111 with no
			// thermostat picked, have none and send an empty data object.
			jsonObject2 = new JSONObject(TextUtils.isEmpty(params) ? "{}" : params);
			jsonObject.put("device_mac", device_mac);
			jsonObject.put("device_name", device_name);
			jsonObject.put("type", To.strNumToIntNum(deviceType));
			jsonObject.put("icon", To.strNumToIntNum(deviceIconType));
			jsonObject.put("room_id", To.strNumToIntNum(roomId));
			jsonObject.put("master_id", To.strNumToIntNum(masterId));
			// data is sent as a nested JSON object, unlike the update path, where the same setting
			// goes as a string value.
			jsonObject.put("data", jsonObject2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		To.log(jsonObject.toString());
		return jsonObject.toString();
	}

	/*
	 * 添加设备接口
	 */
	public void addDevicesHttp(final String datas) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("UTF-8");
		params.addHeader("token", token);
		params.setContentType("application/json");
		try {
			// The body is the JSON text from jsonStr, sent as application/json with the token
			// header.
			params.setBodyEntity(new StringEntity(datas, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_device_adds, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						To.log("添加设备 result:" + result);
						mPopupWindow.dismiss();
						try {
							JSONObject obj = new JSONObject(result);
							String code = obj.optString("code");
							String msg = obj.optString("msg");
							// Code "200" reloads all device data, then opens a one-button dialog
							// with request 7000. Confirming it makes onActivityResult close this
							// screen with result 1001.
							if (code.equals("200")) {
								// 重新获取全部数据
								new GetAllDataOfHttp(AddAndUpdateActivity.this)
										.getDeviceAndDeviceShorkcatListData("ADD-UPDATA-DEVICE");
								Intent intent = new Intent();
								intent.setClass(AddAndUpdateActivity.this,
										DialogOneBtnActivity.class);
								intent.putExtra("flag", "");
								intent.putExtra("title", "添加成功");
								intent.putExtra("content", "请返回到家居界面查看！");
								intent.putExtra("btn", "确定");
								startActivityForResult(
										intent,
										7000);
							} else if (code.equals("500")) {
								Intent intent = new Intent();
								intent.setClass(AddAndUpdateActivity.this,
										DialogOneBtnActivity.class);
								intent.putExtra("flag", "");
								intent.putExtra("title", "添加失败");
								intent.putExtra("content", "已绑定，需要先解绑！");
								intent.putExtra("btn", "确定");
								startActivityForResult(
										intent,
										8000);
							} else {
								To.tos(getApplicationContext(), "失败！" + msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(getApplicationContext(), "网络失败！");
						mPopupWindow.dismiss();
					}
				});
	}

	/*
	 * 设置设备接口 参数： token:用户标记 device_mac：设备的mac地址 commands：设备的操作命令 设备操作命令结构
	 * code:需要修改的字段 value:修改后的值
	 */
	public void editDeviceData(final String device_mac, final JSONArray commands) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("UTF-8");
		params.addHeader("token", token);
		params.setContentType("application/json");
		// The request body has the form {"device_mac": mac, "commands": [{"code": field, "value":
		// new value}, ...]}.
		To.log("token=" + token + "device_mac=" + device_mac + "&commands="
				+ commands.toString());
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("device_mac", device_mac);
			jsonobject.put("commands", commands);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		To.log(jsonobject.toString());
		try {
			params.setBodyEntity(new StringEntity(jsonobject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_device_update,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						To.log("result:" + result);
						try {
							JSONObject obj = new JSONObject(result);
							String code = obj.optString("code");
							String msg = obj.optString("msg");
							// On "200" the app data is reloaded, the popup closed, and the screen
							// finishes with result 1001 so the caller can refresh.
							if (code.equals("200")) {
								To.tos(getApplicationContext(), "修改成功");
								new GetAllDataOfHttp(AddAndUpdateActivity.this)
										.getDeviceAndDeviceShorkcatListData("ADD-UPDATA-DEVICE");
								mPopupWindow.dismiss();
								
								Intent intent = new Intent();
								setResult(1001, intent);
								finish();
								
							} else {
								To.tos(getApplicationContext(), "失败!" + msg);
								mPopupWindow.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mPopupWindow.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(getApplicationContext(), "网络失败！");
						mPopupWindow.dismiss();
					}
				});
	}

	/*
	 * 相应设备名称点击事件
	 */
	public void switchNameOnClick(View v) {
		// Opens the name editor with the current name; the new name returns under request 1000.
		Intent intent = new Intent();
		intent.setClass(AddAndUpdateActivity.this, NameDialogActivity.class);
		intent.putExtra("title", "设备名称");
		intent.putExtra("name", device_name);
		startActivityForResult(intent,
				1000);
	}

	/*
	 * 房间名称点击事件
	 */
	public void areaNameOnclock(View v) {
		Intent intent = new Intent();
		intent.setClass(AddAndUpdateActivity.this, AreaListActivity.class);
		// The device type is passed as "flag" to the room list; the chosen room returns under
		// request 3000 as areaName and areaId.
		intent.putExtra("flag", deviceType);
		startActivityForResult(intent,
				3000);
	}

	/*
	 * ch点击事件
	 */
	public void chOnclock(View view) {
		Intent intent = new Intent();
		intent.putExtra("deviceType", deviceType);
		// Only types "21321" and "31111" open a picker: gateway address (6000) or a thermostat on
		// another master (6001). Any other type does nothing.
		if (deviceType.equals("21321")) {
			intent.putExtra("flag", "add");
			intent.putExtra("titlename", "选择集控温控器网关地址");
			intent.setClass(AddAndUpdateActivity.this, AddAndUpdateChActivity.class);
			startActivityForResult(intent,
					6000);
		} else if (deviceType.equals("31111")) {
			intent.putExtra("flag", "temperatureSub");
			intent.setClass(AddAndUpdateActivity.this,
					AddDeviceForOtherMastersListActivity.class);
			startActivityForResult(intent,
					6001);
		}
	}

	/*
	 * icon点击事件
	 */
	public void iconOnClick(View v) {
		Intent intent = new Intent();
		intent.setClass(AddAndUpdateActivity.this,
				RFSensorIconGridViewActivity.class);
		startActivityForResult(intent,
				4000);

	}

	/*
	 * 保存点击事件：添加或修改设备
	 */
	public void settingOnClick2(View view) {
		// The setting is rebuilt on every save from the latest picker values. For "21321" with
		// device_ch 3, params becomes {"addr":3}. For "31111" it is the stored or picked
		// thermostat JSON.
		JSONObject gatewayAddrObject = new JSONObject();
		// 先对设备里的setting字段处理
		if (deviceType.equals("21321")) {
			try {
				gatewayAddrObject.put("addr", device_ch);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params = gatewayAddrObject.toString();
		} else if (deviceType.equals("31111")) {
			params = otherMasterJsonData;
		}

		// Without a room nothing is sent and only a toast is shown; this check runs before both
		// the add and the update path.
		if (roomId.equals("")) {
			To.tos(getApplicationContext(), "请先设置房间！");
		} else {
			if (flag.equals("add")) {

				// The wait popup is shown here, before the add request; addDevicesHttp dismisses
				// it in both callbacks.
				mPopupWindow.showAtLocation(getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
				addDevicesHttp(jsonStr());

			} else if (flag.equals("update")) {
				// 创建一个JSONArray数组
				JSONArray arrayCommands = new JSONArray();
				// 创建JSONObject对象
				JSONObject jsonobject1 = new JSONObject();
				JSONObject jsonobject2 = new JSONObject();
				JSONObject jsonobject3 = new JSONObject();
				JSONObject jsonobject4 = new JSONObject();
				try {
					jsonobject1.put("code", "room_id");
					jsonobject1.put("value", To.strNumToIntNum(roomId));
					jsonobject2.put("code", "device_name");
					jsonobject2.put("value", device_name);
					jsonobject3.put("code", "icon");
					jsonobject3.put("value", To.strNumToIntNum(deviceIconType));
					if (deviceType.equals("21321")
							|| deviceType
									.equals("31111")) {
						jsonobject4.put("code", "setting");
						jsonobject4.put("value", params);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 将以上的对象存到JSONArray中去
				arrayCommands.put(jsonobject1);
				arrayCommands.put(jsonobject2);
				arrayCommands.put(jsonobject3);
				if (deviceType.equals("21321")
						|| deviceType
								.equals("31111")) {
					arrayCommands.put(jsonobject4);
				}
				editDeviceData(device_mac, arrayCommands);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picker answers with result 1001 and a request code that picks the field to
		// overwrite. Any other result, such as a cancelled picker, leaves the form unchanged.
		if (requestCode == 1000
				&& resultCode == 1001) {
			device_name = data.getStringExtra("name");
			tv_switch_name.setText(device_name);
		} else if (requestCode == 3000
				&& resultCode == 1001) {
			areaName = data.getStringExtra("areaName");
			roomId = data.getStringExtra("areaId");
			tv_area_name.setText(areaName);
		} else if (requestCode == 4000
				&& resultCode == 1001) {
			// The icon grid also returns a name, so choosing an icon replaces any name typed
			// before it.
			deviceIconType = data.getStringExtra("areaIcon");
			iv_twokey2_icon.setBackgroundResource(getDMFT
					.geticonTostr(deviceIconType));
			device_name = data.getStringExtra("iconName");
			tv_switch_name.setText(device_name);
		} else if (requestCode == 6000
				&& resultCode == 1001) {// 网关地址
			// The address arrives as a string extra "ch" and is stored as an int. For example, "5"
			// becomes 5 and is sent as {"addr":5} on the next save.
			device_ch = To.strNumToIntNum(data.getStringExtra("ch"));
			tv_ch.setText(device_ch + "");
		} else if (requestCode == 6001
				&& resultCode == 1001) {// 温控器选择结果
			// Replaces the thermostat JSON that the next save sends as the setting for "31111".
			otherMasterJsonData = data.getStringExtra("jsonData");
			otherMasterName = data.getStringExtra("otherMasterName");
			tv_ch.setText(otherMasterName);
		} else if (requestCode == 7000
				&& resultCode == 1001) {
			// The add succeeded and the dialog was confirmed, so the caller gets 1001 and this
			// screen closes.
			Intent intent = new Intent();
			setResult(1001, intent);  
			finish();
		} else if (requestCode == 8000
				&& resultCode == 1001) {
			// The already-bound dialog was confirmed: start the QR scan add flow for type "34111"
			// with an empty mac, then close this screen.
			Intent intent = new Intent(this, AddWifiQRCodeScan.class);
			intent.putExtra("flag", "add");
			intent.putExtra("type", "34111");
			intent.putExtra("mac", "");
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(msgReceiver);
	}

	/**
	 * Listens for the "com.example.communication.RECEIVER" broadcast and logs its "flag" extra.
	 * Both recognised flags have empty branches, so the broadcast changes no state here.
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String messageUdp = intent.getStringExtra("flag");

			To.log("AddZigbeeSensorActivity里的广播接收着：" + messageUdp);

			if (messageUdp.equals("EditDevice-MainHomeFragment-s")) {
			} else if (messageUdp.equals("EditDevice-MainHomeFragment-f")) {
			}
		}
	}

	/*
	 * 返回键
	 */
	public void back(View v) {
		// Closes the screen without setting a result.
		finish();
	}

}
