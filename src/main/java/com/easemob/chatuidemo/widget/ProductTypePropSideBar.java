package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The # and A–Z index beside a property list. Touching a letter selects the first row under
 * that letter; the list's adapter is a SectionIndexer whose sections are the letter chars.
 */
public class ProductTypePropSideBar extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };
	private ListView list;
	private Paint paint;

	public ProductTypePropSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * multi tells the single and the multiple choice screens apart; both adapters index the same
	 * way, so it changes nothing here.
	 */
	public void setListView(ListView list, boolean multi) {
		this.list = list;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - height / 4,
					paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (getHeight() <= 0 || list == null) {
			return true;
		}
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof SectionIndexer) {
			int position = ((SectionIndexer) adapter)
					.getPositionForSection(LETTERS[index].charAt(0));
			if (position != -1) {
				list.setSelection(position);
			}
		}
		return true;
	}
}
