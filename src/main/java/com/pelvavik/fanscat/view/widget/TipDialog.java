/*
 * Builds a styled dialog from a layout, fills in its title and content text, and closes it when
 * the quit view is tapped. The constructor wires everything, so the dialog is ready to show once
 * built.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvavik.fanscat.R;

public class TipDialog extends Dialog implements View.OnClickListener{


    public TipDialog(Context context,String title,String content) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_tip);
        TextView titleView=(TextView)findViewById(R.id.dialog_tip_title);
        TextView contentView=(TextView)findViewById(R.id.dialog_tip_content);
        findViewById(R.id.dialog_tip_quit_logo).setOnClickListener(this);
        titleView.setText(title);
        contentView.setText(content);
    }

    @Override
    public void onClick(View view) {
        // Only the quit view has this listener, so any other id does nothing.
        switch (view.getId()){
            case R.id.dialog_tip_quit_logo:
                dismiss();
                break;
        }
    }
}
