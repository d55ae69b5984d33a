/*
 * Base screen whose back handler, bound from a view click, finishes the activity.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.view.View;

public class BaseActivity extends Activity {

	public void back(View view) {
		finish();
	}
}
