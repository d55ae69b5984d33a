/*
 * Adds a check box to each propertyAdapter row. The box's state comes from this session's choices
 * in isSelected, keyed by value id, and falls back to the ids in the property's selectprop list.
 */
package com.example.dadawork.modules.property;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.easemob.chatuidemo.widget.ProductTypePropSideBar;
import com.example.vxt.R;
import com.vellevan.platform.vo.PrdTypePropValueVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * propertyAdapter with a check box a row: checked when isSelected marks the value id or the
 * value was selected before (selectprop).
 */
public class propertyMultiselectAdapter extends propertyAdapter {
	/**
	 * Explicit choices by value id. An entry here wins over selectprop, even when it is false.
	 */
	public Map<String, Boolean> isSelected = new HashMap<String, Boolean>();
	private List<String> selectprop;

	public propertyMultiselectAdapter(PropertyMultiselectActivity context, Activity activity, int resource,
			List<PrdTypePropValueVO> dataList, ProductTypePropSideBar sidebar) {
		super(context, activity, resource, dataList, sidebar);
		// A missing selectprop becomes an empty list, so the fallback contains check never sees
		// null.
		selectprop = context.data.propertyVo.getSelectprop() != null ? context.data.propertyVo.getSelectprop()
				: new ArrayList<String>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// The holder rides on the row's tag, so a recycled row skips the lookup and the visibility
		// change.
		Holder holder = (Holder) convertView.getTag();
		if (holder == null) {
			holder = new Holder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.cb.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}
		Boolean selected = isSelected.get(dataList.get(position).getId());
		// Example: id 7 in selectprop and absent from isSelected is checked; once isSelected maps
		// 7 to false, it is unchecked.
		holder.cb.setChecked(selected != null ? selected : selectprop.contains(dataList.get(position).getId()));
		return convertView;
	}

	public class Holder {
		public CheckBox cb;
	}
}
