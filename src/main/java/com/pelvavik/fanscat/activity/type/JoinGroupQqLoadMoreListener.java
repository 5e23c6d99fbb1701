/*
 * Connects a LoadMoreListView's end-of-list callback to the activity's qq paging.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.view.widget.LoadMoreListView;

/**
 * Load-more callback that delegates to loadMoreQq on the activity.
 */
class JoinGroupQqLoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
    final AddFansByJoinGroupActivity activity;

    JoinGroupQqLoadMoreListener(AddFansByJoinGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // This is the same call JoinGroupQqGridLoadMoreListener makes, so the list and the grid
        // page through one path.
        this.activity.loadMoreQq();
    }
}
