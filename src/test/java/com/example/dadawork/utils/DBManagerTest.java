/*
 * Checks that DBManager keeps per-friend upload counts for the login it is built with: they start
 * at 0, reach 2 after addFriend then addNum, vanish on the static cleanNum, and are not seen from
 * another login.
 */
package com.example.dadawork.utils;

import static org.junit.Assert.*;

import com.example.dadawork.AppTestSupport;

import org.junit.Test;

public class DBManagerTest extends AppTestSupport {

	@Test
	public void friendUploadCountsArePerUserAndFriend() {
		DBManager db = new DBManager(login());
		assertFalse(db.isexist("9"));
		assertEquals(0, db.getfrienduploadNum("9"));
		db.addFriend("9");
		db.addFriend("10");
		db.addNum("9");
		assertTrue(db.isexist("9"));
		assertEquals(2, db.getfrienduploadNum("9"));
		DBManager.cleanNum("10");
		assertEquals(1, db.getAll().size());
		assertEquals("9", db.getAll().get(0).getFuid());
		assertEquals(2, db.getAll().get(0).getNumber());
		assertEquals(0, db.getfrienduploadNum("10"));
		db = new DBManager(login("friend1", "123456"));
		assertFalse(db.isexist("9"));
		assertTrue(db.getAll().isEmpty());
	}
}
