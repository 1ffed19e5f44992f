/*
 * Screen for adding or editing a radio-frequency curtain, blind or bath-heater remote as a
 * sub-device of a gateway. onCreate reads the intent's flag and subDeviceType to choose add or
 * update mode. It fills in the title, name and icon, and shows the channel row for the three
 * channel-based types. In update mode it also loads the stored RFDevice and its setting JSON.
 * Child dialogs started with startActivityForResult send back the name, room, icon, learned code
 * and channel, which onActivityResult stores in shared fields. settingOnClick2 turns those fields
 * into an add request (jsonStr then addDevicesHttp) or an update command list (editDeviceData),
 * and a wait popup stays up until the HTTP callback dismisses it.
 */
package com.example.homeiot.infrared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.iot.onenet.db.dao.DeviceKeyDao;
import com.chinamobile.iot.onenet.db.dao.RFDeviceDao;
import com.chinamobile.iot.onenet.db.dao.RoomDao;
import com.chinamobile.iot.onenet.db.domain.DeviceKey;
import com.chinamobile.iot.onenet.db.domain.RFDevice;
import com.chinamobile.iot.onenet.db.domain.Room;
import com.example.homeiot.R;
import com.example.homeiot.add_device.AddInfraredListActivity;
import com.example.homeiot.add_device.AreaListActivity;
import com.example.homeiot.add_device.LearnExplainDialogActivity;
import com.example.homeiot.add_device.NameDialogActivity;
import com.example.homeiot.add_device.RFSensorIconGridViewActivity;
import com.example.homeiot.global.GlobalConstants;
import com.example.homeiot.utils.GetDeviceMessageForType;
import com.example.homeiot.utils.PrefUtils;
import com.example.homeiot.utils.To;
import com.example.homeiot.utils.getTime;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomRFCurtainActivity extends Activity{
	TextView tv_titlename,tv_area_name,tv_switch_name,tv_learn,tv_ch;
	TextView tv_learn_explain;
	TextView tv_setting;
	RelativeLayout rl_key_icon,rl_ch;
	LinearLayout ly_twokey2;
	ImageView iv_twokey2_icon;
    private int version=1;
    String titlename ="";
    String switchName = "传感器";
    String areaName;
    /**
     * 0 until learning succeeds; set to 2 by a successful learn result in onActivityResult, or
     * unconditionally in update mode, and checked by settingOnClick2 before an add.
     */
    int flagLearn = 0;
    /**
     * Starts empty, so settingOnClick2 refuses to save until a room is picked (request 3000) or
     * loaded from the stored device.
     */
    String roomId = "";
    String deviceId;
    String deviceName,deviceType="";
    /**
     * Default icon code; in add mode only 13031 keeps it, the other add types overwrite it, and
     * update mode replaces it with the stored icon.
     */
    String deviceIconType = "12911";
    private Thread mThread=null;
    /**
     * Broadcast with flag "updeDate" after a successful add or edit so listeners can reload.
     */
    private Intent intent1 = new Intent("com.example.communication.RECEIVER");
	private Intent intent2 = new Intent("com.example.communication.RECEIVER2");
    private PopupWindow mPopupWindow;
    private String flag;
    String masterId;
    private String onenetMasterIdAtPresent;
    private String token;
    private View popupView;
    private GetDeviceMessageForType getIconToStr;
    private getTime getTime;
    private List<Room>  rooms;
    private RoomDao roomDao;
    private RFDeviceDao rfDeviceDao;
    private List<RFDevice>  rfDevices;
    private DeviceKeyDao deviceKeyDao;
    private List<DeviceKey>  deviceKeys;
    private String DEVIDnew = "";
    private String subDeviceType;
    /**
     * Device MAC sent to the server: the stored rfdeviceId in update mode, or built from rf_code
     * in settingOnClick2 in add mode.
     */
    private String subDevice_mac;
    private String rfdeviceid;
    private String parent_mac;
    /**
     * Learned RF code, taken from the learn dialog's "value" extra in add mode or from the stored
     * setting JSON in update mode.
     */
    private String rf_code;
    private String master_mac;
    /**
     * Channel number, 1 unless loaded from the setting JSON or chosen in DialogNumActivity; sent
     * as ch for 13021, 13041 and 13051.
     */
    private int rf_ch = 1;
    private String ch;
    private String cmd_uuid;
    private String dataId;
    private String devId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
    	// Translucent status flag lets the layout draw under the status bar.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_sensor_single);
        ly_twokey2 = (LinearLayout)findViewById(R.id.ly_twokey2);
        rl_key_icon = (RelativeLayout)findViewById(R.id.rl_key_icon);
        rl_ch = (RelativeLayout)findViewById(R.id.rl_ch);
        tv_setting = (TextView)findViewById(R.id.tv_setting);
        tv_titlename = (TextView)findViewById(R.id.tv_titlename);
        tv_area_name = (TextView)findViewById(R.id.tv_area_name);
        tv_switch_name = (TextView)findViewById(R.id.tv_switch_name1);
        tv_ch = (TextView)findViewById(R.id.tv_ch);
        iv_twokey2_icon = (ImageView)findViewById(R.id.iv_twokey2_icon);
        tv_learn = (TextView)findViewById(R.id.tv_learn);
        tv_learn_explain = (TextView)findViewById(R.id.tv_learn_explain);
		version = PrefUtils.getInt(this.getApplicationContext(), "is_version", version);
        popupView = this.getLayoutInflater().inflate(R.layout.wait_dialog, null);    
        // The focusable wait popup is built once and reused: shown before each save request,
        // dismissed in the HTTP callbacks.
        mPopupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
    	roomDao = new RoomDao(this);   
        deviceKeyDao = new DeviceKeyDao(this);  
        rfDeviceDao =new RFDeviceDao(getApplicationContext());
        rfDevices = new ArrayList<RFDevice>();
        // The current gateway ids and the user token come from preferences; the token is sent as a
        // header on every request in this class.
        onenetMasterIdAtPresent = PrefUtils.getString(getApplication(), "is_onenetmasterid_atpresent", "");
        masterId = PrefUtils.getString(getApplication(), "is_masterid_atpresent","");
        token = PrefUtils.getString(getApplication(), "is_user_token", "");
        getIconToStr = new GetDeviceMessageForType(); 
        Intent intent = getIntent();
        // flag and subDeviceType must be present, because both are dereferenced below without a
        // null check.
        flag = intent.getStringExtra("flag");
        deviceId = intent.getStringExtra("deviceId");
        ch = intent.getStringExtra("ch");
        deviceType =intent.getStringExtra("type");
        subDeviceType = intent.getStringExtra("subDeviceType"); 
        To.log("flag:"+flag);
        // Add mode is chosen by suffix, so any flag ending in "add" lands here.
        if(flag.endsWith("add")){//添加
        	// Each known type sets the title, default name and icon; 13021, 13041 and 13051 also
        	// reveal the channel row because their setting carries a ch value. An unknown type
        	// keeps the defaults.
        	if(subDeviceType.equals("13011")){
        		parent_mac = intent.getStringExtra("device_mac");
        		titlename = "学习奥科窗帘遥控器";
        		switchName = "窗帘";
        		deviceIconType = "203001";
        		iv_twokey2_icon.setBackgroundResource(getIconToStr.geticonTostr(deviceIconType));
        	} else if(subDeviceType.equals("13021")){
        		rl_ch.setVisibility(View.VISIBLE);
        		parent_mac = intent.getStringExtra("device_mac");
        		titlename = "学习射频开合窗帘";
        		switchName = "窗帘";
        		deviceIconType = "203001";
        		iv_twokey2_icon.setBackgroundResource(getIconToStr.geticonTostr(deviceIconType));
        	}else if(subDeviceType.equals("13031")){
        		parent_mac = intent.getStringExtra("device_mac");
        		titlename = "学习射频浴霸遥控器";
        		switchName = "浴霸";
        		// 13031 keeps the default icon code 12911.
        		iv_twokey2_icon.setBackgroundResource(getIconToStr.geticonTostr(deviceIconType));
        		
        	}else if(subDeviceType.equals("13041")){
        		rl_ch.setVisibility(View.VISIBLE);
        		parent_mac = intent.getStringExtra("device_mac");
        		titlename = "学习射频奥科百叶帘";
        		switchName = "百叶帘";
        		deviceIconType = "20611";
        		iv_twokey2_icon.setBackgroundResource(getIconToStr.geticonTostr(deviceIconType));
        		
        	}else if(subDeviceType.equals("13051")){
        		rl_ch.setVisibility(View.VISIBLE);
        		parent_mac = intent.getStringExtra("device_mac");
        		titlename = "学习射频杜亚百叶帘";
        		switchName = "百叶帘";
        		deviceIconType = "20611";
        		iv_twokey2_icon.setBackgroundResource(getIconToStr.geticonTostr(deviceIconType));
        		
        	}
        	tv_switch_name.setText(switchName);
        	tv_titlename.setText(titlename);
        }else if(flag.endsWith("update")){//修改

        	// In update mode learning is disabled, and the stored record is looked up by gateway
        	// id, deviceId and rfdeviceid.
        	rfdeviceid = intent.getStringExtra("rfdeviceid");
        	tv_learn.setText("学习请重新添加！");
        	switchName = intent.getStringExtra("deviceName");
        	if(subDeviceType.equals("13011")){
        		titlename = "奥科窗帘遥控器";
        	} else if(subDeviceType.equals("13021")){
        		titlename = "射频开合窗帘";
        		rl_ch.setVisibility(View.VISIBLE);
        	}else if(subDeviceType.equals("13031")){
        		titlename = "射频浴霸遥";
        	}else if(subDeviceType.equals("13041")){
        		rl_ch.setVisibility(View.VISIBLE);
        		titlename = "射频奥科百叶帘";
        	}else if(subDeviceType.equals("13051")){
        		rl_ch.setVisibility(View.VISIBLE);
        		titlename = "射频杜亚百叶帘";
        	}
        	
        	tv_setting.setText("修改");
        	tv_titlename.setText(titlename);
            rfDevices.addAll( rfDeviceDao.findofrfdeviceId(masterId,deviceId,rfdeviceid));
            if(rfDevices.size()>0){
                switchName = rfDevices.get(0).getName();
                // When a record exists its values replace the intent ones; parent_mac starts as
                // the stored dataId and, for channel types, is replaced below from the setting
                // JSON.
                parent_mac = rfDevices.get(0).getDataId();
                To.log("修改parent_mac:"+parent_mac);
                subDevice_mac = rfDevices.get(0).getRfdeviceId();
                roomId = rfDevices.get(0).getRoomId();
                deviceIconType = rfDevices.get(0).getIcon();
				iv_twokey2_icon.setBackgroundResource(getIconToStr.geticonTostr(deviceIconType));
				tv_switch_name.setText(switchName);
				DEVIDnew = rfDevices.get(0).getDataId();
                rooms= roomDao.find(roomId);
                if(rooms.size()>0){
                	tv_area_name.setText(rooms.get(0).getRoomName());
                }
                // For the channel types the setting column holds JSON with parent_mac, rf_code and
                // ch; ch is read with optString and converted, so a ch of "2" makes rf_ch 2. A
                // malformed setting is only logged and the earlier values stay.
                if(subDeviceType.equals("13021")||subDeviceType.equals("13041")||subDeviceType.equals("13051")){//窗帘
                	try {
						JSONObject jsonObject = new JSONObject(rfDevices.get(0).getSetting());
						parent_mac = jsonObject.optString("parent_mac");
						rf_ch = To.strNumToIntNum(jsonObject.optString("ch"));
						rf_code = jsonObject.optString("rf_code");
						To.log("修改rf_ch:"+rf_ch);
						tv_ch.setText(rf_ch+"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
            }
            // Set even when no stored record was found.
            flagLearn = 2;
        }
        
        // Tapping the key row starts learning only in add mode, and the result comes back under
        // request 5000; in update mode it only tells the user that just the name and area can
        // change.
        ly_twokey2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		    	if(flag.endsWith("add")){
		    		Intent intent = new Intent();
		    		intent.setClass(CustomRFCurtainActivity.this, LearnRFDialogActivity.class);
		    		intent.putExtra("deviceId",deviceId);
		    		intent.putExtra("ch",ch);
		    		CustomRFCurtainActivity.this.startActivityForResult(intent, 5000);
		    	}else{
		    		To.tos(getApplicationContext(),"只能修改名称、区域！");
		    	}
			}
		});
       
    }

    /**
     * 发送命令http
     * @param masterid
     * @param cmd
     * @param token
     */
    public void sentCMDsHttp(String masterid, String cmd,String token){
    	// Posts master_id and cmd as a form body to URL_CMDs with the token header. On code 200 it
    	// opens LearnExplainDialogActivity under request 5000, so its answer goes through the
    	// learn branch of onActivityResult.
    	HttpUtils httpUtils = new HttpUtils();
    	RequestParams rp = new RequestParams("UTF-8");
    	rp.addHeader("token" , token);
    	rp.setContentType("application/x-www-form-urlencoded");
    	try {
    		rp.setBodyEntity(new StringEntity("master_id="+masterid+"&cmd="+cmd, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_CMDs, rp,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				To.log("result:"+result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String code = jsonObject.optString("code");
					String msg = jsonObject.optString("msg");
					if(code.equals("200")){
						Intent intent = new Intent();
			    		intent.setClass(CustomRFCurtainActivity.this, LearnExplainDialogActivity.class);
			    		intent.putExtra("DEVID",dataId);
			    		deviceId = getIntent().getStringExtra("deviceId");
			    		CustomRFCurtainActivity.this.startActivityForResult(intent, 5000);
					}else{
						To.tos(getApplicationContext() , "CMD失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				To.tos(getApplicationContext() , "发送命令网络失败");
			}
		});
    }
    
    /**
     * 新建一个jsonStr
     * @return jsonStr
     */
    public String jsonStr() {
    	// Builds the add-device body from the current fields, converting type, icon, room and
    	// master ids with To.strNumToIntNum. Example: subDeviceType 13021 with rf_ch 3 gives data
    	// {"parent_mac":p,"rf_code":c,"ch":3}; 13031 omits ch; any other type sends parent_mac
    	// only.
    	JSONObject jsonObject = new JSONObject();
    	try {
    		JSONObject dataObject = new JSONObject();
    		jsonObject.put("device_mac",subDevice_mac);
    		jsonObject.put("device_name", switchName);
    		jsonObject.put("type", To.strNumToIntNum(subDeviceType));
    		jsonObject.put("icon", To.strNumToIntNum(deviceIconType));
    		jsonObject.put("room_id", To.strNumToIntNum(roomId));
    		jsonObject.put("master_id",To.strNumToIntNum(masterId));
    		dataObject.put("parent_mac",parent_mac);
    		if(subDeviceType.equals("13021")||subDeviceType.equals("13041")||subDeviceType.equals("13051")){//窗帘
    			dataObject.put("rf_code", rf_code);
    			dataObject.put("ch", rf_ch);
            }else if(subDeviceType.equals("13031")){
				dataObject.put("rf_code", rf_code);
            }
    		jsonObject.put("data", dataObject);
    	} catch (JSONException e) {
    		e.printStackTrace();  
    	} 
    	To.log(jsonObject.toString());
        return jsonObject.toString();
    }
    
    /**
     * 添加设备http
     * @param datas
     */
    public void addDevicesHttp(String datas){
    	// Posts the jsonStr output as JSON to URL_device_adds; every callback path dismisses the
    	// wait popup shown by settingOnClick2.
    	HttpUtils utils = new HttpUtils();
		RequestParams rp = new RequestParams("UTF-8");
		rp.addHeader("token", token);
		rp.setContentType("application/json");
		try {
	    	rp.setBodyEntity(new StringEntity(datas, "UTF-8"));			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		utils.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_device_adds, rp, new RequestCallBack<String>()  
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						To.log("result:"+result);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// If the response cannot be parsed, the popup closes and the screen stays
						// open with no message.
						if(jsonObject == null){
							mPopupWindow.dismiss();
							return;
						}
						String code = jsonObject.optString("code");
						String msg = jsonObject.optString("msg");
						if(code.equals("200")){
							To.tos(getApplication(),"遥控添加已保存！");
        					mPopupWindow.dismiss();
        					intent1.putExtra("flag", "updeDate");
                			sendBroadcast(intent1);
        					// On success the broadcast goes out first, then both the
        					// AddInfraredListActivity instance held in its static field and this
        					// screen are closed.
        					AddInfraredListActivity.AddInfraredListActivity_instance.finish();
        					CustomRFCurtainActivity.this.finish();
						}else{
							To.tos(CustomRFCurtainActivity.this,"失败 "+msg);
							mPopupWindow.dismiss();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(CustomRFCurtainActivity.this,"遥控保存网络失败");
						mPopupWindow.dismiss();
					}
				});
    }
    
    /**
     * 修改设备http
     * @param commands
     */
    public void editDeviceData(JSONArray commands){
    	// Sends the command list built by settingOnClick2 to URL_device_update, keyed by
    	// device_mac.
    	HttpUtils httpUtils = new HttpUtils();
    	RequestParams rp = new RequestParams("UTF-8");
    	rp.addHeader("token", token);
    	rp.setContentType("application/json");
    	To.log("token="+token+"parent_mac="+parent_mac+"device_mac="+subDevice_mac+"&commands="+commands.toString());
    	JSONObject jsonObject = new JSONObject();
        try {
        	// A top-level parent_mac is added only for types outside 13021, 13031, 13041 and
        	// 13051, so only 13011 among the types handled here; the channel types carry it inside
        	// the setting command.
        	if(!subDeviceType.equals("13031")&&!subDeviceType.equals("13021")&&!subDeviceType.equals("13041")&&!subDeviceType.equals("13051")){
        		jsonObject.put("parent_mac", parent_mac);
			}
			jsonObject.put("device_mac", subDevice_mac);
			jsonObject.put("commands", commands);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        To.log(jsonObject.toString());
		try {
			rp.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	        
    	httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_device_update, rp, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				To.log("result:"+result);
				// The popup closes as soon as any response arrives, before parsing, so a body that
				// fails to parse leaves the screen open with no message.
				mPopupWindow.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
		        	String code = jsonObject.optString("code");
		        	String msg  = jsonObject.optString("msg"); 
		        	if(code.equals("200")){
    					To.tos(getApplicationContext() , "修改成功");
    					intent1.putExtra("flag", "updeDate");
            			sendBroadcast(intent1);
            			CustomRFCurtainActivity.this.finish();
					} else{
						To.tos(getApplicationContext() , "失败!"+msg);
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
    
    /**
     *	完成 
     */
    public void settingOnClick2(View view){
		// Name, room and icon must all be non-empty; otherwise the room prompt is shown, even when
		// it is the name that is missing.
		if (!switchName.equals("")&&!roomId.equals("")&&!deviceIconType.equals("")){
			// Here the flag is compared exactly, and an add needs a learned code (flagLearn not
			// 0).
			if( flagLearn== 0 && flag.equals("add") ){//未学习
				To.tos(getApplicationContext(),"请先学习！");
			}else if( flag.equals("add") ){
				mPopupWindow.showAtLocation(getWindow().getDecorView(),Gravity.CENTER, 0,0);
				deviceName = switchName;
				// For these four types the MAC is the getTime.getNowTime() value followed by
				// rf_code, so a time string T and a code C give "TC"; any other type uses rf_code
				// alone.
				if(subDeviceType.equals("13021")||subDeviceType.equals("13031")||subDeviceType.equals("13041")||subDeviceType.equals("13051")){
					subDevice_mac = getTime.getNowTime()+rf_code;
				} else {
					subDevice_mac = rf_code;
				}
				addDevicesHttp(jsonStr());
			}else if( flag.equals("update")){//改
				deviceName = switchName;
				// An update sends {code,value} pairs for room_id, device_name and icon. Channel
				// types add a setting pair whose value is a string holding parent_mac, rf_code and
				// ch serialized as JSON, not a nested object.
				JSONArray arrayCommands = new JSONArray();
                JSONObject jsonObject =new JSONObject();
                JSONObject jsonObject2 =new JSONObject();
                JSONObject jsonObject3 =new JSONObject();
                JSONObject jsonObject4 =new JSONObject();
                try {
                	jsonObject.put("code", "room_id");
                	jsonObject.put("value", To.strNumToIntNum(roomId));
                	jsonObject2.put("code", "device_name");
                	jsonObject2.put("value", deviceName);
                	jsonObject3.put("code", "icon");
                	jsonObject3.put("value", To.strNumToIntNum(deviceIconType));
                	if(subDeviceType.equals("13021")||subDeviceType.equals("13041")||subDeviceType.equals("13051")){
                		JSONObject setting = new JSONObject();
                		setting.put("parent_mac", parent_mac);
                		setting.put("rf_code", rf_code);
                		setting.put("ch", rf_ch);
                		jsonObject4.put("code", "setting");
                		jsonObject4.put("value", setting.toString());
                	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                arrayCommands.put(jsonObject);
                arrayCommands.put(jsonObject2);
                arrayCommands.put(jsonObject3);
                // jsonObject4 is appended only for the types that filled it, so other types send
                // three commands.
                if(subDeviceType.equals("13021")||subDeviceType.equals("13041")||subDeviceType.equals("13051")){
                	arrayCommands.put(jsonObject4);
                }
				mPopupWindow.showAtLocation(getWindow().getDecorView(),Gravity.CENTER, 0,0);
				editDeviceData(arrayCommands);
			}
		}else{
			To.tos(getApplicationContext(), "请先设置区域！");
		}
    	
	}
    /**
	 * 单按键名称设置
	 * @param view
	 */
	public void switchNameOnClick(View view){
		// Opens the name dialog filled with the current name; its reply arrives as request 1000
		// with result 1001.
		Intent intent = new Intent();
	    intent.setClass(this, NameDialogActivity.class);
	    intent.putExtra("title", "名称");
	    intent.putExtra("name", switchName);
	    this.startActivityForResult(intent, 1000);
	}

    
    /**
     * 区域按钮
     * @param view
     */
    public void areaNameOnclock(View view){
		// Room picker; its reply arrives as request 3000 carrying areaName and areaId.
		Intent intent = new Intent();
	    intent.setClass(this, AreaListActivity.class);
	    this.startActivityForResult(intent,3000);
	}
    
    public void chOnclock(View view){
		// Channel picker; its reply arrives as request 6000 with an int extra named num.
		Intent intent = new Intent();
	    intent.setClass(this, DialogNumActivity.class);
	    this.startActivityForResult(intent,6000);
	}
	/**
	 * 图标按钮
	 * @param view
	 */
	public void iconOnClick(View view){
	    Intent intent = new Intent();
	    // Passes the curtain flag to the icon grid; its reply arrives as request 4000.
	    intent.putExtra("flag", "curtain");
		intent.setClass(this, RFSensorIconGridViewActivity.class);
		this.startActivityForResult(intent,4000);
	}    
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 // Every branch requires result code 1001, so any other code, such as a cancelled dialog,
		 // leaves the state unchanged.
		 super.onActivityResult(requestCode, resultCode, data);
		 if(requestCode==1000&&resultCode==1001){//自定义名称
			 switchName=data.getStringExtra("name");	 
			 tv_switch_name.setText(switchName);
		 } else if(requestCode==3000&&resultCode==1001){//区域
			 areaName = data.getStringExtra("areaName");	
        	 roomId = data.getStringExtra("areaId");
        	 tv_area_name.setText(areaName);
		 } else if(requestCode==4000&&resultCode==1001){//图标
			 // Choosing an icon also replaces the name with the icon's name, overwriting any
			 // custom name.
			 deviceIconType = data.getStringExtra("areaIcon");
	    	 iv_twokey2_icon.setBackgroundResource(getIconToStr.geticonTostr(deviceIconType));
	    	 switchName = data.getStringExtra("iconName");
			 tv_switch_name.setText(switchName);
		 } 
		 else if(requestCode==5000&&resultCode==1001){//学习设置
			 // A learn result counts only if DEVID is non-empty; then rf_code is taken from value
			 // and flagLearn is set to 2 so an add can proceed. DEVID must be present, because it
			 // is compared without a null check.
			 String tempDEVIDnew = data.getStringExtra("DEVID");
			 To.log("tempDEVIDnew:"+tempDEVIDnew);
			 if (!tempDEVIDnew.equals("")) {
				 rf_code = data.getStringExtra("value");
				 DEVIDnew = tempDEVIDnew;
				 tv_learn.setText("学习成功");
	    		 flagLearn = 2;
	    	 }else{
	    		 tv_learn.setText("学习失败，点击重新学习！");
	    	 }
		 } else if(requestCode==6000&&resultCode==1001){//ch
			 // If num is missing, the channel falls back to 1.
			 rf_ch = data.getIntExtra("num", 1);
			 tv_ch.setText(rf_ch+"");
		 }
	 }
	 
	 /**
		 * 返回
		 * @param view
		 */
		public void back(View view){
	        // Closes without saving; nothing is sent to the server.
	        finish();
		}
}
