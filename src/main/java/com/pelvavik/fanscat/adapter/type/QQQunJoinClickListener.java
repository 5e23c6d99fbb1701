/*
 * Reports a click on a group view to the QQQunBeanListAdapter's listener as a join click, taking
 * the GroupCard from the view's tag.
 */
package com.pelvavik.fanscat.adapter.type;

import android.view.View;

import com.pelvavik.fanscat.model.GroupCard;

class QQQunJoinClickListener implements View.OnClickListener {

    final QQQunBeanListAdapter adapter;

    QQQunJoinClickListener(QQQunBeanListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Clicks are dropped unless the tag is a GroupCard and a listener is set.
        if (tag != null && adapter.listener !=null && tag instanceof GroupCard) {
            GroupCard bean = (GroupCard) tag;
            adapter.listener.onQqJoinClick(bean);
        }
    }
}
