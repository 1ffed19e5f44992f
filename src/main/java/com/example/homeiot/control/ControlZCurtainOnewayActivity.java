/*
 * Controls one curtain device. onCreate reads the device and its first key record from the local
 * DAOs, adjusts the layout for deviceType and flag, and shows the stored level as closed, opened
 * or a percentage. Commands leave in one of two ways: as an edit JSON inside a form body posted to
 * the Zigbee command URL, or as a control command list posted to the device-command URL. In the
 * scene flags, the chosen state is instead handed back to the caller through setResult, and the
 * screen finishes. Two image panels are laid out as horizontal mirrors of each other; dragging
 * them picks a level, and mHandler places or animates them from progressState. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, reloads the level from the
 * database.
 */
package com.example.homeiot.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.iot.onenet.db.dao.DeviceDao;
import com.chinamobile.iot.onenet.db.dao.DeviceKeyDao;
import com.chinamobile.iot.onenet.db.dao.RoomDao;
import com.chinamobile.iot.onenet.db.domain.Device;
import com.chinamobile.iot.onenet.db.domain.DeviceKey;
import com.chinamobile.iot.onenet.db.domain.Room;
import com.example.homeiot.ExitAgainLogin;
import com.example.homeiot.R;
import com.example.homeiot.global.GlobalConstants;
import com.example.homeiot.outlet.OutletTimerActivity;
import com.example.homeiot.outlet.testOutletActivity;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so that iv_main and iv_main2 share one onTouch, which decides from
 * the touch position which panel is dragged.
 */
public class ControlZCurtainOnewayActivity extends Activity implements View.OnTouchListener{

	private String token;
	private DeviceDao deviceDao;
	private RoomDao roomDao;
	
	LinearLayout parentView1,ly_twokey1,ly_twokey2,ly_twokey,ly_threekey1,ll_scene;
	
	TextView tv_state,tv_titlename,tv_twokey2;
	ImageView iv_open_icon ,iv_stop_icon,iv_close_icon;
	private ImageView iv_main,iv_main2;
	String	 areaName,deviceName;	
	String masterId,deviceId;
	String titleName = "标题";// 标题
	String roomId = "";
	String deviceType ="";
	String deviceIconType ="";
	private List<Room> rooms;
	private List<Device> devices;
	
	private List<DeviceKey> deviceKeys;
	private DeviceKeyDao deviceKeyDao;
	
	Message msg1;
	private FrameLayout parentView,parentView2;
	private View popupView;
	Button bt_timing;
	private int width;
	private Thread mThread = null;

	private Intent intent1 = new Intent("com.example.communication.RECEIVER");
	private String setting;
	private String userAuthority = "0";		//用户权限
	/**
	 * The code treats this as a 0 to 1000 scale. Below 50 shows the closed text, above 950 the
	 * opened text, and anything else shows level/10 as a percentage; for example, 430 shows 43%.
	 */
	private int progressState = 0;				//记录开关闭状态
	/**
	 * Mirror of the level (1000 minus level). It starts from progressState in onCreate, is
	 * replaced by the drag result on ACTION_UP, and is read by sceneButtonOnClock.
	 */
	private int progressSet;						//记录设置
	private String devid;
	private getTime getTime;
	private String cmd_uuid;
	/**
	 * Comes from the launching intent. "normal" sends commands directly, while "scene" or a value
	 * ending in "updateScene" returns a result to the caller instead.
	 */
	private String flag;
	/**
	 * Raw screen coordinates of the previous touch event, one pair per panel. They are updated
	 * after every move so each dx is measured per event, not from the start of the gesture.
	 */
	private int lastX , lastY ;  
	private int last2X , last2Y ;  
    /**
     * Parent bounds cached on the first ACTION_DOWN; a maxRight of 0 means they have not been read
     * yet. Their difference is the track width used for clamping and for converting a position
     * into a percentage.
     */
    private int maxRight = 0,maxLeft=0,max2Right=0,max2Left=0;  
    private int version = 1;
	private MsgReceiver msgReceiver;
	private GetDeviceMessageForType getDMFT;
	private String device_mac;
	private String master_mac;
	private String position;
	
