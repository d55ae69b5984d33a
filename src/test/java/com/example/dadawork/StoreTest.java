/*
 * Checks the share-store screen. It decodes the QR code drawn under native graphics back with
 * ZXing and compares it with the store address. It also checks saving that code to the picture
 * store, sharing and copying the link, and the web preview with its session cookie, back key and
 * share button. store opens a fresh screen through the shop list's second row on each call, so one
 * test can open it twice with different server data.
 */
package com.example.dadawork;

import static com.example.dadawork.FriendsTest.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.*;
import android.widget.ImageView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.store.*;
import com.example.dadawork.utils.HttpSender;
import com.example.vxt.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Native graphics, so that the QR code the screen shows can be read back. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest extends AppTestSupport {

	/** merchant1's store on the server of the server_host setting. */
	private static String address() {
		// Built from the server_host string, so it follows whatever host is configured.
		return "http://" + RuntimeEnvironment.getApplication().getString(R.string.server_host) + "/store/merchant1";
	}

	private ShareStoreActivity store(MainActivity main) {
		tap(main, R.id.lvDianPu, 1);
		return next(main, ShareStoreActivity.class);
	}

	private static void button(ShareStoreActivity s, String text) {
		click(s.findViewById(R.id.buttonsLayout), text);
	}

	private static void assertChooser(Intent started) {
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
	}

	/**
	 * Copies the ARGB pixels row by row, using the width as stride, into one int array for ZXing,
	 * then binarizes and decodes them. The decode throws if no QR code is found.
	 */
	private static String qrText(Bitmap qr) throws Exception {
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void showsQrSavesSharesAndCopies() throws Exception {
		MainActivity main = login();
		// While user 0's id is set to gone, saving is refused because the code is still being
		// generated. The id is restored before the screen is reopened.
		user(this, 0).addProperty("id", "gone");
		button(store(main), "保存二维码");
		assertEquals("二维码还在生成中!", toast());
		user(this, 0).addProperty("id", "1");
		ShareStoreActivity s = store(main);
		ImageView qr = s.findViewById(R.id.imgErWeiMa);
		waitUntil(() -> qr.getDrawable() != null);
		assertEquals(address(), qrText(((BitmapDrawable) qr.getDrawable()).getBitmap()));
		Uri pictures = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// Fixes the insert id counter so the saved picture URIs are known in advance: the first
		// save writes into the stream registered under id 1, and the second into the one under id
		// 2.
		shadowOf(s.getContentResolver()).setNextDatabaseIdForInserts(0);
		shadowOf(s.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(pictures, 1), saved);
		button(s, "保存二维码");
		assertEquals("保存二维码成功,请到相册查看", toast());
		assertEquals(pictures, shadowOf(s.getContentResolver()).getInsertStatements().get(0).getUri());
		// The captured bytes must decode as an image.
		assertTrue(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()) != null);
		// A stream that fails on close makes the second save report failure.
		shadowOf(s.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(pictures, 2), new ByteArrayOutputStream() {
			@Override
			public void close() throws IOException {
				throw new IOException("no space left");
			}
		});
		button(s, "保存二维码");
		assertEquals("保存二维码失败", toast());
		button(s, "分享店铺链接");
		assertChooser(shadowOf(s).getNextStartedActivity());
		// The copy button's text is the store address itself.
		button(s, address());
		assertEquals(address(), ((ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertEquals("复制店铺网站成功", toast());
	}

	@Test
	public void storeInfoLoadsWithCookieGoesBackAndShares() throws Exception {
		ShareStoreActivity s = store(login());
		button(s, "预览店铺");
		StoreInfoActivity w = next(s, StoreInfoActivity.class);
		WebView web = w.findViewById(R.id.webProduct);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(address(), shadow.getLastLoadedUrl());
		// The preview carries the session: the WebView cookie store holds a JSESSIONID for the
		// HTTP client's cookie domain.
		assertTrue(CookieManager.getInstance().getCookie(HttpSender.cookie.getDomain()).contains("JSESSIONID="));
		// Fetches the previewed URL directly to check that the stub server serves the store page
		// with its stall text.
		HttpURLConnection page = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
		assertEquals(200, page.getResponseCode());
		try (InputStream in = page.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), UTF_8).contains("一号档口 A101"));
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back goes back in the page only while there is history, so goBack is counted once across
		// the two key presses.
		shadow.setCanGoBack(true);
		w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadow.setCanGoBack(false);
		w.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadow.getGoBackInvocations());
		((ViewGroup) ((ViewGroup) web.getParent()).getChildAt(0)).getChildAt(1).performClick();
		// The view clicked just above, the second child of the first group beside the WebView,
		// shares the page through a chooser.
		assertChooser(shadowOf(w).getNextStartedActivity());
	}
}
