/*
 * Walks from the main menu to the bazaar list and checks the current city's bazaars and that a
 * tapped bazaar opens its merchants. It also checks that a city picked in CityActivity replaces
 * the list, is saved as cid and still applies when the bazaar screen is opened again.
 */
package com.example.dadawork;

import static com.example.dadawork.SourceUserListTest.ids;
import static com.example.dadawork.SourceUserListTest.menu;
import static com.example.dadawork.SourceUserListTest.names;
import static com.example.dadawork.SourceUserListTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.bazaar.BazaarActivity;
import com.example.dadawork.modules.city.CityActivity;
import com.example.dadawork.modules.user.source.SourceUserActivity;
import com.example.vxt.R;

import org.junit.Test;

public class BazaarTest extends AppTestSupport {

	@Test
	public void bazaarsOfTheCityOpenTheirMerchantsAndACityChangesThem() {
		MainActivity main = login();
		menu(main, 2);
		BazaarActivity b = next(main, BazaarActivity.class);
		ListView lv = b.findViewById(R.id.lvBazaar);
		assertEquals("沙河服装城,十三行", names(lv));
		tap(lv, 1);
		SourceUserActivity s = next(b, SourceUserActivity.class);
		// The merchant screen opened from a bazaar receives type 2.
		assertEquals(2, s.data.type);
		// Merchants arrive from the stub server, so the looper runs until ids 3, 5 and 11 are
		// listed.
		waitUntil(() -> "3,5,11".equals(ids(s.data.suvos)));

		b.cityClick(null);
		// Peeking leaves the intent queued for next(). returnResult then needs this exact intent
		// to deliver the chosen city back.
		Intent started = shadowOf(b).peekNextStartedActivityForResult().intent;
		CityActivity city = next(b, CityActivity.class);
		ListView cities = city.findViewById(R.id.lvCity);
		assertEquals("广州,深圳", names(cities));
		tap(cities, 1);
		returnResult(b, started, city);
		assertEquals("南油服装批发,东门商业街", names(lv));
		// Choosing the second city stores cid 2 in the shared objects. The bazaar screen opened
		// next shows that city's bazaars as well.
		assertEquals("2", ((MyApplication) main.getApplication()).getSharedObject("cid", "cid"));
		menu(main, 2);
		assertEquals("南油服装批发,东门商业街", names(next(main, BazaarActivity.class).findViewById(R.id.lvBazaar)));
	}
}
