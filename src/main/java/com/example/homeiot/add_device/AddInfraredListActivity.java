/*
 * Shows a fixed menu of remote-control kinds for a hub device and opens the matching setup screen
 * when a row is tapped. onCreate copies the launching intent's extras into fields, stores the
 * instance in a static field, builds the index-aligned text and icon lists and installs the click
 * listener. Every row passes on type, master_mac, device_mac and deviceId. Rows 0 to 5 go to
 * custom RF screens with a channel value "ch" and flag "add". Rows 6 to 12 go to a brand list and
 * put a category code in "flag".
 */
package com.example.homeiot.add_device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.homeiot.R;
import com.example.homeiot.infrared.CustomRFActivity;
import com.example.homeiot.infrared.CustomRFCurtainActivity;
import com.example.homeiot.infrared.InfraredBrandListActivity;
import com.example.homeiot.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class AddInfraredListActivity extends Activity {
	// 添加选择的文字
	private List<String> groupList;
	// 添加选择的图标
	private List<Integer> iconList;

	private String flag;
	private String master_mac;
	private String deviceId;
	private String type;
	private String device_mac;
	private String userAuthority = "0";
	ListView lv_device_list;
	/**
	 * Points at the most recently created instance; it is assigned in onCreate.
	 */
	public static AddInfraredListActivity AddInfraredListActivity_instance = null;

	/**
	 * 添加设备
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		setContentView(R.layout.activity_add_devices_list);
		lv_device_list = (ListView) this.findViewById(R.id.lv_device_list);
		AddInfraredListActivity_instance = this;
		// Defaults to "2" when no authority is saved.
		userAuthority = PrefUtils.getString(getApplicationContext(), "is_user_authority", "2");

		Intent intent = getIntent();
		// These extras are forwarded unchanged to the next screen. The incoming flag is kept in a
		// field, while each row sets its own outgoing flag.
		flag = intent.getStringExtra("flag");
		deviceId = intent.getStringExtra("deviceId");
		type = intent.getStringExtra("type");
		master_mac = intent.getStringExtra("master_mac");
		device_mac = intent.getStringExtra("device_mac");

		// 初始化数据
		groupList = new ArrayList<String>();
		// Row order here, in iconList and in the pos checks must match. For example, index 6 is
		// the air-conditioner row, with the ic_in_air icon and the pos == 6 branch, which sends
		// flag "7".
		groupList.add("自定义RF射频遥控");
		groupList.add("自定义红外遥控");

		groupList.add("窗帘遥控");
		groupList.add("射频浴霸");
		groupList.add("射频奥科百叶帘");
		groupList.add("射频杜亚百叶帘");

		groupList.add("空调");
		groupList.add("电视");
		groupList.add("有线电视机顶盒");
		groupList.add("DVD");
		groupList.add("投影仪");
		groupList.add("风扇");
		groupList.add("网络盒子");

		iconList = new ArrayList<Integer>();
		iconList.add(R.drawable.ic_in_customrf);
		iconList.add(R.drawable.ic_in_custominfrared);

		iconList.add(R.drawable.curtains1);
		// Row 3 reuses the custom RF icon, and rows 4 and 5 share the blind icon, so an icon alone
		// does not identify a row.
		iconList.add(R.drawable.ic_in_customrf);
		iconList.add(R.drawable.in_equipment_curtain_blind);
		iconList.add(R.drawable.in_equipment_curtain_blind);

		iconList.add(R.drawable.ic_in_air);
		iconList.add(R.drawable.ic_in_tv);
		iconList.add(R.drawable.ic_in_cabletv);
		iconList.add(R.drawable.ic_in_dvd);
		iconList.add(R.drawable.ic_in_projector);
		iconList.add(R.drawable.ic_in_fan);
		iconList.add(R.drawable.ic_in_netbox);

		MyAddDeviceListListViewAdapter adapter = new MyAddDeviceListListViewAdapter(this, groupList, iconList);
		lv_device_list.setAdapter(adapter);

		lv_device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				// A new intent is built on each tap with the extras common to all rows. A pos
				// outside 0 to 12 builds it but starts nothing.
				Intent intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("master_mac", master_mac);
				intent.putExtra("device_mac", device_mac);

				if (pos == 0) {
					intent.setClass(AddInfraredListActivity.this, CustomRFActivity.class);
					intent.putExtra("deviceId", deviceId);
					// Row 0 sends ch "2" and row 1 sends ch "1"; the same CustomRFActivity serves
					// both kinds and tells them apart by this value.
					intent.putExtra("ch", "2");
					intent.putExtra("flag", "add");
					startActivity(intent);
				}

				if (pos == 1) {
					intent.setClass(AddInfraredListActivity.this, CustomRFActivity.class);
					intent.putExtra("deviceId", deviceId);
					intent.putExtra("ch", "1");
					intent.putExtra("flag", "add");
					startActivity(intent);
				}

				if (pos == 2) {
					intent.setClass(AddInfraredListActivity.this, CustomRFCurtainActivity.class);
					intent.putExtra("deviceId", deviceId);
					intent.putExtra("subDeviceType", "13021");
					// Rows 2 and 4 both send ch "3" and differ only in subDeviceType; rows 3 and 5
					// send "4" and "5".
					intent.putExtra("ch", "3");
					intent.putExtra("flag", "add");
					startActivity(intent);
				}

				if (pos == 3) {
					intent.setClass(AddInfraredListActivity.this, CustomRFCurtainActivity.class);
					intent.putExtra("deviceId", deviceId);
					intent.putExtra("subDeviceType", "13031");
					intent.putExtra("ch", "4");
					intent.putExtra("flag", "add");
					startActivity(intent);
				}

				if (pos == 4) {
					intent.setClass(AddInfraredListActivity.this, CustomRFCurtainActivity.class);
					intent.putExtra("deviceId", deviceId);
					intent.putExtra("subDeviceType", "13041");
					intent.putExtra("ch", "3");
					intent.putExtra("flag", "add");
					startActivity(intent);
				}

				if (pos == 5) {
					intent.setClass(AddInfraredListActivity.this, CustomRFCurtainActivity.class);
					intent.putExtra("deviceId", deviceId);
					intent.putExtra("subDeviceType", "13051");
					intent.putExtra("ch", "5");
					intent.putExtra("flag", "add");
					startActivity(intent);
				}

				// 空调7,电视2,机顶盒1,DVD3,投影仪5,风扇6,网络盒子10
				if (pos == 6) {
					intent.setClass(AddInfraredListActivity.this, InfraredBrandListActivity.class);
					// From this row on, "flag" carries the category code from the comment above
					// instead of "add": pos 6 sends "7" and pos 12 sends "10".
					intent.putExtra("flag", "7");
					intent.putExtra("deviceId", deviceId);
					startActivity(intent);
				}

				if (pos == 7) {
					intent.setClass(AddInfraredListActivity.this, InfraredBrandListActivity.class);
					intent.putExtra("flag", "2");
					intent.putExtra("deviceId", deviceId);
					startActivity(intent);
				}

				if (pos == 8) {
					intent.setClass(AddInfraredListActivity.this, InfraredBrandListActivity.class);
					intent.putExtra("flag", "1");
					intent.putExtra("deviceId", deviceId);
					startActivity(intent);
				}

				if (pos == 9) {
					intent.setClass(AddInfraredListActivity.this, InfraredBrandListActivity.class);
					intent.putExtra("flag", "3");
					intent.putExtra("deviceId", deviceId);
					startActivity(intent);
				}

				if (pos == 10) {
					intent.setClass(AddInfraredListActivity.this, InfraredBrandListActivity.class);
					intent.putExtra("flag", "5");
					intent.putExtra("deviceId", deviceId);
					startActivity(intent);
				}

				if (pos == 11) {
					intent.setClass(AddInfraredListActivity.this, InfraredBrandListActivity.class);
					intent.putExtra("deviceId", deviceId);
					intent.putExtra("flag", "6");
					startActivity(intent);
				}

				if (pos == 12) {
					intent.setClass(AddInfraredListActivity.this, InfraredBrandListActivity.class);
					intent.putExtra("deviceId", deviceId);
					intent.putExtra("flag", "10");
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 返回
	 *
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
}
