/*
 * Loads the device's image albums through a shared singleton. Callers use getInstance, then init,
 * then setCallback, then execute. Without init the context is null: the query throws inside the
 * try, and the callback gets an empty list. execute reads the callback once, so setting a new
 * callback while a load runs does not redirect that load. Results reach the callback either on the
 * worker's main-thread post or directly on the calling thread.
 */
package com.pelvavik.fanscat.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pelvavik.fanscat.model.ItemHolder;
import com.pelvavik.fanscat.model.LinkItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's pictures from MediaStore and groups them by album (bucket): one ItemHolder
 * per album, label = album name, items = the pictures' file paths (newest first), photoCount = count.
 */
public class AlbumLoader {

    public interface Callback {
        void onLoaded(List<ItemHolder> allAlbums);
    }

    private static AlbumLoader instance;
    private Context context;
    private Callback callback;

    public static AlbumLoader getInstance() {
        if (instance == null) {
            instance = new AlbumLoader();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Loads the albums and hands them to the callback on the main thread: on a worker thread when
     * inCurrentThread is false, else right here.
     */
    public void execute(boolean inCurrentThread) {
        // The callback is captured here; it must be non-null or the call into onLoaded throws.
        final Callback target = callback;
        if (inCurrentThread) {
            // The query runs on the caller's thread, so calling this from the UI thread blocks it
            // until the cursor is read.
            target.onLoaded(loadAlbums());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ItemHolder> albums = loadAlbums();
                // The list is built on the worker thread and only handed over on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        target.onLoaded(albums);
                    }
                });
            }
        }).start();
    }

    private List<ItemHolder> loadAlbums() {
        // Insertion order is kept, and rows arrive newest first, so the album holding the most
        // recent picture comes first.
        LinkedHashMap<String, ItemHolder> albums = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // A null cursor skips the loop and yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                // A missing bucket name is a null key, which the map allows, so such pictures
                // share one album labelled null.
                String name = cursor.getString(1);
                ItemHolder album = albums.get(name);
                if (album == null) {
                    album = new ItemHolder();
                    album.label = name;
                    album.items = new ArrayList<>();
                    albums.put(name, album);
                }
                LinkItem item = new LinkItem();
                item.setUrl(path);
                album.items.add(item);
                // The count is rewritten on every row, so it always equals the number of items.
                album.photoCount = album.items.size();
            }
        } catch (Exception e) {
            // A failure part way through stops reading, but the albums gathered so far are still
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(albums.values());
    }
}
