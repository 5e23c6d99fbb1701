/*
 * List adapter for search results. setItems replaces the ViewItem list and refreshes, and getView
 * binds each FanUser row through ItemViewFactory. Taps on a row's checkable view go to one shared
 * SearchResultClickListener, which reads the user from the view's tag and passes it to the
 * SearchItemClickListener given to setListener.
 */
package com.pelvavik.fanscat.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvavik.fanscat.adapter.AdapterItems;
import com.pelvavik.fanscat.adapter.ItemViewFactory;
import com.pelvavik.fanscat.model.FanUser;

import java.util.ArrayList;

/**
 * 通过搜索加好友
 */
public class AddBySearchActivityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<AdapterItems.ViewItem> items;
    private View.OnClickListener selectClickListener = new SearchResultClickListener(this);
    SearchItemClickListener listener;

    public AddBySearchActivityAdapter(Context context) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // With no list, or with a position at or past the end, null is returned; with 3 items,
        // position 3 gives null.
        return position < (items == null ? 0 : items.size()) ? (items.get(position).item) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the list without a null check, so setItems must have run first.
        return items.get(position).viewType;
    }

    public void setListener(SearchItemClickListener listener) {
        this.listener = listener;
    }

    public interface SearchItemClickListener {
        void onSelectClick(FanUser user);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0: {
                FanUser item = (FanUser) getItem(position);
                convertView = ItemViewFactory.bindContactInfo(inflater, item, convertView, parent);
                ItemViewFactory.ContactInfoHolder holder = (ItemViewFactory.ContactInfoHolder) convertView.getTag();
                holder.checkable.setOnClickListener(selectClickListener);
                // The tag is reset on each bind, so a recycled row reports the user it now shows.
                holder.checkable.setTag(item);
                break;
            }
            default:
                // Only view type 0 is handled, matching the single type from getViewTypeCount;
                // anything else fails here.
                throw new RuntimeException();
        }
        return convertView;
    }

}
