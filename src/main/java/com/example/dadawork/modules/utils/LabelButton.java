/*
 * Builds a clickable white horizontal row entirely in code. It holds a 40dp icon, a weighted text
 * column with the html content, a hidden 20dp type icon beside the content and a gray remark below
 * it, and an optional ">" arrow. The constructor ends by adding the row to the parent at full
 * width, so subclass constructors add their views to a row that is already attached. Callers
 * change the row afterwards through the setters and getImage.
 */
package com.example.dadawork.modules.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A row built in code: an icon, the content (html) with a small type icon, the remark under it
 * and an arrow. It adds itself to the parent layout.
 */
public class LabelButton extends LinearLayout {
	private ImageView image;
	private TextView content;
	private TextView remark;
	private ImageView typeIcon;

	public LabelButton(String content, String remark, boolean showArrow,
			ViewGroup parentLayout) {
		// Both super and every child view use the parent's context, so parentLayout must not be
		// null.
		super(parentLayout.getContext());
		Context context = parentLayout.getContext();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(dip(8), dip(8), dip(8), dip(8));
		setBackgroundColor(Color.WHITE);
		setClickable(true);

		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LayoutParams imageParams = new LayoutParams(dip(40), dip(40));
		imageParams.setMargins(0, 0, dip(8), 0);
		addView(image, imageParams);

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(VERTICAL);
		// A width of 0 with weight 1 lets the text column take all the space left after the icon,
		// the arrow and any views a subclass appends.
		addView(textLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		textLayout.addView(contentLayout, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		this.content = new TextView(context);
		this.content.setTextSize(16);
		this.content.setTextColor(Color.BLACK);
		contentLayout.addView(this.content);

		typeIcon = new ImageView(context);
		// The icon stays GONE, taking no space, until setTypeIcon shows it.
		typeIcon.setVisibility(GONE);
		LayoutParams typeParams = new LayoutParams(dip(20), dip(20));
		typeParams.setMargins(dip(5), 0, 0, 0);
		contentLayout.addView(typeIcon, typeParams);

		this.remark = new TextView(context);
		this.remark.setTextSize(12);
		this.remark.setTextColor(Color.GRAY);
		textLayout.addView(this.remark);

		if (showArrow) {
			TextView arrow = new TextView(context);
			arrow.setText(">");
			arrow.setTextSize(18);
			arrow.setTextColor(Color.GRAY);
			arrow.setPadding(dip(5), 0, dip(5), 0);
			addView(arrow);
		}

		setContentText(content);
		setRemart(remark);
		parentLayout.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public ImageView getImage() {
		return image;
	}

	public void setContentText(String html) {
		// Html.fromHtml turns tags such as <b> into spans. A null is passed to it as an empty
		// string.
		content.setText(Html.fromHtml(html == null ? "" : html));
	}

	public void setRemart(String text) {
		remark.setText(text);
	}

	/**
	 * Shows the small icon after the content.
	 */
	public void setTypeIcon(String url) {
		typeIcon.setVisibility(VISIBLE);
		// The icon is made visible before the load starts, so its slot shows even while the image
		// is still loading.
		ImageLoader.getInstance().displayImage(url, typeIcon);
	}

	/**
	 * The margins in px, as given.
	 */
	public void setMargins(int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		MarginLayoutParams params;
		// The row keeps its current params when they already carry margins. Otherwise it gets new
		// full-width, wrap-height ones, which are then given the margins.
		if (lp instanceof MarginLayoutParams) {
			params = (MarginLayoutParams) lp;
		} else {
			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		params.setMargins(left, top, right, bottom);
		setLayoutParams(params);
	}

	private int dip(float dp) {
		// The value is rounded to the nearest pixel rather than truncated. At density 1.33, 8dp
		// gives 10.64; adding 0.5 gives 11.14, which is cast to 11.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
