package com.example.dadawork;

import static com.example.dadawork.FriendsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.*;
import android.widget.ImageView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.store.*;
import com.example.dadawork.utils.HttpSender;
import com.example.vxt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class StoreTest extends AppTestSupport {
	private static final String STORE = "http://shop.example/store/merchant1";

	private ShareStoreActivity store(MainActivity main) {
		tap(main, R.id.lvDianPu, 1);
		return next(main, ShareStoreActivity.class);
	}

	private static void button(ShareStoreActivity s, String text) {
		click(s.findViewById(R.id.buttonsLayout), text);
	}

	private static void assertShared(Intent chooser) {
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("女装批发，款式新\n" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void showsQrSavesSharesAndCopies() {
		MainActivity main = login();
		user(this, 0).addProperty("id", "gone");
		button(store(main), "保存二维码");
		assertEquals("二维码还在生成中!", toast());
		user(this, 0).addProperty("id", "1");
		ShareStoreActivity s = store(main);
		ImageView qr = s.findViewById(R.id.imgErWeiMa);
		waitUntil(() -> qr.getDrawable() != null);
		assertEquals(300, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
		button(s, "保存二维码");
		assertEquals("保存二维码成功,请到相册查看", toast());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(s.getContentResolver()).getInsertStatements().get(0).getUri());
		button(s, "分享店铺链接");
		assertShared(shadowOf(s).getNextStartedActivity());
		button(s, STORE);
		assertEquals(STORE, ((ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertEquals("复制店铺网站成功", toast());
	}

	@Test
	public void storeInfoLoadsWithCookieGoesBackAndShares() {
		ShareStoreActivity s = store(login());
		button(s, "预览店铺");
		StoreInfoActivity w = next(s, StoreInfoActivity.class);
		WebView web = w.findViewById(R.id.webProduct);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(STORE, shadow.getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(HttpSender.cookie.getDomain()).contains("JSESSIONID="));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shadow.setCanGoBack(true);
		w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadow.setCanGoBack(false);
		w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadow.getGoBackInvocations());
		((ViewGroup) ((ViewGroup) web.getParent()).getChildAt(0)).getChildAt(1).performClick();
		assertShared(shadowOf(w).getNextStartedActivity());
	}
}
