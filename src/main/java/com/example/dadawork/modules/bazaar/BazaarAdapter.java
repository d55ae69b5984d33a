/*
 * Lists the bazaar names held in the owning BazaarActivity's data. It reads the list on every
 * call, so it shows whatever the activity last stored, and a null list shows no rows.
 */
package com.example.dadawork.modules.bazaar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class BazaarAdapter extends BaseAdapter {
	private BazaarActivity context;

	public BazaarAdapter(BazaarActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return context.data.bazaars == null ? 0 : context.data.bazaars.size();
	}

	@Override
	public Object getItem(int position) {
		return context.data.bazaars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, which the cast below relies on.
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(context.data.bazaars.get(position).getName());
		return convertView;
	}
}
