package com.example.dadawork.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtil {

	/**
	 * Sets the text size, in sp, of every TextView under the view.
	 */
	public static void setViewFontSize(View view, int size) {
		if (view instanceof TextView) {
			((TextView) view).setTextSize(size);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setViewFontSize(group.getChildAt(i), size);
			}
		}
	}
}
