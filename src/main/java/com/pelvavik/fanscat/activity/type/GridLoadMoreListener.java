/*
 * Forwards each load-more callback from the paging grid to loadMoreWeixin on the
 * AddFansByJoinGroupActivity it was built with.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.paginggridview.PagingGridView;

class GridLoadMoreListener implements PagingGridView.GridLoadListener {
    final AddFansByJoinGroupActivity activity;

    GridLoadMoreListener(AddFansByJoinGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        this.activity.loadMoreWeixin();
    }
}
