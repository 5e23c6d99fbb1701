/*
 * Passes a click on an album item view to the AlbumItemActivityAdapter's listener as the LinkItem
 * stored in the view's tag.
 */
package com.pelvavik.fanscat.adapter.type;

import android.view.View;

import com.pelvavik.fanscat.model.LinkItem;

class AlbumItemClickListener implements View.OnClickListener {

    final AlbumItemActivityAdapter adapter;

    AlbumItemClickListener(AlbumItemActivityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The listener is read at click time, so one set after binding still gets clicks; other
        // tags are ignored.
        if (tag != null && adapter.listener !=null && tag instanceof LinkItem) {
            LinkItem linkItem = (LinkItem) tag;
            adapter.listener.onItemClick(linkItem);
        }
    }
}
