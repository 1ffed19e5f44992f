/*
 * Presents a fixed menu of device kinds that can be added and opens the matching setup screen for
 * the tapped row. onCreate reads saved preferences, registers MsgReceiver, builds the list in
 * initData and then asks GetAllDataOfHttp for the user's data. When the success broadcast arrives,
 * MsgReceiver checks the stored authority; if it is not allowed, it opens a one-button dialog, and
 * confirming that dialog closes this screen through onActivityResult. A child screen that reports
 * an added device with result 1001 also closes this screen, and the same 1001 result is passed on
 * to this screen's caller.
 */
package com.example.homeiot.add_device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.homeiot.GetAllDataOfHttp;
import com.example.homeiot.R;
import com.example.homeiot.add_zigbee_device.AddSearchZigbeeDevices;
import com.example.homeiot.utils.GetDeviceMessageForType;
import com.example.homeiot.utils.PrefUtils;
import com.example.homeiot.utils.To;
import com.example.homeiot.utils.getTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备的选择列表
 *
 */
public class AddDevicesList extends Activity {
    //添加选择的文字
    private List<String> groupList;
    //添加选择的图标
    private List<Integer> iconList;

    ListView lv_device_list;

    private String masterId, token;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
     * receiver leaks or unregistering throws IllegalArgumentException.
     */
    private MsgReceiver msgReceiver;// 为接收定义一个广播接收器
    /**
     * Read from preferences before initData runs so that row 6 can copy it into its extras; it is
     * an empty string if it was never saved.
     */
    private String masterMacAtPresent;
    private GetDeviceMessageForType getDMFT;
    private getTime getTime;

