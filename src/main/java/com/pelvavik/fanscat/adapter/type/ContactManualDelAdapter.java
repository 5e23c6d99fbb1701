/*
 * List adapter for removing contacts by hand: each type 0 row shows an ItemInfo bound by
 * ItemViewFactory.bindContactRemove. Taps on its checkable view or delete logo go to
 * ContactSelectClickListener or ContactDelClickListener, which report to the ContactActionListener
 * set by setListener. setItems replaces the whole list and refreshes the view.
 */
package com.pelvavik.fanscat.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvavik.fanscat.adapter.AdapterItems;
import com.pelvavik.fanscat.adapter.ItemViewFactory;
import com.pelvavik.fanscat.data.request.ItemInfo;

import java.util.ArrayList;

public class ContactManualDelAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<AdapterItems.ViewItem> items;
    /**
     * Both listeners are created once with the adapter and shared by every row, so only the tags
     * set in getView tell rows apart.
     */
    private View.OnClickListener deleteClickListener = new ContactDelClickListener(this);
    private View.OnClickListener selectClickListener = new ContactSelectClickListener(this);
    ContactActionListener listener;

    public ContactManualDelAdapter(Context context) {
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
        // Out-of-range positions and a missing list give null; with 2 items, position 5 returns
        // null.
        return position < (items == null ? 0 : items.size()) ? (items.get(position).item) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // This one has no null guard, so it needs a list from setItems.
        return items.get(position).viewType;
    }

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    public interface ContactActionListener {
        void onDeleteClick(ItemInfo item);

        void onSelectClick(ItemInfo item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0: {
                ItemInfo item = (ItemInfo) getItem(position);
                convertView = ItemViewFactory.bindContactRemove(inflater, item, convertView, parent);
                ItemViewFactory.ContactRemoveHolder holder = (ItemViewFactory.ContactRemoveHolder) convertView.getTag();

                // The checkable view gets the select listener and the delete logo the delete
                // listener; both carry the same item.
                holder.checkable.setOnClickListener(selectClickListener);
                holder.checkable.setTag(item);

                holder.deleteLogo.setOnClickListener(deleteClickListener);
                // Resetting both tags on each bind keeps a recycled row from reporting the contact
                // it showed before.
                holder.deleteLogo.setTag(item);

                break;
            }
            default:
                // Rows of any type but 0 fail here.
                throw new RuntimeException();
        }
        return convertView;
    }
}
