/*
 * Runs on its own thread, started with start(), because clearing the disk cache touches files. The
 * UI steps are posted to the fragment's handler.
 */
package com.example.dadawork.utils;

import com.example.dadawork.modules.function.FunctionFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Clears ImageLoader's memory and disk caches, then closes the fragment's dialog and says so.
 */
public class CleraDiscFile extends Thread {
	private FunctionFragment fragment;

	public CleraDiscFile(FunctionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		fragment.handler.post(new Runnable() {
			public void run() {
				if (fragment.progressDialog != null) {
					fragment.progressDialog.dismiss();
				}
				// A fragment that is no longer attached has no activity, so the message is
				// skipped. The dialog is still dismissed.
				if (fragment.getActivity() != null) {
					fragment.showMessage("清除缓存成功");
				}
			}
		});
	}
}
