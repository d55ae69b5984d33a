// Stand-in for the outside chat service client: logs in, keeps the logged-in id, and records and
// logs the messages sent (nothing leaves the device).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	/** The messages sent since start, in order (tests read them). */
	public final List<EMMessage> sentMessages = new ArrayList<EMMessage>();

	private volatile String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String id, String password, EMCallBack callback) {
		if (id == null || id.isEmpty()) {
			callback.onError(1, "login failed: no user id");
			return;
		}
		if (password == null || password.isEmpty()) {
			callback.onError(1, "login failed: no password");
			return;
		}
		currentUser = id;
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
		// Conversations are not kept by this stand-in.
	}

	public void sendMessage(EMMessage message) throws EaseMobException {
		String from = currentUser;
		if (from == null) {
			throw new EaseMobException("not logged in to the chat service");
		}
		synchronized (sentMessages) {
			sentMessages.add(message);
		}
		System.out.println("chat message from " + from + ": " + message);
	}

	public void logout() {
		currentUser = null;
	}
}
