/*
 * Turns a click on an album view into an item click on the adapter's listener, using the
 * ItemHolder stored as the view's tag.
 */
package com.pelvavik.fanscat.adapter.type;

import android.view.View;

import com.pelvavik.fanscat.model.ItemHolder;

class AlbumClickListener  implements View.OnClickListener {

    final AlbumActivityAdapter adapter;

    AlbumClickListener (AlbumActivityAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A missing tag, a tag of another type or an unset listener makes the click a no-op.
        if (tag != null && adapter.listener!=null && tag instanceof ItemHolder) {
            ItemHolder holder = (ItemHolder) tag;
            adapter.listener.onItemClick(holder);
        }
    }
}
