/*
 * Lists property values grouped by their header text, shows each header only above the first row
 * of its group, and answers section lookups by the header's first character. Both the header
 * display and getPositionForSection assume dataList is already ordered so that equal headers sit
 * together.
 */
package com.example.dadawork.modules.property;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chatuidemo.widget.ProductTypePropSideBar;
import com.example.vxt.R;
import com.vellevan.platform.vo.PrdTypePropValueVO;

import java.util.List;

/**
 * The values of a property sorted by header letter; the first row of each letter shows the
 * letter. The side bar finds a letter's first row through the SectionIndexer.
 */
public class propertyAdapter extends BaseAdapter implements SectionIndexer {
	protected Context context;
	public List<PrdTypePropValueVO> dataList;

	public propertyAdapter(Context context, Activity activity, int resource, List<PrdTypePropValueVO> dataList,
			ProductTypePropSideBar sidebar) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.row_property, null);
		}
		PrdTypePropValueVO value = dataList.get(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		header.setText(value.getHeader());
		// A header shows when the row is first or its header differs from the row above. Headers
		// A, A, B show on rows 0 and 2.
		boolean first = position == 0 || !value.getHeader().equals(dataList.get(position - 1).getHeader());
		header.setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.name)).setText(value.getText());
		return convertView;
	}

	/**
	 * section is the letter's char; -1 when no row has that header.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < dataList.size(); i++) {
			// A linear scan returns the first row whose header starts with that char; for example,
			// section 'B' finds the first B row. Every header must be non-empty for charAt(0).
			if (dataList.get(i).getHeader().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the header's first char as an int, the same code that getPositionForSection
		// takes.
		return dataList.get(position).getHeader().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
