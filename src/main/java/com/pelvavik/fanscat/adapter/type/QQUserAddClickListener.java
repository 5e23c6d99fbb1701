/*
 * Reports a click on a user view to the QQUserBeanListAdapter's listener as an add click, taking
 * the FanCard from the view's tag.
 */
package com.pelvavik.fanscat.adapter.type;

import android.view.View;

import com.pelvavik.fanscat.model.FanCard;

class QQUserAddClickListener implements View.OnClickListener {

    final QQUserBeanListAdapter adapter;

    QQUserAddClickListener(QQUserBeanListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Clicks are dropped unless the tag is a FanCard and a listener is set.
        if (tag != null && adapter.listener !=null && tag instanceof FanCard) {
            FanCard bean = (FanCard) tag;
            adapter.listener.onQqAddClick(bean);
        }
    }
}
