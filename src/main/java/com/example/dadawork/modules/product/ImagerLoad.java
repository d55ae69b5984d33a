/*
 * Background thread that downloads one product image to a file with the saved session cookie, then
 * calls ProductActivity.imageDone on the UI thread. The static load does the download for any
 * screen. On an IOException it closes that screen's dialog and shows a toast on the UI thread,
 * then returns false.
 */
package com.example.dadawork.modules.product;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.utils.HttpSender;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.HttpCookie;

/**
 * 下载一张产品图片到文件，完成后通知 ProductActivity
 */
public class ImagerLoad extends Thread {
	private File file;
	private String url;
	private ProductActivity context;

	public ImagerLoad(File file, String url, ProductActivity context) {
		this.file = file;
		this.url = url;
		this.context = context;
	}

	@Override
	public void run() {
		// imageDone runs only after a successful download; load itself reports failures.
		if (load(file, url, context)) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					context.imageDone();
				}
			});
		}
	}

	/**
	 * 带着保存的会话 cookie 下载 url 到 file；失败时关闭对话框并提示
	 */
	public static boolean load(File file, String url, final BaseActivity<?> context) {
		// The cookie is stored as Gson JSON under "httpCookie2"; when nothing is stored it is
		// null.
		HttpCookie cookie = new Gson().fromJson(context.getApp().getSharedObject("httpCookie2", "httpCookie2"),
				HttpCookie.class);
		try {
			HttpSender.download(url, file, cookie);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					context.closeDialog();
					context.showMessage("下载失败");
				}
			});
			return false;
		}
	}
}
