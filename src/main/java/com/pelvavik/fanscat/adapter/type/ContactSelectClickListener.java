package com.pelvavik.fanscat.adapter.type;

import android.view.View;

import com.pelvavik.fanscat.data.request.ItemInfo;

class ContactSelectClickListener implements View.OnClickListener {

    final ContactManualDelAdapter adapter;

    ContactSelectClickListener(ContactManualDelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // onSelectClick fires only for views tagged with an ItemInfo; otherwise, or without a listener,
        // the click is ignored.
        if (tag != null && adapter.listener !=null && tag instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) tag;
            adapter.listener.onSelectClick(itemInfo);
        }
    }
}
