/*
 * Walks the user through putting a master unit of type "34001" onto the home Wi-Fi and then
 * binding it to the signed-in account. Each tap of the main button goes to nextOnClick, which acts
 * by the nextFlag stage: configure, bind, then finish. Configuration runs on a worker thread that
 * opens a TCP socket to the master and sends a JSON command, while a second thread acts as a
 * ten-second watchdog. Both report to the UI thread through mHandler with codes 7 (sent) and 71
 * (timed out). The HTTP bind reply sets newMasterId for the finishing step, and the configuring
 * field holds the user on this screen during a send.
 */
package com.example.homeiot.add_zigbeeMaster;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.espressif.iot.esptouch.demo_activity.EsptouchDemoActivity;
import com.example.homeiot.GetAllDataOfHttp;
import com.example.homeiot.R;
import com.example.homeiot.addmain.wifi.WifiAdmin;
import com.example.homeiot.global.GlobalConstants;
import com.example.homeiot.utils.PrefUtils;
import com.example.homeiot.utils.To;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddWifiNewOneActivity extends Activity {


    private WifiAdmin mWifiAdmin;
    private WifiAdmin mWifiAdmin2;
    private List<ScanResult> list;
    private ScanResult mScanResult;
    private List<String> listWifi;
    Message msg1;

    private TextView tv_titlename, tv_message1,tv_msg;
    private Button exitBtn1;
    private CheckBox cb1;
    private String flag, type,ID, mac;

    private MsgReceiver msgReceiver;
    private PopupWindow mPopupWindow;
    private View popupView;
    private String token;
    private String deviceName = "";
    private String checkName = "";
    private Intent intent1 = new Intent("com.example.communication.RECEIVER");
    private int flagWifiSUM = 0;

    private String masterWifiname = null;
    private String masterWifipaw = "12345678";//默认主机wifi密码12345678

    private Thread mThreadwifi = null;
    private Thread mThreadwifi2 = null;
    private Thread mThreadtime = null;
    private Thread mThreadbindMaster = null;

    /**
     * wifiname and wifipaw are the home network credentials from the intent extras; they become
     * sta_ssid and sta_key in configCommand and the network added after a successful send.
     * wifiname2 is the SSID the phone is joined to, with the quotes stripped.
     */
    private String wifiname = null, wifipaw = null;
    private String wifiname2 = null;
    /**
     * Stage of nextOnClick: 0 sends the configuration (or binds at once for wired adds), 1 runs
     * the HTTP bind, 2 finishes; mHandler and the bind callback advance it.
     */
    private int nextFlag = 0;
    /**
     * Holds master_id from a successful bind reply; read by the stage-2 branch of nextOnClick.
     */
    private String newMasterId = null;

    /**
     * Handshake between the socket thread and the watchdog: the socket thread sets it to 1 right
     * after writing the command, and the watchdog resets it to 0 when it notices and stops.
     */
    private int sendTimeFlag = 0;

    /**
     * True from the start of a send until mHandler reports success or timeout, or the socket
     * throws; while true, nextOnClick will not start a second send, and back and the back key keep
     * the activity open.
     */
    private boolean configuring = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_add_zigbeemaster3new);

        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        cb1 = (CheckBox) findViewById(R.id.cb1);
        tv_message1 = (TextView) findViewById(R.id.cb1);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        exitBtn1 = (Button) findViewById(R.id.exitBtn1);

        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.communication.RECEIVER");
        registerReceiver(msgReceiver, intentFilter);

        popupView = getLayoutInflater().inflate(R.layout.wait_dialog, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        token = PrefUtils.getString(getApplication(), "is_user_token", "");

        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        type = intent.getStringExtra("type");
        // Requires the "type" and "flag" extras, which are dereferenced without a null check. Only
        // type "34001" sets the title, check name and button; wired adds need only mac, and the
        // other flags also carry the home Wi-Fi name and password.
        if (type.equals("34001")) {
            mac = intent.getStringExtra("mac");
            deviceName = "主机";
            checkName = "xqh-34001";
            tv_titlename.setText(deviceName);

            if (flag.equals("wiredAdd")) {

            } else if (flag.equals("wirelessAdd")) {
                wifiname = intent.getStringExtra("wifiname");
                wifipaw = intent.getStringExtra("wifipaw");
            } else {
                wifiname = intent.getStringExtra("wifiname");
                wifipaw = intent.getStringExtra("wifipaw");
            }
            // The start button stays disabled until the checkbox is ticked; unticking disables it
            // again.
            exitBtn1.setText("开始配置");
            exitBtn1.setEnabled(false);
        }

        cb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cb1.isChecked()) {

                    exitBtn1.setEnabled(true);

                } else
                    exitBtn1.setEnabled(false);

            }
        });

        // Used for scanning and, after a successful send, for adding the home network; nextOnClick
        // builds a fresh WifiAdmin in mWifiAdmin2 each time it reads the current SSID.
        mWifiAdmin = new WifiAdmin(this);
        listWifi = new ArrayList<String>();
    }

    /**
     * Starts a scan and takes the first result whose SSID contains wifiName, storing it in
     * masterWifiname and, for type 34001, taking mac from it. Posts what 0 and returns true on a
     * match, or posts 1 and returns false when nothing matches or the list is null.
     */
    public Boolean getAllNetWorkList(String wifiName) {
        mWifiAdmin.startScan();
        list = mWifiAdmin.getWifiList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                mScanResult = list.get(i);

                if (mScanResult.SSID.indexOf(wifiName) != -1) {
                    masterWifiname = mScanResult.SSID;
                    To.log("masterWifiname:" + masterWifiname);
                    if (type.equals("34001")) {
                        // The mac is everything after the first ten characters of the SSID; with a
                        // nine-character prefix such as checkName the tenth character is skipped
                        // too, so "xqh-34001_A1B2" gives "A1B2".
                        mac = mScanResult.SSID.substring(10);

                    } else {


                    }
                    msg1 = new Message();
                    msg1.what = 0;
                    mHandler.sendMessage(msg1);
                    return true;
                }
            }
        }
        msg1 = new Message();
        msg1.what = 1;
        mHandler.sendMessage(msg1);
        return false;

    }

    /**
     * Main button handler; its branch depends on nextFlag. For types other than 34001 it hands off
     * to EsptouchDemoActivity with the flag, mac and type.
     */
    public void nextOnClick(View view) {

        if (nextFlag == 0) {
            if (type.equals("34001")) {
                // Wired adds skip the Wi-Fi step and bind at once with the mac from the intent.
                if (flag.equals("wiredAdd")) {
                    To.tos(getApplicationContext(), "开始绑定主机！");
                    tv_msg.setText("正在绑定主机...");
                    bindZigbeeMasterHttp(mac);
                } else if (configuring) {
                    To.tos(getApplicationContext(), "配置中请等待！");
                } else {
                    if (flag.equals("wirelessAdd")) {
                        //切换WIFi给主机发送数据
                        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        exitBtn1.setEnabled(false);
                        mWifiAdmin2 = new WifiAdmin(this);
                        // Drops the first and last characters of the current SSID, which strips
                        // the surrounding quotes when the SSID comes back quoted. The phone must
                        // already be on the master's hotspot, which is checked by finding
                        // checkName inside the SSID.
                        wifiname2 = mWifiAdmin2.getSSID().substring(1, mWifiAdmin2.getSSID().length() - 1);
                        To.log("获取wifi：" + wifiname2);
                        if (wifiname2.indexOf(checkName) != -1) {
                            //连接了wifi
                            mac = wifiname2.substring(10);
                            To.log("获取主机mac：" + mac);
                            To.tos(getApplicationContext(), "正尝试给主机WiFi发送数据...");
                            tv_msg.setText("正尝试给主机WiFi发送数据...");
                            configuring = true;
                            // The send runs off the UI thread because the socket connect and read
                            // block; results come back through mHandler.
                            mThreadwifi2 = new Thread(mRunnable2);
                            mThreadwifi2.start();

                        } else {
                            To.tos(getApplicationContext(), "未连接正确的主机WiFi！");
                            tv_msg.setText("未连接正确的主机WiFi！");
                            // On the wrong network the popup closes and the checkbox is unticked.
                            // The button stays disabled from the step above until the user ticks
                            // the box again.
                            mPopupWindow.dismiss();
                            cb1.setChecked(false);

                        }

                    } else {
                        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        exitBtn1.setEnabled(false);
                        mWifiAdmin2 = new WifiAdmin(this);
                        wifiname2 = mWifiAdmin2.getSSID().substring(1, mWifiAdmin2.getSSID().length() - 1);
                        To.log("获取wifi：" + wifiname2);
                        if (wifiname2.indexOf(checkName) != -1) {
                            //连接了wifi
                            mac = wifiname2.substring(10);
                            To.log("获取主机mac：" + mac);
                            To.tos(getApplicationContext(), "正尝试给主机WiFi发送数据...");
                            tv_msg.setText("正尝试给主机WiFi发送数据...");
                            configuring = true;
                            mThreadwifi2 = new Thread(mRunnable2);
                            mThreadwifi2.start();
                        } else {
                            To.tos(getApplicationContext(), "未连接正确的主机WiFi！");
                            tv_msg.setText("未连接正确的主机WiFi！");
                            mPopupWindow.dismiss();
                            cb1.setChecked(false);
                        }
                    }
                }
            } else {

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), EsptouchDemoActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("mac", mac);
                intent.putExtra("type", type);
                // The result goes to onActivityResult, which only passes it to super; request code
                // 2000 is not checked anywhere.
                startActivityForResult(intent, 2000);
            }
        } else if (nextFlag == 1) {
            // Stage 1 is reached only after a wirelessAdd send succeeded.
            bindZigbeeMasterHttp(mac);
        } else {
            // Stage 2: wired and wireless adds reload master data for the id from the bind reply,
            // with the popup shown here and not closed in this method. Any other flag broadcasts a
            // finish notice on the shared action and closes this screen.
            if (flag.equals("wiredAdd") || flag.equals("wirelessAdd")) {
                mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                GetAllDataOfHttp getAllDataOfHttp = new GetAllDataOfHttp(this);
                getAllDataOfHttp.changeMasterinitData(newMasterId, "", "MAIN-CHANGE-MASTER");

            } else {
                intent1.putExtra("flag", "AddWifiNextActivity-finish");
                sendBroadcast(intent1);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Waits about six seconds, then checks the connected SSID against masterWifiname. An
     * unreadable SSID ("<unknown ssid>" with its brackets stripped) posts what 3, a different
     * network posts 4, and a match takes mac from mScanResult. It sets configuring to true at the
     * start and never clears it itself.
     */
    private Runnable mRunnable1 = new Runnable() {

        @Override
        public void run() {
            configuring = true;
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mWifiAdmin2 = new WifiAdmin(AddWifiNewOneActivity.this);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //获取wifi信息
            if (mWifiAdmin2.checkState() == WifiManager.WIFI_STATE_DISABLED || mWifiAdmin2.checkState() == WifiManager.WIFI_STATE_ENABLING) {


            } else {
                wifiname2 = mWifiAdmin2.getSSID().substring(1, mWifiAdmin2.getSSID().length() - 1);
                if (wifiname2.equals("unknown ssid")) {

                    msg1 = new Message();
                    msg1.what = 3;
                    mHandler.sendMessage(msg1);

                } else {
                    if (wifiname2.equals(masterWifiname)) {
                        if (type.equals("34001")) {
                            mac = mScanResult.SSID.substring(10);
                            To.log("获取主机mac：" + mac);

                        }

                    } else {

                        msg1 = new Message();
                        msg1.what = 4;
                        mHandler.sendMessage(msg1);
                    }

                }
            }
        }
    };


    /**
     * Created on the UI thread as a field of the activity, so handleMessage runs there and may
     * update views for the worker threads. Code 71 is the watchdog's timeout, and 7 is posted
     * right after the command is written.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Timeout path: the button is re-enabled and relabelled for a retry, and nextFlag
            // stays 0, so the next tap sends again.
            if (msg.what == 71) {
                To.tos(getApplicationContext(), "配置失败！请检查是否正确连接主机WiFi！");
                tv_msg.setText("配置失败！请检查是否正确连接主机WiFi！");
                mPopupWindow.dismiss();
                exitBtn1.setEnabled(true);
                configuring = false;
                exitBtn1.setText("重新配置");
                exitBtn1.setVisibility(View.VISIBLE);

            } else if (msg.what == 7) {
                To.tos(getApplicationContext(), "配置成功");
                tv_msg.setText("配置成功，等待主机连接网络...\n长时间未连上请检查WiFi密码后重新配置！");
                // After the command is sent, the phone is handed a network config built from
                // wifiname and wifipaw through WifiAdmin.
                mWifiAdmin.addNetwork(mWifiAdmin.CreateWifiInfo(wifiname, wifipaw, 3));

                // Wireless adds move to stage 1 (bind); other flags go straight to stage 2
                // (finish) without the HTTP bind.
                if (flag.equals("wirelessAdd")) {
                    //连接正确的wifi状态，成功连接主机

                    mPopupWindow.dismiss();
                    configuring = false;
                    exitBtn1.setEnabled(true);
                    nextFlag = 1;
                    exitBtn1.setVisibility(View.VISIBLE);
                    exitBtn1.setText("绑定主机");
                } else {

                    mPopupWindow.dismiss();
                    configuring = false;
                    To.tos(getApplicationContext(), "配置成功");
                    tv_msg.setText("配置成功，等待主机连接网络...\n长时间未连上请检查WiFi密码后重新配置！");
                    nextFlag = 2;
                    exitBtn1.setEnabled(true);
                    tv_msg.setText("");
                    exitBtn1.setVisibility(View.VISIBLE);
                    exitBtn1.setText("完成");
                }
            }

        }
    };


    /**
     * Runs connectServerWithTCPSocket on mThreadwifi2 so the socket work stays off the UI thread.
     */
    private Runnable mRunnable2 = new Runnable() {

        @Override
        public void run() {
            connectServerWithTCPSocket();
        }
    };

    /**
     * Watchdog: checks sendTimeFlag once a second. If the flag is 1, it resets the flag and ends
     * quietly; otherwise it posts 71 on the last pass.
     */
    private Runnable mRunnable4 = new Runnable() {

        @Override
        public void run() {
            for (int i = 0; i < 10; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                To.log("开始延时10秒：" + i);
                if (sendTimeFlag == 1) {
                    sendTimeFlag = 0;
                    break;
                }
                // i runs from 0 to 9, so i > 8 holds only on the tenth pass, after about ten
                // one-second sleeps.
                if (i > 8) {
                    msg1 = new Message();
                    msg1.what = 71;
                    mHandler.sendMessage(msg1);
                    break;
                }

            }
        }
    };

    /**
     * POSTs the mac as form field qrcode, with the user token as a header. Code "200" parses data
     * as its own JSON object, keeps master_id in newMasterId and moves to stage 2. Code "0" leaves
     * the screen as it is, and other codes, a parse failure or a network failure only show a
     * toast. The wait popup is shown first and closed in both callbacks.
     */
    public void bindZigbeeMasterHttp(String mac) {
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        To.log("qrcode:" + mac);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams("UTF-8");
        requestParams.addHeader("token", token);
        requestParams.setContentType("application/x-www-form-urlencoded");
        try {
            requestParams.setBodyEntity(new StringEntity("qrcode=" + mac, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_bindZigbeeMaseter, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                To.log("result:" + result);
                mPopupWindow.dismiss();
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    String code = jsonobject.optString("code");
                    String msg = jsonobject.optString("msg");
                    if (code.equals("200")) {

                        To.tos(getApplicationContext(), "添加主机成功！" + msg);
                        String data = jsonobject.optString("data");
                        // The data field arrives as a string holding JSON, so it is parsed again;
                        // a missing data field yields an empty string, which throws here and lands
                        // in the catch below.
                        JSONObject jsonobject2 = new JSONObject(data);
                        newMasterId = jsonobject2.optString("master_id");
                        String newMasterName = jsonobject2.optString("master_name");
                        if (flag.equals("wiredAdd")) {

                        } else if (flag.equals("wirelessAdd")) {
                            tv_msg.setText("");
                        } else {

                        }
                        // This text replaces the one just set for wirelessAdd, so every flag ends
                        // showing the same message.
                        tv_msg.setText("配置成功");

                        nextFlag = 2;
                        exitBtn1.setVisibility(View.VISIBLE);
                        exitBtn1.setText("完成");
                    } else if (code.equals("0")) {


                    } else {
                        To.tos(getApplicationContext(), "添加主机失败！" + msg);
                    }
                } catch (JSONException e1) {
                    To.tos(getApplicationContext(), "添加主机失败！");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                mPopupWindow.dismiss();
                To.tos(getApplicationContext(), "网络失败！");
            }
        });
    }

    /**
     * Starts the watchdog first so that a hanging connect is still reported after about ten
     * seconds. It then connects to MASTER_HOST on port 8900, writes one line from configCommand
     * and posts 7 before reading any reply.
     */
    protected void connectServerWithTCPSocket() {
        sendTimeFlag = 0;
        mThreadtime = new Thread(mRunnable4);
        mThreadtime.start();
        To.log("开始延时10秒，处理可能失败情况！");

        Socket socket = null;
        BufferedReader bufferedReader = null;
        PrintWriter printWriter;
        try {

            // create Socket
            To.log("Socket：" + GlobalConstants.MASTER_HOST + " 8900");
            socket = new Socket(GlobalConstants.MASTER_HOST, 8900);
            // Applies only to the readLine below: a master that stays silent for ten seconds
            // raises a SocketTimeoutException, an IOException, which clears configuring.
            socket.setSoTimeout(10000);
            // Autoflush set to true makes println push the command out at once.
            printWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

            To.log("发送数据给主机：" + masterWifiname);
            printWriter.println(configCommand());
            // Must follow the write, so the watchdog stands down only after the command has gone
            // out.
            sendTimeFlag = 1;//发送成功，则停止延时

            msg1 = new Message();
            msg1.what = 7;
            mHandler.sendMessage(msg1);

            To.log("发送成功，取消延时");
            bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String reply = bufferedReader.readLine();

        } catch (UnknownHostException e) {
            e.printStackTrace();
            configuring = false;
        } catch (IOException e) {
            e.printStackTrace();
            configuring = false;

        } finally {
            // The socket is closed on every path, which also ends the reader and writer built on
            // it.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds the one-line JSON command. The sta_ fields carry the home network credentials, the
     * ap_ fields keep the master's hotspot name with a fixed key, and both use psk2. A null
     * wifiname, wifipaw or masterWifiname drops that key, since JSONObject.put removes a mapping
     * when given null.
     */
    public String configCommand() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "config");
            jsonObject.put("mode", "repeater");
            jsonObject.put("sta_ssid", wifiname);
            jsonObject.put("sta_key", wifipaw);
            jsonObject.put("sta_encryption", "psk2");
            jsonObject.put("ap_ssid", masterWifiname);
            // Written as a literal and not read from masterWifipaw, so changing that field alone
            // does not change what is sent.
            jsonObject.put("ap_key", "12345678");
            jsonObject.put("ap_encryption", "psk2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (type.equals("34001")) {

        }

    }

    @Override

    protected void onDestroy() {

        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(msgReceiver);
        i = 111;

    }

    int i = 0;

    /**
     * Back-button handler: while a send is under way it shows the wait popup again instead of
     * leaving.
     */
    public void back(View view) {
        if (configuring) {
            To.tos(getApplicationContext(), "配置中请等待！");
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            finish();
        }
    }

    /**
     * Listens on the same action that intent1 sends, so this activity's own finish broadcast also
     * arrives here. It logs the flag and takes no action on any value, and it requires the flag
     * extra, which is dereferenced without a check.
     */
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra("flag");
            To.log("AddZigbeeSwitchThreeKeyActivity里的广播接收着：" + flag);
            if (flag.equals("EditDevice-MainHomeFragment-s")) {

            } else if (flag.equals("EditDevice-MainHomeFragment-f")) {

            } else if (flag.equals("AddWifiNextActivity-finish")) {

            } else {

            }

        }

    }

    /**
     * Same guard as back for the hardware back key; when idle it closes the popup and finishes.
     * Returns false for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (configuring) {
                To.tos(getApplicationContext(), "配置中请等待！");
                mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } else {
                To.tos(getApplicationContext(), "取消配置！");
                mPopupWindow.dismiss();
                finish();
            }

        }
        return false;
    }
}
