/*
 * Shows four paged lists of source users, one per tab (sponsor, guarantee, new-user and praise
 * lists), with a ViewPager kept in step with a TabHost and a search box that swaps in server
 * search results. data.type (1 to 4) picks the active list and data.suvos points at it, so the
 * item click and the search reset both read that one reference. The four backing lists only grow,
 * by appending pages as replies arrive. onCreate must run initTabHost and initPagerView before
 * setListener, since the listeners use the tab host, pager and tab labels those calls create.
 * Scrolling to a list's footer requests the next page, and the handler method named in each
 * request appends the reply and hides the footer.
 */
package com.example.dadawork.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.ProductData;
import com.example.dadawork.modules.user.source.SourceUserData;
import com.example.dadawork.modules.user.source.SourceUserInfo;
import com.example.dadawork.modules.user.source.SourceUserInfoData;
import com.example.dadawork.modules.user.source.SourceUserTestAdapter;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.user.vo.PlatformUserVO;
import com.vellevan.user.vo.SourceUserVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the list scroll listener itself, so every page's ListView reports to the same
 * onScroll and onScrollStateChanged, and the shared lastItem and isLoading fields serve whichever
 * page is on screen.
 */
public class SourceUserTestActivity extends BaseActivity<SourceUserData> implements AbsListView.OnScrollListener {

	private EditText txtText;
	private Button clearText;

	private ListView listview; // 声明listView对象
	private SourceUserTestAdapter myAdapter; // 自定义适配器
	private ProgressBar progressBar;

	/**
	 * Same list object as the incoming data.suvos, so the sponsor tab starts with the users passed
	 * in and later pages are appended to it; its page 0 is never requested here.
	 */
	private List<SourceUserVO> SponsorUserData;
	/**
	 * These three start empty and get their page 0 from the requests sent by the first
	 * initPagerItem call.
	 */
	private List<SourceUserVO> GuaranteeUserData = new ArrayList<SourceUserVO>();
	private List<SourceUserVO> newUserData = new ArrayList<SourceUserVO>();
	private List<SourceUserVO> praiseData = new ArrayList<SourceUserVO>();

	/**
	 * Position of the bottom visible row, footer included, written by onScroll and compared in
	 * onScrollStateChanged.
	 */
	private int lastItem = 0;// 最后一条记录的位置

	/**
	 * Each index holds the last page requested for its list; onScrollStateChanged pre-increments
	 * it, so the first scroll load asks for page 1.
	 */
	private int sponsorIndex = 0;// 推荐赞助当前加载的页
	private int guaranteeIndex = 0;// 推荐担保当前加载的页
	private int newuserIndex = 0;// 最新用户当前加载的页
	private int praiseIndex = 0;// 优质用户当前加载的页

	/**
	 * True from a scroll-triggered request until its handler gets a non-empty page; an empty page
	 * leaves it true, which stops further loads until onPageSelected resets it.
	 */
	private boolean isLoading = false;

	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;

	private TabHost mTabHost;
	private ViewPager mViewPager;
	
	/**
	 * Used as the offscreen page limit; with four pages this keeps every page attached, so lists,
	 * footers and scroll positions survive tab switches.
	 */
	private static final int PAGER_NUM=4;

