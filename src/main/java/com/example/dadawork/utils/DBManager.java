/*
 * Stores per-user data in the app's SQLite database. One table counts images shared with each
 * friend per (uid, fuid) pair, and another holds a string watermark flag per user. The constructor
 * writes the database and the logged-in user id into static fields, so every instance and the
 * static cleanNum use the most recently constructed values. cleanNum therefore needs a constructor
 * to have run first. Writes run in explicit transactions, and reads return false, 0 or an empty
 * string when no row matches.
 */
package com.example.dadawork.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.dadawork.modules.cache.CacheUtile;
import com.vellevan.FriendUploadNum;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private static SQLiteDatabase db;
	private static String uid;

	public DBManager(Context context) {
		db = PersonSQLiteOpenHelper.getInstance(context).getWritableDatabase();
		uid = CacheUtile.getLoginVO(context).getUser().getId();
	}

	/**
	 * 添加朋友给朋友分享图片计数 
	 * uid 用户id
	 * fuid 朋友id
	 */
	public void addFriend(String fuid) {
		db.beginTransaction(); // 开始事务
		try {
			// The friend row starts at 1. The table has no unique key, so a duplicate pair is
			// avoided only if isexist is checked first.
			db.execSQL("INSERT INTO FriendUploadNum VALUES(?, ?,1)", new String[] {uid, fuid });
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	public boolean isexist(String fuid) {
		boolean flag = false;
		Cursor cursor = db.rawQuery(
				"select * from FriendUploadNum where uid=? and fuid=?",
				new String[] { uid, fuid });
		// True as soon as one matching row exists.
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	public List<FriendUploadNum> getAll() {
		// Only friends with a positive count are returned, so a pair reset by cleanNum drops out
		// until addNum raises it again.
		Cursor cursor = db.rawQuery(
				"select * from FriendUploadNum where uid=? and number>0",
				new String[] { uid + "" });
		List<FriendUploadNum> list = new ArrayList<FriendUploadNum>();
		while (cursor.moveToNext()) {
			FriendUploadNum f = new FriendUploadNum();
			f.setFuid(cursor.getString(cursor.getColumnIndex("fuid")));
			f.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
			list.add(f);
		}
		cursor.close();
		return list;
	}

	public int getfrienduploadNum(String fuid) {
		Cursor cursor = db.rawQuery(
				"select number from FriendUploadNum where uid=? and fuid=?",
				new String[] { uid, fuid + "" });
		Integer num = 0;
		// With no row the result stays 0, and if several rows match, the last one read wins.
		while (cursor.moveToNext()) {
			num = cursor.getInt(cursor.getColumnIndex("number"));
		}
		cursor.close();
		return num;
	}

	public void addNum(String fuid) {
		db.beginTransaction(); // 开始事务
		try {
			// When no row matches, the update changes nothing and no row is created.
			db.execSQL(
					"update FriendUploadNum set number=(number+1) where uid=? and fuid=?",
					new String[] { uid, fuid });
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	public static void cleanNum(String fuid) {
		db.beginTransaction(); // 开始事务
		try {
			db.execSQL(
					"update FriendUploadNum set number=0 where uid=? and fuid=?",
					new String[] { uid, fuid });
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	/**
	 * 添加是否关闭水印
	 */
	public void addOneWaterRecode() {
		db.beginTransaction(); // 开始事务
		try {
			// A new record defaults the flag to the string "true", with values in column order
			// uid, isWaterMark.
			db.execSQL("INSERT INTO WaterMark VALUES(?,?)", new String[] { uid,
					"true" });
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	public void isWaterMark(String flag) {
		db.beginTransaction(); // 开始事务
		try {
			db.execSQL("update WaterMark set isWaterMark=? where uid=?",
					new String[] { flag, uid });
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	/**
	 * Returns the stored string as-is, or an empty string when the user has no record.
	 */
	public String hasWaterMarkOpen() {
		Cursor c = db.rawQuery(
				"select isWaterMark from WaterMark where uid=?",
				new String[] { uid });
		String isWateMark = "";
		while (c.moveToNext()) {
			isWateMark = c.getString(0);
		}
		c.close();
		return isWateMark;
	}

	public boolean hasRecodeWaterMark() {
		boolean flag = false;
		Cursor cursor = db.rawQuery("select * from WaterMark where uid=?",
				new String[] { uid });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	/**
	 * 关闭
	 */
	public void close() {
		// Closes the shared static database, which affects every instance.
		db.close();
	}
}
