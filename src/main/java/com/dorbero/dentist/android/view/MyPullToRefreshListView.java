/*
 * Wraps the pull-to-refresh list so that pulls from both ends are reported through one callback
 * with separate refresh() and loadMore() methods. Only the constructor that takes an AttributeSet,
 * which is the one used when the view is inflated from a layout, does the setup. It labels the
 * header and footer, enables both pull directions, and routes the library's single refresh event
 * by checking which end is showing. The other constructors only call the superclass, so they get
 * no labels and no dispatch.
 */
package com.dorbero.dentist.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyPullToRefreshListView extends PullToRefreshListView {

	/** 刷新监听 */
	public interface onRefresh {
		/** 刷新 */
		public void refresh();

		/** 加载 */
		public void loadMore();
	}

	/**
	 * Set through setListener; while it is null, completed pulls are silently ignored.
	 */
	private onRefresh listener;

	public void setListener(onRefresh listener) {
		this.listener = listener;
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLabelTop("下拉刷新", "数据加载中", "松开刷新数据");
		setMode(Mode.BOTH);
		setLabelBottom("上拉加载更多", "数据加载中", "松开加载更多");
		setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (listener != null) {
					// The header is checked first, so if both ends were reported as shown, only
					// refresh() would run.
					if (isHeaderShown()) {
						listener.refresh();
					} else if (isFooterShown()) {
						listener.loadMore();
					}
				}
			}
		});
	}

	public MyPullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public MyPullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public MyPullToRefreshListView(Context context) {
		super(context);
	}

	/**
	 * Sets the pull, refreshing and release texts through the default loading-layout proxy.
	 */
	public void setLabelTop(String pullLable, String refreshingLabel, String releaseLabel) {
		getLoadingLayoutProxy().setPullLabel(pullLable);
		getLoadingLayoutProxy().setRefreshingLabel(refreshingLabel);
		getLoadingLayoutProxy().setReleaseLabel(releaseLabel);
	}

	public void setLabelBottom(String pullLable, String refreshingLabel, String releaseLabel) {
		// The (false, true) proxy targets only the footer loading layout, so these labels apply to
		// the pull-up end.
		getLoadingLayoutProxy(false, true).setPullLabel(pullLable);
		getLoadingLayoutProxy(false, true).setRefreshingLabel(refreshingLabel);
		getLoadingLayoutProxy(false, true).setReleaseLabel(releaseLabel);
	}
}
