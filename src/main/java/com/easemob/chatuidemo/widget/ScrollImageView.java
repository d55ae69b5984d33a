/*
 * Banner that reads the ad urls once, at construction, from the cached login and pages them in a
 * ViewPager filling the frame. The pager asks for each page, which then gets a new ImageView that
 * loads its url through ImageLoader. The page removes that view again when it is destroyed, and
 * the view itself serves as the page key.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.dadawork.modules.cache.CacheUtile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellevan.user.vo.LoginVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner of the function screen: the cached login's ads, one image per page. Without a
 * login or ads it shows nothing.
 */
public class ScrollImageView extends FrameLayout {
	/**
	 * Filled only in the constructor; a later login changes it only when the view is built again.
	 */
	private List<String> urls = new ArrayList<String>();

	public ScrollImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LoginVO login = CacheUtile.getLoginVO(context);
		if (login != null && login.getAd() != null) {
			urls.addAll(login.getAd());
		}
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the key, so comparing by
				// identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(container.getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Added to the container before loading so the pager lays it out; destroyItem
				// removes this same view.
				container.addView(imageView);
				ImageLoader.getInstance().displayImage(urls.get(position), imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
}
