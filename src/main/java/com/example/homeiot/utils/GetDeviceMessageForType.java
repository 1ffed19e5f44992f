/*
 * Maps device type codes and icon codes to Chinese display names and drawable ids, using two
 * static tables filled once in a static block. put keeps both tables in step for named types. A
 * few icon-only codes, such as the curtain open, stop and close states, go into ICONS alone.
 * Lookups never fail: an unknown code gives DEFAULT_NAME or the default device drawable.
 * getIconCodes chooses which codes a picker offers.
 */
package com.example.homeiot.utils;

import com.example.homeiot.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备类型对应的名称和图标。One table: a type or icon code gives its display name and drawable;
 * an unknown code gives the default name and icon.
 */
public class GetDeviceMessageForType {
	public static final String DEFAULT_NAME = "设备";
	/**
	 * LinkedHashMap keeps insertion order, so the all-codes list from getIconCodes follows the
	 * order of the put calls below.
	 */
	private static final Map<String, String> NAMES = new LinkedHashMap<String, String>();
	private static final Map<String, Integer> ICONS = new HashMap<String, Integer>();
	/** Icon codes offered for curtains and blinds. */
	private static final String[] CURTAIN_CODES = { "20311", "20411", "20511", "20521", "20611",
			"20911", "26211", "203001", "13011", "13021", "13041", "13051" };

	static {
		put("31111", "集控温控器虚拟设备", R.drawable.in_device_temp);
		put("34111", "背景音乐播放器", R.drawable.music_player);
		put("26211", "WiFi窗帘", R.drawable.in_equipment_wificurtains);
		put("20831", "WiFi插座", R.drawable.in_equipment_wifisocket_default);
		put("26311", "WiFi万能遥控器", R.drawable.pic5);
		put("34001", "主机", R.drawable.ic_master);
		put("21321", "集控温控器", R.drawable.in_device_temp);
		put("13011", "奥科窗帘遥控器", R.drawable.curtains1);
		put("13021", "射频开合窗帘", R.drawable.curtains1);
		put("13031", "射频浴霸", R.drawable.ic_bath_heater);
		put("13041", "射频奥科百叶帘", R.drawable.in_equipment_curtain_blind);
		put("13051", "射频杜亚百叶帘", R.drawable.in_equipment_curtain_blind);
		put("20611", "百叶帘", R.drawable.in_equipment_curtain_blind);
		put("20311", "窗帘", R.drawable.curtains1);
		put("20411", "窗帘", R.drawable.curtains1);
		put("20511", "窗帘", R.drawable.curtains1);
		put("20521", "窗帘", R.drawable.curtains1);
		put("20911", "窗帘", R.drawable.curtains1);
		put("203001", "窗帘", R.drawable.curtains1);
		// These codes get an icon but no name, so getDeviceNameForType returns DEFAULT_NAME for
		// them, and getIconCodes never offers them.
		ICONS.put("12911", R.drawable.ic_in_customrf);
		ICONS.put("20411-open", R.drawable.ic_curtain_open);
		ICONS.put("20411-stop", R.drawable.ic_curtain_stop);
		ICONS.put("20411-close", R.drawable.ic_curtain_close);
	}

	private static void put(String code, String name, int icon) {
		NAMES.put(code, name);
		ICONS.put(code, icon);
	}

	public String getDeviceNameForType(String type) {
		String name = NAMES.get(type);
		// A null or unknown type gives DEFAULT_NAME, since the map's get accepts a null key and
		// returns null.
		return name == null ? DEFAULT_NAME : name;
	}

	public int getDeviceIconForType(String type) {
		return geticonTostr(type);
	}

	public int geticonTostr(String iconCode) {
		Integer icon = ICONS.get(iconCode);
		return icon == null ? R.drawable.ic_device_default : icon;
	}

	/**
	 * The icon codes a picker offers: the curtain and blind ones for flag "curtain", else all.
	 */
	public List<String> getIconCodes(String flag) {
		// Copies into a new list so that callers can change it without touching CURTAIN_CODES or
		// the NAMES keys. For example, flag "curtain" gives the twelve curtain codes, and null
		// gives all nineteen named codes.
		return new ArrayList<String>("curtain".equals(flag) ? Arrays.asList(CURTAIN_CODES) : NAMES.keySet());
	}
}
