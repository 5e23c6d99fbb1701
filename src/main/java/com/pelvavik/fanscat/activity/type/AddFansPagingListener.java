/*
 * Grid load-more callback for the WeChat list that forwards each request for more items to the
 * activity's loadMoreWeixin.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.paginggridview.PagingGridView;

class AddFansPagingListener implements PagingGridView.GridLoadListener {
    final AddFansByEachOtherActivity activity;

    AddFansPagingListener(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMoreWeixin();
    }
}
