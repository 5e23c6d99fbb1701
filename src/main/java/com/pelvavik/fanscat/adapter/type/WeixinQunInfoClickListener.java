package com.pelvavik.fanscat.adapter.type;

import android.view.View;

import com.pelvavik.fanscat.model.GroupCard;

class WeixinQunInfoClickListener implements View.OnClickListener {

    final WeixinQunBeanListAdapter adapter;

    WeixinQunInfoClickListener(WeixinQunBeanListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // onInfoClick fires only for views tagged with a GroupCard; otherwise, or without a
        // listener, nothing happens.
        if (tag != null && adapter.listener !=null && tag instanceof GroupCard) {
            GroupCard bean = (GroupCard) tag;
            adapter.listener.onInfoClick(bean);
        }
    }
}
