/*
 * Creates the app database file "wxt.db" at schema version 1 with the two tables DBManager reads
 * and writes. A single shared helper instance is handed out.
 */
package com.example.dadawork.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PersonSQLiteOpenHelper extends SQLiteOpenHelper {

	private static PersonSQLiteOpenHelper helper = null;
	/**
	 * Lazily creates the helper once under a class lock, and the first caller's context is the one
	 * kept.
	 */
	public synchronized static PersonSQLiteOpenHelper getInstance(Context context){
		if (null == helper) {
			helper = new PersonSQLiteOpenHelper(context);
		}
		return helper;
	}
	public PersonSQLiteOpenHelper(Context context) {
		super(context, "wxt.db", null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created without keys or constraints, so duplicate rows are possible.
		db.execSQL("create table FriendUploadNum (uid varchar(32),fuid varchar(32),number integer) ");
		db.execSQL("create table WaterMark (uid varchar(32), isWaterMark varchar(20) )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
