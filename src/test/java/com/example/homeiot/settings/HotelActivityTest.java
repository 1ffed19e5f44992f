/*
 * Drives the hotel screen's add and delete handlers against the test server. It checks the toasts,
 * the stored hotel_id preference, and the fields a new screen fills in. It also checks what
 * happens with blank fields, an unknown hotel and a stopped server.
 */
package com.example.homeiot.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.example.homeiot.R;
import com.example.homeiot.ServerTestBase;
import com.example.homeiot.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HotelActivityTest extends ServerTestBase {

	/**
	 * Puts text into one of the screen's EditText fields by its view id.
	 */
	private static void type(HotelActivity hotel, int id, String text) {
		((EditText) hotel.findViewById(id)).setText(text);
	}

	@Test
	public void createsHotelThenLinksAccountAndRoomMaster() {
		HotelActivity hotel = start(HotelActivity.class);
		type(hotel, R.id.et_hotelId, "H1");
		type(hotel, R.id.et_hotelName, "海景酒店");
		hotel.addHotelOnClick(null);
		waitForToast("添加酒店成功");
		// A successful hotel add stores its id under hotel_id in the app's preferences.
		assertEquals("H1", PrefUtils.getString(app, "hotel_id", ""));

		HotelActivity again = start(HotelActivity.class);
		// A new screen fills the second hotel id field from that stored id, and the mac field from
		// the local data.
		assertEquals("H1", text(again, R.id.et_hotelId2));
		assertEquals("A0B1C2D3E4F5", text(again, R.id.et_mac));
		type(again, R.id.et_account, "13800000002");
		again.addUserOnClick(null);
		waitForToast("添加成功");
		// Adding the same account again is refused, because the server finds it already in the
		// hotel's accounts.
		again.addUserOnClick(null);
		waitForToast("失败！已关联");
		again.delUserOnClick(null);
		waitForToast("删除成功");
		type(again, R.id.et_roomid, "801");
		again.addRoomOnClick(null);
		waitForToast("添加成功");
		again.delRoomOnClick(null);
		waitForToast("删除成功");
		again.delHotelOnClick(null);
		waitForToast("删除酒店成功");
	}

	@Test
	public void refusesEmptyFieldsAndReportsFailures() {
		HotelActivity hotel = start(HotelActivity.class);
		// A hotel id of only spaces counts as empty. The toast is read at once, without waiting,
		// since no request is sent.
		type(hotel, R.id.et_hotelId2, "  ");
		type(hotel, R.id.et_account, "13800000002");
		hotel.addUserOnClick(null);
		assertEquals("请输入所有参数！", ShadowToast.getTextOfLatestToast());
		type(hotel, R.id.et_hotelId3, "NOPE");
		type(hotel, R.id.et_roomid, "801");
		hotel.addRoomOnClick(null);
		waitForToast("失败！酒店不存在：NOPE");
		// With the server stopped, the add gives a network failure toast and hotel_id stays unset.
		server.stop();
		type(hotel, R.id.et_hotelId, "H2");
		type(hotel, R.id.et_hotelName, "山景酒店");
		hotel.addHotelOnClick(null);
		waitForToast("网络失败");
		assertEquals("", PrefUtils.getString(app, "hotel_id", ""));
	}
}
