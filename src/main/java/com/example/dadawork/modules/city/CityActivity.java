/*
 * Lists the base data's cities. A tap saves the city id under "cid" in preferences and collects
 * that city's bazaars into a BazaarData. It then closes the screen, returning that data as JSON
 * under "bazaarData" with result code 1.
 */
package com.example.dadawork.modules.city;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.bazaar.BazaarData;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.vxt.R;
import com.vellevan.platform.vo.CityVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：保存城市id，并把该城市的市场返回给 BazaarActivity。
 */
public class CityActivity extends BaseActivity<Object> {

	private List<CityVO> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);

		cities = CacheUtile.getBaseData(this).getCities();
		List<String> names = new ArrayList<String>();
		for (CityVO city : cities) {
			names.add(city.getName());
		}
		ListView lvCity = (ListView) findViewById(R.id.lvCity);
		lvCity.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// names was built in the same order as cities, so the tapped position indexes
				// both.
				CityVO city = cities.get(position);
				getApp().savaSharedString("cid", "cid", city.getId());
				BazaarData bazaarData = new BazaarData();
				bazaarData.bazaars = CacheUtile.getBazaarByCid(CityActivity.this, city.getId());
				closeActivity(1, "bazaarData", bazaarData);
			}
		});
	}
}
