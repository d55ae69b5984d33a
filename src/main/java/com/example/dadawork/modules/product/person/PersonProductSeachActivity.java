/*
 * Lists the user's private products found by a text search and opens PersonProductActivity for a
 * tapped one. onCreate sets up the list and searches with empty text, and seachClick repeats the
 * search with the trimmed box text. Each answer replaces the list in productsHandler. A tap passes
 * the product's code and the cached login user as PersonProductData.
 */
package com.example.dadawork.modules.product.person;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.PersonProductVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的私有产品：按文字查询，点击查看详情
 */
public class PersonProductSeachActivity extends BaseActivity<Object> {
	private EditText txtText;
	private List<PersonProductVO> products = new ArrayList<PersonProductVO>();
	private ArrayAdapter<PersonProductVO> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_product_seach);
		txtText = (EditText) findViewById(R.id.txtText);
		ListView lvProduct = (ListView) findViewById(R.id.lvProduct);
		// Rows reuse ProductActivity.productRow, so both lists look alike, and the adapter wraps
		// products directly.
		adapter = new ArrayAdapter<PersonProductVO>(this, R.layout.item_product, products) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				PersonProductVO product = getItem(position);
				return ProductActivity.productRow(getContext(), convertView, product.getDescription(), product.getCode(),
						product.getPictureCount());
			}
		};
		lvProduct.setAdapter(adapter);
		lvProduct.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PersonProductData ppd = new PersonProductData();
				ppd.code = products.get(position).getCode();
				// The user comes from the cached login, so a login must be cached before this
				// screen is used.
				ppd.user = CacheUtile.getLoginVO(PersonProductSeachActivity.this).getUser();
				// The key "PersonProductData" is the extra that PersonProductActivity reads back.
				switchActivity("PersonProductData", ppd, PersonProductActivity.class);
			}
		});
		seach("");
	}

	/**
	 * 搜索
	 */
	public void seachClick(View v) {
		seach(txtText.getText().toString().trim());
	}

	private void seach(String text) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("text", text);
		// TypeToken keeps the element type so Gson builds PersonProductVO items.
		Type type = new TypeToken<List<PersonProductVO>>() {}.getType();
		new ServerRequest<List<PersonProductVO>>(this, InterfaceEnum.PERSON_PRODUCT_SEARCH_BY_TEXT,
				new ServerHandler("productsHandler", type), type).execute(param);
	}

	public void productsHandler(JsonResultModel<List<PersonProductVO>> result) {
		// The list is cleared before adding, so each search replaces the shown results rather than
		// extending them.
		products.clear();
		products.addAll(result.getData());
		adapter.notifyDataSetChanged();
	}
}
