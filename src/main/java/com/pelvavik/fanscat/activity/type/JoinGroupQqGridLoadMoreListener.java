/*
 * Forwards each load-more callback from the paging grid to loadMoreQq on the
 * AddFansByJoinGroupActivity it was built with.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.paginggridview.PagingGridView;

class JoinGroupQqGridLoadMoreListener implements PagingGridView.GridLoadListener {
    final AddFansByJoinGroupActivity activity;

    JoinGroupQqGridLoadMoreListener(AddFansByJoinGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        this.activity.loadMoreQq();
    }
}
