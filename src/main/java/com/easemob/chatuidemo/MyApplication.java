package com.easemob.chatuidemo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.WritePic;
import com.example.dadawork.modules.product.person.PersonWritePic;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

public class MyApplication extends Application {
	private static MyApplication instance;
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Downloaded pictures go to the device's external storage, which "/sdcard" names on Android.
		WritePic.sdkUrl = Environment.getExternalStorageDirectory() + "/vxt/";
		PersonWritePic.sdkUrl = WritePic.sdkUrl;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * The contacts set at login; after a restart, the ones UserDao saved.
	 */
	public Map<String, User> getContactList() {
		if (contactList == null || contactList.isEmpty()) {
			contactList = new UserDao(this).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getCityName() {
		return getSharedObject("cityName", "cityName");
	}

	/**
	 * The stored text, or null when nothing is stored.
	 */
	public String getSharedObject(String key, String name) {
		return getSharedPreferences(key, Context.MODE_PRIVATE).getString(name, null);
	}

	/**
	 * Stores the value as Gson JSON; null removes it.
	 */
	public void savaSharedObject(String key, String name, Object value) {
		savaSharedString(key, name, value == null ? null : new Gson().toJson(value));
	}

	public void savaSharedString(String key, String name, String value) {
		SharedPreferences.Editor edit = getSharedPreferences(key, Context.MODE_PRIVATE).edit();
		edit.putString(name, value);
		edit.commit();
	}

	/**
	 * The manifest's versionName as a number, compared with the server's versionsNum.
	 */
	public double getVersionName() {
		try {
			return Double.parseDouble(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public void logout() {
		EMChatManager.getInstance().logout();
		savaSharedObject("loginVO", "loginVO", null);
		CacheUtile.setLoginVO(null);
		contactList = null;
	}
}
