/*
 * Later button of the update offer. For a normal update it just closes the dialog. For a forced
 * one it first uses reflection to set the private mShowing field, declared on the dialog's
 * superclass, to false, and only then calls dismiss. Any reflection error is swallowed, and
 * dismiss is then skipped.
 */
package com.pelvavik.fanscat.utils;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class UpdateLaterListener implements DialogInterface.OnClickListener{
    final UpdateChecker owner;
    final boolean forced;

    UpdateLaterListener(UpdateChecker owner, boolean forced) {
        this.owner = owner;
        this.forced = forced;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (forced) {
            try {
                Field field = dialog.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, false);
                dialog.dismiss();
            } catch (Exception e) {
            }
        } else {
            dialog.dismiss();
        }
    }
}
