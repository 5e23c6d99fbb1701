/*
 * Forwards each load-more callback from the list to loadMoreQq on the AddFansByEachOtherActivity
 * it was built with.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.view.widget.LoadMoreListView;

class NextPageLoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
    final AddFansByEachOtherActivity activity;

    NextPageLoadMoreListener(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        this.activity.loadMoreQq();
    }
}
