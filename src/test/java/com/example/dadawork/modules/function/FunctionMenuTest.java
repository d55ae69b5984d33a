/*
 * Tests the main screen's function panels: which panels, banner and location warning show for each
 * kind of user, how headers fold their lists, and what each function entry does. Some entries open
 * dialogs that store a value on the server, and others start another screen with extras. Entries
 * are addressed by a two-digit function number: its tens digit picks the panel list, and its row
 * is counted from the cached base data. Outcomes are read from toasts, started intents, shared
 * preferences, the local database, the cached login data and the stub server's JSON.
 */
package com.example.dadawork.modules.function;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.AppTestSupport;
import com.example.dadawork.modules.bazaar.BazaarActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.find.FindSeachActivity;
import com.example.dadawork.modules.find.UploadFindActivity;
import com.example.dadawork.modules.login.LoginActivity;
import com.example.dadawork.modules.product.*;
import com.example.dadawork.modules.product.person.*;
import com.example.dadawork.modules.store.ShareStoreActivity;
import com.example.dadawork.modules.upload.UploadActivity;
import com.example.dadawork.modules.user.SourceUserTestActivity;
import com.example.dadawork.utils.DBManager;
import com.example.vxt.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class FunctionMenuTest extends AppTestSupport {
	/**
	 * Panel lists in tens-digit order: function 1x sits in the first list and 4x in the fourth.
	 */
	private static final int[] LISTS = { R.id.lvGaoJi, R.id.lvShangJia, R.id.lvDianPu, R.id.lvQita };

	/**
	 * Picks list LISTS[fun / 10 - 1] and counts the same-type functions with a smaller number. For
	 * 25, the row is the number of type-2 functions numbered below 25. The count matches the row
	 * only if the list shows each type sorted by number; entriesOpenTheirScreensWithTheirData
	 * reverses the server order to exercise this.
	 */
	private static void tap(MainActivity main, int fun) {
		ListView lv = main.findViewById(LISTS[fun / 10 - 1]);
		int pos = (int) CacheUtile.getBaseData(main).getFunctions().stream()
				.filter(f -> f.getType() == fun / 10 && f.getFun() < fun).count();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/**
	 * Types into the latest AlertDialog's view, which must be an EditText, and confirms it.
	 */
	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
	}

	/**
	 * Matches users by id and fails the test with that id as the message when no user matches.
	 */
	private JsonObject user(String id) {
		for (JsonElement u : server.data().getAsJsonArray("users")) {
			if (id.equals(u.getAsJsonObject().get("id").getAsString())) {
				return u.getAsJsonObject();
			}
		}
		throw new AssertionError(id);
	}

	/**
	 * Counts every AlertDialog shown so far whose message mentions 定位, so a second warning would
	 * raise the count.
	 */
	private static long warnings() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("定位")).count();
	}

	private static int shown(MainActivity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	@Test
	public void panelsShowForTheMerchantAndHeadersFoldTheirLists() {
		MainActivity main = login();
		assertEquals(View.VISIBLE, shown(main, R.id.gaojiLayout));
		assertEquals(View.VISIBLE, shown(main, R.id.sourceLayout));
		// The default login sees the location warning exactly once.
		assertEquals(1, warnings());
		// Each header toggles its own list: one click hides it and a second click shows it again.
		for (int[] pair : new int[][] { { R.id.btnGaoJi, R.id.lvGaoJi }, { R.id.btnShangJia, R.id.lvShangJia },
				{ R.id.btnDianPu, R.id.lvDianPu } }) {
			main.findViewById(pair[0]).performClick();
			assertEquals(View.GONE, shown(main, pair[1]));
			main.findViewById(pair[0]).performClick();
			assertEquals(View.VISIBLE, shown(main, pair[1]));
		}
	}

	@Test
	public void panelsBannerAndWarningFollowTheUser() {
		// With user 10's cid removed and no ads on the server, buyer2 sees no panels, no banner
		// and no close button.
		user("10").remove("cid");
		server.data().add("ads", new JsonArray());
		MainActivity main = login("buyer2", "123456");
		for (int id : new int[] { R.id.gaojiLayout, R.id.sourceLayout, R.id.slideshowView, R.id.clear }) {
			assertEquals(View.GONE, shown(main, id));
		}
		// manager1 gets the first panel but not the source panel, and the warning is still counted
		// once.
		main = login("manager1", "123456");
		assertEquals(View.VISIBLE, shown(main, R.id.gaojiLayout));
		assertEquals(View.GONE, shown(main, R.id.sourceLayout));
		assertEquals(1, warnings());
		// After a city name is saved, a new main screen still shows the panel and raises no second
		// warning.
		main.getApp().savaSharedString("cityName", "cityName", "广州");
		assertEquals(View.VISIBLE, shown(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.gaojiLayout));
		assertEquals(1, warnings());
	}

	@Test
	public void bannerShowsTheLoginsAdsUntilClosed() throws Exception {
		MainActivity main = login();
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.slideshowView)).getChildAt(0);
		// Two ads give two banner pages, and the cached ad URL is the server host prefixed to the
		// stored path.
		assertEquals(2, pager.getAdapter().getCount());
		String ad = server.data().getAsJsonArray("ads").get(0).getAsString();
		assertEquals("http://" + main.getString(R.string.server_host) + ad, CacheUtile.getLoginVO(main).getAd().get(0));
		waitUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
		// The banner bitmap must have the same size as the image served at that URL, as read by
		// ImageIO.
		BufferedImage served = ImageIO.read(new URL(CacheUtile.getLoginVO(main).getAd().get(0)));
		assertEquals(served.getWidth() + "x" + served.getHeight(), bitmap.getWidth() + "x" + bitmap.getHeight());
		// The close button hides both the banner and itself.
		main.findViewById(R.id.clear).performClick();
		assertEquals(View.GONE, shown(main, R.id.slideshowView));
		assertEquals(View.GONE, shown(main, R.id.clear));
	}

	@Test
	public void sponsorsOpenAsTheFirstPage() {
		MainActivity main = login();
		// Function 11, the first of type 1, starts the sponsor list with type 1 in its JSON extra.
		tap(main, 11);
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(SourceUserTestActivity.class.getName(), it.getComponent().getClassName());
		JsonObject data = JsonParser.parseString(it.getStringExtra("SourceUserData")).getAsJsonObject();
		assertEquals(1, data.get("type").getAsInt());
	}

	@Test
	public void signatureIsStoredAndCached() {
		MainActivity main = login();
		// Function 21 asks for a signature, and the new text is saved both on the server and in
		// the cached login.
		tap(main, 21);
		answer("新签名");
		waitUntil(() -> "修改签名成功".equals(toast()));
		assertEquals("新签名", user("1").get("description").getAsString());
		assertEquals("新签名", CacheUtile.getLoginVO(main).getUser().getDescription());
	}

	@Test
	public void messageReminderFlips() {
		MainActivity main = login();
		// One tap reports reminders on and stores needMessage true for user 1.
		tap(main, 25);
		waitUntil(() -> "已开启消息提醒".equals(toast()));
		assertTrue(user("1").get("needMessage").getAsBoolean());
	}

	@Test
	public void watermarkPrefixIsStored() {
		MainActivity main = login();
		tap(main, 34);
		answer("VXT");
		waitUntil(() -> "修改水印前缀成功".equals(toast()));
		assertEquals("VXT", user("1").get("watermark").getAsString());
	}

	@Test
	public void codeQueryNeedsANumber() {
		MainActivity main = login();
		// Non-digit input is refused and starts no screen, while digits open the person product
		// screen with the code and user 1 in PersonProductData.
		tap(main, 35);
		answer("abc");
		assertEquals("请输入数字编号", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(main, 35);
		answer("1001");
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonProductActivity.class.getName(), it.getComponent().getClassName());
		JsonObject ppd = JsonParser.parseString(it.getStringExtra("PersonProductData")).getAsJsonObject();
		assertEquals("1001", ppd.get("code").getAsString());
		assertEquals("1", ppd.getAsJsonObject("user").get("id").getAsString());
	}

	@Test
	public void watermarkSwitchFlipsAndIsStored() {
		MainActivity main = login();
		ListView lv = main.findViewById(R.id.lvQita);
		// Row 0 of the last list is the watermark switch, checked at first. A tap unchecks it and
		// stores "false" in the local database, and a freshly built row shows it unchecked too.
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(((CheckBox) row.findViewById(R.id.cbSelect)).isChecked());
		lv.performItemClick(row, 0, 0);
		assertFalse(((CheckBox) row.findViewById(R.id.cbSelect)).isChecked());
		assertEquals("false", new DBManager(main).hasWaterMarkOpen());
		assertFalse(((CheckBox) lv.getAdapter().getView(0, null, lv).findViewById(R.id.cbSelect)).isChecked());
	}

	@Test
	public void cacheIsClearedAndTheDialogCloses() {
		MainActivity main = login();
		// Seeds the image loader's memory cache so that clearing it can be observed.
		ImageLoader.getInstance().getMemoryCache().put("ad", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		tap(main, 42);
		// The dialog shows while clearing and is closed by the time the success toast appears.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitUntil(() -> "清除缓存成功".equals(toast()));
		assertFalse(dialog.isShowing());
		assertNull(ImageLoader.getInstance().getMemoryCache().get("ad"));
	}

	@Test
	public void logoutReturnsToLogin() {
		MainActivity main = login();
		// Logging out clears the chat client's current user and the cached login, starts the login
		// screen and finishes the main screen.
		assertNotNull(EMChatManager.getInstance().getCurrentUser());
		tap(main, 43);
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertNull(CacheUtile.getLoginVO(main));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void shareModeToggles() {
		MainActivity main = login();
		// Each tap flips the share mode stored under fenxiang in the preferences of the same name,
		// from web to pic.
		tap(main, 44);
		assertEquals("您选择了网页连接分享方式！", toast());
		assertEquals("web", main.getSharedPreferences("fenxiang", 0).getString("fenxiang", ""));
		tap(main, 44);
		assertEquals("您选择了九宫格图片分享方式！", toast());
		assertEquals("pic", main.getSharedPreferences("fenxiang", 0).getString("fenxiang", ""));
	}

	@Test
	public void entriesOpenTheirScreensWithTheirData() {
		// Reverses the server's function list before login, so the row positions come from
		// function numbers and not from server order.
		JsonArray funs = server.data().getAsJsonArray("functions"), reversed = new JsonArray();
		for (int i = funs.size() - 1; i >= 0; i--) {
			reversed.add(funs.get(i));
		}
		server.data().add("functions", reversed);
		MainActivity main = login();
		// The key order of the server's product types, compared with the types extra whenever one
		// is present.
		String types = server.data().getAsJsonObject("productTypes").keySet().toString();
		// Each case is a function number and the expected screen, then optional extras. Two
		// entries mean no extras, three a plain extra equal to manager1, and more a JSON extra
		// followed by key and value pairs.
		Object[][] cases = { { 12, ProductTypeActivity.class, "ProductTypeData", "switchType", "3" },
				{ 15, BazaarActivity.class }, { 16, ProductSeachActivity.class }, { 17, UploadFindActivity.class },
				{ 22, ProductActivity.class, "ProductData", "param", "1", "offSale", "false", "switchType", "1" },
				{ 23, UploadActivity.class, "UploadData", "switchType", "1" }, { 24, FindSeachActivity.class },
				{ 26, ContactUsActivity.class, "holderName" },
				{ 27, ProductActivity.class, "ProductData", "param", "1", "offSale", "true", "switchType", "1" },
				{ 31, PersonProductSeachActivity.class }, { 32, ShareStoreActivity.class },
				{ 33, UploadActivity.class, "UploadData", "switchType", "2" },
				{ 36, SetMainProductTypeActivity.class, "ProductTypeData", "switchType", "1" } };
		for (Object[] c : cases) {
			tap(main, (Integer) c[0]);
			Intent it = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) c[1]).getName(), it.getComponent().getClassName());
			if (c.length == 2) {
				assertNull(it.getExtras());
			} else if (c.length == 3) {
				assertEquals("manager1", it.getStringExtra((String) c[2]));
			} else {
				JsonObject extra = JsonParser.parseString(it.getStringExtra((String) c[2])).getAsJsonObject();
				for (int i = 3; i < c.length; i += 2) {
					// The message names the function and the key, so a failing pair is easy to
					// find.
					assertEquals(c[0] + " " + c[i], c[i + 1], extra.get((String) c[i]).getAsString());
				}
				if (extra.has("types")) {
					assertEquals(types, extra.getAsJsonObject("types").keySet().toString());
				}
			}
		}
	}

	@Test
	public void faqShowsTheQuestionsAndAnswers() {
		MainActivity main = login();
		main.findViewById(R.id.btnSeach).performClick();
		FAQActivity faq = next(main, FAQActivity.class);
		ListView lv = faq.findViewById(R.id.lvFaq);
		// There are four questions, and the first row's two standard text views hold the question
		// and the answer.
		assertEquals(4, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("如何登录？", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().startsWith("输入用户名和密码"));
	}
}

