/*
 * A fragment that builds a function menu from the base data in CacheUtile, splitting the functions
 * into four groups by type (1 to 4), each in its own ListView sized to show every row.
 * onCreateView inflates the layout, fills the lists and adapters, and shows the source-user and
 * advanced panels depending on the login user. It then calls init to wire the listeners. Item taps
 * switch on the function's fun code to start activities, open input dialogs, send server requests
 * or flip stored settings, while the header labels show or hide their list. The four function
 * lists are state shared by the click handlers, which index them by row position.
 */
package com.example.dadawork.modules.function;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.widget.ScrollImageView;
import com.example.dadawork.modules.bazaar.BazaarActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.find.FindSeachActivity;
import com.example.dadawork.modules.find.UploadFindActivity;
import com.example.dadawork.modules.login.LoginActivity;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.ProductData;
import com.example.dadawork.modules.product.ProductSeachActivity;
import com.example.dadawork.modules.product.ProductTypeActivity;
import com.example.dadawork.modules.product.ProductTypeData;
import com.example.dadawork.modules.product.person.PersonProductActivity;
import com.example.dadawork.modules.product.person.PersonProductData;
import com.example.dadawork.modules.product.person.PersonProductSeachActivity;
import com.example.dadawork.modules.product.person.SetMainProductTypeActivity;
import com.example.dadawork.modules.store.ShareStoreActivity;
import com.example.dadawork.modules.upload.UploadActivity;
import com.example.dadawork.modules.upload.UploadData;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.CleraDiscFile;
import com.example.dadawork.utils.DBManager;
import com.example.dadawork.utils.StringUtils;
import com.example.dadawork.utils.ViewUtil;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.InterfaceVO;
import com.vellevan.user.vo.FunctionVO;
import com.vellevan.user.vo.SourceUserVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionFragment extends Fragment {

	/**
	 * Created when the fragment is constructed, so it posts to the looper of the thread that
	 * constructs the fragment.
	 */
	public Handler handler = new Handler();
	/**
	 * Filled once in onCreateView and handed to the adapters; each item listener reads the tapped
	 * FunctionVO by position, so these lists must keep the same order as the adapters' data.
	 */
	private List<FunctionVO> funGaoJi;
	private List<FunctionVO> funShangJia;
	private List<FunctionVO> funDianPu;
	private List<FunctionVO> funQiTa;
	private ListView lvGaoji;
	private ListView lvShangJia;
	private ListView lvDianPu;
	private ListView lvQiTa;
	private TextView btnGaoJi;
	private TextView btnShangJia;
	private TextView btnDianPu;
	private Button btnSeach;
	private ScrollImageView scrollview;
	private ImageView clearadvert;
	/**
	 * Written only by the fun 11 handler; the fun 13 and 14 handlers declare local variables of
	 * the same name instead.
	 */
	private String city = null;
	private FunctionAdapter faGaoji;
	private FunctionAdapter faShangJia;
	private FunctionAdapter faDianPu;
	private FunctionAdapter faQiTa;
	/**
	 * Public and set by the cache-clearing item (fun 42), while the fragment itself is handed to
	 * CleraDiscFile.
	 */
	public ProgressDialog progressDialog;
	private View mBaseView;
	private LinearLayout sourceLayout;
	private LinearLayout gaojiLayout;
	/**
	 * Assigned in init; the advanced handlers read the stored "cid" preference through it, so they
	 * depend on init having run.
	 */
	private MyApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.activity_function, null);
		btnSeach = (Button) mBaseView.findViewById(R.id.btnSeach);
		sourceLayout = (LinearLayout) mBaseView.findViewById(R.id.sourceLayout);
		gaojiLayout = (LinearLayout) mBaseView.findViewById(R.id.gaojiLayout);
		btnShangJia = (TextView) mBaseView.findViewById(R.id.btnShangJia);
		btnGaoJi = (TextView) mBaseView.findViewById(R.id.btnGaoJi);
		btnDianPu = (TextView) mBaseView.findViewById(R.id.btnDianPu);
		scrollview = (ScrollImageView) mBaseView.findViewById(R.id.slideshowView);
		clearadvert = (ImageView) mBaseView.findViewById(R.id.clear);
		lvGaoji = (ListView) mBaseView.findViewById(R.id.lvGaoJi);
		lvShangJia = (ListView) mBaseView.findViewById(R.id.lvShangJia);
		lvDianPu = (ListView) mBaseView.findViewById(R.id.lvDianPu);
		lvQiTa = (ListView) mBaseView.findViewById(R.id.lvQita);

		// Type 1 feeds the advanced list, 2 the merchant list, 3 the shop list and 4 the other
		// list.
		funGaoJi = getFunctionsByType(1);
		funShangJia = getFunctionsByType(2);
		funDianPu = getFunctionsByType(3);
		funQiTa = getFunctionsByType(4);

		faGaoji = new FunctionAdapter(getActivity(), funGaoJi);
		lvGaoji.setAdapter(faGaoji);
		faShangJia = new FunctionAdapter(getActivity(), funShangJia);
		lvShangJia.setAdapter(faShangJia);
		faDianPu = new FunctionAdapter(getActivity(), funDianPu);
		lvDianPu.setAdapter(faDianPu);
		faQiTa = new FunctionAdapter(getActivity(), funQiTa);
		lvQiTa.setAdapter(faQiTa);

		// 设置ListView高度 把dp値转化成像素单位
		ViewGroup.LayoutParams params = lvGaoji.getLayoutParams();
		// Each row is counted as 50 dp plus one extra dp, giving a fixed height that fits every
		// row. Example at density 2.0 with 4 items: dip2px(50) = 101 and dip2px(1) = 3, so 4 * 101
		// + 3 = 407 px. An empty list gets only the 1 dp strip.
		params.height = funGaoJi.size() * dip2px(50) + dip2px(1);
		lvGaoji.setLayoutParams(params);

		ViewGroup.LayoutParams paramsShangJia = lvShangJia.getLayoutParams();
		paramsShangJia.height = funShangJia.size() * dip2px(50) + dip2px(1);
		lvShangJia.setLayoutParams(paramsShangJia);

		ViewGroup.LayoutParams paramsDianPu = lvDianPu.getLayoutParams();
		paramsDianPu.height = funDianPu.size() * dip2px(50) + dip2px(1);
		lvDianPu.setLayoutParams(paramsDianPu);

		ViewGroup.LayoutParams paramsQiTa = lvQiTa.getLayoutParams();
		paramsQiTa.height = funQiTa.size() * dip2px(50) + dip2px(1);
		lvQiTa.setLayoutParams(paramsQiTa);

		boolean isSourceUser = false;
		boolean isGaoJi = false;
		// Assumes getLoginVO and getUser return non-null; a non-empty cid marks the user as
		// advanced.
		if (!StringUtils.isEmpty(CacheUtile.getLoginVO(getActivity()).getUser().getCid())) {
			isGaoJi = true;
		}
		// A non-null SourceUserVO marks the user as a source user; this check is independent of
		// the cid check above.
		if (CacheUtile.getLoginVO(getActivity()).getUser().getSourceUserVO() != null) {
			isSourceUser = true;
		}

		// Both panels start hidden and are then shown per flag, so a user may see both, one or
		// neither.
		sourceLayout.setVisibility(View.GONE); // 隐藏源头面板
		gaojiLayout.setVisibility(View.GONE); // 隐藏高级面板
		if (isSourceUser) {
			sourceLayout.setVisibility(View.VISIBLE); // 显示源头面板
		}
		if (isGaoJi) {
			gaojiLayout.setVisibility(View.VISIBLE); // 显示高级面板
			// A local variable of the same name shadows the field, which stays unset until init
			// runs below.
			MyApplication app = (MyApplication) getActivity().getApplication();
			// Only a warning: the positive button's listener is empty, so pressing it just closes
			// the dialog.
			if(StringUtils.isEmpty(app.getCityName())){
				new AlertDialog.Builder(getActivity())
				.setTitle("温馨提示...")
				.setIcon(R.drawable.ic_launcher)
				.setMessage("亲爱的用户，由于无法获取到您的定位信息，您使用的部分功能将受到限制，如若想解除限制，请开启定位功能！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
				}).show();
			} 
		} 
		// Must run after the views and the four lists are set, because the listeners it installs
		// capture them.
		init();

		return mBaseView;
	}

	/**
	 * Converts pixels to dp, rounding to the nearest whole value. Example at density 3.0: 151 px
	 * gives 50.33 + 0.5 = 50.83, truncated to 50.
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Adds 1.0 before truncating, so the result is the scaled value rounded up by one step.
	 * Example at density 1.5: 50 dp gives 75 + 1 = 76 px, and 1 dp gives 1.5 + 1 = 2.5, truncated
	 * to 2.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 1.0f);
	}

	/**
	 * Filters every function from the base data whose type matches. For type 1 it also drops fun
	 * codes 13 and 14. Example: type 1 functions with fun 11, 13 and 16 yield [11, 16]. The result
	 * is then ordered by FunctionVO's natural ordering (its compareTo).
	 */
	private List<FunctionVO> getFunctionsByType(int type) {
		List<FunctionVO> functionVOs = CacheUtile.getBaseData(getActivity()).getFunctions();
		List<FunctionVO> result = new ArrayList<FunctionVO>();
		for (FunctionVO functionVO : functionVOs) {
			if (type == functionVO.getType()) {
				if (type == 1) {
					if (functionVO.getFun() != 13 && functionVO.getFun() != 14) {
						result.add(functionVO);
					}
				} else {
					result.add(functionVO);
				}
			}
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Uses one private preferences file per key; commit writes synchronously on the calling
	 * thread.
	 */
	public void savaSharedString(String key, String name, String value) {
		SharedPreferences userDetails = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userDetails.edit();
		edit.putString(name, value);
		edit.commit();
	}

	/**
	 * Returns "" when nothing is stored yet, which the share-mode toggle treats as "not web".
	 */
	public String getSharedObject(String key, String name) {
		SharedPreferences userDetails = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
		return userDetails.getString(name, "");
	}

	private void init() {
		app = (MyApplication) getActivity().getApplication();
		// With no ads in the login data, both the banner and its close button are hidden for this
		// view.
		if(CacheUtile.getLoginVO(getActivity()).getAd().isEmpty()){
			scrollview.setVisibility(View.GONE);
			clearadvert.setVisibility(View.GONE);
		}
		lvDianPu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Assumes the list's context is a MainActivity; any other host makes this cast
				// throw ClassCastException.
				final MainActivity context = (MainActivity) parent.getContext();
				FunctionVO functionVO = funDianPu.get(position);
				// A fresh EditText is made on every tap; only cases 34 and 35 place it in their
				// dialogs.
				final EditText inputServer = new EditText(context);
				switch (functionVO.getFun()) {
					case 31: {
						Intent myStore = new Intent(parent.getContext(), PersonProductSeachActivity.class);
						startActivity(myStore);
						break;
					}
					case 32: {
						Intent it = new Intent(getActivity(), ShareStoreActivity.class);
						startActivity(it);
						break;
					}
					case 33: {
						Intent intent = new Intent(parent.getContext(), UploadActivity.class);
						UploadData ud = new UploadData();
						// switchType 2 here, versus 1 in the merchant list's upload case 23, tells
						// UploadActivity which upload variant it was opened from.
						ud.switchType = 2;
						intent.putExtra("UploadData", new Gson().toJson(ud));
						startActivity(intent);
						break;
					}
					case 34: {
						// Focus is requested and the soft keyboard asked for before the dialog
						// holding the field is shown.
						inputServer.setText("");
						inputServer.setFocusable(true);
						inputServer.setFocusableInTouchMode(true);
						inputServer.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) 
								inputServer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(inputServer, 0);
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("请输入水印前缀").setIcon(R.drawable.ic_launcher).setView(inputServer).setNegativeButton("取消", null);
						builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String remark = inputServer.getText().toString();
								// Passes the typed text as is, an empty string included, to
								// MainActivity.updateWatermark.
								context.updateWatermark(remark);
							}
						});
						builder.show();
						break;
					}
					case 35: {
						inputServer.setText("");
						inputServer.setFocusable(true);
						inputServer.setFocusableInTouchMode(true);
						inputServer.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) 
								inputServer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(inputServer, 0);
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("请输入产品ID/编号").setIcon(R.drawable.ic_launcher).setView(inputServer).setNegativeButton("取消", null);
						builder.setPositiveButton("查询", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String remark = inputServer.getText().toString();
								// Only text that StringUtils.isNumeric accepts opens the product
								// page; anything else shows a toast and the dialog closes.
								if (StringUtils.isNumeric(remark)) {
									PersonProductData ppd = new PersonProductData();
									ppd.code = remark;
									ppd.user = CacheUtile.getLoginVO(view.getContext()).getUser();
									Intent it = new Intent(view.getContext(), PersonProductActivity.class);
									// Data is handed to the next activity as Gson JSON under the
									// "PersonProductData" extra, the same pattern the other cases
									// use.
									it.putExtra("PersonProductData", new Gson().toJson(ppd));
									startActivity(it);
								} else {
									showMessage("请输入数字编号");
								}
							}
						});
						builder.show();
						break;

					}
					case 36: {
						Intent setMainType = new Intent(parent.getContext(), SetMainProductTypeActivity.class);
						ProductTypeData ptd = new ProductTypeData();
						ptd.switchType = 1;
						ptd.types = CacheUtile.getBaseData(getActivity()).getProductTypes();
						setMainType.putExtra("ProductTypeData", new Gson().toJson(ptd));
						// Started with startActivityForResult and request code 1, unlike the other
						// cases, which use startActivity.
						startActivityForResult(setMainType, 1);
						break;
					}
					default:
						showMessage("此功能暂缓开放，敬请期待！");
					break;
				}
			}
		});
		lvGaoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				FunctionVO functionVO = funGaoJi.get(position);
				switch (functionVO.getFun()) {
					case 11: {
						((MainActivity) getActivity()).showDialog();
						// The "cid" value the application stores under the "cid" preferences file
						// takes priority; when it is empty the login user's cid is used. Example:
						// stored "" and user cid "8" give city "8".
						String cid = CacheUtile.getLoginVO(parent.getContext()).getUser().getCid();
						if(!StringUtils.isEmpty(app.getSharedObject("cid", "cid"))){
							city = app.getSharedObject("cid", "cid");
						}else{
							city = cid;
						}
						Type type = new TypeToken<List<SourceUserVO>>() {}.getType();
						// The TypeToken keeps the generic List<SourceUserVO> type so the reply can
						// be decoded into that list; the handler is chosen by the name string.
						ServerRequest<List<SourceUserVO>> request = new ServerRequest<List<SourceUserVO>>(parent.getContext(),InterfaceEnum.FIND_SOURCE_USER_BY_SPONSOR,new ServerHandler("sponsorSourceUserHander", type), type);
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("cid", city);
						// pageIndex 0 asks for the first page of results.
						params.put("pageIndex", 0);
						request.execute(params);
						break;
					}
					case 12: {
						ProductTypeData ptd = new ProductTypeData();
						ptd.switchType = 3;
						ptd.types = CacheUtile.getBaseData(getActivity()).getProductTypes();
						Intent it = new Intent(getActivity(),ProductTypeActivity.class);
						it.putExtra("ProductTypeData", new Gson().toJson(ptd));
						startActivity(it);
						break;
					}
					case 13: {
						((MainActivity) getActivity()).showDialog();
						String cid = CacheUtile.getLoginVO(parent.getContext()).getUser().getCid();
						String city;
						if(!StringUtils.isEmpty(app.getSharedObject("cid", "cid"))){
							city = app.getSharedObject("cid", "cid");
						}else{
							city = cid;
						}
						InterfaceVO inter = Interfaces.get(InterfaceEnum.FIND_SOURCE_USER_BY_GUARANTEE.toString(), getActivity());
						// Here the city goes into the URL itself rather than a params map.
						// Example: interface URL ".../find" becomes ".../find?cid=8".
						StringBuilder path = new StringBuilder(inter.getUrl()).append("?cid=").append(city);
						Type type = new TypeToken<List<SourceUserVO>>() {}.getType();
						new ServerRequest<List<SourceUserVO>>(parent.getContext(),InterfaceEnum.FIND_SOURCE_USER_BY_GUARANTEE,path.toString(),
								new ServerHandler("guaranteeSourceUserHander", type), type).execute();
						break;
					}
					case 14: {
						((MainActivity) getActivity()).showDialog();
						String cid = CacheUtile.getLoginVO(parent.getContext()).getUser().getCid();
						String city;
						if(!StringUtils.isEmpty(app.getSharedObject("cid", "cid"))){
							city = app.getSharedObject("cid", "cid");
						}else{
							city = cid;
						}
						InterfaceVO inter = Interfaces.get(InterfaceEnum.FIND_NEW_SOURCE_USER.toString(), getActivity());
						// Builds the URL the same way as case 13, but against the
						// FIND_NEW_SOURCE_USER interface and its own handler name.
						StringBuilder path = new StringBuilder(inter.getUrl()).append("?cid=").append(city);
						Type type = new TypeToken<List<SourceUserVO>>() {}.getType();
						new ServerRequest<List<SourceUserVO>>(parent.getContext(), InterfaceEnum.FIND_NEW_SOURCE_USER,
								path.toString(), new ServerHandler("newSourceUserHander", type), type).execute();
						break;
					}
					case 15: {
						Intent shichang = new Intent(parent.getContext(), BazaarActivity.class);
						startActivity(shichang);
						break;
					}
					case 16: {

						Intent productSeach = new Intent(parent.getContext(), ProductSeachActivity.class);
						startActivity(productSeach);
						break;
					}
					case 17: {
						Intent it = new Intent(getActivity(),UploadFindActivity.class);
						startActivity(it);
						break;
					} default:{
						showMessage("此功能暂缓开放，敬请期待！");
						break;
					}
				}
			}
		});
		lvShangJia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FunctionVO functionVO = funShangJia.get(position);
				switch (functionVO.getFun()) {
					case 21: {
						// Same input-dialog pattern as the watermark case, but the text goes to
						// MainActivity.updateDescription.
						final MainActivity context = (MainActivity) parent.getContext();
						final EditText inputServer = new EditText(context);
						inputServer.setText("");
						inputServer.setFocusable(true);
						inputServer.setFocusableInTouchMode(true);
						inputServer.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) 
								inputServer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(inputServer, 0);
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("请输入您的商家签名").setIcon(R.drawable.ic_launcher).setView(inputServer).setNegativeButton("取消", null);
						builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String remark = inputServer.getText().toString();
								context.updateDescription(remark);
							}
						});
						builder.show();
						break;
					}
					case 22: {

						// Opens the product list for the logged-in user's id, passing 1 as the
						// first ProductData argument.
						ProductData productData = new ProductData(1, CacheUtile.getLoginVO(getActivity()).getUser().getId());
						Intent sourceManager = new Intent(parent.getContext(),ProductActivity.class);
						sourceManager.putExtra("ProductData", new Gson().toJson(productData));
						startActivity(sourceManager);
						break;
					}
					case 23: {
						Intent intent = new Intent(parent.getContext(), UploadActivity.class);
						UploadData ud = new UploadData();
						ud.switchType = 1;
						intent.putExtra("UploadData", new Gson().toJson(ud));
						startActivity(intent);
						break;

					}
					case 24: {
						Intent it = new Intent(getActivity(), FindSeachActivity.class);
						startActivity(it);
						break;
					}
					case 25: {
						// Sends IS_NEED_MESSAGE with no parameters and decodes the reply as a
						// plain Object.
						new ServerRequest<Object>(parent.getContext(), InterfaceEnum.IS_NEED_MESSAGE,new ServerHandler("sourceUserHander", Object.class), Object.class).execute();
						break;
					}
					case 26: {
						Intent contactus = new Intent(parent.getContext(),ContactUsActivity.class);
						// Dereferences getSourceUserVO(); a user without one makes this throw
						// NullPointerException.
						String holderName = CacheUtile.getLoginVO(getActivity()).getUser().getSourceUserVO().getholder();
						contactus.putExtra("holderName", holderName);
						startActivity(contactus);
						break;
					}
					case 27: {
						// Same as case 22 except for the extra true argument to ProductData.
						ProductData offSaleproductData = new ProductData(1, CacheUtile.getLoginVO(getActivity()).getUser().getId(), true);
						Intent offSalesourceManager = new Intent(parent.getContext(),ProductActivity.class);
						offSalesourceManager.putExtra("ProductData", new Gson().toJson(offSaleproductData));
						startActivity(offSalesourceManager);
						break;
					}
					default:showMessage("此功能暂缓开放，敬请期待！");
					break;
				}
			}
		});
		lvQiTa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FunctionVO functionVO = funQiTa.get(position);
				switch (functionVO.getFun()) {
					case 41: {
						// Flips the row's checkbox itself, because the tap lands on the row, not
						// on the box.
						CheckBox cb = (CheckBox) view.findViewById(R.id.cbSelect);
						if (cb.isChecked()) {
							cb.setChecked(false);
						} else {
							cb.setChecked(true);
						}

						DBManager db = new DBManager(getActivity());
						// Stores "true" or "false" from the new checkbox state, then reads the
						// stored flag back and prints it.
						db.isWaterMark(String.valueOf(cb.isChecked()));
						String flag = db.hasWaterMarkOpen();
						System.out.println(flag);
						break;
					}
					case 42: {
						// Shows an indeterminate progress dialog that the user may cancel, then
						// starts CleraDiscFile with this fragment.
						progressDialog = ProgressDialog.show(parent.getContext(), "请稍等...", "正在清理缓存缩略图...",true);
						ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(), 20);
						progressDialog.setCancelable(true);
						progressDialog.setIcon(R.drawable.ic_launcher);

						CleraDiscFile cdf = new CleraDiscFile(FunctionFragment.this);
						cdf.start();
						break;
					}
					case 43: {
						final MainActivity main = (MainActivity) parent.getContext();
						Intent it = new Intent(main, LoginActivity.class);
						// Logs out through the application singleton before opening the login
						// screen and finishing the main activity, so back does not return here.
						MyApplication.getInstance().logout();
						startActivity(it);
						main.finish();
						break;
					}
					case 44:{

						// Toggles the stored share mode between "web" and "pic". On first use the
						// stored value is "", so the else branch sets "web". The next tap sees
						// "web" and switches to "pic".
						if (("web").equals(getSharedObject("fenxiang", "fenxiang"))) {

							savaSharedString("fenxiang", "fenxiang", "pic");
							showMessage("您选择了九宫格图片分享方式！");

						} else {
							savaSharedString("fenxiang", "fenxiang", "web");
							showMessage("您选择了网页连接分享方式！");
						}
						break;
					}

					default:showMessage("此功能暂缓开放，敬请期待！");
					break;
				}
			}
		});
		// 商家入驻
		btnShangJia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each header label shows its list when hidden and hides it otherwise; the list
				// heights set earlier are unchanged.
				if (lvShangJia.getVisibility() == View.GONE) {
					lvShangJia.setVisibility(View.VISIBLE);
				} else {
					lvShangJia.setVisibility(View.GONE);
				}
			}
		});
		// 高级功能
		btnGaoJi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (lvGaoji.getVisibility() == View.GONE) {
					lvGaoji.setVisibility(View.VISIBLE);
				} else {
					lvGaoji.setVisibility(View.GONE);
				}
			}
		});
		// 店铺功能
		btnDianPu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (lvDianPu.getVisibility() == View.GONE) {
					lvDianPu.setVisibility(View.VISIBLE);
				} else {
					lvDianPu.setVisibility(View.GONE);
				}
			}
		});
		// 常见问题
		btnSeach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The search button opens the FAQ screen rather than a search.
				Intent it = new Intent(view.getContext(), FAQActivity.class);
				startActivity(it);
			}
		});
		
		//清除广告栏
		clearadvert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Hides the banner and its close button only until the view is created again.
				scrollview.setVisibility(View.GONE);
				clearadvert.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void showMessage(String msg) {
		// Uses getActivity(), so it needs the fragment to be attached when called.
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}
}
