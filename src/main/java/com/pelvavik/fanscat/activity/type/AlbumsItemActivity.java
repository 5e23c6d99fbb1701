/*
 * Shows the images of one album, received as the serializable "album_bean" extra, in a grid and
 * returns the tapped image's URL to the caller. readIntent must run before initViews, because
 * populateAdapter builds the grid from the album it stores. A tap sets RESULT_OK with a "path"
 * extra and finishes. The back button finishes without setting a result.
 */
package com.pelvavik.fanscat.activity.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.adapter.AdapterItems.ViewItem;
import com.pelvavik.fanscat.adapter.type.AlbumItemActivityAdapter;
import com.pelvavik.fanscat.model.ItemHolder;
import com.pelvavik.fanscat.model.LinkItem;
import com.pelvavik.fanscat.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AlbumsItemActivity extends Activity implements View.OnClickListener, AlbumItemActivityAdapter.AlbumItemActionListener {

    private GridView gridView;
    /**
     * Null when the intent has no "album_bean" extra, in which case populateAdapter adds nothing
     * and the grid stays empty.
     */
    private ItemHolder album;
    private AlbumItemActivityAdapter adapter;
    private int callType;


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AlbumsItemActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AlbumsItemActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_item);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                                 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(R.id.activity_layout_status_bar).getLayoutParams().height = Utils.getStatusBarHeight(this);
        }
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            // The extra must be an ItemHolder, or this cast throws when the screen is created.
            album = (ItemHolder) intent.getSerializableExtra("album_bean");
            callType = intent.getIntExtra("callType", 0);
        }
    }

    private void initViews() {
        findViewById(R.id.activity_album_item_iv_back_logo).setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.activity_album_item_gridview);
        adapter = new AlbumItemActivityAdapter(this);
        adapter.setListener(this);
        gridView.setAdapter(adapter);
        populateAdapter();
    }

    private void populateAdapter() {
        if (album != null) {
            ArrayList<ViewItem> items = new ArrayList<>();
            // Each LinkItem becomes one type-0 item in the album's own order, so an album with 12
            // images gives 12 grid cells.
            for (final LinkItem item : album.getItems()) {
                ViewItem m = new ViewItem(item, 0);
                items.add(m);
            }
            adapter.setItems(items);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_album_item_iv_back_logo:
                // No result is set here, so the caller receives RESULT_CANCELED and its
                // onActivityResult returns without acting.
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(LinkItem linkItem) {
        Intent intent = new Intent();
        // The URL becomes the "path" extra, which AlbumsActivity forwards to its own caller only
        // when it is non-empty.
        intent.putExtra("path", linkItem.getUrl());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
