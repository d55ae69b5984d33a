/*
 * Lists the bazaars of a city; a tap either opens the source-user screen for that bazaar or closes
 * this screen handing the bazaar back, chosen by data.switchType. Screen data comes from the base
 * class or, failing that, the "BazaarData" extra, and only then are bazaars loaded from the cache.
 * cityClick opens the city picker, and onActivityResult swaps in the bazaars it returns.
 */
package com.example.dadawork.modules.bazaar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.city.CityActivity;
import com.example.dadawork.modules.user.source.SourceUserActivity;
import com.example.dadawork.modules.user.source.SourceUserData;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;

public class BazaarActivity extends BaseActivity<BazaarData> {

	private BazaarAdapter adapter;
	private ListView lvBazaar;
	private String bazaarId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bazaar);

		// When the base class already supplied data, its bazaars are used as they are and nothing
		// is read from the cache.
		if (this.data == null) {
			String json = getExtraString("BazaarData");
			if(!StringUtils.isEmpty(json)){
				this.data = new Gson().fromJson(json, BazaarData.class);
			}else{
				this.data = new BazaarData();
			}
			
			// 获取存储的城市id值
			String cid = getApp().getSharedObject("cid", "cid");
			// A stored city id takes precedence over the login user's own cid.
			if (!StringUtils.isEmpty(cid)) {
				this.data.bazaars = CacheUtile.getBazaarByCid(this, cid);
			} else {
				this.data.bazaars = CacheUtile.getBazaarByCid(this, CacheUtile.getLoginVO(this).getUser().getCid());
			}
		}

		adapter = new BazaarAdapter(this);
		lvBazaar = (ListView) findViewById(R.id.lvBazaar);
		lvBazaar.setAdapter(adapter);

		lvBazaar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// switchType 1 browses, 2 chooses; any other value leaves taps without effect.
				if (data.switchType == 1) {
					bazaarId = data.bazaars.get(position).getId();
					SourceUserData sud = new SourceUserData();
					sud.param = bazaarId;
					// The bazaar id travels in param, marked with type 2.
					sud.type = 2;
					switchActivity("SourceUserData", sud, SourceUserActivity.class);
				} else if (data.switchType == 2) {
					// The tapped bazaar object is handed back with code 3 under the key "bazaar".
					closeActivity(3, "bazaar", data.bazaars.get(position));
				}
			}
		});
	}

	public void cityClick(View v) {
		Intent intent = new Intent(this, CityActivity.class);
		// Request code 1 is what onActivityResult passes to getCloseValue.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String bazaarData = getCloseValue(requestCode, "bazaarData", data);
		// Only the bazaars are replaced, when the closed screen returned non-empty "bazaarData";
		// switchType stays, so a chooser stays a chooser. Otherwise the list stays as it was.
		if (!StringUtils.isEmpty(bazaarData)) {
			this.data.bazaars = new Gson().fromJson(bazaarData, BazaarData.class).bazaars;
			this.adapter.notifyDataSetChanged();
		}
	}
}
