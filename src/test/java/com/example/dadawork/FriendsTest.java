/*
 * Tests friend features against the stub server: accepting and refusing friend applications,
 * ticking friends to share with, and the contact-us screen that calls or chats with the business
 * manager. Helpers build list rows straight from adapters, gather a view tree's texts, click a
 * child by its text, and edit the stub server's user data before logging in. Sent chat messages
 * are read from the chat manager's list, which the base class clears before each test.
 */
package com.example.dadawork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.easemob.chat.*;
import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.activity.*;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.function.ContactUsActivity;
import com.example.vxt.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FriendsTest extends AppTestSupport {

	/**
	 * A null convertView makes the adapter build a fresh row, so reads reflect its state at call
	 * time.
	 */
	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	static void tap(MainActivity main, int listId, int pos) {
		ListView lv = main.findViewById(listId);
		// Position and id are both pos, matching what the list's click listener receives.
		lv.performItemClick(row(lv, pos), pos, pos);
	}

	/**
	 * Depth-first, it appends each TextView's text followed by a bar. A group with TextViews "A"
	 * and "B" yields "A|B|".
	 */
	static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/**
	 * Clicks the first direct child whose gathered text contains the given text. That text must
	 * occur under one of the children.
	 */
	static void click(View layout, String text) {
		ViewGroup g = (ViewGroup) layout;
		int i = 0;
		while (!texts(g.getChildAt(i)).contains(text)) {
			i++;
		}
		g.getChildAt(i).performClick();
	}

	static JsonObject user(AppTestSupport t, int index) {
		// Returns the live JSON object, so befriend3 and the tests change the stub data in place.
		return t.server.data().getAsJsonArray("users").get(index).getAsJsonObject();
	}

	static void befriend3(AppTestSupport t) {
		user(t, 0).getAsJsonArray("friends").add(JsonParser.parseString("{\"id\":\"3\"}"));
	}

	static EMMessage lastSent() {
		java.util.List<EMMessage> sent = EMChatManager.getInstance().sentMessages;
		// Last message sent. The list must not be empty.
		return sent.get(sent.size() - 1);
	}

	@Test
	public void newFriendsAgreeRefuseAndUnreadCleared() {
		// An application from user 3 to user 1 is added before login, so it appears on the
		// new-friends screen.
		server.data().getAsJsonArray("friendApplies").add(JsonParser.parseString("{\"applyUid\":\"3\",\"beApplyUid\":\"1\"}"));
		MainActivity main = login();
		MyApplication app = MyApplication.getInstance();
		// A nonzero unread count lets the next assertion show that opening the screen resets it to
		// zero.
		app.getContactList().get("item_new_friends").setUnreadMsgCount(2);
		shadowOf(main).clickMenuItem(1);
		NewFriendsMsgActivity a = next(main, NewFriendsMsgActivity.class);
		assertEquals(0, app.getContactList().get("item_new_friends").getUnreadMsgCount());
		ListView lv = a.findViewById(R.id.list);
		row(lv, 0).findViewById(R.id.btnAgree).performClick();
		repliesQueued();
		// Runs one main-looper task at a time and stops once the agreeing dialog shows. The
		// bounded loop keeps the looper from running past that point while the acceptance message
		// is sent elsewhere.
		for (int i = 0; i < 50 && !agreeing(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		java.util.List<EMMessage> sent = EMChatManager.getInstance().sentMessages;
		// The list is filled from another thread, so it is read under its own lock.
		waitOffLooper(() -> { synchronized (sent) { return !sent.isEmpty(); } });
		// Once the accept is done, the cached login data lists friend 10, the last message went to
		// 10 and the server's user 1 has 10 among its friends.
		waitUntil(() -> CacheUtile.getLoginVO(a).hasFriend("10"));
		assertEquals("10", lastSent().getTo());
		assertTrue(user(this, 0).getAsJsonArray("friends").toString().contains("\"10\""));
		row(lv, 0).findViewById(R.id.btnRefuse).performClick();
		waitUntil(() -> "已拒绝好友请求".equals(toast()));
		assertEquals(0, lv.getAdapter().getCount());
		// After refusing, both the screen's list and the server's applications are empty.
		assertEquals(0, server.data().getAsJsonArray("friendApplies").size());
	}

	/** The application is being accepted: its message goes out off the main looper, which the test does not run. */
	private static boolean agreeing() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressDialog && "正在同意...".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()));
	}

	/**
	 * Reads the CheckBox of a freshly built row, so it shows the adapter's current tick state.
	 */
	private static boolean ticked(ListView lv, int pos) {
		return ((CheckBox) row(lv, pos).findViewById(R.id.checkstatus)).isChecked();
	}

	@Test
	public void selectFriendsTicksSavesAndShowsThemAgain() {
		// User 3 is added as a friend first, so the list has two rows.
		befriend3(this);
		MainActivity main = login();
		shadowOf(main).clickMenuItem(2);
		SelectFriendsActivity a = next(main, SelectFriendsActivity.class);
		ListView lv = a.findViewById(R.id.lvFriendSelect);
		CheckBox all = a.findViewById(R.id.selectAll);
		// Ticking row 1 alone leaves row 0 clear. Select-all then ticks both, and a second tap
		// clears both.
		lv.performItemClick(row(lv, 1), 1, 1);
		assertTrue(ticked(lv, 1) && !ticked(lv, 0));
		all.performClick();
		assertTrue(ticked(lv, 0) && ticked(lv, 1));
		all.performClick();
		assertFalse(ticked(lv, 0) || ticked(lv, 1));
		lv.performItemClick(row(lv, 0), 0, 0);
		a.findViewById(R.id.btnOK).performClick();
		// Only row 0 is ticked, so the saved selection is ["9"], and a new SelectFriendsActivity
		// shows row 0 ticked again. Tapping it there unticks it.
		assertEquals("[\"9\"]", MyApplication.getInstance().getSharedObject("friends", "friends"));
		ListView again = Robolectric.buildActivity(SelectFriendsActivity.class).setup().get().findViewById(R.id.lvFriendSelect);
		assertTrue(ticked(again, 0) && !ticked(again, 1));
		again.performItemClick(row(again, 0), 0, 0);
		assertFalse(ticked(again, 0));
	}

	@Test
	public void contactUsCallsAndChatsWithTheManager() {
		MainActivity main = login();
		tap(main, R.id.lvShangJia, 5);
		ContactUsActivity c;
		View buttons;
		synchronized (server.data()) { // the stub server answers nothing meanwhile: the manager is not loaded yet
			c = next(main, ContactUsActivity.class);
			buttons = c.findViewById(R.id.buttonsLayout);
			// While the manager is not loaded, neither button starts an activity.
			click(buttons, "拨打业务经理电话");
			click(buttons, "发送聊天消息");
			assertNull(shadowOf(c).getNextStartedActivity());
		}
		// The phone number appears in the button text once the manager's reply arrives.
		waitUntil(() -> texts(buttons).contains("(13900000002)"));
		click(buttons, "13900000002");
		Intent call = shadowOf(c).getNextStartedActivity();
		// Action and data are joined so that one comparison checks both the call action and the
		// tel: URI.
		assertEquals(Intent.ACTION_CALL + "tel:13900000002", call.getAction() + call.getData());
		click(buttons, "发送聊天消息");
		ChatActivity chat = next(c, ChatActivity.class);
		type(chat, R.id.txtMessage, "你好");
		chat.findViewById(R.id.btnSend).performClick();
		// The chat goes to user 2, and the typed text becomes both the message body and the first
		// item in the message list.
		assertEquals("2 你好", lastSent().getTo() + " " + ((TextMessageBody) lastSent().getBody()).getMessage());
		assertEquals("你好", ((ListView) chat.findViewById(R.id.lvMessage)).getAdapter().getItem(0));

		// With the phone removed from user 2's record, the next screen shows the no-phone label,
		// and clicking it starts nothing.
		user(this, 1).remove("mobilePhone");
		tap(main, R.id.lvShangJia, 5);
		ContactUsActivity noPhone = next(main, ContactUsActivity.class);
		View none = noPhone.findViewById(R.id.buttonsLayout);
		waitUntil(() -> texts(none).contains("此业务经理暂未设置手机号码"));
		click(none, "此业务经理暂未设置手机号码");
		assertNull(shadowOf(noPhone).getNextStartedActivity());
	}
}
