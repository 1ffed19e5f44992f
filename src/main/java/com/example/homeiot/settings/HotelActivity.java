/*
 * Screen with three forms that manage a hotel setup on a server: a hotel by id and name, an
 * account linked to a hotel, and a master device placed in a room by MAC. onCreate reads the
 * token, the current master MAC and the last saved hotel from preferences, and pre-fills the
 * fields. Each button handler reads and trims only its own section's fields and stops if any is
 * empty. Otherwise it calls one of three request builders with POST to add or DELETE to remove,
 * and the builder sends a JSON body with the token header and checks the server's code. A separate
 * result path shows a wait popup that a background thread closes through a main-thread handler.
 */
package com.example.homeiot.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.chinamobile.iot.onenet.db.dao.MasterDao;
import com.chinamobile.iot.onenet.db.domain.Master;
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
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelActivity extends Activity {
    /**
     * Seven inputs in three sections: et_hotelName and et_hotelId for the hotel, et_account and
     * et_hotelId2 for the account link, and et_roomid, et_hotelId3 and et_mac for the room.
     */
    private EditText et_hotelName;
    private EditText et_hotelId;
    private EditText et_account;
    private EditText et_hotelId2;
    private EditText et_roomid;
    private EditText et_hotelId3;
    private EditText et_mac;

    //版本号
    private int version = 1;
    /**
     * Values read once in onCreate from preferences; a missing key gives an empty string.
     */
    private String MasterIdAtPresent;
    private List<Master> masters;
    private MasterDao masterDao;
    private String userId;
    private String token;
    private String masterMac;
    private String masterType;
    private String onenetMasterIdAtPresent;//主机OneNet id

    /**
     * Trimmed field values from the most recent button press; every handler overwrites hotelId
     * with its own section's id field.
     */
    private String hotelId;
    private String hotelName;
    private String hotelId2;
    private String hotelId3;
    private String hotelMac;
    private String hotelRoomId;
    private String account;

    /**
     * Replaced by a new thread each time onActivityResult handles a matching result.
     */
    private Thread mThread = null;

    /**
     * Wait popup built in onCreate and shown only from onActivityResult; the handler dismisses it.
     */
    private PopupWindow mPopupWindow;
    private View popupView;

    // 用户权限，取自 is_user_authority
    private String userAuthority = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_hotel);
        et_hotelName=(EditText) findViewById(R.id.et_hotelName);
        et_hotelId=(EditText) findViewById(R.id.et_hotelId);

        et_account=(EditText) findViewById(R.id.et_account);
        et_hotelId2=(EditText) findViewById(R.id.et_hotelId2);

        et_mac=(EditText) findViewById(R.id.et_mac);
        et_roomid=(EditText) findViewById(R.id.et_roomid);
        et_hotelId3=(EditText) findViewById(R.id.et_hotelId3);

        // A missing preference gives "2", so the field's initial "0" never survives onCreate.
        userAuthority = PrefUtils.getString(getApplicationContext(), "is_user_authority", "2");
        MasterIdAtPresent = PrefUtils.getString(this, "is_masterid_atpresent", "");//本地主机id
        userId = PrefUtils.getString(this, "is_userid", "");//本地用户id
        onenetMasterIdAtPresent = PrefUtils.getString(getApplicationContext(), "is_onenetmasterid_atpresent", "");//onenet主机id
        // Keeps the initial value 1 when no version has been stored.
        version = PrefUtils.getInt(getApplicationContext(), "is_version",version);
        token = PrefUtils.getString(getApplicationContext(), "is_user_token", "");
        masterType = PrefUtils.getString(getApplicationContext(), "is_master_type", "");//主机类型 1/0
        masterMac = PrefUtils.getString(getApplicationContext(), "is_mastermac_atpresent", "");//主机Mac
        // The last hotel saved by a successful add-hotel POST, or empty if none has been saved
        // yet.
        hotelName = PrefUtils.getString(getApplicationContext(), "hotel_name", "");
        hotelId = PrefUtils.getString(getApplicationContext(), "hotel_id", "");

        popupView = getLayoutInflater().inflate(R.layout.wait_dialog, null);
        // The true argument makes the popup focusable, so it takes input while it is shown.
        mPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        // One stored hotel id seeds all three id fields; after this they are edited separately,
        // and each handler reads only its own.
        hotelId2=hotelId;
        hotelId3=hotelId;
        et_hotelName.setText(hotelName);
        et_hotelId.setText(hotelId);
        et_hotelId2.setText(hotelId2);
        et_hotelId3.setText(hotelId3);
        // The room section starts with the current master's MAC, so adding a room targets that
        // master unless the user types another.
        et_mac.setText(masterMac);

        if(userAuthority.equals("1")){

        }
        else if(userAuthority.equals("1.5")){

        }
    }

    /**
     * 添加酒店
     */
    public void addHotelOnClick(View view){
        // Trimming makes whitespace-only input count as empty, so "  " in the id field is treated
        // as "" and blocks the request.
        hotelName=et_hotelName.getText().toString().trim();
        hotelId=et_hotelId.getText().toString().trim();
        To.log("hotelName:"+hotelName+" hotelId:"+hotelId);

        if(hotelId.equals("")||hotelName.equals("")){
            To.tos(getApplicationContext(),"请输入所有参数！");
        }else {
            // POST adds the hotel; on success the callback also stores it as the default and
            // copies the id into the other two sections.
            addHotelHttp(HttpRequest.HttpMethod.POST,hotelId,hotelName);
        }
    }
    /**
     * 删除酒店
     */
    public void delHotelOnClick(View view){
        // Reads the same two fields as the add handler, so the delete body also carries the name.
        hotelName=et_hotelName.getText().toString().trim();
        hotelId=et_hotelId.getText().toString().trim();
        To.log("hotelName:"+hotelName+" hotelId:"+hotelId);

        if(hotelId.equals("")||hotelName.equals("")){
            To.tos(getApplicationContext(),"请输入所有参数！");
        }else {
            // The same builder and URL as adding; only the DELETE method tells the server to
            // remove the hotel.
            addHotelHttp(HttpRequest.HttpMethod.DELETE,hotelId,hotelName);
        }
    }

    /**
     * 账号关联到酒店
     */
    public void addUserOnClick(View view){
        account=et_account.getText().toString().trim();
        // The account section has its own id field, so it can target a hotel other than the one in
        // the first section.
        hotelId=et_hotelId2.getText().toString().trim();
        To.log("account:"+account+" hotelId:"+hotelId);

        if(hotelId.equals("")||account.equals("")){
            To.tos(getApplicationContext(),"请输入所有参数！");
        }else {
            // POST links the account; the DELETE in delUserOnClick removes the link.
            addAccountHttp(HttpRequest.HttpMethod.POST,hotelId,account);
        }
    }
    /**
     * 账号取消关联到酒店
     */
    public void delUserOnClick(View view){
        account=et_account.getText().toString().trim();
        hotelId=et_hotelId2.getText().toString().trim();
        To.log("account:"+account+" hotelId:"+hotelId);

        if(hotelId.equals("")||account.equals("")){
            To.tos(getApplicationContext(),"请输入所有参数！");
        }else {
            addAccountHttp(HttpRequest.HttpMethod.DELETE,hotelId,account);
        }
    }
    /**
     * 房间添加主机
     */
    public void addRoomOnClick(View view){
        hotelRoomId=et_roomid.getText().toString().trim();
        // The room section reads et_hotelId3, not et_hotelId or et_hotelId2.
        hotelId=et_hotelId3.getText().toString().trim();
        hotelMac=et_mac.getText().toString().trim();
        To.log("hotelMac:"+hotelMac+" hotelId:"+hotelId+" hotelRoomId:"+hotelRoomId);

        // All three values are required; for example, an id and a MAC with an empty room number
        // still block the request.
        if(hotelId.equals("")||(hotelRoomId.equals("")||hotelMac.equals(""))){
            To.tos(getApplicationContext(),"请输入所有参数！");
        }else {
            addRoomHttp(HttpRequest.HttpMethod.POST,hotelId,hotelRoomId,hotelMac);
        }
    }
    /**
     * 房间删除主机
     */
    public void delRoomOnClick(View view){
        hotelRoomId=et_roomid.getText().toString().trim();
        hotelId=et_hotelId3.getText().toString().trim();
        hotelMac=et_mac.getText().toString().trim();
        To.log("hotelMac:"+hotelMac+" hotelId:"+hotelId+" hotelRoomId:"+hotelRoomId);

        if(hotelId.equals("")||(hotelRoomId.equals("")||hotelMac.equals(""))){
            To.tos(getApplicationContext(),"请输入所有参数！");
        }else {
            // DELETE sends the same three fields as adding, so the room number and MAC must both
            // be given to remove a master.
            addRoomHttp(HttpRequest.HttpMethod.DELETE,hotelId,hotelRoomId,hotelMac);
        }
    }

    public void settingOnClick(View view){
    }
    /**
     * 添加或删除酒店（由请求方法决定）
     */
    public void addHotelHttp(final HttpRequest.HttpMethod httpm,final String hotel_id,final String hotel_name){
        // A new HttpUtils instance is created for each request.
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        // Every request carries the token read in onCreate; it is empty when no token preference
        // exists.
        params.addHeader("token",token);
        params.setContentType("application/json");

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("hotel_id",hotel_id);
            jsonObject.put("hotel_name",hotel_name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        To.log("添加酒店:" + jsonObject.toString());
        try {
            // The body is encoded as UTF-8, so non-ASCII hotel names are sent as UTF-8 bytes.
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // httpm alone decides between add and delete; both use URL_add_hotel.
        utils.send(httpm, GlobalConstants.URL_add_hotel, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                To.log("添加酒店:" + result);
                try {
                    // A body that is not a JSON object throws JSONException and lands in the
                    // generic failure branch below.
                    JSONObject codeObj=new JSONObject(result);
                    // optString returns "" for a missing key, so a reply without code goes to the
                    // failure branch; a numeric 200 is turned into the string "200" and still
                    // matches.
                    String code=codeObj.optString("code");
                    String msg=codeObj.optString("msg");
                    if(code.equals("200")){
                        To.tos(getApplicationContext(),msg);
                        // After a successful POST the submitted id and name become the stored
                        // defaults for the next onCreate and are copied into the other two
                        // sections; a deleted hotel does not.
                        if(httpm==HttpRequest.HttpMethod.POST){
                            PrefUtils.setString(getApplicationContext(),"hotel_name",hotel_name);
                            PrefUtils.setString(getApplicationContext(),"hotel_id",hotel_id);
                            et_hotelId2.setText(hotel_id);
                            et_hotelId3.setText(hotel_id);
                        }
                    }else {
                        To.tos(getApplicationContext(),"失败！"+msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    To.tos(getApplicationContext(),"失败！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Called for transport-level failures; the server's code is not checked here.
                To.tos(getApplicationContext(),"网络失败");
            }
        });
    }

    /**
     * 账号关联或取消关联酒店（由请求方法决定）
     */
    public void addAccountHttp(HttpRequest.HttpMethod httpm,final String hotel_id,final String account){
        // Mirrors addHotelHttp: same header, same content type and UTF-8 body, but it sends
        // account instead of hotel_name and has no success side effects.
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        params.addHeader("token",token);
        params.setContentType("application/json");

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("hotel_id",hotel_id);
            jsonObject.put("account",account);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        To.log(jsonObject.toString());
        try {
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Linking and unlinking share URL_add_hotel_user; httpm chooses the action.
        utils.send(httpm, GlobalConstants.URL_add_hotel_user, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                To.log("绑定账号:" + result);
                try {
                    JSONObject codeObj=new JSONObject(result);
                    String code=codeObj.optString("code");
                    String msg=codeObj.optString("msg");
                    if(code.equals("200")){
                        To.tos(getApplicationContext(),msg);

                    }else {
                        To.tos(getApplicationContext(),"失败！"+msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    To.tos(getApplicationContext(),"失败！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                To.tos(getApplicationContext(),"网络失败");
            }
        });
    }
    /**
     * 房间添加或删除主机（由请求方法决定）
     */
    public void addRoomHttp(HttpRequest.HttpMethod httpm,final String hotel_id,final String room_no,final String master_mac){
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        params.addHeader("token",token);
        params.setContentType("application/json");

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("hotel_id",hotel_id);
            // The room number goes through To.strNumToIntNum before it is put, while hotel_id and
            // master_mac are sent as typed.
            jsonObject.put("room_no",To.strNumToIntNum(room_no));
            jsonObject.put("master_mac",master_mac);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        To.log(jsonObject.toString());
        try {
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Add and remove share URL_add_hotel_room_master; httpm chooses the action.
        utils.send(httpm, GlobalConstants.URL_add_hotel_room_master, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                To.log("添加房间:" + result);
                try {
                    JSONObject codeObj=new JSONObject(result);
                    String code=codeObj.optString("code");
                    String msg=codeObj.optString("msg");
                    if(code.equals("200")){
                        To.tos(getApplicationContext(),msg);
                    }else {
                        // This failure path calls To.tos2, while the other failure paths in this
                        // class call To.tos.
                        To.tos2(getApplicationContext(),"失败！"+msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    To.tos(getApplicationContext(),"失败！");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                To.tos(getApplicationContext(),"网络失败");
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        To.log("onActivityResult requestCode:" + requestCode);
        // Only the pair requestCode 1000 and resultCode 1001 starts the popup; every other result
        // only reaches the log line above.
        if(requestCode==1000&&resultCode==1001){
            // Builds
            // {"protocol_version":"1.0.0","cmd":"control","type":34002,"commands":[{"code":"iot_update_script"}],"device_mac":masterMac},
            // using the MAC read in onCreate.
            JSONArray arrayCommands=new JSONArray();
            JSONObject jsonObject=new JSONObject();
            JSONObject cmdObject=new JSONObject();
            try {
                cmdObject.put("code","iot_update_script");
                arrayCommands.put(cmdObject);
                jsonObject.put("protocol_version","1.0.0");
                jsonObject.put("cmd","control");
                jsonObject.put("type",34002);
                jsonObject.put("commands",arrayCommands);
                jsonObject.put("device_mac",masterMac);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            To.log("升级主机发送的命令："+jsonObject.toString());
            // Anchored to the window's decor view and centered with no offset.
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // Each matching result starts a new thread and overwrites mThread; an earlier thread
            // keeps running and still posts its own message.
            mThread = new Thread(mRunnable);
            mThread.start();
        }
    }

    /**
     * Runs off the main thread. The loop body ends in break, so it sleeps once for 10 seconds, or
     * less if interrupted, and then posts message 0 so the handler closes the popup.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //等待后关闭等待框
            for (int i = 0; i < 40; i++) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                To.log("退出break");
                break;
            }
            To.log("退出break2");
            // The popup is not dismissed here; the message passes that step to mHandler on the
            // thread that created the activity.
            msg1 = new Message();
            msg1.what=0;
            mHandler.sendMessage(msg1);
        }
    };

    /**
     * Shared field that each run of mRunnable reassigns before sending.
     */
    Message msg1;//用于向handler传递信息
    /**
     * Created with no Looper argument during field initialization, so it binds to the thread
     * constructing the activity, the main thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 is handled; any other message is ignored.
            if(msg.what==0){
                To.log("what==0");
                mPopupWindow.dismiss();
            }
        }
    };

    /**
     * 返回
     * @param view
     */
    public void back(View view){
        // Closes the screen without setting a result.
        finish();
    }
}
