/*
 * Binds the owning activity's data.suvos list to list rows. Each row shows a bold stall name
 * coloured by user type, an optional badge icon, an upload count, a description and a merchant
 * avatar. Images load through the shared Universal Image Loader singleton with one options set
 * built in the constructor. The adapter reads the activity's list on every call instead of copying
 * it, so rows reflect whatever the activity holds at that moment. Tapping an avatar passes that
 * row's value object back to the activity through switchSourceInfo.
 */
package com.example.dadawork.modules.user.source;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadawork.modules.user.SourceUserTestActivity;
import com.example.dadawork.utils.ImageLoadingListenerImpl;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellevan.user.vo.SourceUserVO;

public class SourceUserTestAdapter extends BaseAdapter {

	final String TAG = getClass().getSimpleName();
	SourceUserTestActivity context;
	private ImageLoadingListenerImpl imageLoadingListenerImpl;
	private DisplayImageOptions  options ;
	
	public SourceUserTestAdapter(SourceUserTestActivity context) {
		super();
		this.context = context;
		// Images are downsampled by an integer factor, cached in memory and on disk, and drawn
		// with rounded corners of radius 1. Because resetViewBeforeLoading is false, a recycled
		// view keeps its old bitmap until the new one arrives.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(1))
		.cacheOnDisc(true)
		.build();
	}
	/**
	 * Keeps the last size seen between calls. It starts at 0, so a null list before any data gives
	 * an empty list.
	 */
	public int count ;
	@Override
	public int getCount() {
		if(context.data.suvos != null){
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
		// View-holder pattern: child views are looked up once per inflated row, stored in the tag,
		// and reused when the row is recycled.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context,
					R.layout.item_sourceuser, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.btnGaoJi);
			holder.txtMiaoShu = (TextView) convertView.findViewById(R.id.txtMiaoShu);
			holder.txtUp = (TextView) convertView.findViewById(R.id.txtUp);
			holder.imgHeard = (ImageView) convertView.findViewById(R.id.imgHeard);
			holder.imgTubiao = (ImageView) convertView.findViewById(R.id.imgTubiao);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Assumes suvos is non-null whenever getCount returned a positive count.
		final SourceUserVO vo = context.data.suvos.get(position);
		
		// user type picks the name colour and the badge icon
		holder.imgTubiao.setVisibility(View.VISIBLE);
		if(vo.getUserType() != null){
			// Types 0 and null show a black name with no badge, and types 1 to 3 each get their
			// own colour and badge image. Any other value sets neither, so the row keeps the text
			// and badge left by whatever it showed before.
			if(vo.getUserType() == 0){
				holder.txtName.setText(Html.fromHtml("<font color=#000000><b>" + vo.getStall_name() + "</b></font>"));
				holder.imgTubiao.setVisibility(View.INVISIBLE);
			}else if(vo.getUserType() == 1){
				holder.txtName.setText(Html.fromHtml("<font color=#006cff><b>" + vo.getStall_name() + "</b></font>"));
				ImageLoader.getInstance().displayImage("http://images.example/icon/product/danbao.png",  holder.imgTubiao, options);
			}else if(vo.getUserType() == 2){
				holder.txtName.setText(Html.fromHtml("<font color=#ff0000><b>" + vo.getStall_name() + "</b></font>"));
				ImageLoader.getInstance().displayImage("http://images.example/icon/product/zanzhu.png",  holder.imgTubiao, options);
			}else if(vo.getUserType() == 3){
				holder.txtName.setText(Html.fromHtml("<font color=#fbb73f><b>" + vo.getStall_name() + "</b></font>"));
				ImageLoader.getInstance().displayImage("http://images.example/icon/product/vip.png",  holder.imgTubiao, options);
			}
		}else{
			holder.txtName.setText(Html.fromHtml("<font color=#000000><b>" + vo.getStall_name() + "</b></font>"));
			holder.imgTubiao.setVisibility(View.INVISIBLE);
		}
		
		holder.txtUp.setText("UP:" + vo.getTotalUploadCount());
		
		String urlStr = vo.getMerchantIconUrl();
		ImageLoader.getInstance().displayImage(urlStr,holder.imgHeard, options, imageLoadingListenerImpl);
		// Tags the avatar view with the URL it is currently showing.
		holder.imgHeard.setTag(urlStr);
		// A new listener is set on every bind, capturing this position's vo, so a recycled row
		// reports its current item and not an old one.
		holder.imgHeard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.switchSourceInfo(vo);
			}
		});
		
		ImageLoader.getInstance().displayImage(vo.getMerchantIconUrl(), holder.imgHeard, options);
		holder.txtMiaoShu.setText(vo.getDescription());
		
		return convertView;
	}

	class Holder {
		private TextView txtName ;
		private TextView txtMiaoShu ;
		private TextView txtUp ;
		private ImageView imgHeard ;
		private ImageView imgTubiao ;
	}

}
