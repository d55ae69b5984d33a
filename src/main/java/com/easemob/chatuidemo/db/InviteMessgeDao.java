/*
 * Holds no state; its constructor takes a context and does nothing.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

public class InviteMessgeDao {

	public InviteMessgeDao(Context context) {
	}
}
