// Stand-in for the outside share service: its start-up call, which does nothing here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context, String key) {
	}
}
