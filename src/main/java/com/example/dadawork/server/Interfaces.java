package com.example.dadawork.server;

import android.content.Context;

import com.easemob.chatuidemo.MyApplication;
import com.example.vxt.R;
import com.vellevan.platform.vo.InterfaceVO;

public class Interfaces {

	/**
	 * Every interface of the server is a POST over http to "/NAME".
	 */
	public static InterfaceVO get(String name, Context context) {
		InterfaceVO vo = new InterfaceVO();
		vo.setName(name);
		vo.setUrl("/" + name);
		vo.setMethod("POST");
		vo.setProtocol("http");
		return vo;
	}

	/**
	 * The server's address is the setting server_host.
	 */
	public static String getInterfaceUrl(boolean https, String path) {
		return (https ? "https://" : "http://") + MyApplication.getInstance().getString(R.string.server_host) + path;
	}
}
