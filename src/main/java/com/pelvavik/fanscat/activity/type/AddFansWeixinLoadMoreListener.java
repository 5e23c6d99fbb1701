/*
 * Forwards each load-more callback from the list to loadMoreWeixin on the
 * AddFansByEachOtherActivity this listener was built with.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.view.widget.LoadMoreListView;

class AddFansWeixinLoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
    final AddFansByEachOtherActivity activity;

    AddFansWeixinLoadMoreListener(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        this.activity.loadMoreWeixin();
    }
}
