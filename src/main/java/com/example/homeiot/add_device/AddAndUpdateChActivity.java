/*
 * Shows the sixteen channel numbers 0 to 15 as a list and returns the one the user taps to the
 * activity that launched it. onCreate reads the launch extras. Only for device type "21321" does
 * it build parallel name and id lists, which the inner adapter binds to rows. Tapping a row packs
 * the type, label and channel into an Intent, sets it as the result with code 1001 and closes the
 * screen. The caller must start this activity for a result to receive the choice.
 */
package com.example.homeiot.add_device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.iot.onenet.db.dao.UserDao;
import com.chinamobile.iot.onenet.db.domain.User;
import com.example.homeiot.R;
import com.example.homeiot.utils.PrefUtils;
import com.example.homeiot.utils.To;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁触发通道选择
 * 选中后通过 setResult 返回类型、名称和通道号
 */
public class AddAndUpdateChActivity extends Activity {
    private TextView tv_titlename;
    private ListView listView;
    private List<String> idList, nameList;
    private MyListAdapter myListAdapter;
    private String deviceType,deviceId,MasterIdAtPresent,titlename,token,userId,flag;
    private UserDao userDao;
    private List<User> users;
    private int version = 1;
    Message msg1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent, so the layout draws beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_scene_add_con);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        listView = (ListView) findViewById(R.id.lv_scene_add);
        tv_titlename.setText("门锁触发选择");
        MasterIdAtPresent= PrefUtils.getString(this, "is_masterid_atpresent","");
        version = PrefUtils.getInt(getApplicationContext(), "is_version", version);
        token= PrefUtils.getString(getApplicationContext(), "is_user_token","");
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        deviceType = intent.getStringExtra("deviceType");
        titlename = intent.getStringExtra("titlename");
        // The title extra replaces the fixed heading set just above, so the caller decides what is
        // shown.
        tv_titlename.setText(titlename);
        // deviceType is a required extra, and equals throws if it is absent. For any other type no
        // adapter is set, so the list stays empty.
        if(deviceType.equals("21321")){
            initData();
        }
    }
    private void initData() {
        nameList = new ArrayList<>();
        idList = new ArrayList<>();
        // Both lists hold the same strings at each index, so row 3 shows "3" and returns channel
        // "3".
        for (int i = 0; i < 16; i++) {
            nameList.add(i+"");
            idList.add(i+"");
        }
        myListAdapter = new MyListAdapter();
        listView.setAdapter(myListAdapter);
    }

    public void settingOnClick(View view) {
    }


    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nameList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses a recycled row when the ListView offers one and inflates only for new rows.
            if (convertView == null) {
                view = View.inflate(AddAndUpdateChActivity.this, R.layout.wifilist_item, null);
            } else {
                view = convertView;
            }
            TextView tv_wifi_name = (TextView) view.findViewById(R.id.tv_wifi_name);
            tv_wifi_name.setText(nameList.get(position));
            LinearLayout rl_item = (LinearLayout) view.findViewById(R.id.rl_item);
            // The listener is replaced on every bind so it captures the current position, not the
            // one a recycled view was first built for.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = idList.get(position);
                    To.log("ch id:"+id);
                    Intent intent = new Intent();
                    intent.putExtra("type", deviceType);
                    intent.putExtra("state", nameList.get(position));
                    intent.putExtra("ch", id);
                    // The result is set before finish so it reaches the caller. Its extras are
                    // "type" (the launch deviceType), "state" (the row label) and "ch" (the
                    // channel id). For example, tapping row 7 returns state "7" and ch "7".
                    setResult(1001, intent);
                    finish();
                }
            });
            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Closes without setting a result, so the caller gets the default cancelled result and no
     * channel data.
     */
    public void back(View v){
        finish();
    }

}
