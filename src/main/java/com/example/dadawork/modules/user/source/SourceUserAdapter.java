/*
 * Binds each SourceUserVO in the activity's data.suvos to a row, reading the list straight from
 * the activity on every call, so the activity only needs notifyDataSetChanged after changing it.
 * Rows reuse views through Holder, color the name and show a badge by user type, load the avatar
 * and description, and send avatar taps back to switchSourceInfo.
 */
package com.example.dadawork.modules.user.source;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadawork.utils.ImageLoadingListenerImpl;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellevan.user.vo.SourceUserVO;

public class SourceUserAdapter extends BaseAdapter {
	SourceUserActivity context;
	/**
	 * Last list size seen by getCount, kept while the list is null.
	 */
	public int count;
	private DisplayImageOptions options;
	private ImageLoadingListenerImpl imageLoadingListenerImpl;
	final String TAG = getClass().getSimpleName();

	public SourceUserAdapter(SourceUserActivity context) {
		this.context = context;

		// Sampled decoding, memory and disk caching, rounded corners of radius 1, and the old
		// image left in place while a recycled view loads.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(1)).cacheOnDisc(true)
				.build();

	}

	@Override
	public int getCount() {
		// With a null list the previous count is returned, 0 before the first load.
		if (context.data.suvos != null) {
			count = context.data.suvos.size();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// New rows are inflated and their views cached in a Holder; recycled rows reuse the Holder
		// stored in their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_sourceuser, null);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.btnGaoJi);
			holder.txtMiaoShu = (TextView) convertView
					.findViewById(R.id.txtMiaoShu);
			holder.txtUp = (TextView) convertView.findViewById(R.id.txtUp);
			holder.imgHeard = (ImageView) convertView
					.findViewById(R.id.imgHeard);

			holder.imgTubiao = (ImageView) convertView
					.findViewById(R.id.imgTubiao);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final SourceUserVO vo = context.data.suvos.get(position);

		// Reset on every bind because a recycled row may have hidden the badge for a type 0 user.
		holder.imgTubiao.setVisibility(View.VISIBLE);

		// Type 0 or null gives a black name with the badge hidden; types 1, 2 and 3 each get their
		// own name color and badge image.
		if (vo.getUserType() != null) {
			if (vo.getUserType().intValue() == 0) {
				holder.txtName.setText(Html.fromHtml("<font color=#000000><b>"
						+ vo.getStall_name() + "</b></font>"));
				holder.imgTubiao.setVisibility(View.INVISIBLE);
			} else if (vo.getUserType().intValue() == 1) {
				holder.txtName.setText(Html.fromHtml("<font color=#006cff><b>"
						+ vo.getStall_name() + "</b></font>"));
				ImageLoader.getInstance().displayImage("http://images.example/icon/product/danbao.png",
						holder.imgTubiao, options);
			} else if (vo.getUserType().intValue() == 2) {
				holder.txtName.setText(Html.fromHtml("<font color=#ff0000><b>"
						+ vo.getStall_name() + "</b></font>"));
				ImageLoader.getInstance().displayImage("http://images.example/icon/product/zanzhu.png",
						holder.imgTubiao, options);
			} else if (vo.getUserType().intValue() == 3) {
				holder.txtName.setText(Html.fromHtml("<font color=#fbb73f><b>"
						+ vo.getStall_name() + "</b></font>"));
				ImageLoader.getInstance().displayImage("http://images.example/icon/product/vip.png",
						holder.imgTubiao, options);
			}
		} else {
			holder.txtName.setText(Html.fromHtml("<font color=#000000><b>"
					+ vo.getStall_name() + "</b></font>"));
			holder.imgTubiao.setVisibility(View.INVISIBLE);
		}

		holder.txtUp.setText("UP:" + vo.getTotalUploadCount());

		String urlStr = vo.getMerchantIconUrl();
		ImageLoader.getInstance().displayImage(urlStr, holder.imgHeard, options,
				imageLoadingListenerImpl);

		holder.imgHeard.setTag(urlStr);

		// Replaced on each bind so a recycled avatar opens the user it now shows.
		holder.imgHeard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.switchSourceInfo(vo);
			}
		});

		ImageLoader.getInstance().displayImage(vo.getMerchantIconUrl(),
				holder.imgHeard, options);

		holder.txtMiaoShu.setText(vo.getDescription());
		return convertView;
	}

	/**
	 * Keeps the row's looked-up views so findViewById runs once per inflated row.
	 */
	class Holder {
		private TextView txtName;
		private TextView txtMiaoShu;
		private TextView txtUp;
		private ImageView imgHeard;
		private ImageView imgTubiao;
	}
}
