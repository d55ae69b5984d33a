/*
 * Lets the user pick one product type from ProductTypeData as a main type. A tap sends the type id
 * to the server. On the answer the screen shows the server message and closes, returning the
 * chosen type. The list comes from ProductTypeAdapter, and the tap looks the type up in the same
 * key order the adapter uses.
 */
package com.example.dadawork.modules.product.person;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.product.ProductTypeAdapter;
import com.example.dadawork.modules.product.ProductTypeData;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置主营类型
 */
public class SetMainProductTypeActivity extends BaseActivity<ProductTypeData> {
	/**
	 * Kept between the tap and mainTypeHandler, which returns it.
	 */
	private SimpleProductTypeVO type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_main_type);
		if (data == null) {
			data = new Gson().fromJson(getExtraString("ProductTypeData"), ProductTypeData.class);
		}
		ListView lvType = (ListView) findViewById(R.id.lvType);
		lvType.setAdapter(new ProductTypeAdapter(this));
		lvType.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The key at the clicked position in keySet order names the type, the same order
				// ProductTypeAdapter shows.
				String key = data.types.keySet().toArray()[position].toString();
				type = data.types.get(key);
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("ptid", type.getId());
				new ServerRequest<Object>(SetMainProductTypeActivity.this, InterfaceEnum.ADD_USER_MAIN_PRODUCT_TYPE,
						new ServerHandler("mainTypeHandler", Object.class), Object.class).execute(param);
			}
		});
	}

	public void mainTypeHandler(JsonResultModel<Object> result) {
		showMessage(result.getMessage());
		// Returns result code 1, with the type under "type", to the opening screen.
		closeActivity(1, "type", type);
	}
}
