/*
 * Checks how the hotel name screen builds a dotted room.type.order name from the incoming name and
 * type, and from the parts picked. It also checks that settingOnClick returns that name as the
 * result.
 */
package com.example.homeiot.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.homeiot.R;
import com.example.homeiot.ServerTestBase;

import org.junit.Test;

public class HotelNameSettingActivityTest extends ServerTestBase {

	@Test
	public void composesNameFromThePartsChosen() {
		HotelNameSettingActivity names = start(HotelNameSettingActivity.class, "deviceName", "窗帘", "deviceType", "20311");
		// An undotted name with type 20311 starts as the room, curtain and 0 parts.
		assertEquals("room.curtain.0", text(names, R.id.tv_device_name));
		names.room3OnClick(null);
		names.type2OnClick(null);
		// The third room, second type and third order give toilet, dimmable_light and 2, so order
		// buttons count from 0.
		names.order3OnClick(null);
		assertEquals("toilet.dimmable_light.2", text(names, R.id.tv_device_name));
		names.settingOnClick(null);
		// Saving finishes with result code 1001 and the name in the name extra.
		assertEquals(1001, shadowOf(names).getResultCode());
		assertEquals("toilet.dimmable_light.2", shadowOf(names).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void keepsDottedNameAndStartsLightsAsRoomLight() {
		// A name that already has dots is shown unchanged.
		HotelNameSettingActivity dotted = start(HotelNameSettingActivity.class, "deviceName", "balcony.tv.3", "deviceType", "20311");
		assertEquals("balcony.tv.3", text(dotted, R.id.tv_device_name));
		HotelNameSettingActivity light = start(HotelNameSettingActivity.class, "deviceName", "灯", "deviceType", "20731");
		// Type 20731 starts as a dimmable light rather than a curtain.
		assertEquals("room.dimmable_light.0", text(light, R.id.tv_device_name));
	}
}
