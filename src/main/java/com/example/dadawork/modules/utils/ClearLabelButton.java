/*
 * Extends the label row with a 清除 button placed after every view the parent constructor built.
 * Callers attach their own click handling through the public field.
 */
package com.example.dadawork.modules.utils;

import android.view.ViewGroup;
import android.widget.Button;

/**
 * A LabelButton with a 清除 button at its end.
 */
public class ClearLabelButton extends LabelButton {
	public Button clearButton;

	public ClearLabelButton(String content, String remark, boolean showArrow,
			ViewGroup parentLayout) {
		super(content, remark, showArrow, parentLayout);
		clearButton = new Button(getContext());
		clearButton.setText("清除");
		// This is added after super has returned, so it lands after the arrow when one is shown.
		addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}
}
