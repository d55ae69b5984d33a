/*
 * Runs on its own thread. It downloads the version's url, sending the saved session cookie, into
 * vxt.apk in the app's external files directory, or in the cache directory when that is absent.
 * Each change of whole percent is posted to the login screen's handler. On success it dismisses
 * the progress dialog and starts an ACTION_VIEW intent for the package. On an IOException it
 * dismisses the dialog and toasts a failure instead.
 */
package com.example.dadawork.utils;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.example.dadawork.modules.login.LoginActivity;
import com.vellevan.user.vo.VersionsVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads the new version's package, telling the login screen the percent done, then opens it
 * for installing.
 */
public class VersionsUpdate extends Thread {
	private LoginActivity context;
	private VersionsVO vvo;

	public VersionsUpdate(LoginActivity context, VersionsVO vvo) {
		this.context = context;
		this.vvo = vvo;
	}

	@Override
	public void run() {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		final File file = new File(dir, "vxt.apk");
		try {
			HttpURLConnection conn = HttpSender.open(vvo.getUrl(), HttpSender.cookie);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + vvo.getUrl());
			}
			// getContentLength returns -1 when the size is unknown. In that case the check below
			// skips every progress post.
			long length = conn.getContentLength();
			long count = 0;
			int lastPercent = -1;
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int size;
				while ((size = in.read(buffer)) != -1) {
					out.write(buffer, 0, size);
					count += size;
					if (length > 0) {
						// Using long keeps count*100 from overflowing. For example, 30,000 bytes
						// of 200,000 gives 3,000,000 / 200,000 = 15.
						final int percent = (int) (count * 100 / length);
						// A post is made only when the whole percent changes, which keeps it to at
						// most 101 posts.
						if (percent != lastPercent) {
							lastPercent = percent;
							// calcVersionsProgress makes a Handler, so it runs on the UI thread.
							context.handler.post(new Runnable() {
								public void run() {
									context.calcVersionsProgress(percent);
								}
							});
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			context.handler.post(new Runnable() {
				public void run() {
					if (context.progressDialog != null) {
						context.progressDialog.dismiss();
					}
					Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		context.handler.post(new Runnable() {
			public void run() {
				if (context.progressDialog != null) {
					context.progressDialog.dismiss();
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		});
	}
}
