/*
 * Checks the merchant detail screen: the name colour and badge by merchant type, praising, adding
 * friends, and the label links for copying, products, chat and user info. info opens the sponsor
 * list once per test through the main screen's first menu row. It then reuses that list to open a
 * detail screen for any id. Results are read back from screen texts, the clipboard, started
 * intents, preferences and the stub server's JSON; user and befriend3 come from FriendsTest.
 */
package com.example.dadawork;

import static com.example.dadawork.FriendsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chatuidemo.activity.*;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.user.*;
import com.example.dadawork.modules.user.source.SourceUserInfo;
import com.example.vxt.R;
import com.vellevan.user.vo.SourceUserVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SourceUserInfoTest extends AppTestSupport {
	/**
	 * Opened by the first info call and kept for the rest of the test, so each test logs in only
	 * once.
	 */
	private SourceUserTestActivity list;

	/**
	 * Passes a VO with only its id set, so everything else the screen shows must come from its own
	 * loading.
	 */
	private SourceUserInfo info(String id) {
		if (list == null) {
			MainActivity main = login();
			tap(main, R.id.lvGaoJi, 0);
			list = next(main, SourceUserTestActivity.class);
		}
		SourceUserVO vo = new SourceUserVO();
		vo.setId(id);
		list.switchSourceInfo(vo);
		return next(list, SourceUserInfo.class);
	}

	/**
	 * Takes the first ForegroundColorSpan over the whole stall name and masks off alpha, so
	 * 0xffff0000 compares as 0xff0000. A name without such a span throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int nameColor(SourceUserInfo s) {
		Spanned name = (Spanned) ((TextView) s.findViewById(R.id.txtStallName)).getText();
		return name.getSpans(0, name.length(), ForegroundColorSpan.class)[0].getForegroundColor() & 0xffffff;
	}

	@Test
	public void showsBadgesByTypeAndPraises() {
		// Merchant 4 shows a black name and no badge, merchant 5 an orange one, and merchant 3 a
		// red one.
		SourceUserInfo plain = info("4");
		assertEquals(0, nameColor(plain));
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.imgTuBiao).getVisibility());
		assertEquals(0xfbb73f, nameColor(info("5")));
		SourceUserInfo s = info("3");
		assertEquals(0xff0000, nameColor(s));
		String labels = texts(s.findViewById(R.id.friendsLayout));
		// The 担保商家 text appears somewhere on merchant 4's screen, but no 担保 label appears among
		// merchant 3's friend labels.
		assertTrue(labels.contains("赞助资金：9") && texts(plain.getWindow().getDecorView()).contains("担保商家") && !labels.contains("担保"));
		assertEquals("30|", texts(s.findViewById(R.id.praise_count)));
		// Praising raises the shown count from 30 to 31, and the server record reached by
		// user(this, 2) stores 31 too.
		s.findViewById(R.id.btn_praise).performClick();
		waitUntil(() -> "31|".equals(texts(s.findViewById(R.id.praise_count))));
		assertEquals(31, user(this, 2).getAsJsonObject("sourceUser").get("praises").getAsInt());
	}

	@Test
	public void addFriendRefusesSelfAndFriendsElseApplies() {
		// Makes merchant 3 a friend first, so its case hits the already-friends refusal.
		befriend3(this);
		// The logged-in user is id 1, so adding id 1 is refused as adding oneself.
		info("1").findViewById(R.id.txtAddFriend).performClick();
		assertEquals("不能添加自己", toast());
		info("3").findViewById(R.id.txtAddFriend).performClick();
		assertEquals("已经是好友关系，不能再次添加", toast());
		// Merchant 4 is neither self nor friend, so a dialog asks for a note and its positive
		// button sends the application.
		info("4").findViewById(R.id.txtAddFriend).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("进货");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the server to store the application with the typed note before the toast is
		// checked.
		waitUntil(() -> server.data().getAsJsonArray("friendApplies").toString()
				.contains("{\"applyUid\":\"1\",\"beApplyUid\":\"4\",\"description\":\"进货\"}"));
		waitUntil(() -> "发送请求成功,等待对方验证".equals(toast()));
		// A command message with action addFriend goes to user 4 and carries the application JSON
		// in its FriendApplyVO attribute.
		assertEquals("4 addFriend", lastSent().getTo() + " " + ((CmdMessageBody) lastSent().getBody()).action);
		assertTrue(lastSent().getStringAttribute("FriendApplyVO").contains("\"applyUid\":\"1\""));
	}

	@Test
	public void copiesOpensScreensAndUserInfoTogglesShowProduct() {
		befriend3(this);
		SourceUserInfo s = info("3");
		View labels = s.findViewById(R.id.friendsLayout);
		// Tapping the 商家微信 label puts merchant 3's value wx_3 on the clipboard and confirms with a
		// toast.
		click(labels, "商家微信");
		assertEquals("wx_3", ((ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertEquals("复制成功！", toast());
		click(labels, "查看商家产品");
		Intent products = shadowOf(s).getNextStartedActivity();
		// Component and extra are joined into one string, so a single contains check covers both
		// the ProductActivity target and the JSON's leading switchType 1 and param 3.
		assertTrue((products.getComponent() + products.getStringExtra("ProductData")).contains("ProductActivity}{\"switchType\":1,\"param\":\"3\""));
		click(labels, "立即联系商家报单");
		assertEquals("3", next(s, ChatActivity.class).getIntent().getStringExtra("userId"));
		// Opening the chat also stores an entry under key 1_3 (own id, then the other's) in the
		// StrangerUser preferences, naming merchant2.
		assertTrue(s.getSharedPreferences("StrangerUser", 0).getString("1_3", "").contains("\"ToUser\":\"merchant2\""));
		click(labels, "查看个人信息");
		UserInfoActivity u = next(s, UserInfoActivity.class);
		assertEquals("用户名：merchant2|", texts(u.findViewById(R.id.txtUserName)));
		CheckBox show = u.findViewById(R.id.cbShowProduct);
		assertTrue(show.isChecked());
		// Unchecking showProduct is saved both on the server for friend 3 and in the cached login
		// data.
		show.performClick();
		waitUntil(() -> "设置成功".equals(toast()));
		assertTrue(user(this, 0).getAsJsonArray("friends").toString().contains("{\"id\":\"3\",\"showProduct\":false}"));
		assertFalse(CacheUtile.getLoginVO(u).getFriendById("3", u).getShowProduct());
	}
}
