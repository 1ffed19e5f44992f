package com.chinamobile.iot.onenet.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Inserts, finds and deletes the rows of one table; values are always passed as parameters.
 */
abstract class BaseDao<T> {
	private final SQLiteDatabase db;
	private final String table;
	private final String[] columns;

	BaseDao(Context context, String table, String[] columns) {
		this.db = DBOpenHelper.getDatabase(context);
		this.table = table;
		this.columns = columns;
	}

	/** Builds the domain object of one row. */
	abstract T newRow(ContentValues values);

	/** Stores one row; the values come in the order of the table's columns. */
	void insert(Object... values) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			row.put(columns[i], values[i] == null ? null : values[i].toString());
		}
		db.insert(table, null, row);
	}

	List<T> find(String where, String... args) {
		List<T> rows = new ArrayList<T>();
		Cursor cursor = db.query(table, null, where, args, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);
				rows.add(newRow(values));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	int delete(String where, String... args) {
		return db.delete(table, where, args);
	}
}
