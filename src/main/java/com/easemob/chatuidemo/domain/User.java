/*
 * Plain bean for a contact that maps field by field onto UserDao's users table; only
 * unreadMsgCount is not stored there.
 */
package com.easemob.chatuidemo.domain;

/**
 * A contact: a friend, or one of the entries "item_new_friends" and "group_chat".
 */
public class User {
	private String username;
	private String nick;
	private String header;
	private String headerUrl;
	/**
	 * An Integer, so a missing score stays null through the database round trip.
	 */
	private Integer jifen;
	private String description;
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public Integer getJifen() {
		return jifen;
	}

	public void setJifen(Integer jifen) {
		this.jifen = jifen;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