	/**
	 * Shared by every footer built in initPagerItem.
	 */
	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	private TextView textload;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.source_user_view);

		// data may already be set by the base class; otherwise it is parsed from the JSON extra,
		// or made fresh when the extra is empty.
		if (data == null) {
			String sourceUserData = getExtraString("SourceUserData");
			if (!StringUtils.isEmpty(sourceUserData)) {
				data = new Gson().fromJson(sourceUserData, SourceUserData.class);
			} else
				data = new SourceUserData();
		}
		// Keep the incoming list as the sponsor list before initPagerView repoints data.suvos.
		SponsorUserData = data.suvos;

		txtText = (EditText) findViewById(R.id.txtText);
		clearText = (Button) findViewById(R.id.btnConsent);

		initTabHost(this);
		initPagerView(this);
		setListener();

		initSearch();
	}

	/**
	 * Any non-blank text sends a server search on every change; clearing the box, by hand or with
	 * the clear button, points data.suvos back at the list of the current tab.
	 */
	public void initSearch() {

		clearText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which restores the tab list.
				txtText.setText("");

			}
		});

		txtText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入的内容变化的监听
				String str = txtText.getText().toString().trim().toLowerCase();
				// Example: "  Ab " becomes "ab" and is searched; "   " trims to empty and restores
				// the tab list.
				if (str.length() > 0) {
					doSearch();
				} else {
					if (data.type == 1) {
						data.suvos = SponsorUserData;
					} else if (data.type == 2) {
						data.suvos = GuaranteeUserData;
					} else if (data.type == 3) {
						data.suvos = newUserData;
					} else {
						data.suvos = praiseData;
					}

					myAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Ties the tab host and the pager together: a tab change moves the pager, and a page selection
	 * sets the tab, switches data.type and data.suvos, recolours the labels and redoes the page's
	 * list setup.
	 */
	private void setListener() {

		// Captured now, so the four labels must already exist when this runs.
		final TextView[] texts = new TextView[] { text1, text2, text3, text4 };

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				final int index = mTabHost.getCurrentTab();
				mViewPager.setCurrentItem(index);

			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {

				// tabHost 标签选中
				hightLightCurrentTabhost(index);

				// Page index 0 to 3 maps to type 1 to 4, in the same order as the tabs.
				switch (index) {
				case 0:
					data.type = 1;
					data.suvos = SponsorUserData;
					break;
				case 1:
					data.type = 2;
					data.suvos = GuaranteeUserData;
					break;
				case 2:
					data.type = 3;
					data.suvos = newUserData;
					break;
				case 3:
					data.type = 4;
					data.suvos = praiseData;
					break;
				default:
					break;
				}
				// Clears a block left by an earlier empty page, so the newly shown list can page
				// again.
				isLoading = false;
				for (int i = 0; i < texts.length; i++) {

					// Example: type 3 colours texts[2] red and the other three black.
					if (data.type - 1 == i) {
						texts[i].setTextColor(getResources().getColor(R.color.red));
					} else {
						texts[i].setTextColor(getResources().getColor(R.color.black));
					}

				}
				// Passes null as next, so the page-0 requests are not sent again; only the list's
				// adapter, listeners and footer references are reset.
				initPagerItem(mViewPager.getChildAt(index), data.type, null);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	protected void hightLightCurrentTabhost(int index) {
		mTabHost.setCurrentTab(index);

	}

	/**
	 * Inflates four copies of one page layout and sets up only the page matching data.type,
	 * passing "init" so that call also sends the page-0 requests for the guarantee, new-user and
	 * praise lists.
	 */
	private void initPagerView(Context context) {

		mViewPager = (ViewPager) findViewById(R.id.pager);

		LayoutInflater lf = LayoutInflater.from(context);
		View view1 = lf.inflate(R.layout.pager1, null);
		View view2 = lf.inflate(R.layout.pager1, null);
		View view3 = lf.inflate(R.layout.pager1, null);
		View view4 = lf.inflate(R.layout.pager1, null);

		List<View> viewlist = new ArrayList<View>();
		viewlist.add(view1);
		viewlist.add(view2);
		viewlist.add(view3);
		viewlist.add(view4);
		// Any type other than 1, 2 or 3 falls to the praise page.
		if (data.type == 1) {
			data.suvos = SponsorUserData;
			initPagerItem(view1, data.type, "init");

		} else if (data.type == 2) {
			data.suvos = GuaranteeUserData;
			initPagerItem(view2, data.type, "init");

		} else if (data.type == 3) {
			data.suvos = newUserData;
			initPagerItem(view3, data.type, "init");
		} else {
			data.suvos = praiseData;
			initPagerItem(view4, data.type, "init");
		}
		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(viewlist);
		mViewPager.setAdapter(myPagerAdapter);
		// The pager opens on the page of data.type, as the tab does.
		mViewPager.setCurrentItem(data.type - 1);
		mViewPager.setOffscreenPageLimit(PAGER_NUM);

	}

	/**
	 * Builds a loading footer (progress bar beside a text) and points the progressBar and textload
	 * fields at the footer of this page, so the handlers and setLoadState act on the page set up
	 * last. Each call installs a fresh adapter in myAdapter.
	 */
	private void initPagerItem(View pageView, int type, String next) {

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);

		textload = new TextView(this);
		textload.setText("加载中...");
		textload.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textload, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);

		LinearLayout loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams);

		loadingLayout.setGravity(Gravity.CENTER);

		listview = (ListView) pageView.findViewById(R.id.lvSourceUser);// 拿到listview对象
		// Adds the footer only once per list, so repeated setup does not stack footers; a page set
		// up again takes back the progress bar and text of its own footer.
		if (listview.getFooterViewsCount() <= 0) {
			// The footer is added as not selectable, so taps on it raise no item click.
			listview.addFooterView(loadingLayout, null, false);// 设置列表底部视图
			// The tag holds the inner row, whose children 0 and 1 are the progress bar and the
			// text.
			listview.setTag(layout);
		} else {
			progressBar = (ProgressBar) ((LinearLayout) listview.getTag()).getChildAt(0);
			textload = (TextView) ((LinearLayout) listview.getTag()).getChildAt(1);
		}

		// "init" from initPagerView takes this branch; onPageSelected passes null and skips it.
		if (!StringUtils.isEmpty(next)) {
			getGuaranteeUser(0);
			getNewSourceUser(0);
			getPraiseSourceUser(0);
		}

		myAdapter = new SourceUserTestAdapter(this);

		registerForContextMenu(listview);
		listview.setAdapter(myAdapter);// 为列表设置适配器
		listview.setOnScrollListener(this);// 为列表设置滚动事件监听器

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes data.suvos, which is the search result while a search is shown.
				seachFriend(data.suvos.get(position).getId());
			}
		});
	}

	/**
	 * Every tab shares android.R.id.tabcontent as content, so tabs carry only labels and the pager
	 * holds the pages. The tab index is data.type minus one, e.g. type 2 opens the second tab.
	 */
	private void initTabHost(Context context) {
		mTabHost = (TabHost) findViewById(R.id.tabhost);

		LayoutInflater lf = LayoutInflater.from(this);
		RelativeLayout tabStyle1 = (RelativeLayout) lf.inflate(R.layout.tab_style, null);
		text1 = ((TextView) tabStyle1.findViewById(R.id.tab_label));
		text1.setText("赞助");
		text1.setTextColor(getResources().getColor(R.color.red));

		RelativeLayout tabStyle2 = (RelativeLayout) lf.inflate(R.layout.tab_style, null);
		text2 = ((TextView) tabStyle2.findViewById(R.id.tab_label));
		text2.setText("担保");

		RelativeLayout tabStyle3 = (RelativeLayout) lf.inflate(R.layout.tab_style, null);
		text3 = ((TextView) tabStyle3.findViewById(R.id.tab_label));
		text3.setText("最新");

		RelativeLayout tabStyle4 = (RelativeLayout) lf.inflate(R.layout.tab_style, null);
		text4 = ((TextView) tabStyle4.findViewById(R.id.tab_label));
		text4.setText("优质");

		// setup() has to come before addTab because the host is found by id rather than through a
		// TabActivity.
		mTabHost.setup();

		TabHost.TabSpec spec1 = mTabHost.newTabSpec("Tab1").setIndicator(tabStyle1).setContent(android.R.id.tabcontent);
		TabHost.TabSpec spec2 = mTabHost.newTabSpec("Tab2").setIndicator(tabStyle2).setContent(android.R.id.tabcontent);
		TabHost.TabSpec spec3 = mTabHost.newTabSpec("Tab3").setIndicator(tabStyle3).setContent(android.R.id.tabcontent);
		TabHost.TabSpec spec4 = mTabHost.newTabSpec("Tab4").setIndicator(tabStyle4).setContent(android.R.id.tabcontent);

		mTabHost.addTab(spec1);
		mTabHost.addTab(spec2);
		mTabHost.addTab(spec3);
		mTabHost.addTab(spec4);

		mTabHost.setCurrentTab(data.type - 1);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Shows the dialog and asks the server for one user by id; fidSourceUserHander closes the
	 * dialog and opens SourceUserInfo with the returned user.
	 */
	public void switchSourceInfo(SourceUserVO userVO) {
		showDialog();
		ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.USER_GET_BY_ID,
				new ServerHandler("fidSourceUserHander", PlatformUserVO.class), Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fid", userVO.getId());
		request.execute(params);
	}

	/**
	 * Item-click action for every page: opens ProductActivity with a ProductData serialised to
	 * JSON under the "ProductData" extra.
	 */
	public void seachFriend(String fid) {
		ProductData pd = new ProductData(1, fid);
		Intent it = new Intent(this, ProductActivity.class);
		it.putExtra("ProductData", new Gson().toJson(pd));
		startActivity(it);
	}

	public void fidSourceUserHander(JsonResultModel<PlatformUserVO> result) {
		closeDialog();
		SourceUserInfoData suid = new SourceUserInfoData();
		suid.user = result.getData();
		switchActivity("SourceUserInfoData", suid, SourceUserInfo.class);
	}

	/**
	 * All four page loaders share this shape: cid comes from the cached login user unless the
	 * app's shared "cid" value is non-empty, and the request sends cid and pageIndex and expects a
	 * List<SourceUserVO> reply.
	 */
	public void getSponsorUser(int index) {
		String cid = CacheUtile.getLoginVO(this).getUser().getCid();
		Type type = new TypeToken<List<SourceUserVO>>() {
		}.getType();

		if (!StringUtils.isEmpty(getApp().getSharedObject("cid", "cid"))) {
			cid = getApp().getSharedObject("cid", "cid");
		}
		// The first ServerHandler argument is the name of the method of this class that takes the
		// reply, here SponsorUserHander below.
		ServerRequest<List<SourceUserVO>> request = new ServerRequest<List<SourceUserVO>>(this,
				InterfaceEnum.FIND_SOURCE_USER_BY_SPONSOR, new ServerHandler("SponsorUserHander", type), type);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("pageIndex", index);
		request.execute(params);
	}

	public void getGuaranteeUser(int index) {
		String cid = CacheUtile.getLoginVO(this).getUser().getCid();
		if (!StringUtils.isEmpty(getApp().getSharedObject("cid", "cid"))) {
			cid = getApp().getSharedObject("cid", "cid");
		}
		Type type = new TypeToken<List<SourceUserVO>>() {
		}.getType();
		ServerRequest<List<SourceUserVO>> request = new ServerRequest<List<SourceUserVO>>(this,
				InterfaceEnum.FIND_SOURCE_USER_BY_GUARANTEE, new ServerHandler("GuaranteeUserHander", type), type);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("pageIndex", index);
		request.execute(params);
	}

	/**
	 * 功 能：得到最新用户
	 */
	public void getNewSourceUser(int index) {
		String cid = CacheUtile.getLoginVO(this).getUser().getCid();
		Type type = new TypeToken<List<SourceUserVO>>() {
		}.getType();
		if (!StringUtils.isEmpty(getApp().getSharedObject("cid", "cid"))) {
			cid = getApp().getSharedObject("cid", "cid");

		}
		ServerRequest<List<SourceUserVO>> request = new ServerRequest<List<SourceUserVO>>(this,
				InterfaceEnum.FIND_NEW_SOURCE_USER, new ServerHandler("NewSourceUserHander", type), type);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("pageIndex", index);

		request.execute(params);
	}

	/**
	 * 功 能：得到优质用户
	 */
	public void getPraiseSourceUser(int index) {
		String cid = CacheUtile.getLoginVO(this).getUser().getCid();
		Type type = new TypeToken<List<SourceUserVO>>() {
		}.getType();
		if (!StringUtils.isEmpty(getApp().getSharedObject("cid", "cid"))) {
			cid = getApp().getSharedObject("cid", "cid");

		}
		ServerRequest<List<SourceUserVO>> request = new ServerRequest<List<SourceUserVO>>(this,
				InterfaceEnum.FIND_SOURCEUSER_BY_PRAISEDESC, new ServerHandler("praiseSourceUserHander", type), type);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("pageIndex", index);

		request.execute(params);
	}

	/**
	 * Appends the page to the sponsor list and hides the footer; an empty page instead leaves the
	 * footer showing "暂无更多数据" and, as isLoading stays true, stops further loads until the page
	 * changes. The other three handlers do the same for their own lists.
	 */
	public void SponsorUserHander(JsonResultModel<List<SourceUserVO>> result) {
		if (result.getData().size() > 0) {
			SponsorUserData.addAll(result.getData());
			// myAdapter is the one from the latest initPagerItem, whichever list the reply belongs
			// to.
			myAdapter.notifyDataSetChanged();
			isLoading = false;
			setLoadState();
		} else {
			progressBar.setVisibility(View.GONE);
			textload.setText("暂无更多数据");
		}
	}

	/**
	 * Also receives the page-0 reply sent at start-up; isLoading is false then, so setLoadState
	 * hides the footer.
	 */
	public void GuaranteeUserHander(JsonResultModel<List<SourceUserVO>> result) {
		if (result.getData().size() > 0) {
			GuaranteeUserData.addAll(result.getData());
			myAdapter.notifyDataSetChanged();
			isLoading = false;
			setLoadState();
		} else {
			progressBar.setVisibility(View.GONE);
			textload.setText("暂无更多数据");
		}
	}

	public void NewSourceUserHander(JsonResultModel<List<SourceUserVO>> result) {
		if (result.getData().size() > 0) {
			newUserData.addAll(result.getData());
			myAdapter.notifyDataSetChanged();
			isLoading = false;
			setLoadState();
		} else {
			progressBar.setVisibility(View.GONE);
			textload.setText("暂无更多数据");
		}
	}

	public void praiseSourceUserHander(JsonResultModel<List<SourceUserVO>> result) {
		if (result.getData().size() > 0) {
			praiseData.addAll(result.getData());
			myAdapter.notifyDataSetChanged();
			isLoading = false;
			setLoadState();
		} else {
			progressBar.setVisibility(View.GONE);
			textload.setText("暂无更多数据");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: rows 5 to 14 visible gives 5 + 10 - 1 = 14, the position of the bottom visible
		// row.
		lastItem = firstVisibleItem + visibleItemCount - 1;// 更新当前滑到的位置

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loads the next page only when no load is pending or the list has not ended, the search box
		// is empty, the bottom has been reached and scrolling has stopped. This keeps search results
		// from being extended with list pages.
		if (!isLoading && StringUtils.isEmpty(txtText.getText().toString()) && lastItem >= myAdapter.count
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			// Each branch marks loading and shows the footer before sending, then pre-increments
			// its tab's page index, e.g. the first bottom scroll on the new-user tab requests page
			// 1. With myAdapter.count at 15, the footer is at position 15 and lastItem reaches 15
			// only once the footer is on screen.
			if (data.type == 1) {
				isLoading = true;
				setLoadState();
				getSponsorUser(++sponsorIndex);
			} else if (data.type == 2) {
				isLoading = true;
				setLoadState();
				getGuaranteeUser(++guaranteeIndex);
			} else if (data.type == 3) {
				isLoading = true;
				setLoadState();
				getNewSourceUser(++newuserIndex);
			} else {
				isLoading = true;
				setLoadState();
				getPraiseSourceUser(++praiseIndex);
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 功 能：设置加载状态
	 */
	public void setLoadState() {

		// Shows or hides both footer views by isLoading, on the footer of the page set up last in
		// initPagerItem.
		if (!isLoading) {
			progressBar.setVisibility(View.GONE);
			textload.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			textload.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the trimmed, lower-cased text; the reply replaces data.suvos in doSearchHander without
	 * touching the four tab lists, so clearing the box can restore them.
	 */
	public void doSearch() {
		Type type = new TypeToken<List<SourceUserVO>>() {
		}.getType();
		String text = txtText.getText().toString().trim().toLowerCase();
		ServerRequest<List<SourceUserVO>> request = new ServerRequest<List<SourceUserVO>>(this,
				InterfaceEnum.FIND_SOURCE_USER_BY_TEXT, new ServerHandler("doSearchHander", type), type);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("searchText", text);
		request.execute(params);
	}

	public void doSearchHander(JsonResultModel<List<SourceUserVO>> result) {
		data.suvos = result.getData();
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Serves a fixed list of page views: instantiateItem attaches a view and returns the view
	 * itself as the page key, which is why isViewFromObject compares by identity, and destroyItem
	 * detaches it again.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		List<View> mViewList;

		public MyPagerAdapter(List<View> viewlist) {

			mViewList = viewlist;

		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

		public List<View> getViewList() {
			return mViewList;
		}

	}
}
