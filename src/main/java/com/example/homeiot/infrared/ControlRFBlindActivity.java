/*
 * Drives an RF blind with open, stop, close, full open and full close commands, either by posting
 * the command at once over HTTP or by returning it to a scene editor. onCreate reads the device
 * identity from the launching Intent and the current master from preferences. For sub-device type
 * "13041" it also loads the channel and rf_code from the local RF device table, then initdata
 * loads the token and both MACs. Each button handler builds a one-element commands array; flag
 * "normal" sends it through editDeviceData, while "scene" or "updateScene" hands it to sceneCmd,
 * which sets a result Intent and finishes.
 */
package com.example.homeiot.infrared;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.chinamobile.iot.onenet.db.dao.DeviceDao;
import com.chinamobile.iot.onenet.db.dao.RFDeviceDao;
import com.chinamobile.iot.onenet.db.domain.Device;
import com.chinamobile.iot.onenet.db.domain.RFDevice;
import com.example.homeiot.R;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class ControlRFBlindActivity extends Activity {

	private TextView tv_setting, tv_titlename, tv_message;
	private List<Device> devices;
	private List<RFDevice> rfDevices;
	private RFDeviceDao rfDeviceDao;
	private DeviceDao deviceDao;
	long[] pattern = new long[] { 200, 100 };
	private Vibrator vibrator;
	private JSONObject resultObj = null;
	private int sendingFlag = 0;
	private String flag;
	private String masterId;
	private String userAuthority;
	private String onenetMasterIdAtPresent;
	private String token;
	// Defaults to "0" and is replaced from the Intent's "position" extra only when flag is neither
	// "normal" nor "scene"; sceneCmd returns it so the caller knows which scene slot to fill.
	private String scenePosition = "0";
	private String deviceId;
	private String deviceName;
	private String deviceIcon;
	private String type;
	private String subDeviceType, subDevice_mac, master_mac, device_mac,
			tempMasterId;
	private String devid;
	private String rf_code;
	// Defaults to 1 and is overwritten only when a matching RF device record has a parseable
	// setting; every button handler copies it into the command's "ch" field.
	private int rf_ch = 1;
	private Thread mThread = null;
	private String json;
	private String zip = "1";
	// Reset to "" after a successful control response.
	private String tempData = "";
	private String stateName = "             ";

	// Sleeps whatever thread runs it for 3 seconds and does nothing else; an interrupt is only
	// printed.
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the layout draw under a translucent status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_control_blind);

		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_message = (TextView) findViewById(R.id.tv_message);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		Intent intent = getIntent();
		
		flag = intent.getStringExtra("flag");
		deviceId = intent.getStringExtra("deviceId");
		type = intent.getStringExtra("deviceType");
		subDevice_mac = intent.getStringExtra("rfdeviceid");
		deviceName = intent.getStringExtra("deviceName");
		subDeviceType = intent.getStringExtra("rfdeviceType");
		deviceIcon = intent.getStringExtra("deviceIcon");
		
		// An empty default means the DAO lookups below run with masterId "" when no master has
		// been chosen yet.
		masterId = PrefUtils.getString(getApplication(),
				"is_masterid_atpresent", "");
		master_mac = PrefUtils.getString(getApplication(),
				"is_mastermac_atpresent", "");
		
		tv_titlename.setText(deviceName);
		// Only sub-device type "13041" reads its channel from the stored RF device; any other type
		// keeps rf_ch at 1 and rf_code at null.
		if (subDeviceType.equals("13041")) {
			rfDeviceDao = new RFDeviceDao(this);
			rfDevices = new ArrayList<RFDevice>();
			rfDevices.addAll(rfDeviceDao.findofrfdeviceId(masterId, deviceId,
					subDevice_mac));
			To.log("subDevice_mac:" + subDevice_mac);
			if (rfDevices.size() > 0) {
				try {
					To.log("rf_ch:"+rfDevices.get(0).getRfdeviceId()+"rf_ch:"+rfDevices.get(0).getName()+"rf_ch:"+rfDevices.get(0).getType()+"rf_ch:"+rfDevices.get(0).getSetting());
					// Only the first matching record is used; its setting string must be a JSON
					// object with "ch" and "rf_code" keys, and if it fails to parse, rf_ch and
					// rf_code keep their earlier values.
					JSONObject jsonObject=new JSONObject(rfDevices.get(0).getSetting());
					rf_ch=To.strNumToIntNum(jsonObject.optString("ch"));
					rf_code=jsonObject.optString("rf_code");
					
					To.log("rf_ch:"+rf_ch);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Three modes: "normal" sends commands live, "scene" adds a new scene entry, and any other
		// value edits an existing one; only the last two show tv_message.
		if (flag.equals("normal")) {
			tv_setting.setText("");
		} else if (flag.equals("scene")) {
			tv_message.setVisibility(View.VISIBLE);
			tv_setting.setText("");
		} else {
			tv_message.setVisibility(View.VISIBLE);
			tv_setting.setText("");
			// Only in edit mode are position and json read; initdata parses json afterwards, which
			// is why initdata is called last.
			scenePosition = intent.getStringExtra("position");
			json = intent.getStringExtra("json");

		}
		// For type "26311" the device itself acts as the master, so its own id is taken as
		// tempMasterId.
		if (type.equals("26311")) {
			tempMasterId = deviceId;
		} else {
			tempMasterId = masterId;
		}

		initdata();
	}

	/*
	 * 加载数据加载初始数据
	 */
	public void initdata() {
		// Falls back to "2" when no authority has been stored.
		userAuthority = PrefUtils.getString(getApplicationContext(),
				"is_user_authority", "2");
		onenetMasterIdAtPresent = PrefUtils.getString(getApplication(),
				"is_onenetmasterid_atpresent", "");
		// Sent as the "token" header on every request this activity makes.
		token = PrefUtils.getString(getApplication(), "is_user_token", "");
		To.log(deviceId + " " + type + " " + masterId);
		deviceDao = new DeviceDao(this);
		devices = new ArrayList<Device>();
		
		// The first matching device replaces the preference-based master_mac and supplies
		// device_mac; with no match, device_mac stays null and is sent as such.
		devices.addAll(deviceDao.findOfDeviceId(masterId, type,
				deviceId));

		if (devices.size() > 0) {
			master_mac = devices.get(0).getMasterMac();
			device_mac = devices.get(0).getMac();

		}

		// In edit mode the existing scene JSON is checked for a "commands" array; each element is
		// only fetched, so a non-object element raises JSONException, which is caught and printed.
		if (!flag.equals("normal") && !flag.equals("scene")) {
			To.log("json:" + json);
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = new JSONArray(jsonObject.optString("commands"));
				int jsonArrayLength = jsonArray.length();
				To.log("jsonArrayLength:"+jsonArrayLength);
				for (int i = 0; i < jsonArrayLength; i++) {
					jsonArray.getJSONObject(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 获取网络数据
	 */
	public void getDeviceData(String device_mac) {
		// Posts a form body "device_mac=<mac>" to the status URL; a "200" code walks data.result,
		// and any other code toasts the server's msg.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams(HTTP.UTF_8);
		requestParams.addHeader("token", token);
		requestParams.setContentType("application/x-www-form-urlencoded");
		To.log("device_mac=" + device_mac);
		try {
			requestParams.setBodyEntity(new StringEntity("device_mac="
					+ device_mac, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_device_status,
				requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						To.log("result:" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);

							String code = jsonObject.optString("code");
							String msg = jsonObject.optString("msg");
							if (code.equals("200")) {
								JSONObject dataObj = new JSONObject(
										jsonObject.optString("data"));
								
								// data is read as a string and parsed again, so it works whether
								// the server nests it as an object or as an encoded string.
								JSONArray jsonArray = new JSONArray(dataObj.optString("result"));
								int jsonArrayLength = jsonArray.length();
								for (int i = 0; i < jsonArrayLength; i++) {
									jsonArray.getJSONObject(i);
								}
							} else {
								To.tos(getApplicationContext(),"获取失败!"+msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(getApplicationContext(),"获取网络失败！");

					}
				});

	}

	// Posts a JSON body with the sub-device MAC and the commands array to the commands URL, e.g.
	// {"device_mac":"<sub>","commands":[{"code":"control","value":"stop","ch":1}]}.
	public void editDeviceData(String device_mac, JSONArray commands) {
		// sendingFlag is 1 while a control request is in flight and returns to 0 on both success
		// and failure.
		sendingFlag = 1;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams(HTTP.UTF_8);
		requestParams.addHeader("token", token);
		requestParams.setContentType("application/json");

		To.log("parent_mac=" + device_mac
				+ "subDevice_mac=" + subDevice_mac + "&commands="
				+ commands.toString());
		JSONObject jsonObject = new JSONObject();
		try {
			// Only sub-device type "13011" adds parent_mac; a "13041" blind is addressed by
			// device_mac alone.
			if(subDeviceType.equals("13011")){
				jsonObject.put("parent_mac", device_mac);
			}
			jsonObject.put("device_mac", subDevice_mac);
			jsonObject.put("commands", commands);
 		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		To.log(jsonObject.toString());
		 try {
			requestParams.setBodyEntity(new StringEntity(jsonObject
					.toString(), HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_device_commands,
				requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						To.log("result:" + result);
						// Cleared before parsing, so a malformed response body still releases the
						// in-flight state.
						sendingFlag = 0;
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							String code = jsonObject.optString("code");
							String msg = jsonObject.optString("msg");
							if (code.equals("200")) {
								if (!tempData.equals("")) {
									tempData = "";
								}
							} else {
								// A reply that parses but carries a code other than "200" shows
								// the server's msg in a toast.
								To.tos(getApplicationContext(),"控制失败!"+msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(getApplicationContext(),"控制命令网络失败！");
						sendingFlag = 0;

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the superclass runs; no result from another screen is handled here.
		super.onActivityResult(requestCode, resultCode, data);

	}


	/**
	 * 发送或返回窗帘控制命令
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	public void openOnClick(View view) {

		// Builds [{"code":"control","value":"open","ch":rf_ch}], e.g. with rf_ch 2 that is
		// [{"code":"control","value":"open","ch":2}]; with a flag other than the three known modes
		// the click has no effect.
		JSONArray arrayCommands = new JSONArray();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", "control");
			jsonObject.put("value", "open");
			jsonObject.put("ch", rf_ch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		arrayCommands.put(jsonObject);

		if (flag.equals("normal")) {
			editDeviceData(device_mac, arrayCommands);
		} else if (flag.equals("scene") || flag.equals("updateScene")) {

			// The Chinese label becomes the scene's statestr and the result's "state" extra.
			sceneCmd("点开", arrayCommands.toString());

		}

	}

	@SuppressLint("NewApi")
	public void stopOnClick(View view) {

		// Same flow as openOnClick with value "stop".
		JSONArray arrayCommands = new JSONArray();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", "control");
			jsonObject.put("value", "stop");
			jsonObject.put("ch", rf_ch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		arrayCommands.put(jsonObject);

		if (flag.equals("normal")) {
			editDeviceData(device_mac, arrayCommands);
		} else if (flag.equals("scene") || flag.equals("updateScene")) {

			sceneCmd("暂停", arrayCommands.toString());

		}

	}

	@SuppressLint("NewApi")
	public void closeOnClick(View view) {

		// Same flow as openOnClick with value "close".
		JSONArray arrayCommands = new JSONArray();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", "control");
			jsonObject.put("value", "close");
			jsonObject.put("ch", rf_ch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		arrayCommands.put(jsonObject);

		if (flag.equals("normal")) {
			editDeviceData(device_mac, arrayCommands);
		} else if (flag.equals("scene") || flag.equals("updateScene")) {

			sceneCmd("点关", arrayCommands.toString());

		}

	}

	@SuppressLint("NewApi")
	public void full_openOnClick(View view) {

		// Same flow as openOnClick with value "full_open".
		JSONArray arrayCommands = new JSONArray();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", "control");
			jsonObject.put("value", "full_open");
			jsonObject.put("ch", rf_ch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		arrayCommands.put(jsonObject);

		if (flag.equals("normal")) {
			editDeviceData(device_mac, arrayCommands);
		} else if (flag.equals("scene") || flag.equals("updateScene")) {

			sceneCmd("全开", arrayCommands.toString());

		}

	}

	@SuppressLint("NewApi")
	public void full_closeOnClick(View view) {

		// Same flow as openOnClick with value "full_close".
		JSONArray arrayCommands = new JSONArray();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", "control");
			jsonObject.put("value", "full_close");
			jsonObject.put("ch", rf_ch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		arrayCommands.put(jsonObject);

		if (flag.equals("normal")) {
			editDeviceData(device_mac, arrayCommands);
		} else if (flag.equals("scene") || flag.equals("updateScene")) {

			sceneCmd("全关", arrayCommands.toString());

		}

	}
	
	// Turns cmd back into a JSONArray and wraps it with the master, parent and sub-device MACs,
	// rf_code and both numeric types, so the scene can replay the command without this screen.
	public void sceneCmd(String state, String cmd) {

		Intent i = new Intent();
		i.putExtra("masterId", masterId);
		i.putExtra("position", scenePosition);
		i.putExtra("deviceId", deviceId);
		i.putExtra("name", deviceName);
		// The "ch" extra and the scene JSON's "ch" are fixed at 1; the real RF channel travels
		// only inside each command.
		i.putExtra("ch", "1");
		i.putExtra("icon", deviceIcon);
		i.putExtra("state", state);
		i.putExtra("type", type);
		JSONObject jsonObjectScene = new JSONObject();
		try {

			JSONArray arrayCommands = new JSONArray(cmd);
			jsonObjectScene.put("master_mac", master_mac);
			jsonObjectScene.put("parent_mac", device_mac);
			jsonObjectScene.put("device_mac", subDevice_mac);
			jsonObjectScene.put("rf_code", rf_code);
			// type holds the sub-device type and type2 the parent device type, both converted with
			// To.strNumToIntNum.
			jsonObjectScene.put("type", To.strNumToIntNum(subDeviceType));
			jsonObjectScene.put("type2", To.strNumToIntNum(type));
			
			jsonObjectScene.put("devicename", deviceName);
			jsonObjectScene.put("icon1", deviceIcon);

			jsonObjectScene.put("ch", 1);
			jsonObjectScene.put("statestr", state);

			jsonObjectScene.put("commands", arrayCommands);
			jsonObjectScene.put("protocol_version", "1.0.0");
			jsonObjectScene.put("cmd", "control");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		i.putExtra("json", jsonObjectScene.toString());
		// Result code 1004 marks a scene command for the calling activity, and finishing right
		// away returns the user there.
		setResult(1004, i);
		finish();
	}

	// Has no effect in any mode.
	public void settingOnClick(View view) {
		if (flag.equals("normal")) {
		}

	}

	// Closes without a result, so the caller gets the default cancelled result and no scene entry.
	public void back(View view) {
		finish();
	}

}
