/*
 * Grid load-more callback for the QQ list that forwards each request for the next page to the
 * activity's loadMoreQq.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.paginggridview.PagingGridView;

class AddFansQqPagingListener implements PagingGridView.GridLoadListener {
    final AddFansByEachOtherActivity activity;

    AddFansQqPagingListener(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreQq();
    }
}
