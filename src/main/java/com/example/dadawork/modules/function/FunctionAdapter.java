/*
 * Binds a list of FunctionVO entries to rows inflated from image_button, keeping each row's child
 * views in a Holder stored as the view tag so recycled rows skip findViewById. Each row's look
 * depends on its position and its fun code. Code 41 shows a checkbox whose state comes from the
 * watermark flag in DBManager. Codes 24 and 17 show the name in red, and code 11 replaces both the
 * title and the description with fixed text. All text goes through Html.fromHtml, so names and
 * descriptions may carry simple markup.
 */
package com.example.dadawork.modules.function;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadawork.utils.DBManager;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vellevan.user.vo.FunctionVO;

import java.util.List;

public class FunctionAdapter extends BaseAdapter {
	Context context;
	final String TAG = getClass().getSimpleName();

	/**
	 * May be null; getCount then returns 0, so getView is never asked to index into it.
	 */
	List<FunctionVO> data;
	private DisplayImageOptions options;

	public FunctionAdapter(Context context, List<FunctionVO> data) {
		this.context = context;
		this.data = data;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_vxt)
				.showImageForEmptyUri(R.drawable.icon_vxt).showImageOnFail(R.drawable.icon_vxt)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (data != null) {
			count = data.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Created once per inflated row and attached with setTag, then read back via getTag when the
	 * list recycles the view.
	 */
	class Holder {
		// 功能名称
		private TextView txtFunName;
		// 功能描述
		private TextView txtFunRemark;
		// 功能图标
		private ImageView funIcon;
		private View view1;
		private View view2;
		private CheckBox cbSelect;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Every setting below is applied on both branches of each check, because a recycled view
		// still carries the visibility, checked state and text of whatever row it last showed.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.image_button, null);
			holder.txtFunName = (TextView) convertView.findViewById(R.id.funName);
			holder.txtFunRemark = (TextView) convertView.findViewById(R.id.funMiaoShu);
			holder.funIcon = (ImageView) convertView.findViewById(R.id.funIcon);
			holder.view1 = convertView.findViewById(R.id.view1);
			holder.view2 = convertView.findViewById(R.id.view2);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only the first row shows view2 and hides view1; every later row does the opposite.
		if (position == 0) {
			holder.view1.setVisibility(View.GONE);
			holder.view2.setVisibility(View.VISIBLE);
		} else {
			holder.view1.setVisibility(View.VISIBLE);
			holder.view2.setVisibility(View.GONE);
		}
		FunctionVO vo = data.get(position);
		// For code 41 a DBManager is opened on each bind; a watermark record is added if none
		// exists, so the following read has a row to return. The checkbox is ticked only when the
		// stored flag is exactly "true".
		if (vo.getFun() == 41) {
			holder.cbSelect.setVisibility(View.VISIBLE);
			DBManager db = new DBManager(context);
			if (!db.hasRecodeWaterMark()) {
				db.addOneWaterRecode();
			}
			String flag = db.hasWaterMarkOpen();
			System.out.println(flag);
			if (flag.equals("true")) {// 设置打开
				holder.cbSelect.setChecked(true);
			} else {
				holder.cbSelect.setChecked(false);
			}
		} else {
			holder.cbSelect.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(vo.getIcon(), holder.funIcon, options);
		// Codes 24 and 17 wrap the real name in a red font tag, code 11 uses a fixed red title,
		// and any other code renders the name as given.
		if (vo.getFun() == 24 || vo.getFun() == 17) {
			holder.txtFunName.setText(Html.fromHtml("<font color=#ff0000>" + vo.getFunctionName() + "</font>"));
		} else {
			if (vo.getFun() == 11) {
				holder.txtFunName.setText(Html.fromHtml("<font color=#ff0000>" + "赞助/担保/最新/点赞商家" + "</font>"));
			} else {
				holder.txtFunName.setText(Html.fromHtml(vo.getFunctionName()));
			}
		}
		// Code 11 also gets a fixed description; every other row shows its own describe text.
		if (vo.getFun() == 11) {
			holder.txtFunRemark.setText(Html.fromHtml("点击此处查看赞助/担保/最新/点赞商家"));
		} else {
			holder.txtFunRemark.setText(Html.fromHtml(vo.getDescribe()));
		}
		return convertView;
	}

	/**
	 * Reads a string from the private SharedPreferences file named by key and returns "" when the
	 * entry is absent.
	 */
	public String getSharedObject(String key, String name) {
		return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(name, "");
	}

}
