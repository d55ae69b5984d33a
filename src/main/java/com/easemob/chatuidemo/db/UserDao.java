/*
 * Stores contacts in a users table of the shared PersonSQLiteOpenHelper database; the constructor
 * creates the table if it does not exist yet. saveContactList replaces the whole table in one
 * transaction. getContactList reads every row back into a map keyed by username.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;
import com.example.dadawork.utils.PersonSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts, in a table of the app's database.
 */
public class UserDao {
	private final SQLiteDatabase db;

	public UserDao(Context context) {
		db = PersonSQLiteOpenHelper.getInstance(context).getWritableDatabase();
		db.execSQL("create table if not exists users (username varchar(32) primary key, nick varchar(64),"
				+ " header varchar(8), headerUrl varchar(256), jifen integer, description varchar(256))");
	}

	/**
	 * The delete and all inserts commit together or not at all; a duplicate username violates the
	 * primary key, and the transaction then ends without success and rolls back.
	 */
	public void saveContactList(List<User> users) {
		db.beginTransaction();
		try {
			db.delete("users", null, null);
			for (User user : users) {
				db.execSQL("insert into users values(?,?,?,?,?,?)", new Object[] { user.getUsername(), user.getNick(),
						user.getHeader(), user.getHeaderUrl(), user.getJifen(), user.getDescription() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = db.rawQuery("select * from users", null);
		while (cursor.moveToNext()) {
			User user = new User();
			// Columns are read by position, in the order of the create statement.
			user.setUsername(cursor.getString(0));
			user.setNick(cursor.getString(1));
			user.setHeader(cursor.getString(2));
			user.setHeaderUrl(cursor.getString(3));
			// A NULL jifen stays null instead of becoming 0.
			user.setJifen(cursor.isNull(4) ? null : cursor.getInt(4));
			user.setDescription(cursor.getString(5));
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}
}
