/*
 * Lists the current user's masters, leaving out the one currently selected, and lets the user pick
 * one to load. Tapping a master starts a chain of POST requests: devices, then floors, then rooms.
 * Each result is stored in the local database before the next request is sent. A wait popup stays
 * up for the whole chain and is dismissed on any error, or just before AddShortcutDeviceKey is
 * started for the chosen master. When that screen returns result code 1001, its extras are copied
 * back to this activity's caller and this activity finishes. getSceneListHttp uses the same
 * request and parse pattern to replace the stored scenes of a master.
 */
package com.example.homeiot.add_device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.iot.onenet.db.dao.DeviceDao;
import com.chinamobile.iot.onenet.db.dao.DeviceKeyDao;
import com.chinamobile.iot.onenet.db.dao.FloorDao;
import com.chinamobile.iot.onenet.db.dao.MasterDao;
import com.chinamobile.iot.onenet.db.dao.RoomDao;
import com.chinamobile.iot.onenet.db.dao.SceneDao;
import com.chinamobile.iot.onenet.db.domain.Device;
import com.chinamobile.iot.onenet.db.domain.DeviceKey;
import com.chinamobile.iot.onenet.db.domain.Floor;
import com.chinamobile.iot.onenet.db.domain.Master;
import com.chinamobile.iot.onenet.db.domain.Scene;
import com.example.homeiot.GetAllDataOfHttp;
import com.example.homeiot.R;
import com.example.homeiot.fragment.home.AddShortcutDeviceKey;
import com.example.homeiot.fragment.scene.MainSceneFragment;
import com.example.homeiot.global.GlobalConstants;
import com.example.homeiot.utils.PrefUtils;
import com.example.homeiot.utils.To;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceForOtherMastersListActivity extends Activity{
	ListView lv_scene;
	LinearLayout ll_back,ll_scene;
	ImageView iv_back;
	TextView tv_scene_add, tv_titlename, tv_record;
	/**
	 * Defaults to 1 and is replaced in onCreate by the stored "is_version" preference, or kept at
	 * 1 when that preference is absent.
	 */
	private int version = 1;
	private View popupView;
	/**
	 * Focusable wait dialog. It is shown when a master is tapped and must be dismissed on every
	 * way out of the request chain, or the screen stays blocked.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * flag and deviceType come from the launching intent, and flag is passed on to
	 * AddShortcutDeviceKey. token is sent as the "token" header of every request; it is an empty
	 * string when no token is stored.
	 */
	private String userId, MasterIdAtPresent, token, flag,deviceType;
	/**
	 * Set in the click handler before the request chain starts, and read later in the room
	 * callback to build the next intent.
	 */
	private String otherMasterName;
	
	private RoomDao roomDao;
	private DeviceDao deviceDao;
	private DeviceKeyDao deviceKeyDao;
	private FloorDao floorDao;
	private SceneDao sceneDao;
	Context context;
	private MainSceneFragment.MsgReceiver msgReceiver;
	private MainSceneFragment mainScenenFragment;
	private MasterDao masterDao;
	private List<Master> masters;
	private List<Device> device;
	private List<DeviceKey> deviceKeys;
	private List<Floor> floor;
	private List<Scene> scenes;
	/**
	 * groupList, masterIdList and iconList are parallel lists filled in the same loop, so one
	 * index refers to the same master in all three.
	 */
	private List<String> groupList;
	private List<String> masterIdList;
	private List<Integer> iconList;
	private Intent intent1 = new Intent("com.example.communication.RECEIVER");
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Reuses the scene list layout; its add and record views are hidden below.
        setContentView(R.layout.main_scene_fragment);
        
    	lv_scene = (ListView) findViewById(R.id.lv_scene);
		tv_scene_add = (TextView) findViewById(R.id.tv_setting);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_record = (TextView) findViewById(R.id.tv_record);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		tv_titlename.setText("其他主机");// 标题名

		tv_record.setVisibility(View.GONE);
		tv_scene_add.setVisibility(View.GONE);
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ll_scene =(LinearLayout) findViewById(R.id.ll_scene);
		
		 iv_back.setVisibility(View.VISIBLE);
		
		// 弹框
		popupView = getLayoutInflater().inflate(R.layout.wait_dialog, null);
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		version = PrefUtils.getInt(getApplicationContext(), "is_version", version);
		token = PrefUtils.getString(getApplicationContext(), "is_user_token", "");
		context = this;
		sceneDao = new SceneDao(this);
		Intent intent=getIntent();
		flag=intent.getStringExtra("flag");
		deviceType=intent.getStringExtra("deviceType");
		// Runs after flag, deviceType and token are set, so the click handler it installs can use
		// them.
		initData();
	}
	/**
	 * Fills the three parallel lists from the user's masters and attaches the adapter and click
	 * handler. For example, with masters A, B and C where B is current, groupList holds the names
	 * of A and C and masterIdList holds A and C, so tapping row 1 loads C.
	 */
	public void initData() {
		To.log("MainSceneFragment刷新initData()");
		userId = PrefUtils.getString(getApplicationContext(), "is_userid",
				"");
		MasterIdAtPresent = PrefUtils.getString(this, "is_masterid_atpresent",
				"");
		masterDao = new MasterDao(this);
		masters = new ArrayList<Master>();
		// Copies the rows from the DAO into a fresh list, so each call of initData starts from the
		// database again.
		masters.addAll(masterDao.findOfUserId(userId));

		groupList = new ArrayList<String>();
		masterIdList = new ArrayList<String>();
		iconList = new ArrayList<Integer>();
		if (masters.size() > 0) {
          for (int i = 0; i < masters.size(); i++) {
        	// The current master is matched by its id string and skipped; every other master gets
        	// a row.
        	if(!masters.get(i).getMasterId().equals(MasterIdAtPresent)){
        		groupList.add(masters.get(i).getMasterName());
        		iconList.add(R.drawable.in_scene_select_default);
        		masterIdList.add(masters.get(i).getMasterId());
        	}
			  
		}
			
		}
		// The adapter receives only names and icons; the ids stay in masterIdList for the click
		// handler. With no other masters the list is simply empty.
		MyAddDeviceListListViewAdapter adapter = new MyAddDeviceListListViewAdapter(
					AddDeviceForOtherMastersListActivity.this, groupList, iconList);
			lv_scene.setAdapter(adapter);

		

		lv_scene.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				To.tos(getApplicationContext(), "正在获取该主机数据！");
				// position indexes groupList and masterIdList alike, because they were built together.
				otherMasterName=groupList.get(position);
				// Shown before the request is sent, so the user cannot tap another master while
				// the chain runs.
				mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				getDeviceListHttp(masterIdList.get(position), token);
			}
		});

	}
	/**
	 * 联网，从服务器获取该主机下的所有设备
	 * 
	 * @param masterid
	 *            主机id
	 */
	public void getDeviceListHttp(final String masterid, final String token) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams(HTTP.UTF_8);
		params.addHeader("token", token);
		params.setContentType("application/x-www-form-urlencoded");
		try {
			// The form body is built by hand as a single "master_id=<id>" pair.
			StringEntity entity = new StringEntity("master_id=" + masterid,
					HTTP.UTF_8);
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		utils.send(HttpMethod.POST, GlobalConstants.URL_get_devices, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						To.log("获取设备列表result:" + result);
						// Starts as an empty object, so an unparsable response gives an empty
						// code, which fails the "200" check and takes the error branch.
						JSONObject dataObj = new JSONObject();
						try {
							dataObj = new JSONObject(result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						String code = dataObj.optString("code");
						String msg = dataObj.optString("msg");
						// 获取设备成功
						if (code.equals("200")) {
							try {
								JSONArray jsonarray = dataObj
										.getJSONArray("data");
								// Hands the whole data array to GetAllDataOfHttp, which stores it
								// against masterid.
								GetAllDataOfHttp.saveDeviceList(context, masterid, jsonarray);
							} catch (JSONException e1) {
								e1.printStackTrace();
								To.log("设备json错误！");
							}
							// Sits outside the try block, so the floor request still runs when the
							// response has no data array, as long as the code was "200".
							getFloorListHttp(masterid, token);
						} else {
							To.tos(AddDeviceForOtherMastersListActivity.this,
									"设备获取错误！" + msg);
							// Ends the chain here; floors and rooms are not requested.
							mPopupWindow.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(AddDeviceForOtherMastersListActivity.this,
								"设备获取网络失败");
						mPopupWindow.dismiss();
					}
				});

	}

	
	/**
	 * 联网，从服务器获取所有的楼层，
	 */
	public void getFloorListHttp(final String masterid, final String token) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams(HTTP.UTF_8);
		params.addHeader("token", token);
		params.setContentType("application/x-www-form-urlencoded");
		try {
			StringEntity entity = new StringEntity("master_id="
					+ To.strNumToIntNum(masterid), HTTP.UTF_8);
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		utils.send(HttpMethod.POST, GlobalConstants.URL_floor_lists, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						To.log("获取楼层列表result:" + result);
						JSONObject dataObj = new JSONObject();
						try {
							dataObj = new JSONObject(result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						String code = dataObj.optString("code");
						String msg = dataObj.optString("msg");
						// 获取楼层成功
						if (code.equals("200")) {
							try {
								JSONArray jsonarray = dataObj
										.getJSONArray("data");
								int jsonarrayLength = jsonarray.length();
								floorDao = new FloorDao(context);
								// Removes the master's existing floors first, so fetching the same
								// master again replaces its floors instead of adding duplicates.
								int c = floorDao.deleteOfmasterId(masterid);
								To.log(" 楼层表删除条目：" + c);
								// Becomes the id of the first returned floor. For data
								// [{id:"7"},{id:"9"}], defFloorId is "7". If the array is empty it
								// stays "1", which matches the default floor inserted below.
								String defFloorId = "1";
								for (int i = 0; i < jsonarrayLength; i++) {
									JSONObject floorObj = jsonarray
											.getJSONObject(i);
									String floorId = floorObj.optString("id");
									if (i == 0) {
										defFloorId = floorId;
									}
									String floorName = floorObj
											.optString("name");
									// optInt gives 0 when "sort" is missing.
									int floorOrder = floorObj.optInt("sort");
									floorDao.add(floorId, floorName, "",
											masterid, floorOrder, "");
								}
								// 服务器没有返回楼层数据时添加默认楼层
								if (jsonarrayLength == 0) {
									floorDao.add("1", "默认楼层", "",
											masterid, 1, "");
								}
								// The rooms are stored under this default floor, and only a
								// successful floor parse reaches here.
								getRoomListHttp(masterid, defFloorId, token);
							} catch (JSONException e1) {
								e1.printStackTrace();
								To.log("楼层表json错误！");
								To.tos(AddDeviceForOtherMastersListActivity.this,
										"楼层获取错误！" + msg);
								// A JSON error here stops the chain, unlike the device step.
								mPopupWindow.dismiss();
							}
						} else {
							To.tos(AddDeviceForOtherMastersListActivity.this,
									"楼层获取错误！" + msg);
							mPopupWindow.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(AddDeviceForOtherMastersListActivity.this,
								"楼层获取网络失败");
						mPopupWindow.dismiss();
					}
				});

	}

	/**
	 * 联网，从服务气获取该主机下的所有房间，
	 */
	public void getRoomListHttp(final String masterid, final String defFloorId,
			final String token) {
		// Ends the chain: after the rooms are saved, the next screen opens for this master.
		To.log("当前主机id：" + masterid);
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams(HTTP.UTF_8);
		params.addHeader("token", token);
		params.setContentType("application/x-www-form-urlencoded");
		try {
			StringEntity entity = new StringEntity("master_id=" + masterid,
					HTTP.UTF_8);
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		utils.send(HttpMethod.POST, GlobalConstants.URL_get_rooms, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						To.log("获取房间列表result:" + result);
						JSONObject dataObj = new JSONObject();
						try {
							dataObj = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String code = dataObj.optString("code");
						String msg = dataObj.optString("msg");
						// 获取房间成功
						if (code.equals("200")) {
							try {
								JSONArray jsonarray = dataObj
										.getJSONArray("data");
								// Stores the rooms for masterid under defFloorId, the first floor
								// id from the previous step.
								GetAllDataOfHttp.saveRoomList(context, masterid, defFloorId, jsonarray);
								// Dismissed before starting the next activity, so the popup is not
								// left attached to this window.
								mPopupWindow.dismiss();
								Intent intent = new Intent();
								intent.setClass(
										AddDeviceForOtherMastersListActivity.this,
										AddShortcutDeviceKey.class);
								intent.putExtra("flag", flag);
								intent.putExtra("masterId", masterid);
								intent.putExtra("otherMasterName", otherMasterName);
								// Request code 1000 is the one onActivityResult checks for.
								AddDeviceForOtherMastersListActivity.this.startActivityForResult(intent,1000);
							} catch (JSONException e) {
								e.printStackTrace();
								To.log("房间json错误！");
								To.tos(AddDeviceForOtherMastersListActivity.this,
										"房间获取错误！" + msg);
								mPopupWindow.dismiss();
							}
						} else {
							To.tos(AddDeviceForOtherMastersListActivity.this,
									"房间获取错误！" + msg);
							mPopupWindow.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(AddDeviceForOtherMastersListActivity.this,
								"房间获取网络失败");
						mPopupWindow.dismiss();
					}
				});

	}
	/**
	 * 联网，从服务气获取所有的情景，
	 */
	public void getSceneListHttp(final String masterid, final String token) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams(HTTP.UTF_8);
		params.addHeader("token", token);
		params.setContentType("application/x-www-form-urlencoded");
		try {
			StringEntity entity = new StringEntity("master_id=" + masterid,
					HTTP.UTF_8);
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		utils.send(HttpMethod.POST, GlobalConstants.URL_get_scene_lists,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						To.log("获取情景result:" + result);
						JSONObject dataObj = new JSONObject();
						try {
							dataObj = new JSONObject(result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						String code = dataObj.optString("code");
						String msg = dataObj.optString("msg");
						if (code.equals("200")) {
							try {
								JSONArray jsonarray = dataObj
										.getJSONArray("data");
								int jsonarrayLength = jsonarray.length();
								// Clears the master's stored scenes before inserting the new list,
								// so the list is replaced, not merged.
								int c = sceneDao.deleteOfMasterId(masterid);
								To.log(" 情景表删除条目：" + c);
								for (int i = 0; i < jsonarrayLength; i++) {
									JSONObject sceneObj = jsonarray
											.getJSONObject(i);
									// Read from the response but not stored; rows are saved under
									// the masterid argument.
									String masterId = sceneObj
											.optString("master_id");
									String id = sceneObj.optString("id");
									String icon = sceneObj.optString("icon");
									String name = sceneObj.optString("name");
									String is_push = sceneObj
											.optString("is_push");
									String message = sceneObj
											.optString("message");
									String enable = sceneObj
											.optString("enable");
									String devId = sceneObj.optString("devid");
									String action = sceneObj
											.optString("action");
									String condition = sceneObj
											.optString("condition");
									// The stored remark column takes the "condition_type" field.
									String remark = sceneObj
											.optString("condition_type");
									// Every scene is stored with floor id "1"; the room comes from
									// the response.
									String floorId = "1";
									String roomId = sceneObj
											.optString("roomId");
									sceneDao.add(masterid,
											id, icon, name, is_push,
											message, enable, devId, action,
											condition, remark, floorId, roomId);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								To.log("情景json错误！");
							}
						} else {
							// On a non-200 code this only logs, without a toast, and dismisses the
							// popup.
							To.log("情景获取错误！" + msg);
							mPopupWindow.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						To.tos(AddDeviceForOtherMastersListActivity.this,
								"情景获取网络失败");
						mPopupWindow.dismiss();
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data); 
	    if(requestCode == 1000 && resultCode==1001){
                Intent  intent=new Intent();  
	    		intent.putExtra("jsonData", data.getStringExtra("jsonData"));  
	    		intent.putExtra("otherMasterName", data.getStringExtra("otherMasterName"));  
	    		intent.putExtra("flag", data.getStringExtra("flag"));  
	    		intent.putExtra("type", data.getStringExtra("type")); 
	    		AddDeviceForOtherMastersListActivity.this.setResult(1001, intent);   
                AddDeviceForOtherMastersListActivity.this.finish();  
	    }
	} 
	/**
	 * Closes without setting a result, so the caller receives RESULT_CANCELED.
	 */
	public void back(View view){
		finish();
	}
}
