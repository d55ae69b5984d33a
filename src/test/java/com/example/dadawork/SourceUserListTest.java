/*
 * Exercises the merchant lists: the sponsor screen's tabs and pager, its scroll paging and keyword
 * search, the product type filter, and the per-type merchant list with its refresh header and
 * load-more row. The static helpers build rows straight from a ListView's adapter and fire item
 * clicks on them, so no layout pass is needed. Lists are compared as comma-joined ids from the
 * activity's data.suvos, in the order the stub server returned them.
 */
package com.example.dadawork;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.ProductTypeActivity;
import com.example.dadawork.modules.user.SourceUserTestActivity;
import com.example.dadawork.modules.user.source.SourceUserActivity;
import com.example.dadawork.modules.user.source.SourceUserInfo;
import com.example.dadawork.modules.utils.CustomListView;
import com.example.vxt.R;
import com.google.gson.JsonElement;
import com.vellevan.user.vo.SourceUserVO;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SourceUserListTest extends AppTestSupport {

	/**
	 * Joins ids in list order, so ids 3, 1 and 5 give "3,1,5". A null list yields null rather than
	 * an empty string, so a list that has not loaded never equals an expected value.
	 */
	static String ids(List<SourceUserVO> list) {
		return list == null ? null : list.stream().map(SourceUserVO::getId).collect(Collectors.joining(","));
	}

	/**
	 * Assumes every row view is itself a TextView.
	 */
	static String names(ListView lv) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.add(((TextView) row(lv, i)).getText().toString());
		}
		return String.join(",", names);
	}

	/**
	 * Passing null as convertView asks the adapter for a new row rather than a recycled one, so a
	 * row can be read even when it is not on screen.
	 */
	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	/**
	 * Uses pos both as the position and as the row id.
	 */
	static void tap(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, pos);
	}

	static void menu(MainActivity main, int row) {
		tap(main.findViewById(R.id.lvGaoJi), row);
	}

	private static ListView page(SourceUserTestActivity a, int index) {
		return ((ViewPager) a.findViewById(R.id.pager)).getChildAt(index).findViewById(R.id.lvSourceUser);
	}

	/**
	 * Reports a visible window that ends at the last row, with n being the loaded count plus one
	 * for the footer. For 5 loaded items this gives first 0, visible 6 and total 6. The idle state
	 * follows, so the activity sees the end reached and then the scroll settle.
	 */
	private static void scrollToEnd(SourceUserTestActivity a, ListView lv) {
		int n = a.data.suvos.size() + 1;
		a.onScroll(lv, 0, n, n);
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * The first row of the first menu list opens the sponsor screen.
	 */
	private static SourceUserTestActivity sponsors(MainActivity main) {
		menu(main, 0);
		return next(main, SourceUserTestActivity.class);
	}

	/**
	 * Waits on the item count because the tab's page loads asynchronously.
	 */
	private static void tab(SourceUserTestActivity a, int index, int size) {
		((TabHost) a.findViewById(R.id.tabhost)).setCurrentTab(index);
		waitUntil(() -> a.data.suvos.size() == size);
	}

	@Test
	public void sponsorListTabsPagingSearchAndTaps() {
		SourceUserTestActivity a = sponsors(login());
		assertEquals("3,1,5,11", ids(a.data.suvos));
		tab(a, 2, 5);
		ListView lv = page(a, 2);
		// Two scroll-end events come before repliesQueued, yet the list grows by only one item,
		// from 5 to 6.
		scrollToEnd(a, lv);
		scrollToEnd(a, lv);
		repliesQueued();
		waitUntil(() -> a.data.suvos.size() == 6);
		assertEquals("4,6,1,3,5,11", ids(a.data.suvos));
		// Row 6 is the footer after the six items; the second child of its first child group holds
		// the status text.
		TextView footer = (TextView) ((ViewGroup) ((ViewGroup) row(lv, 6)).getChildAt(0)).getChildAt(1);
		assertEquals("加载中...", footer.getText().toString());
		// Leaving tab 2 and coming back shows 6 items again, and a further scroll to the end then
		// reports that there is no more data.
		tab(a, 1, 3);
		tab(a, 2, 6);
		scrollToEnd(a, lv);
		waitUntil(() -> "暂无更多数据".equals(footer.getText().toString()));

		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		// Moving the pager to page 1 also selects tab 1, so the tabs and pages stay in step.
		assertEquals(1, ((TabHost) a.findViewById(R.id.tabhost)).getCurrentTab());
		assertEquals("5,4,1", ids(a.data.suvos));
		// A keyword replaces the list with the matches 5 and 8. The consent button then restores
		// the tab's list, already in place when the next line checks it.
		type(a, R.id.txtText, "鞋");
		waitUntil(() -> "5,8".equals(ids(a.data.suvos)));
		a.findViewById(R.id.btnConsent).performClick();
		assertEquals("5,4,1", ids(a.data.suvos));
		ListView guarantee = page(a, 1);
		// Tapping row 1 (merchant 4) opens its products with param 4, and tapping row 0's head
		// picture opens merchant 5's details.
		tap(guarantee, 1);
		assertEquals("4", next(a, ProductActivity.class).data.param);
		row(guarantee, 0).findViewById(R.id.imgHeard).performClick();
		assertEquals("5", next(a, SourceUserInfo.class).data.user.getId());
	}

	@Test
	public void praiseTabAndSavedCityChooseTheLists() {
		MainActivity main = login();
		SourceUserTestActivity a = sponsors(main);
		// The praise tab (index 3) holds five merchants in the order 3, 5, 1, 6, 4.
		tab(a, 3, 5);
		assertEquals("3,5,1,6,4", ids(a.data.suvos));
		// Type 4 in SourceUserData opens the screen on page 3, one less than the type.
		SourceUserTestActivity praised = Robolectric.buildActivity(SourceUserTestActivity.class,
				new Intent().putExtra("SourceUserData", "{\"type\":4}")).setup().get();
		assertEquals(3, ((ViewPager) praised.findViewById(R.id.pager)).getCurrentItem());

		((MyApplication) main.getApplication()).savaSharedString("cid", "cid", "2");
		// With city id 2 saved, the sponsor screen lists only merchant 7, and tab 2 adds merchant
		// 8 ahead of it.
		SourceUserTestActivity other = sponsors(main);
		assertEquals("7", ids(other.data.suvos));
		tab(other, 2, 2);
		assertEquals("8,7", ids(other.data.suvos));
	}

	@Test
	public void productTypeFilterNarrowsAndTapOpensItsMerchants() {
		MainActivity main = login();
		menu(main, 1);
		ProductTypeActivity p = next(main, ProductTypeActivity.class);
		// The product type screen's list carries the lvFriendApply id.
		ListView lv = p.findViewById(R.id.lvFriendApply);
		// Filtering keeps types containing the text: 装 leaves three, 童 leaves one, and clearing
		// the text restores all four.
		type(p, R.id.txtText, "装");
		assertEquals("女装,男装,童装", names(lv));
		type(p, R.id.txtText, "童");
		assertEquals("童装", names(lv));
		type(p, R.id.txtText, "");
		assertEquals("女装,男装,童装,鞋包", names(lv));
		tap(lv, 2);
		SourceUserActivity s = next(p, SourceUserActivity.class);
		// Row 2 (童装) opens the merchant list with type 1, whose only entry is merchant 4.
		assertEquals(1, s.data.type);
		waitUntil(() -> "4".equals(ids(s.data.suvos)));
	}

	@Test
	public void merchantsOfAMainTypePageSearchAndOpen() {
		// Adds main type 1 to merchants 3, 5 and 11 in the server data so they also show in the 女装
		// list.
		for (JsonElement u : server.data().getAsJsonArray("users")) {
			if (List.of("3", "5", "11").contains(u.getAsJsonObject().get("id").getAsString())) {
				u.getAsJsonObject().getAsJsonObject("sourceUser").getAsJsonArray("mainTypes").add("1");
			}
		}
		MainActivity main = login();
		menu(main, 1);
		ProductTypeActivity p = next(main, ProductTypeActivity.class);
		type(p, R.id.txtText, "女装");
		SourceUserActivity s;
		synchronized (server.data()) { // the stub server answers nothing meanwhile: the first page is not in yet
			tap(p.findViewById(R.id.lvFriendApply), 0);
			s = next(p, SourceUserActivity.class);
			type(s, R.id.txtText, "鞋");
		}
		// The list is the first child of listLayout.
		CustomListView lv = (CustomListView) ((ViewGroup) s.findViewById(R.id.listLayout)).getChildAt(0);
		waitUntil(() -> "5,8".equals(ids(s.data.suvos)));
		s.findViewById(R.id.btnConsent).performClick();
		// Row 0 is the refresh header; tapping it reloads the list, and the test waits for
		// mHeadState 3 before reading the list.
		row(lv, 0).performClick();
		waitUntil(() -> lv.mHeadState == 3);
		assertEquals("1,3,4,5,6", ids(s.data.suvos));
		// Row 6 follows the header and five merchants, and its first child is the load-more text.
		TextView more = (TextView) ((ViewGroup) row(lv, 6)).getChildAt(0);
		more.performClick();
		waitUntil(() -> "点击加载更多".equals(more.getText().toString()));
		// Load more appends merchant 11 to the five.
		assertEquals("1,3,4,5,6,11", ids(s.data.suvos));

		type(s, R.id.txtText, "鞋");
		waitUntil(() -> "5,8".equals(ids(s.data.suvos)));
		s.findViewById(R.id.btnConsent).performClick();
		// After a search and the consent button, all six loaded merchants come back.
		assertEquals("1,3,4,5,6,11", ids(s.data.suvos));
		// Row 0 is the header, so row 2 is merchant 3 and row 1 is merchant 1.
		tap(lv, 2);
		assertEquals("3", next(s, ProductActivity.class).data.param);
		row(lv, 1).findViewById(R.id.imgHeard).performClick();
		assertEquals("1", next(s, SourceUserInfo.class).data.user.getId());
	}
}
