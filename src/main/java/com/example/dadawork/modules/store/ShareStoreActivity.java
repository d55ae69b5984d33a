/*
 * Shows a screen with four label buttons (save the image, share the store link, copy the store
 * link, preview the store) and fills imgErWeiMa with an image fetched from the server on a worker
 * thread. The worker thread calls executeHttpGet, which reads the logged-in user from cache,
 * builds the image request URL and storeAddress, and downloads the bytes. Bytes2Bimap decodes
 * those bytes into ewmBit, and showErWeiMa displays it through a handler post. The click handlers
 * read the state that thread sets: storeAddress and user for copying and sharing, and ewmBit for
 * saving to the gallery.
 */
package com.example.dadawork.modules.store;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vellevan.platform.vo.InterfaceVO;
import com.vellevan.user.vo.PlatformUserVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareStoreActivity extends BaseActivity<Object> {

	private LinearLayout buttonsLayout;
	private ImageView imgErWeiMa;
	private DisplayImageOptions options;
	private LabelButton showStore, savaPic, shareStore, copyAddress;
	private String storeAddress;
	private PlatformUserVO user;
	private Handler handler;
	private Bitmap ewmBit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_store);

		// All four icon loads share these options: default_avatar is shown while loading, for an
		// empty URI or on failure, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisc(true).build();

		imgErWeiMa = (ImageView) findViewById(R.id.imgErWeiMa);
		handler = new Handler();
		
		buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
		// One params instance is reused by all four buttons, giving each a top margin of 5 dip
		// converted to pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, dip2px(5f), 0, 0);
		savaPic = new LabelButton("保存二维码", "点击此处保存二维码到店铺",
				true, buttonsLayout);
		savaPic.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(
				"http://shop.example/icon/store/baocun.png", savaPic.getImage(),
				options);

		shareStore = new LabelButton("分享店铺链接", "点击可以将您的店铺地址分享到各大平台",
				true, buttonsLayout);
		shareStore.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(
				"http://shop.example/icon/store/fenxiang.png",
				shareStore.getImage(), options);

		// This remark text is only shown until executeHttpGet posts the real storeAddress through
		// setRemart.
		copyAddress = new LabelButton("复制店铺连接", "http://shop.example/store/abc123456",
				true, buttonsLayout);
		copyAddress.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(
				"http://shop.example/icon/store/fuzhi.png",
				copyAddress.getImage(), options);

		showStore = new LabelButton("预览店铺", "点击预览您的店铺", true,
				buttonsLayout);
		showStore.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(
				"http://shop.example/icon/store/yulan.png", showStore.getImage(),
				options);

		showStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchActivity(StoreInfoActivity.class);
			}
		});

		copyAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies whatever storeAddress holds when tapped; executeHttpGet assigns it on the
				// worker thread.
				copyText(storeAddress);
				showMessage("复制店铺网站成功");
			}
		});

		shareStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fenxiang();
			}
		});

		savaPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ewmBit stays null until the download finishes and decodes, and it also stays
				// null when the download fails, so this message covers both cases.
				if (ewmBit != null) {
					// The capacity of 3 matches the three columns put below.
					ContentValues values = new ContentValues(3);
					values.put(MediaStore.Images.Media.DISPLAY_NAME,
							"road_trip_1");
					values.put(MediaStore.Images.Media.DESCRIPTION,
							"Day 1, trip to Los Angeles");
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

					// insert creates an empty gallery entry and returns its URI, and the bitmap is
					// then written into that entry's output stream.
					Uri uri = getContentResolver()
							.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

					try {
						OutputStream outStream = getContentResolver()
								.openOutputStream(uri);
						// Quality 50 on a scale of 0 to 100; JPEG matches the MIME type declared
						// above.
						ewmBit.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
						outStream.close();
					} catch (Exception e) {
						Log.e("----sds------", "exception while writing image",
								e);
						showMessage("保存二维码失败");
						// Returning here skips the success message below.
						return;
					}
					showMessage("保存二维码成功,请到相册查看");
				} else {
					showMessage("二维码还在生成中!");
				}

			}
		});

		// The network download runs off the main thread, and the result comes back through
		// handler.post because views may only be updated on the UI thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] eb = executeHttpGet();
				// A null result means the request threw, so nothing is shown and ewmBit stays
				// null.
				if(eb!=null){
					ewmBit = Bytes2Bimap(eb);
					handler.post(new Runnable() {
						@Override
						public void run() {
							showErWeiMa();
						}
					});
				}
			}
		});
		t.start();
	}

	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * Shares storeAddress plus the user's description and icon; both fields are filled by
	 * executeHttpGet on the worker thread.
	 */
	private void fenxiang() {
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));

		oks.setTitle(user.getDescription());// 标题
		oks.setTitleUrl(storeAddress);
		oks.setText(user.getDescription());

		String url = user.getIconUrl();
		oks.setImageUrl(url);

		oks.setUrl(storeAddress);
		oks.setComment(user.getDescription());
		oks.setSite(getString(R.string.app_name));

		oks.setSiteUrl(storeAddress);

		oks.show(this);
	}
	
	/**
	 * Reached through handler.post, so it runs on the main thread after ewmBit is assigned.
	 */
	public void showErWeiMa(){
		imgErWeiMa.setImageBitmap(ewmBit);
	}

	// 把字节数组转换成图片
	public Bitmap Bytes2Bimap(byte[] b) {
		// An empty array gives null without decoding; decodeByteArray also returns null for bytes
		// that are not a decodable image.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * Runs on the worker thread; as side effects it sets user and storeAddress, and it returns the
	 * whole response body or null if any step throws.
	 */
	public byte[] executeHttpGet() {
		byte[] b = null;
		InputStream in = null;
		HttpURLConnection con = null;
		user = CacheUtile.getLoginVO(this).getUser();

		InterfaceVO inter = Interfaces.get(InterfaceEnum.GET_QC.toString(), this);
		// The request URL is the GET_QC interface URL with the user's id appended as the query
		// parameter id, then passed through getInterfaceUrl.
		StringBuilder sb = new StringBuilder(inter.getUrl());
		sb.append("?id=");
		sb.append(user.getId());
		String urls = Interfaces.getInterfaceUrl(false, sb.toString());

		storeAddress = Interfaces.getInterfaceUrl(false, "/store/" + user.getUserName());
		// setRemart updates a view, so it is posted to the main thread instead of being called
		// here.
		handler.post(new Runnable() {
			@Override
			public void run() {
				copyAddress.setRemart(storeAddress);
			}
		});
		try {
			URL url = new URL(urls);
			con = (HttpURLConnection) url.openConnection();
			in = con.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] by = new byte[2048];
			try {
				int len = -1;
				// Reads chunks of at most 2048 bytes until read returns -1; a 5000-byte body needs
				// at least three reads, for example 2048, 2048 and 904.
				while ((len = in.read(by, 0, 2048)) != -1) {
					baos.write(by, 0, len);
					baos.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Rethrowing skips the toByteArray assignment, so a partial body is never returned
				// and b stays null.
				throw e;
			}
			b = baos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs after both success and failure, releasing the connection and stream.
			if (con != null) {
				con.disconnect();
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	}

}
