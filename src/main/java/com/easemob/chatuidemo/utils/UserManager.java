package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.google.gson.Gson;

public class UserManager {

	/**
	 * Keeps the pair's names and icons as JSON under the two ids.
	 */
	public static void savaUser(String fromId, String toId, StrangerUser user, Context context) {
		context.getSharedPreferences("StrangerUser", Context.MODE_PRIVATE).edit()
				.putString(fromId + "_" + toId, new Gson().toJson(user)).commit();
	}
}
