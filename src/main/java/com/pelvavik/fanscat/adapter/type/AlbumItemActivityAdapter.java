/*
 * List adapter whose only row type shows a LinkItem's logo, bound by ItemViewFactory.bindAlbumItem
 * with the shared ImageLoader. A tap on the logo goes to AlbumItemClickListener, built once for
 * all rows, which reports to the AlbumItemActionListener given to setListener. The constructor
 * also configures the global ImageLoader.
 */
package com.pelvavik.fanscat.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvavik.fanscat.adapter.AdapterItems;
import com.pelvavik.fanscat.adapter.ItemViewFactory;
import com.pelvavik.fanscat.model.LinkItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class AlbumItemActivityAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AdapterItems.ViewItem> items;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private View.OnClickListener itemClickListener = new AlbumItemClickListener(this);
    AlbumItemActionListener listener;

    public AlbumItemActivityAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Downloads run on two threads of priority 4, and in-memory images are capped at 480 by
        // 800. The later memoryCacheSizePercentage(13) call overwrites the 2 MB cache size, so the
        // limit becomes 13% of the app's maximum heap. BaseImageDecoder(true) and writeDebugLogs
        // turn on the library's logging.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(2)
                .threadPriority(4)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(2 * 1024 * 1024) // 2 Mb
                .memoryCacheSizePercentage(13)
                .imageDecoder(new com.nostra13.universalimageloader.core.decode.BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        // This calls init on the same singleton as the field. If another adapter already
        // initialised it, Universal Image Loader keeps that earlier configuration and this one has
        // no effect.
        ImageLoader.getInstance().init(config);
    }

    public void setItems(ArrayList<AdapterItems.ViewItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position < (items == null ? 0 : items.size()) ? (items.get(position).item) : null;
    }

    /**
     * Ids are simply positions, so they change whenever setItems reorders or replaces the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    public void setListener(AlbumItemActionListener listener) {
        this.listener = listener;
    }

    public interface AlbumItemActionListener {
        void onItemClick(LinkItem item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0: {
                LinkItem item = (LinkItem) getItem(position);
                convertView = ItemViewFactory.bindAlbumItem(inflater, item, convertView, imageLoader);
                ItemViewFactory.AlbumItemHolder holder = (ItemViewFactory.AlbumItemHolder) convertView.getTag();
                holder.logo.setOnClickListener(itemClickListener);
                // The tag is set on every bind so the shared listener reads the LinkItem that the
                // recycled row now shows.
                holder.logo.setTag(item);
                break;
            }
            default:
                // A ViewItem with any type other than 0 fails here.
                throw new RuntimeException();
        }
        return convertView;
    }
}
