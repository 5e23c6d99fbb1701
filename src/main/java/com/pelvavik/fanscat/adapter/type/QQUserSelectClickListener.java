/*
 * Reports a select click to the QQUserBeanListAdapter's listener, passing the clicked view and the
 * FanCard stored in its tag.
 */
package com.pelvavik.fanscat.adapter.type;

import android.view.View;
import android.widget.ImageView;

import com.pelvavik.fanscat.model.FanCard;

class QQUserSelectClickListener implements View.OnClickListener {

    final QQUserBeanListAdapter adapter;

    QQUserSelectClickListener(QQUserBeanListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && adapter.listener !=null && tag instanceof FanCard) {
            FanCard bean = (FanCard) tag;
            // The view is cast to ImageView, so this listener must only be attached to ImageViews
            // tagged with a FanCard.
            adapter.listener.onQqSelectClick((ImageView)v,bean);
        }
    }
}
