package com.example.dadawork.modules.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh row on top (so item positions run one ahead of the data) and a
 * load-more row at the bottom. Tapping the top row refreshes; tapping the bottom row, or
 * scrolling to it, loads more until onLoadMoreComplete.
 */
public class CustomListView extends ListView {
	private static final int DONE = 3;
	private static final int REFRESHING = 2;

	public int mHeadState = DONE;

	private TextView footView;
	private OnLoadMoreListener loadMoreListener;
	private OnRefreshListener refreshListener;
	private boolean canLoadMore = true;
	private boolean loading;

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public CustomListView(Context context) {
		super(context);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);

		TextView headView = new TextView(context);
		headView.setText("下拉刷新");
		headView.setGravity(Gravity.CENTER);
		headView.setTextColor(Color.GRAY);
		headView.setPadding(padding, padding, padding, padding);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// Not selectable, so item clicks never report the header.
		addHeaderView(headView, null, false);

		// The text sits in a layout so that hiding it leaves no empty row.
		LinearLayout footLayout = new LinearLayout(context);
		footView = new TextView(context);
		footView.setText("点击加载更多");
		footView.setGravity(Gravity.CENTER);
		footView.setTextColor(Color.GRAY);
		footView.setPadding(padding, padding, padding, padding);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		footLayout.addView(footView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footLayout, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && !loading
						&& getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		footView.setVisibility(canLoadMore ? VISIBLE : GONE);
	}

	public void onLoadMoreComplete() {
		loading = false;
		footView.setText("点击加载更多");
	}

	public void onRefreshComplete() {
		mHeadState = DONE;
	}

	private void loadMore() {
		// A tap while loading asks again (a failed request never completes).
		if (!canLoadMore || loadMoreListener == null) {
			return;
		}
		loading = true;
		footView.setText("加载中...");
		loadMoreListener.onLoadMore();
	}

	private void refresh() {
		if (refreshListener == null) {
			return;
		}
		mHeadState = REFRESHING;
		refreshListener.onRefresh();
	}
}
