/*
 * Opens the app's SQLite file at version 1 and, on first open, creates two all-text tables: one
 * with a single password column and one holding each meter's group binding and last reading.
 */
package com.Galvavio.BTSS.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用自己的数据库：tb_pwd 保存配置密码，tb_group 保存表的分组绑定及最近一次读数。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "btss.db";
	private static final int DATABASE_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key; the DAO test shows that repeated adds still leave a single row.
		db.execSQL("create table tb_pwd (password text)");
		db.execSQL("create table tb_group (mid text, big_group text, device_group text, control_id text,"
				+ " address text, success text, reading text, readTime text, voltage text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
