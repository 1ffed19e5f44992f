/*
 * Offers channels 1 to 16 in a list and returns code 1001 with the tapped channel as the int extra
 * num. Back closes the screen with no result.
 */
package com.example.homeiot.infrared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.homeiot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道选择：1 到 16，点击返回 1001 和 int 的 num
 */
public class DialogNumActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.tv_titlename)).setText("选择通道");
		List<String> nums = new ArrayList<String>();
		// The row labels are the numbers as text, added in order, so a row's position is always
		// its channel minus one.
		for (int i = 1; i <= 16; i++) {
			nums.add(i + "");
		}
		ListView lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nums));
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Adds one to the zero-based position, so the first row returns 1 and the last
				// returns 16. The value is an int extra, so callers must read it with getIntExtra.
				intent.putExtra("num", position + 1);
				setResult(1001, intent);
				finish();
			}
		});
	}

	public void back(View view) {
		finish();
	}
}