	/**
	 * True when the current gesture started on the left half of the screen, so MOVE events shift
	 * iv_main; false moves iv_main2.
	 */
	private boolean leftOrRight;
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_control_z_curtain_wayone3);
		
		parentView1=(LinearLayout) findViewById(R.id.parentView1);
		ly_twokey1=(LinearLayout) findViewById(R.id.ly_twokey1);
		ly_twokey2=(LinearLayout) findViewById(R.id.ly_twokey2);
		ly_twokey=(LinearLayout) findViewById(R.id.ly_twokey);
		ly_threekey1=(LinearLayout) findViewById(R.id.ly_threekey1);
		ll_scene=(LinearLayout) findViewById(R.id.ll_scene);
		tv_twokey2 = (TextView) findViewById(R.id.tv_twokey2);
		iv_open_icon=(ImageView) findViewById(R.id.iv_twokey1_icon);
		iv_stop_icon=(ImageView) findViewById(R.id.iv_twokey2_icon);
		iv_close_icon=(ImageView) findViewById(R.id.iv_threekey1_icon);
		tv_state=(TextView) findViewById(R.id.tv_state);
		tv_titlename=(TextView) findViewById(R.id.tv_titlename);
		bt_timing=(Button) findViewById(R.id.bt_timing);
		
		
		iv_main=(ImageView) findViewById(R.id.iv_main);
		parentView=(FrameLayout) findViewById(R.id.parentView);
		iv_main.setOnTouchListener(this);
		iv_main2=(ImageView) findViewById(R.id.iv_main2);
		parentView2=(FrameLayout) findViewById(R.id.parentView2);
		iv_main2.setOnTouchListener(this);
		
		
		// The screen width is used only in onTouch, to split touches into left-half and right-half
		// gestures.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;      // 屏幕宽度（像素）
		To.log("屏幕宽度:"+width);
		
		LayoutInflater inflater = getLayoutInflater();

		popupView = inflater.inflate(R.layout.wait_dialog,null);
		
		
		
		mPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
		roomDao = new RoomDao(this);
		deviceDao = new DeviceDao(this);
		devices=new ArrayList<Device>();
		deviceKeyDao = new DeviceKeyDao(this);
		deviceKeys=new ArrayList<DeviceKey>();
		masterId = PrefUtils.getString(getApplication(), "is_masterid_atpresent", "");
		token = PrefUtils.getString(getApplication(), "is_user_token", "");
		userAuthority = PrefUtils.getString(getApplication(), "is_user_authority", "2");
		version=PrefUtils.getInt(getApplicationContext(), "is_version", version);
		
		// 注册广播监听器
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.communication.RECEIVER");
		// Receives broadcasts for the same action string that intent1 is built with; onDestroy
		// unregisters this exact receiver instance.
		registerReceiver(msgReceiver,intentFilter);
		
		
		getDMFT = new GetDeviceMessageForType();
		
		
		Intent intent = getIntent();
		flag=intent.getStringExtra("flag");
		deviceType=intent.getStringExtra("deviceType");
		// deviceType picks the layout. 20311 keeps the defaults, 20411/20611/26211 swap in the
		// alternate open/stop/close icons, and 20511/20521/20911 hide the panel area and the
		// status text.
		if (deviceType.equals("20311")) {
			
			
		}else if(deviceType.equals("20411")||deviceType.equals("20611")||deviceType.equals("26211")){
			iv_open_icon.setBackgroundResource(getDMFT.geticonTostr("20411-open"));
			iv_stop_icon.setBackgroundResource(getDMFT.geticonTostr("20411-stop"));
			iv_close_icon.setBackgroundResource(getDMFT.geticonTostr("20411-close"));
		}else if(deviceType.equals("20511")||deviceType.equals("20521")||deviceType.equals("20911")){
			parentView1.setVisibility(View.INVISIBLE);
			tv_state.setVisibility(View.INVISIBLE);
		}
		deviceId = intent.getStringExtra("deviceId");
		// For 26211 the device's own id is used as the master id for Zigbee commands, and the
		// timing button is shown; every other type uses the stored current master id.
		if(deviceType.equals("26211")){
			tempMasterId=deviceId;
			bt_timing.setVisibility(View.VISIBLE);
		}else{
			tempMasterId=masterId;
		}
		
		To.log("deviceId:"+deviceId+" deviceType:"+deviceType);
		// Only the first matching device is used. If none match, the macs, devid and setting stay
		// null and the level stays 0.
		devices.addAll(deviceDao.findOfDeviceId(masterId,deviceType,deviceId));
		if(devices.size()>0){
		master_mac= devices.get(0).getMasterMac();
		device_mac= devices.get(0).getMac();
		devid = devices.get(0).getDevid();
		setting=devices.get(0).getIsOften();
		To.log("设置setting:"+setting+" devid:"+devid);
		
		deviceKeys.clear();
		deviceKeys.addAll(deviceKeyDao.findOfDevid(masterId,deviceId,devid));
		To.log("deviceKeys.size():"+deviceKeys.size());
		if (deviceKeys.size()>0) {
			// The level comes from the first key record only; further records are ignored.
			progressState = To.strNumToIntNum(deviceKeys.get(0).getLevel());
		
			
		}
		}
		// For example, a stored level of 400 gives progressSet 600, which sceneButtonOnClock
		// reports as 100 - 600/10 = 40%.
		progressSet = 1000-progressState;
		To.log("progressState："+progressState+" seekBar1:"+(100-progressState/10));
		if (progressState<50) {
			tv_state.setText("已关闭");
		}else if (progressState>950) {
			tv_state.setText("已开启");
		}else{
			tv_state.setText("开启度："+(progressState/10)+"%");
		}
		// 标题
		deviceName = getDMFT.getDeviceNameForType(deviceType);
		titleName = deviceName;
		tv_titlename.setText(titleName);
		deviceIconType = deviceType;
		// Runs after the 26211 check above, so in scene mode the timing button is hidden again
		// even for 26211. For 20311/26211, the scene confirm area replaces the key row.
		if (flag.equals("scene")||flag.endsWith("updateScene")) {
			if (deviceType.equals("20311")||deviceType.equals("26211")) {
				ll_scene.setVisibility(View.VISIBLE);
				ly_twokey.setVisibility(View.INVISIBLE);

			}
			bt_timing.setVisibility(View.INVISIBLE);
		}
		if (flag.endsWith("updateScene")) {
			
			position=intent.getStringExtra("position");
		}
		
		// Open key. Types 20511/20521 send the control value "open". Other types send an edit with
		// status 1 and level 1000, and on success the open label makes mHandler play the open
		// animation (what 2).
		ly_twokey1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (deviceType.equals("20511")||deviceType.equals("20521")) {
					sendWindonCMDedit("open", "打开");
				}else{
				sentZigbeeCMDsHttp(tempMasterId,deviceId, "1",sendCMDedit(To.strNumToIntNum(devid),To.strNumToIntNum(deviceType), 1,1,1000),token,deviceType,"开启");}
				
			}
		});
		
		// Stop key. The status text changes before any reply arrives. The edit uses status 0, so
		// sendCMDedit leaves out the level. Its keyState "1" makes a successful reply stop any
		// running slide.
		ly_twokey2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_state.setText("暂停");
				if (deviceType.equals("20511")||deviceType.equals("20521")) {
					sendWindonCMDedit("stop", "暂停");
				}else{
				sentZigbeeCMDsHttp(tempMasterId,deviceId, "2",sendCMDedit(To.strNumToIntNum(devid),To.strNumToIntNum(deviceType), 0,1,500),token,deviceType,"1");}
					
			}
		});
		
		// Close key. The edit carries status 1 and level 0, and on success the close label
		// triggers the close animation (what 3).
		ly_threekey1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (deviceType.equals("20511")||deviceType.equals("20521")) {
					sendWindonCMDedit("close", "关闭");
				}else{
				sentZigbeeCMDsHttp(tempMasterId,deviceId, "3",sendCMDedit(To.strNumToIntNum(devid),To.strNumToIntNum(deviceType), 1,1,0),token,deviceType,"关闭");}	
				
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
	}
	/**
	 * Builds one {code:"control", value} command. With flag "normal" it is posted through
	 * editDeviceData; with the scene flags it goes to windonSceneCMD; with any other flag nothing
	 * is sent.
	 */
	private void sendWindonCMDedit(String value,String state) {
		JSONArray arrayCommands = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
		jsonObject.put("code", "control");
		jsonObject.put("value", value);
		} catch (JSONException e1) {
		e1.printStackTrace();
		}
		
	if (flag.equals("normal")) {
		arrayCommands.put(jsonObject);
		editDeviceData(device_mac,arrayCommands);
	}else if(flag.equals("scene")||flag.endsWith("updateScene")){
		windonSceneCMD(value,state);
	}
		
	}
	/**
	 * Returns the chosen window command to the caller with result code 1004: plain extras plus a
	 * "json" extra carrying the macs, type, name, state label and command list. setResult and
	 * finish sit inside the try, so if building the JSON fails, the screen stays open with no
	 * result set.
	 */
	private void windonSceneCMD(String value,String state) {
		Intent intent = new Intent();
		intent.putExtra("masterId", masterId);
		intent.putExtra("position", position);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("name", deviceName);
		intent.putExtra("type", deviceType);
		intent.putExtra("ch", "1");
		intent.putExtra("icon", deviceType);
		
		JSONArray arrayCommands = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
		jsonObject.put("code", "control");
		jsonObject.put("value", value);
		arrayCommands.put(jsonObject);
		intent.putExtra("state", state);
		JSONObject jsonObject1  = new JSONObject();
		jsonObject1.put("master_mac", master_mac);
		jsonObject1.put("device_mac", device_mac);
		// The type is put as an int here, while icon1 and the "icon" extra keep the type string.
		jsonObject1.put("type", To.strNumToIntNum(deviceType));
		jsonObject1.put("devicename", deviceName);
		jsonObject1.put("icon1", deviceType);
		jsonObject1.put("ch", 1);
		jsonObject1.put("statestr", state);
		jsonObject1.put("commands", arrayCommands);
		jsonObject1.put("protocol_version", "1.0.0");
		jsonObject1.put("cmd", "control");
		String json = jsonObject1.toString();
		intent.putExtra("json", json);
		setResult(1004,intent);
		finish();
		} catch (JSONException e1) {
		e1.printStackTrace();
		}
		
	
	}
	private PopupWindow mPopupWindow;
	
	/**
	 * Created on the main thread, so messages posted from the onResume thread or from the request
	 * callbacks are handled where views may be changed. what 0 is a refresh from the receiver, 1
	 * is the placement in onResume, 2 runs the open slide and 3 the close slide.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==0) {
				  int maxRight = iv_main.getWidth();
				  int maxTop = iv_main.getTop();
				  // Converts the level into iv_main's right edge within [80, width]. For example,
				  // with width 580 and level 400: (100 - 40) * 500 / 100 + 80 = 380, so left =
				  // -200, and iv_main2 is laid out at 200..780.
				  int right = (100 - (progressState/10))*(maxRight-80)/100+80;
				  int maxBottom = iv_main.getBottom();
				  int maxLeft=right-maxRight;
				  
				  To.log("main left:" + maxLeft + " top:" + maxTop + " right:"
						  + right + " bottom:" + maxBottom);
				  To.log("main left:" + (-maxLeft) + " top:" + maxTop + " right:"
						  + (-maxLeft+maxRight) + " bottom:" + maxBottom);
				  // While a slide animation runs, a refresh leaves the panels where they are; the
				  // animation's end callback places them instead.
				  if (!animFlag) {
					  iv_main.layout(maxLeft, maxTop, right, maxBottom);
						iv_main2.layout(-maxLeft, maxTop, -maxLeft+maxRight, maxBottom);
				}
			}else if(msg.what==1){
				  int maxRight = iv_main.getWidth();
				  int maxTop = iv_main.getTop();
				  int right = (100 - (progressState/10))*(maxRight-80)/100+80;
				  int maxBottom = iv_main.getBottom();
				  int maxLeft=right-maxRight;
				  
				  To.log("main left:" + maxLeft + " top:" + maxTop + " right:"
						  + right + " bottom:" + maxBottom);
				  To.log("main left:" + (-maxLeft) + " top:" + maxTop + " right:"
						  + (-maxLeft+maxRight) + " bottom:" + maxBottom);
				  iv_main.layout(maxLeft, maxTop, right, maxBottom);
				 iv_main2.layout(-maxLeft, maxTop, -maxLeft+maxRight, maxBottom);
			}
			else if (msg.what==2) {
				  int maxRight = iv_main.getWidth();
				  // The *0/100 term is zero, so the target left is 80 - width, the same spot that
				  // level 1000 gives in the formula above (for example, -500 for width 580).
				  int maxLeft = (maxRight-80)*0/100+80;
				  maxLeft=maxLeft-maxRight;
				  To.log("iv_main.getLeft():"+iv_main.getLeft()+" left:"+maxLeft+" 1000 - progressSet:"+(1000 - progressSet)+" "+(maxLeft - iv_main.getLeft()));
				  // Moves iv_main from its current left to the open target over 5 s; iv_main2 gets
				  // the negated distance so the two panels part symmetrically.
				  slideAnim = new TranslateAnimation(0.0F,maxLeft - iv_main.getLeft(),0.0F,0.0F); 
				  slideAnim.setDuration(5000);
				  // The animation only shifts the drawing. onAnimationEnd then lays both panels
				  // out at the target, so the real bounds that onTouch later reads with
				  // getLeft/getRight match what is on screen.
				  slideAnim.setFillAfter(true);
				  slideAnim.setFillBefore(true);
				  
				  slideAnim2 = new TranslateAnimation(0.0F,-(maxLeft - iv_main.getLeft()),0.0F,0.0F);
				  slideAnim2.setDuration(5000);
				  slideAnim2.setFillAfter(true);
				  slideAnim2.setFillBefore(true);
				  AnimationSet as = new AnimationSet(true); 
				  as.addAnimation(slideAnim); 

				  AnimationSet as2 = new AnimationSet(true); 
				  as2.addAnimation(slideAnim2); 
				  iv_main.startAnimation(as);
				  iv_main2.startAnimation(as2);
				  animFlag=true;
					// The listener is attached only to iv_main's animation; its end callback
					// places both panels and resets animFlag. Both slides share the same 5 s
					// duration.
					slideAnim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							To.log("动画结束");
							animFlag=false;
							int max2Right = iv_main.getWidth();
							  int maxTop2 = iv_main.getTop();
							  // Here right2 is 80, so left is 80 - width, the fully opened
							  // position.
							  int right2 = (max2Right-80)*0/100+80;
							  int maxBottom2 = iv_main.getBottom();
							  int maxLeft2=right2-max2Right;
							  iv_main.layout(maxLeft2, maxTop2, right2, maxBottom2);
							 iv_main2.layout(-maxLeft2, maxTop2, -maxLeft2+max2Right, maxBottom2);
							 tv_state.setText("已开启");
						}
					});
			}else if (msg.what==3) {
				  int maxRight = iv_main.getWidth();
				  int maxLeft = (maxRight-80)*0/100+80;
				  maxLeft=maxLeft-maxRight;
				  To.log("iv_main.getLeft():"+iv_main.getLeft()+" left:"+maxLeft+" 1000 - progressSet:"+(1000 - progressSet)+" "+(0 - iv_main.getLeft()));
				  // The target left is 0, the fully closed position. For example, if iv_main's
				  // left is -300 it slides +300 while iv_main2 slides -300.
				  slideAnim = new TranslateAnimation(0.0F,0 - iv_main.getLeft(),0.0F,0.0F); 
				  slideAnim.setDuration(5000);
				  slideAnim.setFillAfter(true);
				  slideAnim.setFillBefore(true);
				  
				  slideAnim2 = new TranslateAnimation(0.0F,-(0 - iv_main.getLeft()),0.0F,0.0F);
				  slideAnim2.setDuration(5000);
				  slideAnim2.setFillAfter(true);
				  slideAnim2.setFillBefore(true);
				  AnimationSet as = new AnimationSet(true); 
				  as.addAnimation(slideAnim); 

				  AnimationSet as2 = new AnimationSet(true); 
				  as2.addAnimation(slideAnim2); 
				  iv_main.startAnimation(as);
				  iv_main2.startAnimation(as2);
				  animFlag=true;
					slideAnim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							To.log("动画结束");
							animFlag=false;
							int max2Right = iv_main.getWidth();
							  int maxTop2 = iv_main.getTop();
							  // (width - 80) * 100 / 100 + 80 equals the width, so iv_main ends at
							  // 0..width, fully covering, and iv_main2 at 0..width too.
							  int right2 = (max2Right-80)*100/100+80;
							  int maxBottom2 = iv_main.getBottom();
							  int maxLeft2=right2-max2Right;
							  iv_main.layout(maxLeft2, maxTop2, right2, maxBottom2);
							 iv_main2.layout(-maxLeft2, maxTop2, -maxLeft2+max2Right, maxBottom2);
							 tv_state.setText("已关闭");
						}
					});
			}
		};
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Views may only be changed on the main thread, so this background thread posts what 1 to
		// mHandler instead. The 300 ms pause gives the first layout pass time to run, because the
		// handler reads iv_main's width. This runs on every resume, including on return from the
		// timer or settings screens.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(300);
					Message msg1 = new Message();
					msg1.what = 1;
					mHandler.sendMessage(msg1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	public void timingListOnClock(View view){
		Intent intent = new Intent(this,OutletTimerActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("flag", "");
		intent.putExtra("deviceType", deviceType);
		this.startActivity(intent);
	}

	/**
	 * Returns 0 when the text is not an integer. Integer.parseInt throws NumberFormatException for
	 * null as well, so null also gives 0; for example, "12a" gives 0.
	 */
	public int strNumToIntNum(String str){
		int num=0;
		try {
			num=Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return num;
	}
	/**
	 * Reports the current setting as a percentage of 100 - progressSet/10 with integer division.
	 * For example, progressSet 300 gives 70%, below 5 gives the off label and above 95 the on
	 * label. The result code is 1001, and position is added only for updateScene.
	 */
	public void sceneButtonOnClock(View view){
		To.log("progressSet:"+progressSet+" 开启度："+(100-(progressSet/10))+"%");
		Intent intent=new Intent();
		if ((100-(progressSet/10)<5)) {
			intent.putExtra("state", "关");
		}else if((100-(progressSet/10)>95)){
			intent.putExtra("state", "开");
		}else{
			intent.putExtra("state", "开启度:"+(100-(progressSet/10))+"%");
		}
		
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("type", deviceType);
		intent.putExtra("ch", "1");
		if(flag.endsWith("updateScene")){
			intent.putExtra("position", position);
			}else if(flag.endsWith("scene")){
				
			}
		setResult(1001,intent);
		finish();
	}
	/**
	 * Builds the edit command. level is included only when status is 1. For example, (devid 5,
	 * type 20411, 0, 1, 500) yields cmd "edit", type 20411, devid 5, value 0 and ch 1, with no
	 * level.
	 */
	private String sendCMDedit(int devid,int type, int status,int ch,int level) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmd", "edit");
			jsonObject.put("type", type);
			jsonObject.put("devid", devid);
			jsonObject.put("value", status);
			if (status==1) {
				jsonObject.put("level", level);
			}
			jsonObject.put("ch", ch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data=jsonObject.toString();
		To.log("发送给主机的devid:"+devid+" "+data);
		return data;
	}
	
	/**
	 * Posts a form-encoded body whose cmd field is the JSON text built by sendCMDedit, sent with
	 * the user token header. keyState only steers what the UI does after a successful reply.
	 */
	public void sentZigbeeCMDsHttp(String masterid,final String deviceId,final String ch,final String cmd,String token,final String device_type,final String keyState){
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams(HTTP.UTF_8);
		params.addHeader("token",token);
		To.log("master_id="+masterid+"&cmd="+cmd+"&device_type="+device_type);
		params.setContentType("application/x-www-form-urlencoded");
		try {
			params.setBodyEntity(new StringEntity("master_id="+masterid+"&cmd="+cmd+"&device_type="+device_type,HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		utils.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_zigbeeCMDs, params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				To.log("result:"+result);
				try {
					JSONObject codeObj = new JSONObject(result);
					String code = codeObj.optString("code");	
					String msg = codeObj.optString("msg");
					// A success toast is shown for any keyState. The open or close label then
					// starts the matching slide through mHandler.
					if (code.equals("200")) {
						To.tos(getApplicationContext(), "控制成功");
						if (keyState.equals("开启")) {
							msg1 = new Message();
							msg1.what = 2;
							mHandler.sendMessage(msg1);
						} else if (keyState.equals("关闭")) {
							msg1 = new Message();
							msg1.what = 3;
							mHandler.sendMessage(msg1);
						} else {
							iv_main.clearAnimation();
							iv_main2.clearAnimation();
							animFlag=false;
						}
					}else{
						To.tos(getApplicationContext(), "控制失败!"+msg);
						// When the server's msg equals the invalid-account-or-token text, the
						// ExitAgainLogin screen is opened on top of this one.
						if (msg.equals("账号或者token无效，请重新登入")) {
							Intent intent = new Intent();
			    			intent.setClass(getApplicationContext(), ExitAgainLogin.class);
			    			startActivity(intent);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only shows a toast; the panels and animFlag keep their current
				// state.
				To.tos(getApplicationContext(), "控制命令网络失败！");
			}
		});
	}
	
	/**
	 * Posts {device_mac, commands} as a JSON body with the token header. A 200 reply produces no
	 * visible change, and any other code shows the server's msg, with the same re-login handling
	 * as sentZigbeeCMDsHttp.
	 */
	public void editDeviceData(String device_mac,JSONArray commands) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams(HTTP.UTF_8);

		params.addHeader("token", token);

		params.setContentType("application/json");
		To.log("device_mac=" + device_mac + "&commands="
				+ commands.toString());

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("device_mac", device_mac);
			jsonObject.put("commands", commands);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		To.log(jsonObject.toString());
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(),
					HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		utils.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_device_commands, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						To.log("result:" + result);
						try {
							JSONObject codeObj = new JSONObject(
									result);
							String code = codeObj.optString("code");
							String msg = codeObj.optString("msg");
							if (code.equals("200")) {

							} else {
								To.tos(getApplicationContext(), "控制失败!" + msg);
								if (msg.equals("账号或者token无效，请重新登入")) {
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(),
											ExitAgainLogin.class);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(getApplicationContext(), "控制命令网络失败！");
					}
				});
	}
	
	/**
	 * 进入设置界面
	 *
	 * @param view
	 */
	public void settingOnClick(View view){
		
		Intent intent = new Intent();
		intent.setClass(this, WiFiCurtainSettingActivity.class);
		intent.putExtra("flag", "update");
		intent.putExtra("type",deviceType);
		intent.putExtra("deviceId", deviceId);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void test(View view){

		Intent intent = new Intent(this,testOutletActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("deviceType", deviceType);
		intent.putExtra("flag", "");
		startActivity(intent);
	}
	public void back(View view){
		finish();
	}
	/**
	 * Returning true consumes ACTION_DOWN, which is what keeps the later MOVE and UP events of the
	 * same gesture coming to this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {    
		
		 int eventX = (int) event.getRawX();
             int eventY = (int) event.getRawY();
             switch (event.getAction()) {  
             case MotionEvent.ACTION_DOWN:   
             	To.log("eventX:"+eventX+" eventY:"+eventY);
             	// The parent bounds are read once, on the first touch, after layout has given them
             	// real values; they are relative to each frame's own parent.
             	if (maxRight == 0) {
             		maxRight = parentView.getRight();
             		 maxLeft = parentView.getLeft();
             		To.log("maxRight:"+maxRight+" parentView.getLeft()"+parentView.getLeft());
             		
             		max2Right = parentView2.getRight();
       		 		max2Left = parentView2.getLeft();
         			To.log("max2Right:"+max2Right+" parentView2.getLeft()"+parentView2.getLeft());
             	}
             	// The side is chosen by the raw screen X against half the screen width, not by
             	// which image received the event.
             	if (eventX<(width/2)) {
             		 lastX = eventX;  
         	         lastY = eventY;
         	         leftOrRight=true;
				
			}else{
				last2X = eventX;  
     	         last2Y = eventY;
     	         leftOrRight=false;
			}
             	 
                 break;  
                   
             case MotionEvent.ACTION_MOVE:  
            	 if (leftOrRight) {
            		// 移动中动态设置位置  
                     int dx = eventX - lastX;  
                     int dy = eventY - lastY;  
                     
     				 int left = iv_main.getLeft()+dx;  
 	                 int top = iv_main.getTop();  
 	                 int right = iv_main.getRight() + dx;  
 	                 int bottom = iv_main.getBottom();  
 	                 // Clamps iv_main so its right edge stays within [80, track width]. For
 	                 // example, with a track of 580, dragging right to 50 snaps to right 80 and
 	                 // left -500.
 	                 if(right<80){
 	                	 left = -(maxRight - maxLeft-80); 
 	                	 right = 80;
 	                 }
 	                 if(right>(maxRight-maxLeft)){	  
 	                	left= 0; 
		                right = (maxRight-maxLeft); 
		            	}
	                 To.log("左main left:"+left+" top:"+top+" right:"+right+" bottom:"+bottom);
	                 iv_main.layout(left, top, right, bottom);
	                 // iv_main2 is placed at the negated left so both panels open or close
	                 // together.
	                 iv_main2.layout(-left, top, -left+(maxRight - maxLeft), bottom);
            		 lastX = eventX;  
             	     lastY = eventY; 
     			} else {
     				// 移动中动态设置位置  
                    int dx = eventX - last2X;  
                    int dy = eventY - last2Y;  
                    
     				int left = iv_main2.getLeft()+dx;  
 	                int top = iv_main2.getTop();  
 	                int right = iv_main2.getRight() + dx;  
 	                int bottom = iv_main2.getBottom();  
	                // For the right panel, left is kept within [0, track - 80], and iv_main is
	                // mirrored at -left.
	                if(left>(max2Right-80-max2Left)){	  
	                	left= max2Right-max2Left-80; 
	                	right = (max2Right-80-max2Left)+(max2Right-max2Left); 
	            	}
	                if(left<0){
	                	left = 0; 
		                right = (max2Right-max2Left); 
		            	}
	                iv_main2.layout(left, top, right, bottom);
	                iv_main.layout(-left, top, (max2Right-max2Left)-left, bottom);
            		// 记录当前坐标的值  
            		last2X = eventX;
     				last2Y = eventY;  
     			}
                 // The percentage is measured from iv_main's right edge. For example, with track
                 // 580 and right 330: 100 - 250 * 100 / 500 = 50%.
                 tv_state.setText("开启度:"
								+ (100 - (iv_main.getRight() - 80) * 100
										/ (maxRight - maxLeft - 80)) + "%");
                 break;  
             case MotionEvent.ACTION_UP:  
            	 // Integer division yields a value from 0 to 1000 in steps of 10. For example,
            	 // right 330 on a 580 track gives 50 * 10 = 500, and the command sends level 1000
            	 // - 500 = 500.
            	 progressSet =(iv_main.getRight() - 80) * 100
							/ (maxRight - maxLeft - 80)*10;
				To.log("抬起level："+(maxRight - maxLeft)+" "+progressSet);
				// Sent with keyState "1", so a successful reply only clears animations; the panels
				// stay where the finger left them.
				sentZigbeeCMDsHttp(tempMasterId,deviceId, "1",
						sendCMDedit(To.strNumToIntNum(devid),To.strNumToIntNum(deviceType), 1,1,1000-progressSet),token,deviceType,"1");
            	 
                 break;  
                   
             default:  
                 break;  
             }  
         return true;
	}
	
	/**
	 * Acts only on one specific flag value. It reloads the first key record, and for
	 * 20511/20521/20911 it updates only the closed/opened text, leaving the text as it was for
	 * middle levels. Other types post what 0 to reposition the panels and set the text as onCreate
	 * does.
	 */
	public class MsgReceiver extends BroadcastReceiver {
	    @Override
		public void onReceive(Context context, Intent intent) {
	    	String flag = intent.getStringExtra("flag");
	    	To.log("ControlZCurtainOnewayActivatiy里的广播接收着："+flag);
	    	if (flag.equals("jiguangtuisong-mainfragment-s")) {
        		deviceKeys.clear();
				deviceKeys.addAll(deviceKeyDao.findOfDevid(masterId, deviceId, devid));
            	if (deviceKeys.size()>0) {
					progressState = To.strNumToIntNum(deviceKeys.get(0).getLevel());
					if (deviceType.equals("20511")||deviceType.equals("20521")||deviceType.equals("20911")) {
						if (progressState<50) {
							tv_state.setText("已关闭");
						}else if (progressState>950) {
							tv_state.setText("已开启");
						}
					}else{
    	    		msg1 = new Message();
					msg1.what = 0;
					mHandler.sendMessage(msg1);
					To.log("devid:"+devid+"progressState："+progressState+" seekBar1:"+(100-progressState/10));
					if (progressState<50) {
						tv_state.setText("已关闭");
					}else if (progressState>950) {
						tv_state.setText("已开启");
					}else{
						tv_state.setText("开启度："+(progressState/10)+"%");
					}
					}
        		}
	    	}
	    }

	}
	
	private TranslateAnimation slideAnim;
	private TranslateAnimation slideAnim2;
	/**
	 * True from the start of an open or close slide until its end callback, or until a reply with
	 * another keyState clears it. While it is set, what 0 refreshes skip the layout.
	 */
	private boolean animFlag=false;
	/**
	 * Master id sent with each Zigbee command, chosen in onCreate from deviceType.
	 */
	String tempMasterId;
}
