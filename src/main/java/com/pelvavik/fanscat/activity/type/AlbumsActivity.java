/*
 * Shows the device's photo albums in a grid, headed by a camera entry, and passes the user's
 * choice back to the calling screen as a result. onCreate reads the caller's callType, sets up the
 * shared AlbumLoader and the grid adapter. Each onResume checks the storage-read permission and
 * starts the loader only while albums is still null, so albums load at most once per instance.
 * Tapping an album opens AlbumsItemActivity with request code 1, and a non-empty "path" it returns
 * is forwarded as result type 1. The camera entry returns result type 2 at once.
 */
package com.pelvavik.fanscat.activity.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.adapter.AdapterItems.ViewItem;
import com.pelvavik.fanscat.adapter.type.AlbumActivityAdapter;
import com.pelvavik.fanscat.model.ItemHolder;
import com.pelvavik.fanscat.utils.PermissionHelper;
import com.pelvavik.fanscat.utils.AlbumLoader;
import com.pelvavik.fanscat.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AlbumsActivity extends Activity implements View.OnClickListener, AlbumActivityAdapter.AlbumActionListener {

    private GridView gridView;
    private AlbumActivityAdapter adapter;
    /**
     * Read from the "callType" extra (0 when absent) and passed unchanged to AlbumsItemActivity.
     */
    private int callType;
    private PermissionHelper permissionHelper;

    /**
     * Stays null until albums are loaded, and null has two effects: populateAdapter shows nothing
     * and runWithPermission may start the loader.
     */
    List<ItemHolder> albums;
    private AlbumLoader helper;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AlbumsActivity.class.getName());
        MobclickAgent.onResume(this);
        // Runs on every resume, including returns from the permission dialog or the child screen,
        // so the albums == null guard is what stops repeat loads.
        runWithPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, 1);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AlbumsActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // From API 19 the status bar is translucent, and the placeholder view is sized to the
        // status bar height so the header is not drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                                 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(R.id.activity_layout_status_bar).getLayoutParams().height = Utils.getStatusBarHeight(this);
        }
        initFields();
        initViews();
    }

    /**
     * Without the permission this only requests it and loads nothing, so loading waits for a later
     * onResume that finds it granted.
     */
    private void runWithPermission(final String permission, final int requestCode) {
        if (!permissionHelper.hasPermission(permission)) {
            permissionHelper.requestPermission(permission, requestCode);
        } else {
            if (requestCode == 1) {
                // albums are loaded only once
                if (albums == null) {
                    // The callback is set before execute so it is in place when the load finishes.
                    helper.setCallback(new AlbumsLoadedCallback(this));
                    helper.execute(false);
                }
            }
        }
    }

    private void initFields() {
        permissionHelper = new PermissionHelper(this);
        Intent intent = getIntent();
        if (null != intent) {
            callType = intent.getIntExtra("callType", 0);
        }
        // The loader comes from getInstance and is initialised with this activity before
        // runWithPermission can call execute on it.
        helper = AlbumLoader.getInstance();
        helper.init(this);
    }

    private void initViews() {

        findViewById(R.id.activity_album_iv_back_logo).setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.activity_album_gridview);
        // A cache colour hint of 0 is transparent, so the grid is not painted with a solid colour
        // while scrolling.
        gridView.setCacheColorHint(0);
        adapter = new AlbumActivityAdapter(this);
        adapter.setListener(this);
        gridView.setAdapter(adapter);
        populateAdapter();
    }

    /**
     * Does nothing while albums is null. Otherwise it replaces all adapter items: the add entry
     * plus the albums.
     */
    final void populateAdapter() {
        if (albums != null) {
            ArrayList<ViewItem> items = new ArrayList<>();
            // leading entry of type 1, followed by one entry of type 0 per album
            ViewItem addItem = new ViewItem("", 1);
            items.add(addItem);
            for (final ItemHolder album : albums) {
                ViewItem item = new ViewItem(album, 0);
                items.add(item);
            }
            adapter.setItems(items);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_album_iv_back_logo:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(ItemHolder itemHolder) {
        Intent intent = new Intent(this, AlbumsItemActivity.class);
        intent.putExtra("album_bean", itemHolder);
        intent.putExtra("callType", callType);
        // Request code 1 matches case 1 in onActivityResult, where the picked path is handled.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCameraClick() {
        Intent intent = new Intent();
        // Type 2 marks a camera request and carries no path, while type 1 in onActivityResult
        // carries the picked image's path.
        intent.putExtra("type", 2);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // The child closed without a choice, so this returns before super is called.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String path = intent.getStringExtra("path");
                    // An empty or missing path leaves this screen open, so the user can choose
                    // another album.
                    if (!TextUtils.isEmpty(path)) {
                        Intent backIntent = new Intent();
                        backIntent.putExtra("type", 1);
                        backIntent.putExtra("path", path);
                        setResult(Activity.RESULT_OK, backIntent);
                        finish();
                    }
                }
                break;
            default:
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
