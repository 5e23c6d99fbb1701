/*
 * List adapter for QQ user cards: each type 0 row is bound by ItemViewFactory.bindQqUser, and its
 * add button, radio and info area get three shared listeners. These report to the
 * QQUserActionListener given to setListener. Each clicked view carries its FanCard in its tag,
 * which is how the shared listeners tell the rows apart.
 */
package com.pelvavik.fanscat.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvavik.fanscat.adapter.AdapterItems;
import com.pelvavik.fanscat.adapter.ItemViewFactory;
import com.pelvavik.fanscat.model.FanCard;

import java.util.ArrayList;

public class QQUserBeanListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<AdapterItems.ViewItem> items;
    private View.OnClickListener selectClickListener = new QQUserSelectClickListener(this);
    private View.OnClickListener addClickListener = new QQUserAddClickListener(this);
    private View.OnClickListener infoClickListener = new QQUserInfoClickListener(this);
    int selectedPosition = -1;
    /**
     * Package-private so the click listener classes in this package can reach it; it stays null
     * until setListener is called.
     */
    QQUserActionListener listener;

    public QQUserBeanListAdapter(Context context) {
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
        // A missing list or a position at or past the end gives null; with 3 items, position 3
        // returns null.
        return position < (items == null ? 0 : items.size()) ? (items.get(position).item) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Indexes the list without a null check, so setItems must come before any view is built.
        return items.get(position).viewType;
    }

    public void setListener(QQUserActionListener listener) {
        this.listener = listener;
    }

    public interface QQUserActionListener {
        void onQqSelectClick(ImageView radio, FanCard item);

        void onQqAddClick(FanCard item);

        void onQqInfoClick(FanCard item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                FanCard item = (FanCard) getItem(position);
                convertView = ItemViewFactory.bindQqUser(inflater, item, convertView, parent);
                ItemViewFactory.QqUserHolder holder = (ItemViewFactory.QqUserHolder) convertView.getTag();

                // A null item, from an out-of-range position or a null entry, leaves the row with
                // whatever tags and listeners a recycled view already had.
                if (item != null) {
                    holder.button.setTag(item);
                    holder.button.setOnClickListener(addClickListener);

                    holder.radio.setTag(item);
                    holder.radio.setOnClickListener(selectClickListener);

                    holder.layoutInfo.setTag(item);
                    holder.layoutInfo.setOnClickListener(infoClickListener);
                }
                break;
            default:
                // Only view type 0 is supported; any other stored type fails here.
                throw new RuntimeException();
        }
        return convertView;
    }

}
