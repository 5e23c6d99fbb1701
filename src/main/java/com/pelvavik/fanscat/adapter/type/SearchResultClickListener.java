/*
 * Shared click handler for search result rows that reads a FanUser from the tapped view's tag and
 * passes it to the adapter's listener, doing nothing if the tag is not a FanUser or no listener is
 * set.
 */
package com.pelvavik.fanscat.adapter.type;

import android.view.View;

import com.pelvavik.fanscat.model.FanUser;

class SearchResultClickListener implements View.OnClickListener {
    final AddBySearchActivityAdapter adapter;

    SearchResultClickListener(AddBySearchActivityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object != null && adapter.listener != null && object instanceof FanUser) {
            FanUser item = (FanUser) object;
            adapter.listener.onSelectClick(item);
        }
    }
}
