/*
 * Receives the loaded albums from AlbumLoader, stores them on the activity and then rebuilds its
 * adapter.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.model.ItemHolder;
import com.pelvavik.fanscat.utils.AlbumLoader;

import java.util.List;

class AlbumsLoadedCallback implements AlbumLoader.Callback {
    final AlbumsActivity activity;

    AlbumsLoadedCallback(AlbumsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(List<ItemHolder> allAlbums) {
        // The new list replaces any earlier one on the activity before populateAdapter is called.
        this.activity.albums = allAlbums;
        this.activity.populateAdapter();
    }
}
