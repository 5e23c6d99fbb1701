/*
 * Extends ListView with a footer that shows a loading row, an end label or a tappable error label,
 * and asks an OnLoadMoreListener for the next page when the user scrolls to the bottom. The list
 * registers itself as its own scroll listener and forwards events to any listener given through
 * setOnScrollListener. A scroll load starts only when needLoadMore is on, no load is running and
 * no error is shown. The loading flag stays set until the caller calls onLoadMoreComplete.
 */
package com.pelvavik.fanscat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavik.fanscat.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	private RelativeLayout footerView;
	private View loadMoreLayout;
	private TextView endLabel;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * Off by default, so no scroll-driven load happens until setNeedLoadMore(true) is called.
	 */
	private boolean needLoadMore = false;
	/**
	 * Set when a load starts and cleared only by onLoadMoreComplete, so repeated scroll events
	 * start one load at a time.
	 */
	private boolean loading = false;
	private boolean childFillView;
	private int scrollState;
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * While true, scroll-driven loads are skipped; only showLoadMoreView clears it.
	 */
	private boolean errorShown;
	private Context context;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Not attached during inflation because addFooterView attaches it.
		this.footerView = (RelativeLayout) inflater.inflate(R.layout.layout_load_more_footer, this, false);
		this.loadMoreLayout = this.footerView.findViewById(R.id.load_more_layout);
		this.endLabel = (TextView) this.footerView.findViewById(R.id.load_end_layout);
		this.addFooterView(footerView);
		// Calls super directly because this class's own setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);
	}

	/**
	 * 是否需要显示分页加载view
	 */
	public void setNeedLoadMore(boolean flag) {
		this.needLoadMore = flag;
	}

	public void showEndFooterView() {
		this.loadMoreLayout.setVisibility(View.GONE);
		this.endLabel.setVisibility(View.VISIBLE);
		// The end label is disabled and not clickable so a retry listener left from
		// showErrorFooterView cannot fire on it.
		this.endLabel.setEnabled(false);
		this.endLabel.setClickable(false);
		this.endLabel.setText(context.getResources().getString(R.string.load_end_footer_text));
	}

	public void hideEndFooterView() {
		this.endLabel.setVisibility(View.GONE);
	}

	public void showErrorFooterView(OnClickListener onClickListener) {
		// Blocks automatic loading until showLoadMoreView is called, so the list does not retry by
		// itself while the error is visible.
		this.errorShown = true;
		this.loadMoreLayout.setVisibility(View.GONE);
		this.endLabel.setVisibility(View.VISIBLE);
		this.endLabel.setText(context.getResources().getString(R.string.load_more_failed));
		this.endLabel.setEnabled(true);
		this.endLabel.setClickable(true);
		this.endLabel.setOnClickListener(onClickListener);
	}

	public void showLoadMoreView() {
		this.errorShown = false;
		this.loadMoreLayout.setVisibility(View.VISIBLE);
		this.endLabel.setVisibility(View.GONE);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();

		// Example: 20 rows plus the footer give a count of 21, so childFillView is true while the
		// last visible position is below 20.
		int loadMoreThreshold = 1; 
		int itemCount = getCount();
		// getCount includes the footer, so this is true while the footer is off screen.
		childFillView = getLastVisiblePosition() < itemCount - loadMoreThreshold;
	}

	public boolean isChildFillView() {
		return this.childFillView;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Keeps the caller's listener as a delegate instead of replacing this list as the real
		// listener, so load detection keeps working.
		scrollListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		this.loadMoreListener = l;
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (loadMoreListener != null) {
			int loadMoreThreshold = 1; 
			// totalItemCount includes the footer, so a load starts once the last item is in view.
			boolean loadMore = this.needLoadMore
					&& (firstVisibleItem + visibleItemCount >= totalItemCount - loadMoreThreshold);
			if (!this.loading && loadMore) {
				// With the error footer up, reaching the bottom does nothing; the caller's retry
				// handles it.
				if (!this.errorShown) {
					this.loadMoreLayout.setVisibility(View.VISIBLE);
					this.endLabel.setVisibility(View.GONE);
					this.loading = true;
					this.onLoadMore();
				}
			}
		}
	}

	/**
	 * 手动执行分页
	 */
	public void loadManual() {
		// Unlike scroll-driven loading, this ignores needLoadMore and errorShown, and it does not
		// clear errorShown, so scroll loads stay blocked until showLoadMoreView.
		if (!this.loading) {
			this.loadMoreLayout.setVisibility(View.VISIBLE);
			this.endLabel.setVisibility(View.GONE);
			this.loading = true;
			this.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		this.scrollState = scrollState;
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(listView, scrollState);
		}
	}

	public void onLoadMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	public void onLoadMoreComplete() {
		// Only hides the loading row; the caller chooses showEndFooterView or showErrorFooterView
		// afterwards.
		this.loading = false;
		this.loadMoreLayout.setVisibility(View.GONE);
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

}
