/*
 * Click handler for instruction items. An Integer tag becomes the activity's selectedIndex, and
 * the folder state is refreshed on every click, tagged or not.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

class UseInstructionClickListener implements View.OnClickListener {
    final UseInstructionActivity activity;

    UseInstructionClickListener(UseInstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof Integer) {
            activity.selectedIndex = (Integer) view.getTag();
        }
        activity.updateFolderStatus();
    }
}
