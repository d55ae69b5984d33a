/*
 * Lists products from one of several server queries, chosen by ProductData.switchType, and either
 * shares or saves the pictures of a tapped product. onCreate builds the list and calls load, which
 * sends the request. productsHandler appends each answer and advances pageIndex, and loadMore
 * repeats load for the next page. Saving starts a WritePic with this activity, and imageDone
 * counts each saved picture against files to close the dialog.
 */
package com.example.dadawork.modules.product;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.ProductVO;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品列表：按 ProductData 的 switchType 查询，点击产品分享或下载其图片
 */
public class ProductActivity extends BaseActivity<ProductData> {
	/**
	 * imageDone compares its count with this list's size, so the list must hold every picture of
	 * the download before the first one finishes.
	 */
	public List<File> files;
	/**
	 * The product whose pictures are being saved; it is set on the tap, before the loader starts.
	 */
	public ProductVO downProductVO;
	private List<ProductVO> products = new ArrayList<ProductVO>();
	private ArrayAdapter<ProductVO> adapter;
	/**
	 * Next page to ask for. load sends it as pageIndex and each answer raises it by one, so 0 goes
	 * first and 1 follows after the first page arrives.
	 */
	private int pageIndex = 0;
	/**
	 * Pictures saved in the current download; reset to zero on each tap that starts one.
	 */
	private int doneCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		// A null data means none was handed in, so it is read as JSON from the "ProductData"
		// extra.
		if (data == null) {
			data = new Gson().fromJson(getExtraString("ProductData"), ProductData.class);
		}
		ListView lvProduct = (ListView) findViewById(R.id.lvProduct);
		lvProduct.setEmptyView(findViewById(R.id.txtEmpty));
		// The adapter wraps the products list itself, so productsHandler only has to add to that
		// list and call notifyDataSetChanged.
		adapter = new ArrayAdapter<ProductVO>(this, R.layout.item_product, products) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ProductVO product = getItem(position);
				// Rows are drawn by the shared productRow, which the private product search also
				// uses.
				return productRow(getContext(), convertView, product.getDescription(), product.getCode(), product.getPicture_count());
			}
		};
		lvProduct.setAdapter(adapter);
		lvProduct.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductVO product = products.get(position);
				// The value stored under "fenxiang" picks the action: "web" shares the product's
				// description and URL, and any other value saves its pictures.
				if ("web".equals(getApp().getSharedObject("fenxiang", "fenxiang"))) {
					ShareSDK.initSDK(ProductActivity.this, "YOUR_SHARESDK_APP_KEY");
					OnekeyShare oks = new OnekeyShare();
					oks.setTitle(product.getDescription());
					oks.setTitleUrl(product.getUrl());
					oks.setText(product.getDescription());
					oks.setUrl(product.getUrl());
					oks.show(ProductActivity.this);
				} else {
					// The counter is reset before the loader starts, so saves from an earlier
					// download don't count toward this one.
					downProductVO = product;
					doneCount = 0;
					showDialog();
					new WritePic(ProductActivity.this).startLoad();
				}
			}
		});
		// 按编号只有一个结果，不分页
		if (data.switchType == 4) {
			findViewById(R.id.btnMore).setVisibility(View.GONE);
		}
		load();
	}

	/**
	 * A row of item_product: the description, the code and the picture count.
	 */
	public static View productRow(Context context, View convertView, String description, String code, Integer count) {
		// A recycled row is reused and only its three texts are replaced; otherwise a new row is
		// inflated from item_product.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_product, null);
		}
		((TextView) convertView.findViewById(R.id.txtDescription)).setText(description);
		((TextView) convertView.findViewById(R.id.txtCode)).setText("编号：" + code);
		((TextView) convertView.findViewById(R.id.txtCount)).setText("图片：" + count + "张");
		return convertView;
	}

	/**
	 * 加载更多
	 */
	public void loadMore(View v) {
		load();
	}

	private void load() {
		// PRODUCT_SEARCH stays the interface for switchType 2 and 3, and for any value the switch
		// does not list, which then sends only pageIndex.
		InterfaceEnum inter = InterfaceEnum.PRODUCT_SEARCH;
		Map<String, Object> param = new HashMap<String, Object>();
		// Every type but the code lookup pages, so each of those requests carries the page to
		// fetch.
		if (data.switchType != 4) {
			param.put("pageIndex", pageIndex);
		}
		switch (data.switchType) {
			case 1:
				// offSale picks between the off-sale lookup and the on-sale lookup of the same
				// merchant id.
				inter = data.offSale ? InterfaceEnum.FIND_OFF_SALE_PRODUCT_BY_SOURCE : InterfaceEnum.FIND_PRODUCT_BY_SOURCE;
				param.put("sid", data.param);
				break;
			case 2:
				param.put("typeId", data.type.getId());
				break;
			case 3:
				param.put("cid", data.psivo.getCid());
				param.put("typeId", data.psivo.getTypeId());
				param.put("bazaarId", data.psivo.getBazaarId());
				// The properties go as one JSON string rather than as a nested map.
				param.put("properties", new Gson().toJson(data.psivo.getProperties1()));
				param.put("filter", data.psivo.getFilter());
				break;
			case 4:
				inter = InterfaceEnum.GET_PRODUCT_BY_CODE;
				param.put("code", data.param);
				break;
			case 5:
				inter = InterfaceEnum.PRODUCT_KEYWORD_SEARCH;
				param.put("keyword", data.param);
				break;
		}
		// TypeToken keeps the List<ProductVO> element type, which a plain class literal would
		// lose, so Gson can build ProductVO items.
		Type type = new TypeToken<List<ProductVO>>() {}.getType();
		// ServerHandler names the callback by string, so productsHandler must keep exactly that
		// name.
		new ServerRequest<List<ProductVO>>(this, inter, new ServerHandler("productsHandler", type), type).execute(param);
	}

	public void productsHandler(JsonResultModel<List<ProductVO>> result) {
		// Results are appended, not replaced, so loadMore grows the list page after page.
		products.addAll(result.getData());
		pageIndex++;
		adapter.notifyDataSetChanged();
	}

	/**
	 * ImagerLoad 保存完一张图片
	 */
	public void imageDone() {
		doneCount++;
		// The dialog closes only when the count equals the number of files. With three files, the
		// third call shows the message.
		if (doneCount == files.size()) {
			closeDialog();
			showMessage("图片已保存到" + WritePic.sdkUrl);
		}
	}
}
