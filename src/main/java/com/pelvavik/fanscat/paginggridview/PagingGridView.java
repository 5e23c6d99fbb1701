package com.pelvavik.fanscat.paginggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.List;

/**
 * A GridView that asks its listener for the next page once the last item scrolls into view, as
 * long as more items remain and no page is being loaded.
 */
public class PagingGridView extends GridView {
    private GridLoadListener pagingableListener;
    private boolean hasMoreItems;
    private boolean isLoading;

    public interface GridLoadListener {
        void onLoadMore();
    }

    public PagingGridView(Context context) {
        super(context);
        init();
    }

    public PagingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                if (totalItemCount > 0 && lastVisibleItem == totalItemCount && hasMoreItems
                        && !isLoading && pagingableListener != null) {
                    isLoading = true;
                    pagingableListener.onLoadMore();
                }
            }
        });
    }

    public void setPagingableListener(GridLoadListener pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Ends the current load. The callers add new items to their own adapters, so newItems is not
     * used here.
     */
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        setHasMoreItems(hasMoreItems);
        setIsLoading(false);
    }
}
