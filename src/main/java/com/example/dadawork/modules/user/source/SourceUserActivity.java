/*
 * Shows a paged list of source users from the server and lets the user filter it with a
 * server-side text search. Users are fetched by main type when data.type is 1 or by bazaar when it
 * is 2. loadData sends a page request and advances pageIndex. fidSourceHander either replaces the
 * list (first page) or appends to it, then posts to mHandler, which refreshes the adapter and ends
 * the list view's refresh or load-more state. The shared SourceUserData holds the list, the page
 * counter and the unfiltered copy kept during a search, and the adapter reads the list from it
 * directly.
 */
package com.example.dadawork.modules.user.source;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.ProductData;
import com.example.dadawork.modules.utils.CustomListView;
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

public class SourceUserActivity extends BaseActivity<SourceUserData> {
	private CustomListView lvSourceUser;
	private SourceUserAdapter suaAdapter;
	/**
	 * Message code for a page appended to an existing list; the handler then ends load-more.
	 */
	private static final int LOAD_DATA_FINISH = 10;

	/**
	 * Message code for a page that replaced a null list; the handler then ends the refresh. The
	 * same value is also set as the list view's head state before each request.
	 */
	private static final int REFRESH_DATA_FINISH = 11;

	private Button clearText;
	private EditText txtText;
	public Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sourceuser);
		txtText = (EditText) findViewById(R.id.txtText);
		clearText = (Button) findViewById(R.id.btnConsent);
		// Only when data is still null is it built from the "SourceUserData" JSON extra; without
		// that extra a default instance has type 0, so loadSource sends no request.
		if (data == null) {
			String value = getExtraString("SourceUserData");
			if (!StringUtils.isEmpty(value)) {
				data = new Gson().fromJson(value, SourceUserData.class);
			} else {
				data = new SourceUserData();
			}
		}
		lvSourceUser = new CustomListView(this);
		lvSourceUser.setDivider(null);
		lvSourceUser.setDividerHeight(dip2px(3));

		suaAdapter = new SourceUserAdapter(this);
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.listLayout);
		ll.addView(lvSourceUser);
		lvSourceUser.setAdapter(suaAdapter);
		// The first load runs with suvos null, so its reply is handled as a refresh.
		loadData();
		setListener();
	}

	public void setListener() {
		lvSourceUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions run one ahead of suvos indices, so position 1 opens the first
				// user, whose id goes to seachFriend.
				seachFriend(data.suvos.get(position - 1).getId());
			}
		});
		// Load-more asks for the page at the current pageIndex, which loadData already advanced
		// past the last requested page.
		lvSourceUser.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadData();
			}
		});

		lvSourceUser.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh loads the list again from the first page.
				data.pageIndex = 0;
				// A null list makes fidSourceHander treat the next reply as a fresh first page
				// instead of appending it.
				data.suvos = null;
				loadData();
			}
		});
		clearText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtText.setText("");
			}
		});
		txtText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				final String text = txtText.getText().toString().trim()
						.toLowerCase();
				// keep the unfiltered list so it can be restored when the search text is cleared
				if (data.temp == null) {
					data.temp = new ArrayList<SourceUserVO>();
					// the list is still null before the first page has loaded
					if (data.suvos != null) {
						data.temp.addAll(data.suvos);
					}
				}
				// Non-empty text sends a server search and turns off load-more so paging cannot
				// append to search results; empty text restores the snapshot from temp and drops
				// it, so the next search takes a new snapshot.
				if (text.length() > 0) {
					doSearch();
					lvSourceUser.setCanLoadMore(false);
				} else {
					data.suvos = new ArrayList<SourceUserVO>();
					data.suvos.addAll(data.temp);
					suaAdapter.notifyDataSetChanged();
					data.temp = null;

					lvSourceUser.setCanLoadMore(true);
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
	}

	/**
	 * Called from the adapter when an avatar is tapped; shows a dialog and requests the full user
	 * by id, naming fidSourceUserHander for the reply.
	 */
	public void switchSourceInfo(SourceUserVO vo) {
		showDialog();
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.USER_GET_BY_ID,
				new ServerHandler("fidSourceUserHander", PlatformUserVO.class),
				Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fid", vo.getId());
		request.execute(params);
	}

	/**
	 * Closes the dialog opened by switchSourceInfo and opens SourceUserInfo with the returned user
	 * wrapped in SourceUserInfoData.
	 */
	public void fidSourceUserHander(JsonResultModel<PlatformUserVO> result) {
		closeDialog();
		SourceUserInfoData suid = new SourceUserInfoData();
		suid.user = result.getData();
		switchActivity("SourceUserInfoData", suid,
				SourceUserInfo.class);
	}

	/**
	 * Opens ProductActivity with a ProductData built from 1 and the user id, passed as a JSON
	 * extra.
	 */
	public void seachFriend(String sid) {
		ProductData productData = new ProductData(1, sid);
		Intent it = new Intent(this, ProductActivity.class);
		it.putExtra("ProductData", new Gson().toJson(productData));

		startActivity(it);
	}

	public void seachFriendHander(JsonResultModel<PlatformUserVO> result) {
		closeDialog();
		SourceUserInfoData suid = new SourceUserInfoData();
		suid.user = result.getData();
		switchActivity("SourceUserInfoData", suid,
				SourceUserInfo.class);
	}

	/**
	 * Requests one page of users for the main type held in data.param; the reply goes to
	 * fidSourceHander.
	 */
	public void seachUserByMainType(final int pageIndex) {

		Type type = new TypeToken<List<SourceUserVO>>() {
		}.getType();
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.FIND_SOURCEUSER_BY_MAINTYPE,
				new ServerHandler("fidSourceHander", type), type);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ptid", data.param);
		params.put("pageIndex", pageIndex);
		request.execute(params);
	}

	/**
	 * Same request shape as seachUserByMainType, but sends data.param as the bazaar id "bid".
	 */
	public void searchUserByBazaar(int pageIndex) {
		Type type = new TypeToken<List<SourceUserVO>>() {
		}.getType();
		ServerRequest<List<SourceUserVO>> request = new ServerRequest<List<SourceUserVO>>(
				this, InterfaceEnum.FIND_SOURCE_USER_BY_BID,
				new ServerHandler("fidSourceHander", type), type);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bid", data.param);
		params.put("pageIndex", pageIndex);
		request.execute(params);
	}

	/**
	 * A null list means this is the first page (also after a refresh), which completes the refresh;
	 * later pages are appended and complete the load-more.
	 */
	public void fidSourceHander(JsonResultModel<List<SourceUserVO>> result) {
		// The code is chosen before the list is assigned; afterwards suvos is never null and every
		// reply would look like a load-more.
		int finish = data != null && data.suvos == null ? REFRESH_DATA_FINISH : LOAD_DATA_FINISH;
		if (data != null && data.suvos == null) {
			data.suvos = result.getData();
		} else {
			// Example: with 20 users shown, a 20-user page makes 40, and the handler ends
			// load-more.
			data.suvos.addAll(result.getData());
		}
		Message msg = mHandler.obtainMessage(finish,
				result.getData());
		mHandler.sendMessage(msg);

	}

	/**
	 * Requests the page at pageIndex, then increments it. After a refresh page 0 is requested and
	 * pageIndex becomes 1; the next load-more requests page 1. The increment happens even when no
	 * request is sent.
	 */
	public void loadData() {
		loadSource();
		data.pageIndex++;
	}

	public void loadSource() {
		// Only types 1 and 2 send a request.
		if (data.type == 1) {
			lvSourceUser.mHeadState = REFRESH_DATA_FINISH;
			seachUserByMainType(data.pageIndex);

		} else if (data.type == 2) {
			lvSourceUser.mHeadState = REFRESH_DATA_FINISH;
			searchUserByBazaar(data.pageIndex);

		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so adapter updates and the
	 * list view's completion calls run on the main looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (suaAdapter != null) {
					suaAdapter.notifyDataSetChanged();
				}
				lvSourceUser.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				if (suaAdapter != null) {
					suaAdapter.notifyDataSetChanged();
				}
				lvSourceUser.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Sends the trimmed, lower-cased text; every keystroke that leaves non-empty text sends its
	 * own request.
	 */
	public void doSearch() {
		Type type = new TypeToken<List<SourceUserVO>>() {
		}.getType();
		final String text = txtText.getText().toString().trim().toLowerCase();
		ServerRequest<List<SourceUserVO>> request = new ServerRequest<List<SourceUserVO>>(
				this, InterfaceEnum.FIND_SOURCE_USER_BY_TEXT,
				new ServerHandler("doSearchHander", type), type);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("searchText", text);
		request.execute(params);
	}

	/**
	 * Replaces the visible list with the results; the unfiltered list stays in data.temp until the
	 * text is cleared.
	 */
	public void doSearchHander(JsonResultModel<List<SourceUserVO>> result) {
		data.suvos = result.getData();
		suaAdapter.notifyDataSetChanged();
	}
}
