/*
 * Forwards any click to the owning AlbumActivityAdapter's listener as a camera click, and does
 * nothing while that listener is null.
 */
package com.pelvavik.fanscat.adapter.type;

import android.view.View;

class AlbumActionClickListener implements View.OnClickListener {

    final AlbumActivityAdapter adapter;

    AlbumActionClickListener(AlbumActivityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener!=null) {
            adapter.listener.onCameraClick();
        }
    }
}
