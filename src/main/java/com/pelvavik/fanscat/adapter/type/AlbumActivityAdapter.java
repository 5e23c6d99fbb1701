/*
 * Grid adapter for an album screen with two cell kinds: type 0 shows an ItemHolder image bound by
 * ItemViewFactory with the shared ImageLoader, and type 1 is a camera cell. Taps go to
 * AlbumClickListener or AlbumActionClickListener, each built once and shared by all cells, and
 * these report to the AlbumActionListener set by setListener. The constructor configures the
 * loader before any cell is bound.
 */
package com.pelvavik.fanscat.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.adapter.AdapterItems;
import com.pelvavik.fanscat.adapter.ItemViewFactory;
import com.pelvavik.fanscat.model.ItemHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 相册界面
 */
public class AlbumActivityAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AdapterItems.ViewItem> items;
    /**
     * Universal Image Loader keeps the first configuration given to init and ignores later ones
     * until destroy is called, so whichever adapter is built first sets this singleton's
     * behaviour.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private View.OnClickListener itemClickListener = new AlbumClickListener(this);
    private View.OnClickListener cameraClickListener = new AlbumActionClickListener(this);
    AlbumActionListener listener;

    public AlbumActivityAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The loader decodes on threads of priority 3 and serves its queue last-in-first-out, so
        // newly shown cells load first. It names disk cache files by MD5 hash and keeps one
        // in-memory size per image, at up to 96 by 120 pixels.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
                .memoryCacheExtraOptions(96, 120)
                .build();
        imageLoader.init(configuration);
    }

    public void setItems(ArrayList<AdapterItems.ViewItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position < (items == null ? 0 : items.size()) ? (items.get(position).item) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    public void setListener(AlbumActionListener listener) {
        this.listener = listener;
    }

    public interface AlbumActionListener {
        void onItemClick(ItemHolder holder);

        void onCameraClick();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0: {
                ItemHolder holder = (ItemHolder) getItem(position);
                convertView = ItemViewFactory.bindAlbum(inflater, holder, convertView, imageLoader);
                ItemViewFactory.AlbumHolder cellHolder = (ItemViewFactory.AlbumHolder) convertView.getTag();
                cellHolder.layout.setOnClickListener(itemClickListener);
                // The tag carries the ItemHolder so the shared listener knows which cell was
                // tapped.
                cellHolder.layout.setTag(holder);
                break;
            }
            case 1: {
                // The camera cell ignores convertView and is inflated afresh on every call,
                // without a parent view and without a tag.
                convertView = inflater.inflate(R.layout.item_grid_camera, null);
                convertView.setOnClickListener(cameraClickListener);
                break;
            }
            default:
                // Any view type other than 0 or 1 fails here, matching the two types declared by
                // getViewTypeCount.
                throw new RuntimeException();
        }
        return convertView;
    }
}
