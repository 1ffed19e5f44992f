/*
 * Owns the app's single SQLite file, homeiot.db at version 1, and the column lists the DAOs share.
 * getDatabase hands every DAO the writable database of one cached helper. When the file is first
 * created, onCreate builds the seven tables from the arrays, each with an autoincrement _id ahead
 * of the listed columns. BaseDao.insert maps values to columns by position, so each array's order
 * must match the parameter order of its DAO's add method.
 */
package com.chinamobile.iot.onenet.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: one table per DAO, every column text except the orders.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	static final String[] DEVICE = { "masterId", "deviceId", "roomId", "deviceName", "deviceType",
			"deviceIconType", "setting", "deviceState", "devid", "mac", "masterMac", "battery" };
	static final String[] DEVICE_KEY = { "masterId", "deviceId", "devid", "ch", "keyName", "keyIcon",
			"keyState", "keyOrder", "deviceType", "level" };
	static final String[] ROOM = { "roomId", "roomName", "icon", "masterId", "roomOrder", "floorId" };
	static final String[] FLOOR = { "floorId", "floorName", "icon", "masterId", "floorOrder", "remark" };
	static final String[] MASTER = { "userId", "masterId", "masterName", "masterMac" };
	static final String[] SCENE = { "masterId", "id", "icon", "name", "isPush", "message", "enable",
			"devid", "action", "condition", "remark", "floorId", "roomId" };
	static final String[] RF_DEVICE = { "masterId", "deviceId", "rfdeviceId", "name", "type",
			"setting", "dataId", "roomId", "icon" };

	private static DBOpenHelper instance;
	private final Context context;

	private DBOpenHelper(Context context) {
		super(context, "homeiot.db", null, 1);
		this.context = context;
	}

	/** One helper per application. */
	public static synchronized SQLiteDatabase getDatabase(Context context) {
		// The helper is rebuilt only when a different application context arrives. Each call still
		// asks for the writable database, which SQLiteOpenHelper opens once and then keeps
		// returning while it stays open.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when the file doesn't exist yet, so editing an array
		// changes no table already on a device.
		create(db, "device", DEVICE);
		create(db, "device_key", DEVICE_KEY);
		create(db, "room", ROOM);
		create(db, "floor", FLOOR);
		create(db, "master", MASTER);
		create(db, "scene", SCENE);
		create(db, "rf_device", RF_DEVICE);
	}

	private void create(SQLiteDatabase db, String table, String[] columns) {
		// For example, ROOM yields CREATE TABLE room (_id INTEGER PRIMARY KEY AUTOINCREMENT,
		// "roomId" TEXT, ..., "roomOrder" INTEGER, "floorId" TEXT).
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String column : columns) {
			// Only names ending in Order, such as keyOrder, roomOrder and floorOrder, get INTEGER.
			// Quoting each name lets a column be named after an SQL keyword, such as action.
			sql.append(", \"").append(column).append(column.endsWith("Order") ? "\" INTEGER" : "\" TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
