/*
 * Lists the current master's rooms by name, and on a tap returns that room's name and id with
 * result 1001. The rooms are read once from RoomDao in onCreate and kept, so a list position maps
 * back to its Room.
 */
package com.example.homeiot.add_device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.iot.onenet.db.dao.RoomDao;
import com.chinamobile.iot.onenet.db.domain.Room;
import com.example.homeiot.R;
import com.example.homeiot.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间选择：当前主机的房间，点击返回 1001 和 areaName、areaId
 */
public class AreaListActivity extends Activity {
	/**
	 * Kept in the same order as the names list, so the tapped position indexes both.
	 */
	private List<Room> rooms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.tv_titlename)).setText("选择房间");
		// Empty when no master is selected; then only rooms stored with an empty master id would
		// show.
		String masterId = PrefUtils.getString(getApplicationContext(), "is_masterid_atpresent", "");
		// Rooms come back in insert order, which is the order of the server's reply as
		// saveRoomList stored it.
		rooms = new RoomDao(this).findOfMasterId(masterId);
		List<String> names = new ArrayList<String>();
		for (Room room : rooms) {
			names.add(room.getRoomName());
		}
		ListView lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("areaName", rooms.get(position).getRoomName());
				intent.putExtra("areaId", rooms.get(position).getRoomId());
				setResult(1001, intent);
				finish();
			}
		});
	}

	public void back(View view) {
		// Back sets no result, so the starting activity receives RESULT_CANCELED.
		finish();
	}
}
