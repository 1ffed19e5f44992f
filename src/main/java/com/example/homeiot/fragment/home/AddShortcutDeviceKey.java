/*
 * Lists the locally stored devices of the master named by the masterId extra, under the
 * otherMasterName title. Tapping a row returns code 1001 with a JSON summary of that device plus
 * the otherMasterName, flag and type extras. The device list is read once in onCreate and kept, so
 * the click handler can map a row position back to its Device.
 */
package com.example.homeiot.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.iot.onenet.db.dao.DeviceDao;
import com.chinamobile.iot.onenet.db.domain.Device;
import com.example.homeiot.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择某主机下的设备：点击返回 1001 和该设备的 jsonData、otherMasterName、flag、type
 */
public class AddShortcutDeviceKey extends Activity {
	private List<Device> devices;
	/**
	 * These are copied from the starting intent once so they can be echoed back in the result.
	 * flag is only passed back, never read here.
	 */
	private String flag, masterId, otherMasterName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		masterId = intent.getStringExtra("masterId");
		otherMasterName = intent.getStringExtra("otherMasterName");
		((TextView) findViewById(R.id.tv_titlename)).setText(otherMasterName);
		// Reads from the local database, not the server, so only devices saved there earlier
		// appear.
		devices = new DeviceDao(this).findOfMasterId(masterId);
		List<String> names = new ArrayList<String>();
		// names is built in the same order as devices, so one adapter row position indexes both
		// lists.
		for (Device device : devices) {
			names.add(device.getDeviceName());
		}
		ListView lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Device device = devices.get(position);
				// Bundles the master id, the device's two ids, its mac and its type into one
				// string, so a single extra carries the whole device. If a put throws, the keys
				// added before it are still sent.
				JSONObject jsonData = new JSONObject();
				try {
					jsonData.put("otherMasterName", otherMasterName);
					jsonData.put("master_id", masterId);
					jsonData.put("device_id", device.getDeviceId());
					jsonData.put("devid", device.getDevid());
					jsonData.put("mac", device.getMac());
					jsonData.put("type", device.getDeviceType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent result = new Intent();
				result.putExtra("jsonData", jsonData.toString());
				result.putExtra("otherMasterName", otherMasterName);
				result.putExtra("flag", flag);
				result.putExtra("type", device.getDeviceType());
				setResult(1001, result);
				finish();
			}
		});
	}

	/**
	 * Closes with no result set, which the caller receives as a cancel.
	 */
	public void back(View view) {
		finish();
	}
}
