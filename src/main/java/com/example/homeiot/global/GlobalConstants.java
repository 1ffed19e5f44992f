/*
 * Builds every endpoint URL once, when the class loads, by appending a fixed path to the server
 * base. The values are static finals computed from system properties, so those properties must be
 * set before anything touches this class, and later changes to them are not seen.
 */
package com.example.homeiot.global;

/**
 * 服务器地址和接口。The server base is the system property homeiot.server, and the master's
 * access point host that a master is configured through is homeiot.master.host.
 */
public class GlobalConstants {
	/**
	 * Falls back to a loopback address on a fixed port when homeiot.server is unset. The tests
	 * read this URL's port to start their own server on it.
	 */
	public static final String SERVER_URL = System.getProperty("homeiot.server", "http://127.0.0.1:18960");
	public static final String MASTER_HOST = System.getProperty("homeiot.master.host", "192.168.100.1");

	/**
	 * No base ends with a slash and every path starts with one, so each join yields a single
	 * separator.
	 */
	public static final String URL_get_user_data = SERVER_URL + "/get_user_data";
	public static final String URL_get_devid = SERVER_URL + "/get_devid";
	public static final String URL_device_adds = SERVER_URL + "/device_adds";
	public static final String URL_device_update = SERVER_URL + "/device_update";
	public static final String URL_get_devices = SERVER_URL + "/get_devices";
	public static final String URL_floor_lists = SERVER_URL + "/floor_lists";
	public static final String URL_get_rooms = SERVER_URL + "/get_rooms";
	public static final String URL_get_scene_lists = SERVER_URL + "/get_scene_lists";
	public static final String URL_bindZigbeeMaseter = SERVER_URL + "/bindZigbeeMaseter";
	public static final String URL_zigbeeCMDs = SERVER_URL + "/zigbeeCMDs";
	public static final String URL_device_commands = SERVER_URL + "/device_commands";
	public static final String URL_device_status = SERVER_URL + "/device_status";
	public static final String URL_CMDs = SERVER_URL + "/CMDs";
	public static final String URL_add_hotel = SERVER_URL + "/add_hotel";
	public static final String URL_add_hotel_user = SERVER_URL + "/add_hotel_user";
	public static final String URL_add_hotel_room_master = SERVER_URL + "/add_hotel_room_master";
}
