/*
 * Shared base of the app's screens: access to MyApplication, navigation that turns one value into
 * a Gson JSON string extra, result return, one progress dialog, toasts, clipboard and dp
 * conversion. A receiving screen reads the string through getExtraString or getCloseValue and
 * parses it with Gson itself. T types the public data field that subclasses and their adapters
 * share.
 */
package com.example.dadawork.modules;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.easemob.chatuidemo.MyApplication;
import com.example.dadawork.utils.ViewUtil;
import com.example.vxt.R;
import com.google.gson.Gson;

/**
 * Base of the screens. Values travel between screens as Gson JSON strings in the extras; data is
 * the screen's own exchange data.
 */
public class BaseActivity<T> extends FragmentActivity {
	/**
	 * Adapters such as BazaarAdapter read this field directly from their activity.
	 */
	public T data;
	public ProgressDialog progressDialog;

	public MyApplication getApp() {
		return (MyApplication) getApplication();
	}

	public String getExtraString(String name) {
		return getIntent().getStringExtra(name);
	}

	public void switchActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void switchActivity(String name, Object value, Class<?> cls) {
		startActivity(new Intent(this, cls).putExtra(name, new Gson().toJson(value)));
	}

	public void switchActivityForResult(String name, Object value, Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls).putExtra(name, new Gson().toJson(value)), requestCode);
	}

	/**
	 * Returns the value to the screen that started this one and closes this one.
	 */
	public void closeActivity(int resultCode, String name, Object value) {
		setResult(resultCode, new Intent().putExtra(name, new Gson().toJson(value)));
		finish();
	}

	public String getCloseValue(int code, String name, Intent intent) {
		// Null when no intent came back, for example when the started screen was left with back.
		return intent == null ? null : intent.getStringExtra(name);
	}

	public void showDialog() {
		// Dismisses any dialog still showing first, so each screen has at most one progress dialog
		// up.
		closeDialog();
		progressDialog = ProgressDialog.show(this, "请稍等...", "正在请求数据中...", true);
		ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(), 20);
		// Cancelable, so back dismisses it even if the request never replies.
		progressDialog.setCancelable(true);
		progressDialog.setIcon(R.drawable.ic_launcher);
	}

	public void closeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showMessage(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void copyText(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
	}

	public int dip2px(float dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void back(View view) {
		finish();
	}
}
