/*
 * Lets the user pick an icon from a grid. The flag extra selects which icon codes to offer, and
 * each code is mapped to a display name and a drawable. Tapping a cell returns code 1001 with that
 * cell's code and name.
 */
package com.example.homeiot.add_device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.homeiot.R;
import com.example.homeiot.utils.GetDeviceMessageForType;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标选择：点击返回 1001 和图标编码 areaIcon、图标名称 iconName
 */
public class RFSensorIconGridViewActivity extends Activity {
	/**
	 * These are fields so the click listener can read the code and name at the tapped position.
	 * Both lists share their indexes with the adapter's rows.
	 */
	private List<String> codes;
	private List<String> names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icon_grid);
		((TextView) findViewById(R.id.tv_titlename)).setText("选择图标");
		GetDeviceMessageForType getDMFT = new GetDeviceMessageForType();
		codes = getDMFT.getIconCodes(getIntent().getStringExtra("flag"));
		names = new ArrayList<String>();
		List<Integer> icons = new ArrayList<Integer>();
		// names and icons are built in the same order as codes, so position i is the same entry in
		// all three. For flag "curtain" twelve codes are shown, and any other flag shows every
		// named type.
		for (String code : codes) {
			names.add(getDMFT.getDeviceNameForType(code));
			icons.add(getDMFT.geticonTostr(code));
		}
		GridView gv_icon = (GridView) findViewById(R.id.gv_icon);
		gv_icon.setAdapter(new MyAddDeviceListListViewAdapter(this, names, icons));
		gv_icon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("areaIcon", codes.get(position));
				intent.putExtra("iconName", names.get(position));
				setResult(1001, intent);
				finish();
			}
		});
	}

	/**
	 * Closes without setting a result, so the caller sees a cancel.
	 */
	public void back(View view) {
		finish();
	}
}
