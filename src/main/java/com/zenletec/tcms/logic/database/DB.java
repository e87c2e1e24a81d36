/*
 * Process-wide SQLiteOpenHelper for tcms.db version 1. It creates the ExampleModle table on first
 * open and drops and recreates it on upgrade.
 */
package com.zenletec.tcms.logic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenletec.tcms.logic.database.entity.ExampleModle;

/**
 * 应用的SQLite数据库
 */
public class DB extends SQLiteOpenHelper {
	private static final String DB_NAME = "tcms.db";
	private static final int DB_VERSION = 1;
	private static DB instance;

	private DB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DB getInstence(Context context) {
		if (instance == null) {
			// The helper holds the application context, so the singleton keeps no Activity alive.
			instance = new DB(context.getApplicationContext());
		}
		return instance;
	}

	public SQLiteDatabase getDB(boolean writable) {
		return writable ? getWritableDatabase() : getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ExampleModle.getCreateSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table before recreating it, so its rows are not kept.
		db.execSQL(ExampleModle.getDropTableSql(ExampleModle.TABLE_NAME));
		onCreate(db);
	}
}
