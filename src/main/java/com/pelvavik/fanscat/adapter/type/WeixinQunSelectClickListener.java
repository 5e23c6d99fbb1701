/*
 * Reports a select click to the WeixinQunBeanListAdapter's listener, passing the clicked view and
 * the GroupCard stored in its tag.
 */
package com.pelvavik.fanscat.adapter.type;

import android.view.View;
import android.widget.ImageView;

import com.pelvavik.fanscat.model.GroupCard;

class WeixinQunSelectClickListener implements View.OnClickListener {

    final WeixinQunBeanListAdapter adapter;

    WeixinQunSelectClickListener(WeixinQunBeanListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && adapter.listener !=null && tag instanceof GroupCard) {
            GroupCard bean = (GroupCard) tag;
            // The view is cast to ImageView, so this listener must only be attached to ImageViews
            // tagged with a GroupCard.
            adapter.listener.onSelectClick((ImageView)v,bean);
        }
    }
}
