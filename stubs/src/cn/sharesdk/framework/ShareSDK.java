// Stand-in for the outside share service: its start-up call, which only remembers that it was made.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static volatile String appKey;

	private ShareSDK() {
	}

	public static void initSDK(Context context, String key) {
		appKey = key;
	}

	public static boolean isInitialised() {
		return appKey != null;
	}

	public static String getAppKey() {
		return appKey;
	}
}
