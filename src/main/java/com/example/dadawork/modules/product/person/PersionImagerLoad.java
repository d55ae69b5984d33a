/*
 * Saves one picture on a background thread and, when the save succeeds, posts imageDone to
 * PersonProductActivity's UI thread.
 */
package com.example.dadawork.modules.product.person;

import com.example.dadawork.modules.product.ImagerLoad;

import java.io.File;

/**
 * 下载一张私有产品图片到文件（与 ImagerLoad 共用下载），完成后通知 PersonProductActivity
 */
public class PersionImagerLoad extends Thread {
	private File file;
	private String url;
	private PersonProductActivity context;

	public PersionImagerLoad(File file, String url, PersonProductActivity context) {
		this.file = file;
		this.url = url;
		this.context = context;
	}

	@Override
	public void run() {
		if (ImagerLoad.load(file, url, context)) {
			// imageDone touches the dialog and the views, so it runs on the UI thread. A false
			// result posts nothing.
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					context.imageDone();
				}
			});
		}
	}
}
