/*
 * Holds a public list of User records and has no behaviour of its own.
 */
package com.easemob.chatuidemo.activity;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

public class ChatHistoryData {

    public List<User> list;
}
