package com.example.dadawork.modules.utils;

import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * A LabelButton with a check box; a tap flips isSelected.
 */
public class SwitchButton extends LabelButton {
	public boolean isSelected;
	private CheckBox checkBox;

	public SwitchButton(String content, String remark, boolean selected,
			ViewGroup parentLayout) {
		super(content, remark, false, parentLayout);
		isSelected = selected;
		checkBox = new CheckBox(getContext());
		// The row takes the taps, the box only shows the state.
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		checkBox.setChecked(selected);
		addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Flipped here, so a click listener set by the caller still sees the new state.
	 */
	@Override
	public boolean performClick() {
		isSelected = !isSelected;
		checkBox.setChecked(isSelected);
		return super.performClick();
	}
}
