package com.easemob.chatuidemo.utils;

/**
 * The names and icons of the two sides of a chat with someone who is not a friend.
 */
public class StrangerUser {
	public String FromUser;
	public String FromUserNick;
	public String FromUserIconUrl;
	public String ToUser;
	public String ToUserNick;
	public String ToUserIconUrl;
}
