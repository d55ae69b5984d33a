/*
 * Lists product types for picking and filters them by name as the user types. The incoming
 * ProductTypeData is read from a JSON extra. Its types map backs the list, and temp keeps the full
 * set while a filter is active. A tap resolves the row to a type and, depending on switchType,
 * returns it to the caller, opens a product list for it, or opens the source-user screen with its
 * id.
 */
package com.example.dadawork.modules.product;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.user.source.SourceUserActivity;
import com.example.dadawork.modules.user.source.SourceUserData;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.platform.vo.SimpleProductTypeVO;

import java.util.HashMap;

/**
 * 选择产品类型
 * 
 */
public class ProductTypeActivity extends BaseActivity<ProductTypeData> {
	private ListView lv;
	private ProductTypeAdapter typeAdapter;
	private TextView txtText;
	private String mainProductType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_type);
		if (null == data) {
			data = new Gson().fromJson(this.getExtraString("ProductTypeData"),
					ProductTypeData.class);
		}
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		lv = (ListView) findViewById(R.id.lvFriendApply);
		typeAdapter = new ProductTypeAdapter(this);
		lv.setAdapter(typeAdapter);
		txtText = (TextView) findViewById(R.id.txtText);
		// 给TextView添加内容改变事件
		txtText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = txtText.getText().toString().trim();
				if (text.length() > 0) {
					// On the first non-empty text, copy the full map into temp; later keystrokes
					// filter from that copy, so the filter can both narrow and widen. Matching is
					// a plain substring test on the name, so text "ab" keeps "xabc".
					if (data.temp == null) {
						data.temp = new HashMap<String, SimpleProductTypeVO>();
						data.temp.putAll(data.types);
					}
					data.types = new HashMap<String, SimpleProductTypeVO>();
					Object[] keys = data.temp.keySet().toArray();
					for (Object key : keys) {
						SimpleProductTypeVO type = data.temp.get(key);
						if (type.getName().indexOf(text) != -1) {
							data.types.put(key.toString(), type);
						}
					}
					typeAdapter.notifyDataSetChanged();
				} else {
					// Empty text restores everything from temp and drops the copy, so the next
					// filter takes a fresh one.
					if (data.temp != null) {
						data.types.putAll(data.temp);
						data.temp = null;
						typeAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is turned into a key through the key-set order of data.types.
				String key = data.types.keySet().toArray()[position].toString();
				if (data.switchType == 1) {
					// Result code 1 with key "type" is what the search screen reads back as the
					// chosen type.
					closeActivity(1, "type", data.types.get(key));
				} else if (data.switchType == 2) {
					ProductData pd = new ProductData(2, null);
					pd.type = data.types.get(key);
					switchActivity("ProductData", pd, ProductActivity.class);
					finish();
				} else if (data.switchType == 3) {
					mainProductType = data.types.get(key).getId();
					SourceUserData sud = new SourceUserData();
					sud.param = mainProductType;
					sud.type = 1;
					switchActivity("SourceUserData", sud,
							SourceUserActivity.class);
				}
			}
		});
	}

}
