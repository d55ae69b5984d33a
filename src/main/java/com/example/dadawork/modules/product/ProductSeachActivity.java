/*
 * Builds the product search screen. A search button, a duplicate-filter switch, a market picker
 * and a type picker are stacked into typeLayout, and choosing a type fills propertyLayout with one
 * button per property of that type. Each picker is launched for a result, and onActivityResult
 * branches on the returned result code (1 type, 2 property values, 3 market) to store the choice
 * in data or selectProp and relabel the matching button. The search button either sends the typed
 * text on as a plain query or, when the box is empty, packs city, type, market, filter flag and
 * selectProp into a ProductSearchIVO for ProductActivity.
 */
package com.example.dadawork.modules.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.bazaar.BazaarActivity;
import com.example.dadawork.modules.bazaar.BazaarData;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.property.PropertyMultiselectActivity;
import com.example.dadawork.modules.utils.ClearLabelButton;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.modules.utils.SwitchButton;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellevan.platform.vo.BazaarVO;
import com.vellevan.platform.vo.PrdTypePropVO;
import com.vellevan.platform.vo.ProductPropRelativeVO;
import com.vellevan.platform.vo.SimpleProductTypeVO;
import com.vellevan.platform.vo.input.ProductSearchIVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

public class ProductSeachActivity extends BaseActivity<ProductSeachData> {
	private LabelButton seachButton;
	private LabelButton bazaarButton;
	private SwitchButton filterButton;
	private ClearLabelButton typeButton;
	/**
	 * Chosen property values keyed by property id. Result code 2 fills it and the structured
	 * search copies it. It is reset whenever the type changes or is cleared, because the property
	 * buttons it refers to are rebuilt.
	 */
	private Map<String, String[]> selectProp = new HashMap<String, String[]>();
	private LinearLayout propertyLayout;
	private LinearLayout typeLayout;
	private EditText txtText;
	/**
	 * Shared image options for every button icon: the default avatar shows while loading, for
	 * empty URIs and on failure, with memory and disc caching.
	 */
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_seach);
		// 缓存配置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(1)).cacheOnDisc(true)
				.build();
		// Only create empty search data when none is present, so a preset one is kept; the fresh
		// object has null typeVo and bazaar, which the search branch checks before using them.
		if (data == null) {
			data = new ProductSeachData();
		}
		propertyLayout = (LinearLayout) findViewById(R.id.propertyLayout);
		typeLayout = (LinearLayout) findViewById(R.id.typeLayout);
		txtText = (EditText) findViewById(R.id.txtText);
		// seachButton
		seachButton = new LabelButton("<font color=#ff0000>开始查询商品</font>",
				"根据自选条件更容易找到自己想要的哦！", true, typeLayout);
		seachButton.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage(
				"http://icons.example/icon/type/chaxun.png",
				seachButton.getImage(), options);
		// 过滤重复产品
		filterButton = new SwitchButton(
				"<font color=#ff0000>过滤重复产品</font>",
				"选中后将不再查询您已经下载过的产品哦！", false, typeLayout);
		filterButton.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage(
				"http://icons.example/icon/type/guolv.png",
				filterButton.getImage(), options);
		// 选择市场
		bazaarButton = new LabelButton("<font color=#000000>请选择市场</font>",
				"选择正确的市场属性，会更便于筛选", true, typeLayout);
		bazaarButton.setMargins(0, 0, 0, 5);
		ImageLoader.getInstance().displayImage(
				"http://icons.example/icon/type/shichang.png",
				bazaarButton.getImage(), options);
		// 选择类型
		typeButton = new ClearLabelButton("<font color=#000000>请选择类型</font>",
				"选择正确的产品类型，会更便于筛选", true, typeLayout);
		// The clear control stays hidden until a type is picked in onActivityResult.
		typeButton.clearButton.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage(
				"http://icons.example/icon/type/leixing.png",
				typeButton.getImage(), options);
		typeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(v.getContext(), ProductTypeActivity.class);
				ProductTypeData ptd = new ProductTypeData();
				// switchType 1 makes ProductTypeActivity return the picked type with result code 1
				// instead of opening a product list; the full type map comes from cached base
				// data.
				ptd.switchType = 1;
				ptd.types = CacheUtile.getBaseData(ProductSeachActivity.this)
						.getProductTypes();
				it.putExtra("ProductTypeData", new Gson().toJson(ptd));
				startActivityForResult(it, 1);
			}
		});
		bazaarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BazaarData bd = new BazaarData();
				bd.switchType = 2;
				// onActivityResult reads a market only from result code 3, so the market screen
				// has to close with that code.
				switchActivityForResult("BazaarData", bd,
						BazaarActivity.class, 3);
			}
		});
		seachButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = txtText.getText().toString().trim();
				String cid = CacheUtile.getLoginVO(v.getContext()).getUser()
						.getCid();
				String city;
				// 优先使用已保存的城市，否则使用登录用户的城市
				if (!StringUtils.isEmpty(getApp().getSharedObject("cid", "cid"))) {
					city = getApp().getSharedObject("cid", "cid");
				} else {
					city = cid;
				}
				if (text.length() > 0) {
					// 纯数字与其他文本分别查询
					Pattern pattern = Pattern.compile("[0-9]*");
					boolean isNum = pattern.matcher(text).matches();
					if (isNum) {
						ProductData pd = new ProductData(4, text);
						switchActivity("ProductData", pd, ProductActivity.class);
					} else {
						ProductData pd = new ProductData(5, text);
						switchActivity("ProductData", pd, ProductActivity.class);
					}
				} else {
					// With an empty box, run the structured search (mode 3). Type and market are
					// set only when chosen, and the property selections are copied into a new map
					// rather than shared with selectProp.
					ProductSearchIVO psivo = new ProductSearchIVO();
					psivo.setCid(city);
					if (data.typeVo != null) {
						psivo.setTypeId(data.typeVo.getId());
					}
					if (data.bazaar != null) {
						psivo.setBazaarId(data.bazaar.getId());
					}
					psivo.setFilter(filterButton.isSelected);
					if (selectProp != null) {
						psivo.setProperties1(new HashMap<>());
						psivo.getProperties1().putAll(selectProp);
					}
					ProductData pd = new ProductData(3, psivo);
					switchActivity("ProductData", pd, ProductActivity.class);
				}
			}
		});
	}

	/**
	 * 清除输入框的值
	 */
	public void clearText(View v) {
		txtText.setText("");
	}

	/**
	 * 选择类型、属性或市场后返回的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode, so each picker must close with its own code: 1
		// type, 2 properties, 3 market.
		if (resultCode == 1) {
			String type = getCloseValue(1, "type", data);
			this.data.typeVo = new Gson()
					.fromJson(type, SimpleProductTypeVO.class);
			if (this.data.typeVo != null) {
				// A new type invalidates earlier property choices, whose keys belong to the old
				// type.
				selectProp = new HashMap<String, String[]>();
				typeButton.setContentText("<font color=#000000>"
						+ this.data.typeVo.getName() + "</font>");
				typeButton.setTypeIcon(this.data.typeVo.getIconUrl());
				typeButton.clearButton.setVisibility(View.VISIBLE);
				typeButton.clearButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Resets type, property choices and property buttons together so the next
						// search sends no stale filter.
						ProductSeachActivity activity = (ProductSeachActivity) v
								.getContext();
						activity.data.typeVo = null;
						selectProp = new HashMap<String, String[]>();
						propertyLayout.removeAllViews();
						typeButton.clearButton.setVisibility(View.INVISIBLE);
						typeButton
								.setContentText("<font color=#000000>请选择类型</font>");
					}
				});
				propertyLayout.removeAllViews();
				// 添加相应的属性
				for (String key : this.data.typeVo.getProps()) {
					final PrdTypePropVO propertyVo = CacheUtile.getBaseData(
							this).getProperties().get(key);
					if (propertyVo == null) {
						continue;
					}
					// This local shadows the typeButton field, so the listeners below act on this
					// property button, not the type picker.
					ClearLabelButton typeButton = new ClearLabelButton(
							"<font color=#000000>" + propertyVo.getName()
									+ "</font>", "选择正确的产品属性，会更便于筛选", true,
							propertyLayout);
					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins(0, dip2px(5), 0, 0);
					typeButton.setLayoutParams(params);
					typeButton.setTag(propertyVo.getId());
					ImageLoader.getInstance().displayImage(
							propertyVo.getIconUrl(), typeButton.getImage(),
							options);
					typeButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Pre-selects the values already chosen for this property before
							// opening the multiselect picker with request code 2.
							if (selectProp != null && selectProp.get(key) != null) {
								propertyVo.setSelectprop(Arrays.asList(selectProp.get(key)));
							}
							switchActivityForResult("property", propertyVo,
									PropertyMultiselectActivity.class, 2);
						}
					});
					typeButton.clearButton.setVisibility(View.GONE);
					typeButton.clearButton.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
							// Restores the plain label, empties the picker's preselection and
							// drops the property from selectProp, so it no longer filters the
							// search.
							typeButton.setContentText("<font color=#000000>"
									+ propertyVo.getName() + "</font>");
							propertyVo.setSelectprop(new ArrayList<String>());
							selectProp.remove(typeButton.getTag().toString());
							typeButton.clearButton.setVisibility(View.GONE);
						
						}
					});
				}
			}
		} else if (resultCode == 2) {
			// 属性选择返回的值
			String property = getCloseValue(1, "property", data);
			// The picker returns its selection as a ProductSeachData whose prorelatives1 maps
			// property id to the chosen value ids.
			ProductSeachData psd = new Gson().fromJson(property,
					ProductSeachData.class);
			this.data.prorelatives1 = psd.prorelatives1;
			// For each returned property, find its button by tag. selectProp is only added to
			// here, so properties absent from this result keep their earlier values.
			for (Entry<String, String[]> entry : this.data.prorelatives1
					.entrySet()) {
				for (int i = 0; i < propertyLayout.getChildCount(); i++) {
					ClearLabelButton btn = (ClearLabelButton) propertyLayout
							.getChildAt(i);
					// Ordinary properties show their name plus the count of chosen values; for
					// example, three values give a count of 3.
					if (btn.getTag().equals(entry.getKey())
							&& !CacheUtile
									.getBaseData(this)
									.getProperties()
									.get(entry.getKey())
									.getName()
									.equals("产品品牌")) {
						this.selectProp.put(entry.getKey(), entry.getValue());
						PrdTypePropVO propertyVo = CacheUtile
								.getBaseData(this).getProperties()
								.get(entry.getKey());
						btn.setContentText(propertyVo.getName() + "(已选择"
								+ entry.getValue().length + "个属性)");
						btn.clearButton.setVisibility(View.VISIBLE);
					} else if (btn.getTag().equals(entry.getKey())
							&& CacheUtile
									.getBaseData(this)
									.getProperties()
									.get(entry.getKey())
									.getName()
									.equals("产品品牌")) {
						// The brand property instead shows the text of its first chosen value.
						// That text is looked up through a ProductPropRelativeVO pairing the
						// property id with the value id.
						ProductPropRelativeVO pprvo = new ProductPropRelativeVO();
						pprvo.setProp_id(entry.getKey());
						pprvo.setProp_value_id(entry.getValue()[0]);
						this.selectProp.put(entry.getKey(), entry.getValue());
						btn.setContentText(CacheUtile.getPropValueVo(this,
								pprvo).getText());
						btn.clearButton.setVisibility(View.VISIBLE);
					}
				}
			}

		} else if (resultCode == 3) {
			String bazaar = getCloseValue(1, "bazaar", data);
			// Store the market for the search and show its name and icon on the market button.
			this.data.bazaar = new Gson().fromJson(bazaar, BazaarVO.class);
			bazaarButton.setContentText(this.data.bazaar.getName());
			bazaarButton.setTypeIcon(this.data.bazaar.getIcon());
			ImageLoader.getInstance().displayImage(
					this.data.bazaar.getIcon(), bazaarButton.getImage(),
					options);
		}
	}
}
