// Stand-in for the outside share service: its start-up call, which only remembers the key it was given.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static String appKey;

	public static void initSDK(Context context, String key) {
		appKey = key;
	}
}