    /**
     * 添加设备
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_add_devices);
        token = PrefUtils.getString(getApplication(), "is_user_token", "");
        masterId = PrefUtils.getString(getApplication(), "is_masterid_atpresent", "");
        lv_device_list = (ListView) this.findViewById(R.id.lv_device_list);

        //注册广播接收器
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.communication.RECEIVER");
        // Registered before the user-data request below, so the reply broadcast already has a
        // listener when it is sent.
        registerReceiver(msgReceiver, intentFilter);

        masterMacAtPresent = PrefUtils.getString(this, "is_mastermac_atpresent", "");

        initData();

        //每次进入就查询自己的权限,得知有无添加设备的权限
        GetAllDataOfHttp get = new GetAllDataOfHttp(this);
        // The answer arrives later as a broadcast handled by MsgReceiver, and the list can already
        // be tapped while the request is pending.
        get.getUserData("USER");
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Row texts: groupList, iconList and the pos checks in the listener are index-aligned. For
        // example, index 4 is the remote-control text, the pic5 icon and the pos == 4 branch, so
        // adding a row means editing all three in the same position.
        groupList = new ArrayList<String>();
        groupList.add("搜索ZigBee设备");
        groupList.add("摄像头");
        groupList.add("WiFi插座");
        groupList.add("WiFi窗帘");
        groupList.add("WiFi万能遥控器");
        groupList.add("背景音乐播放器");
        groupList.add("集控温控器虚拟设备");

        iconList = new ArrayList<Integer>();
        iconList.add(R.drawable.ic_serach_zigbee_device);
        iconList.add(R.drawable.in_camera_equipment_outdoor);
        iconList.add(R.drawable.in_equipment_wifisocket_default);
        iconList.add(R.drawable.in_equipment_wificurtains);
        iconList.add(R.drawable.pic5);
        iconList.add(R.drawable.music_player);
        iconList.add(R.drawable.in_device_temp);

        MyAddDeviceListListViewAdapter adapter = new MyAddDeviceListListViewAdapter(this, groupList, iconList);
        lv_device_list.setAdapter(adapter);

        // Each branch tests pos on its own, and a position without a branch does nothing. Rows 0
        // to 3 start their screen with request code 2000, so a 1001 result closes this list. Rows
        // 4 to 6 use startActivity, so their outcome never reaches onActivityResult.
        lv_device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                //跳转到搜索ZigBee设备页面
                if (pos == 0) {
                    Intent intent = new Intent();
                    intent.setClass(AddDevicesList.this, AddSearchZigbeeDevices.class);
                    intent.putExtra("flag", "add");
                    startActivityForResult(intent, 2000);
                }

                //跳转到wifi摄像头设备页面
                if (pos == 1) {
                    Intent intent = new Intent();
                    intent.setClass(AddDevicesList.this, AddCameraLANActivity.class);
                    intent.putExtra("flag", "add");
                    startActivityForResult(intent, 2000);
                }

                //WiFi智能插座(类型:20831)
                if (pos == 2) {
                    // 字符串type=20831,flag为标识 添加设备
                    Intent intent = new Intent(AddDevicesList.this, AddWifiNextActivity.class);
                    intent.putExtra("flag", "add");
                    // The type string tells AddWifiNextActivity which WiFi device kind to set up;
                    // rows 2, 3 and 4 share that screen and differ only in this value.
                    intent.putExtra("type", "20831");
                    intent.putExtra("mac","mac");
                    startActivityForResult(intent, 2000);
                }


                //WiFi窗帘(类型：26211)
                if (pos == 3) {
                    // 字符串type=26211,flag为标识 添加设备
                    Intent intent = new Intent(AddDevicesList.this, AddWifiNextActivity.class);
                    intent.putExtra("flag", "add");
                    intent.putExtra("type", "26211");
                    intent.putExtra("mac","mac");
                    startActivityForResult(intent, 2000);
                }

                //WiFi 万能遥控器(类型：26311)
                if (pos == 4) {
                    //字符串type=26311,flag为标识添加设备
                    Intent intent = new Intent(AddDevicesList.this, AddWifiNextActivity.class);
                    intent.putExtra("flag", "add");
                    intent.putExtra("type", "26311");
                    intent.putExtra("mac", "mac");
                    startActivity(intent);
                }

                //背景音乐播放器(34111)
                if (pos == 5) {
                    // 字符串type=34111,flag为标识 添加设备
                    Intent intent = new Intent(AddDevicesList.this, AddWifiQRCodeScan.class);
                    intent.putExtra("flag", "add");
                    intent.putExtra("type", "34111");
                    // Unlike rows 2 to 4, the player row sends an empty mac and opens the QR scan
                    // screen instead.
                    intent.putExtra("mac", "");
                    startActivity(intent);
                }

                //集控温控器虚拟设备(31111)
                if (pos == 6) {
                    // 字符串type=31111,flag为标识 添加设备
                    Intent intent = new Intent();
                    intent.setClass(AddDevicesList.this, AddAndUpdateActivity.class);
                    intent.putExtra("flag", "add");
                    intent.putExtra("master_mac", masterMacAtPresent);
                    intent.putExtra("type", "31111");
                    // The mac is the text from getNowTime() followed by the current master MAC: a
                    // time text T and a master MAC M give "TM". If no master MAC is saved, the mac
                    // is the time text alone.
                    intent.putExtra("mac", getTime.getNowTime() + masterMacAtPresent);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        To.log("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        To.log("onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(msgReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1001) {
        } else if (requestCode == 2000 && resultCode == 1001) {
            //1001,代表已经添加了一个子设备,然后关闭搜索界面,让设备界面刷新
            Intent intent = new Intent();
            // Sends 1001 on to this screen's own caller, so the same signal moves one level up
            // before this screen finishes.
            this.setResult(1001, intent);
            finish();
        } else if (requestCode == 3000 && resultCode == 1001) {
            //无权限提示框确认后关闭本界面
            finish();
        }
    }

    /**
     * 设置
     *
     * @param view
     */
    public void settingOnClick(View view) {
        //跳到WiFi设备二维码扫描界面
        Intent intent = new Intent();
        // Opens the scan screen with flag "AddWifiDevices" rather than the "add" that row 5 sends
        // to the same screen.
        intent.setClass(getApplicationContext(), AddWifiQRCodeScan.class);
        intent.putExtra("flag", "AddWifiDevices");
        startActivity(intent);
    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    /**
     * 拉取用户数据成功后检查添加设备的权限
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra("flag");
            // Acts only on the user-data success flag; other broadcasts on the same action do
            // nothing here.
            if (flag.equals("getAllUserData-s")) {
                // The value defaults to "2" when no authority is saved, so an unknown authority is
                // treated as not allowed.
                String userAuthority = PrefUtils.getString(getApplicationContext(), "is_user_authority", "2");
                To.log("userAuthority：" + userAuthority);
                // Only authority "1" or "3" passes; "2" or "0", for example, opens the dialog.
                if (!userAuthority.equals("1") && !userAuthority.equals("3")) {
                    //也就不是管理员!也不是工厂用户

                    //弹出"无权限添加"提示框
                    Intent intent2 = new Intent();
                    intent2.setClass(AddDevicesList.this, DialogOneBtnActivity.class);
                    intent2.putExtra("flag", "");
                    intent2.putExtra("title", "无权限添加");
                    intent2.putExtra("content", "请联系该主机管理员！");
                    intent2.putExtra("btn", "确定");
                    // Request code 3000 links the dialog to onActivityResult, which finishes this
                    // screen when the dialog returns 1001. The toast below is shown at the same
                    // time.
                    startActivityForResult(intent2, 3000);

                    To.tos(getApplicationContext(), "无添加权限!请联系管理员!");
                }
            }
        }
    }
}
