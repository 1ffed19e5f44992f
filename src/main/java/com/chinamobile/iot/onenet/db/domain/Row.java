package com.chinamobile.iot.onenet.db.domain;

import android.content.ContentValues;

/**
 * One stored row, read by the getters of its domain class.
 */
public abstract class Row {
	private final ContentValues values;

	protected Row(ContentValues values) {
		this.values = values;
	}

	protected String get(String column) {
		return values.getAsString(column);
	}
}
