/*
 * Shows the names of the product types in ProductTypeData.types as plain text rows, for any
 * BaseActivity holding that data. Each position is resolved by rebuilding a list in the map's key
 * order, so a click handler that indexes the same key order gets the row's type.
 */
package com.example.dadawork.modules.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dadawork.modules.BaseActivity;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of data.types in keySet order, the order the screens' taps read.
 */
public class ProductTypeAdapter extends BaseAdapter {
	private Context context;
	private BaseActivity<ProductTypeData> activity;

	public ProductTypeAdapter(BaseActivity<ProductTypeData> activity) {
		this.context = activity;
		this.activity = activity;
	}

	/**
	 * Rebuilt on each call, so the rows follow the map's current contents and order.
	 */
	private List<SimpleProductTypeVO> types() {
		List<SimpleProductTypeVO> types = new ArrayList<SimpleProductTypeVO>();
		for (String key : activity.data.types.keySet()) {
			types.add(activity.data.types.get(key));
		}
		return types;
	}

	@Override
	public int getCount() {
		// A null map counts as no rows.
		return activity.data.types == null ? 0 : activity.data.types.size();
	}

	@Override
	public Object getItem(int position) {
		return types().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(types().get(position).getName());
		return convertView;
	}
}
