/*
 * Drives the product features end to end against the stub server: searching by type, property,
 * bazaar and text, the property pickers, type lists, merchant lists with download, watermark and
 * sharing, paging, the main-type setting, and uploads of products, private products and finds,
 * including failures. Helpers find menu entries and rows by their visible text, open the activity
 * each tap starts, and hand results back by hand. Field started carries the intent of the last
 * view-triggered open, so a later returnResult can answer it.
 */
package com.example.dadawork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.bazaar.BazaarActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.city.CityActivity;
import com.example.dadawork.modules.find.FindSeachActivity;
import com.example.dadawork.modules.find.UploadFindActivity;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.ProductData;
import com.example.dadawork.modules.product.ProductSeachActivity;
import com.example.dadawork.modules.product.ProductTypeActivity;
import com.example.dadawork.modules.product.WritePic;
import com.example.dadawork.modules.product.person.PersonProductActivity;
import com.example.dadawork.modules.product.person.PersonProductSeachActivity;
import com.example.dadawork.modules.product.person.PersonWritePic;
import com.example.dadawork.modules.product.person.SetMainProductTypeActivity;
import com.example.dadawork.modules.property.PropertyActivity;
import com.example.dadawork.modules.property.PropertyMultiselectActivity;
import com.example.dadawork.modules.upload.UploadActivity;
import com.example.dadawork.modules.user.source.SourceUserActivity;
import com.example.dadawork.modules.utils.ClearLabelButton;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vellevan.platform.vo.input.ProductSearchIVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class ProductTest extends AppTestSupport {
	/**
	 * Set by open from a view, or directly for the city pick. returnResult needs the intent the
	 * caller started.
	 */
	Intent started;
	/**
	 * The JUnit rule gives each test fresh files for the upload picks and deletes them afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Unlike the friends tests' version, it skips empty TextViews and returns nothing for a view
	 * that is not visible, children included. A visible group with "A", "" and "B" gives "A|B|".
	 */
	String texts(View v) {
		String s = v instanceof TextView && ((TextView) v).length() > 0 ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return v.getVisibility() == View.VISIBLE ? s : "";
	}

	boolean shows(View v, String text) {
		// Padding with bars matches whole labels only. For "A|BC|", "BC" matches but "B" does not.
		return ("|" + texts(v)).contains("|" + text + "|");
	}

	String rows(ListView lv) {
		// Starts with a bar so shows-style matching works. A list without an adapter yields "|".
		String s = "|";
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			s += texts(lv.getAdapter().getView(i, null, lv));
		}
		return s;
	}

	/**
	 * Taps the first row showing the text and returns false when none does, so waitUntil can retry
	 * until the list has loaded.
	 */
	boolean tapRow(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (shows(row, text)) {
				lv.performItemClick(row, i, i);
				return true;
			}
		}
		return false;
	}

	void fun(MainActivity main, String name) {
		// Searches the four menu lists in this order and fails the test with the name when no list
		// has it.
		for (int id : new int[] {R.id.lvGaoJi, R.id.lvShangJia, R.id.lvDianPu, R.id.lvQita}) {
			if (tapRow(main.findViewById(id), name)) {
				return;
			}
		}
		fail(name);
	}

	<T extends Activity> T open(Activity from, View v, Class<T> cls) {
		v.performClick();
		// Peeked before next() takes it off the queue, so started still holds it for returnResult.
		started = shadowOf(from).peekNextStartedActivity();
		return next(from, cls);
	}

	<T extends Activity> T open(MainActivity main, String fun, Class<T> cls) {
		fun(main, fun);
		return next(main, cls);
	}

	void download(ProductActivity p, String code) {
		// Clears toasts so an identical toast from an earlier download cannot end the wait.
		ShadowToast.reset();
		waitUntil(() -> tapRow(p.findViewById(R.id.lvProduct), "编号：" + code));
		waitUntil(() -> ("图片已保存到" + WritePic.sdkUrl).equals(toast()));
	}

	String codes(ProductActivity p) {
		// Each row's label before the code, the "编号：" code label and the label after it collapse
		// to the digits. "|A|编号：1|B|C|编号：2|D|" becomes "1 2".
		return rows(p.findViewById(R.id.lvProduct)).replaceAll("\\|?[^|]*\\|编号：(\\d+)\\|[^|]*\\|", " $1").trim();
	}

	ProductActivity list(int type, Object param) {
		// Opens the list directly with a serialized ProductData, without going through the menu.
		return Robolectric.buildActivity(ProductActivity.class,
				new Intent().putExtra("ProductData", new Gson().toJson(new ProductData(type, param)))).setup().get();
	}

	/**
	 * Rows of the search screen's type layout: the tests open the search from 0, bazaars from 2
	 * and types from 3.
	 */
	View row(Activity s, int i) {
		return ((ViewGroup) s.findViewById(R.id.typeLayout)).getChildAt(i);
	}

	ProductSeachActivity search() {
		ProductSeachActivity s = open(login(), "产品搜索", ProductSeachActivity.class);
		// Picks 女装 as the type, whose properties then fill propertyLayout.
		ProductTypeActivity t = open(s, row(s, 3), ProductTypeActivity.class);
		tapRow(t.findViewById(R.id.lvFriendApply), "女装");
		returnResult(s, started, t);
		return s;
	}

	PropertyMultiselectActivity prop(ProductSeachActivity s, int i) {
		return open(s, ((ViewGroup) s.findViewById(R.id.propertyLayout)).getChildAt(i), PropertyMultiselectActivity.class);
	}

	void pick(ProductSeachActivity s, int i, String... values) {
		PropertyMultiselectActivity m = prop(s, i);
		for (String v : values) {
			tapRow(m.findViewById(R.id.lvFriendApply), v);
		}
		// The first property's picker hides its search button, so the tapped value is returned
		// alone; the others need btnSeach first.
		if (i > 0) {
			m.findViewById(R.id.btnSeach).performClick();
		}
		returnResult(s, started, m);
	}

	boolean checked(ListView lv, int i) {
		return ((CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.cb)).isChecked();
	}

	ProductData searched(ProductSeachActivity s, String text) {
		type(s, R.id.txtText, text);
		// Returns the ProductData that the search handed to the product list.
		return open(s, row(s, 0), ProductActivity.class).data;
	}

	JsonObject item(String list) {
		// The upload tests read the uploaded entry from index 0 of these lists.
		return server.data().getAsJsonArray(list).get(0).getAsJsonObject();
	}

	/** Opens fun's upload screen, picks that many new JPEGs and then the other files, types the text and taps 上传. */
	UploadActivity startUpload(MainActivity main, String fun, Class<? extends UploadActivity> cls, int pictures, File... others) throws Exception {
		UploadActivity u = open(main, fun, cls);
		for (int i = 0; i < pictures + others.length; i++) {
			// The first pictures indexes get new temp files and the rest take the given files in
			// order. With one picture and one other file, index 0 is a new JPEG and index 1 is
			// others[0].
			File f = i < pictures ? tmp.newFile() : others[i - pictures];
			if (i < pictures) {
				try (OutputStream out = new FileOutputStream(f)) {
					// A real 60x40 JPEG, so it decodes as a picture.
					Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
			}
			u.findViewById(R.id.btnSelect).performClick();
			// Answers the picker intent with RESULT_OK and the file's URI, as a gallery would.
			shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		}
		type(u, R.id.txtDescription, "新款风衣");
		u.findViewById(R.id.btnUpload).performClick();
		return u;
	}

	MainActivity upload(String fun, Class<? extends UploadActivity> cls, int pictures) throws Exception {
		MainActivity main = login();
		UploadActivity u = startUpload(main, fun, cls, pictures);
		// The screen finishing marks a successful upload; the success toast is read afterwards.
		waitUntil(u::isFinishing);
		return main;
	}

	@Test
	public void searchByConditionsOrTextAndClearButtonsDropConditions() {
		ProductSeachActivity s = search();
		ViewGroup props = s.findViewById(R.id.propertyLayout);
		assertEquals(View.GONE, prop(s, 0).findViewById(R.id.btnSeach).getVisibility());
		pick(s, 0, "优衣库");
		pick(s, 1, "红色", "黑色");
		pick(s, 2, "S");
		// A property with several picked values shows a count label instead of the values.
		assertTrue(shows(props, "优衣库") && shows(props, "颜色(已选择2个属性)"));
		BazaarActivity b = open(s, row(s, 2), BazaarActivity.class);
		// Saved because started is overwritten by the city pick.
		Intent toBazaar = started;
		b.cityClick(null);
		started = shadowOf(b).peekNextStartedActivityForResult().intent;
		CityActivity c = next(b, CityActivity.class);
		tapRow(c.findViewById(R.id.lvCity), "广州");
		returnResult(b, started, c);
		tapRow(b.findViewById(R.id.lvBazaar), "沙河服装城");
		returnResult(s, toBazaar, b);
		assertTrue(shows(row(s, 2), "沙河服装城"));
		row(s, 1).performClick();
		((ClearLabelButton) props.getChildAt(2)).clearButton.performClick();
		ProductActivity p = open(s, row(s, 0), ProductActivity.class);
		// The third property's pick, cleared just before, is absent from properties1. The type,
		// city and bazaar appear as ids.
		assertEquals("{\"typeId\":\"1\",\"cid\":\"1\",\"properties\":{},\"properties1\":{\"1\":[\"11\"],\"2\":[\"21\",\"22\"]},\"bazaarId\":\"1\",\"pager\":{},\"filter\":true}",
				new Gson().toJson(p.data.psivo));
		waitUntil(() -> codes(p).equals("100001"));
		((ClearLabelButton) row(s, 3)).clearButton.performClick();
		ProductSearchIVO q = searched(s, "").psivo;
		assertTrue(props.getChildCount() == 0 && q.getTypeId() == null && q.getProperties1().isEmpty());
		// The text 100003 gives switchType 4. " 夹克 " gives switchType 5 with its padding trimmed.
		assertEquals(4, searched(s, "100003").switchType);
		assertEquals("5 夹克", searched(s, " 夹克 ").switchType + " " + searched(s, " 夹克 ").param);
	}

	@Test
	public void propertyValuesSortedUnderLettersFilteredAndReturned() {
		PropertyMultiselectActivity m = prop(search(), 1);
		ListView lv = m.findViewById(R.id.lvFriendApply);
		// Four rows: a letter header is shown only on its group's first row, so "B" and "H"
		// precede 白色 and 红色.
		assertEquals("|B|白色|Beige|H|红色|黑色|", rows(lv));
		View bar = m.findViewById(R.id.sidebar);
		// The bar needs a size before touches map to letters. A touch at y 85 moves the list to
		// row 2, where the H group begins.
		bar.layout(0, 0, 10, 270);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 85, 0));
		assertEquals(2, lv.getSelectedItemPosition());
		// Filtering by 色 drops Beige. The tick on 黑色 survives clearing the filter, now at row 3.
		type(m, R.id.txtDescription1, "色");
		assertEquals("|B|白色|H|红色|黑色|", rows(lv));
		tapRow(lv, "黑色");
		type(m, R.id.txtDescription1, "");
		assertTrue(checked(lv, 3) && !checked(lv, 2));
		tapRow(lv, "Beige");
		m.findViewById(R.id.btnSeach).performClick();
		// Both ticked values of property 2 come back together, 黑色 being 22.
		assertTrue(shadowOf(m).getResultIntent().getStringExtra("property").contains("\"prorelatives1\":{\"2\":[\"22\",\"24\"]}"));
		// The single-choice picker is built from the same started intent and returns one property
		// and value pair.
		PropertyActivity one = Robolectric.buildActivity(PropertyActivity.class, started).setup().get();
		tapRow(one.findViewById(R.id.lvFriendApply), "黑色");
		assertEquals("{\"prop_id\":\"2\",\"prop_value_id\":\"22\"}", shadowOf(one).getResultIntent().getStringExtra("property"));
	}

	@Test
	public void typeListOpensProductsOfTheTappedType() {
		String types = new Gson().toJson(CacheUtile.getBaseData(login()).getProductTypes());
		ProductTypeActivity t = Robolectric.buildActivity(ProductTypeActivity.class,
				new Intent().putExtra("ProductTypeData", "{switchType:2,types:" + types + "}")).setup().get();
		tapRow(t.findViewById(R.id.lvFriendApply), "男装");
		ProductActivity p = next(t, ProductActivity.class);
		// Tapping 男装 opens its products and finishes the type list.
		waitUntil(() -> t.isFinishing() && codes(p).equals("100003 200001"));
	}

	@Test
	public void merchantListsTapDownloadsPicturesOrSharesThePage() throws Exception {
		MainActivity main = login();
		ProductActivity p = open(main, "在售产品", ProductActivity.class);
		ProductActivity off = open(main, "下架产品", ProductActivity.class);
		// The on-sale and off-shelf lists hold different products.
		waitUntil(() -> codes(p).equals("100001 100002 100007") && codes(off).equals("100006"));
		download(p, "100001");
		// Toggling the watermark between two downloads saves two different files, and the server
		// records product 101 as downloaded.
		fun(main, "图片水印");
		download(p, "100001");
		Path dir = Paths.get(WritePic.sdkUrl);
		assertFalse(Arrays.equals(Files.readAllBytes(dir.resolve("sy_yes_merchant1101_1.jpg")), Files.readAllBytes(dir.resolve("sy_no_merchant1101_1.jpg"))));
		assertEquals("[\"101\"]", item("users").get("downloaded").toString());
		// In share mode a tap starts a chooser, and its wrapped intent carries the product text
		// and page link.
		fun(main, "分享方式");
		tapRow(p.findViewById(R.id.lvProduct), "编号：100002");
		Intent send = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("女装衬衫 黑色 Zara\nhttp://" + p.getString(R.string.server_host) + "/product/102", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void loadMoreAddsTheNextPage() {
		login();
		ProductSearchIVO q = new ProductSearchIVO();
		q.setCid("1");
		ProductActivity p = list(3, q);
		// The first page has five codes, and loadMore appends 100005 after them.
		waitUntil(() -> codes(p).equals("100001 100002 100007 100003 100004"));
		p.loadMore(null);
		waitUntil(() -> codes(p).endsWith(" 100005"));
	}

	@Test
	public void mainTypeSetThenMerchantListedUnderIt() {
		MainActivity main = login();
		SetMainProductTypeActivity t = open(main, "主营设置", SetMainProductTypeActivity.class);
		tapRow(t.findViewById(R.id.lvType), "童装");
		waitUntil(() -> t.isFinishing() && "设置主营类型成功".equals(toast()));
		ProductTypeActivity types = open(main, "主营类型", ProductTypeActivity.class);
		tapRow(types.findViewById(R.id.lvFriendApply), "童装");
		SourceUserActivity su = next(types, SourceUserActivity.class);
		// After setting the main type, the merchant with id 1 is listed under 童装.
		waitUntil(() -> su.data.suvos != null && su.data.suvos.stream().anyMatch(v -> "1".equals(v.getId())));
	}

	@Test
	public void uploadedProductIsListedWithDownloadablePictures() throws Exception {
		MainActivity main = upload("上传产品", UploadActivity.class, 2);
		assertEquals("上传产品成功", toast());
		download(open(main, "在售产品", ProductActivity.class), item("products").get("code").getAsString());
	}

	@Test
	public void uploadedPrivateProductIsFoundAmongOwnAndDownloaded() throws Exception {
		MainActivity main = upload("上传私有产品", UploadActivity.class, 1);
		assertEquals("上传私有产品成功", toast());
		String code = "编号：" + item("personProducts").get("code").getAsString(), row = "|新款风衣|" + code + "|图片：1张|";
		PersonProductSeachActivity s = open(main, "私有产品", PersonProductSeachActivity.class);
		ListView lv = s.findViewById(R.id.lvProduct);
		// The new private product is listed before the two stub ones. Searching 风衣 leaves only it.
		waitUntil(() -> rows(lv).equals(row + "私有款 连衣裙样衣|编号：300001|图片：2张|私藏 羊毛外套|编号：300002|图片：1张|"));
		type(s, R.id.txtText, "风衣");
		s.seachClick(null);
		waitUntil(() -> rows(lv).equals(row));
		tapRow(lv, "新款风衣");
		PersonProductActivity pp = next(s, PersonProductActivity.class);
		waitUntil(() -> shows(pp.findViewById(android.R.id.content), code));
		pp.findViewById(R.id.btnDownload).performClick();
		waitUntil(() -> ("图片已保存到" + PersonWritePic.sdkUrl).equals(toast()));
		// The saved file name joins the user name, the product id and picture index 0.
		assertTrue(new File(PersonWritePic.sdkUrl, "sy_yes_merchant1" + item("personProducts").get("id").getAsString() + "_0.jpg").isFile());
	}

	@Test
	public void pictureThatCannotBeReadOrSentFailsTheUpload() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a file that is no picture decodes to nothing
		MainActivity main = login();
		// The second pick is an empty file, which cannot be decoded, so compression fails.
		UploadActivity product = startUpload(main, "上传产品", UploadActivity.class, 1, tmp.newFile());
		waitUntil(() -> "图片压缩失败".equals(toast()));
		UploadActivity find = startUpload(main, "发布发现", UploadFindActivity.class, 1);
		// The replies to requests made so far arrive before the server stops, so the failure comes
		// from the picture upload.
		repliesQueued();
		server.stop();
		waitUntil(() -> "图片上传失败".equals(toast()));
		for (UploadActivity u : new UploadActivity[] {product, find}) {
			// Neither failed upload finishes its screen or leaves the progress dialog showing.
			assertFalse(u.isFinishing() || u.progressDialog.isShowing());
		}
	}

	@Test
	public void uploadedFindIsListedWithItsFirstPicture() throws Exception {
		MainActivity main = upload("发布发现", UploadFindActivity.class, 2);
		assertEquals("发布成功", toast());
		ListView lv = open(main, "发现", FindSeachActivity.class).findViewById(R.id.lvFind);
		// The new find is listed first, with its picture count.
		waitUntil(() -> rows(lv).equals("|新款风衣|merchant1  2张图片|求同款 红色连衣裙|friend1  1张图片|找这款运动鞋|buyer2  2张图片|"));
		ImageView picture = lv.getAdapter().getView(0, null, lv).findViewById(R.id.imgFind);
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
		BufferedImage uploaded = ImageIO.read(new File(item("picProducts").getAsJsonArray("pictures").get(0).getAsString()));
		Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// The shown bitmap matches the size of the picture the server stored.
		assertEquals(uploaded.getWidth() + "x" + uploaded.getHeight(), shown.getWidth() + "x" + shown.getHeight());
	}
}
