/*
 * Bridges the list widget's load-more callback to the join-group activity, so each time the list
 * asks for more rows it calls loadMoreWeixin on that activity.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.view.widget.LoadMoreListView;

class AddFansLoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
    final AddFansByJoinGroupActivity activity;

    AddFansLoadMoreListener(AddFansByJoinGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        this.activity.loadMoreWeixin();
    }
}
