/*
 * Builds a status dialog with a circled logo, a title, a state title, a description and one action
 * button, all restyled at runtime. The constructor inflates the layout and caches every view, so
 * the setters can run in any order after construction, and each setter changes only its own views.
 * setDisplayType applies one of four themes at once to the logo ring, the dialog background, the
 * state title text and the button. The close icon dismisses through onClick.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.fanscat.R;

public class CommonLogoDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Accepted values for setDisplayType; each selects a matching set of drawables and a state
     * title text colour.
     */
    public static final int DISPLAY_TYPE_GREEN = 1;
    public static final int DISPLAY_TYPE_RED = 2;
    public static final int DISPLAY_TYPE_BLUE = 3;
    public static final int DISPLAY_TYPE_YELLOW = 4;

    private View dialogLayout;
    private View logoLayout;
    private TextView titleView;
    private TextView stateTitleView;
    private TextView stateDescView;
    private TextView buttonView;
    private ImageView logoView;

    /**
     * Defaults to closing the dialog when the user taps outside it.
     */
    public CommonLogoDialog(Context context) {
        this(context, true);
    }

    public CommonLogoDialog(Context context, boolean canceledOnTouchOutside) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_logo_common);
        dialogLayout = findViewById(R.id.dialog_logo_common_layout);
        logoLayout = findViewById(R.id.dialog_logo_common_logo_layout);
        titleView = (TextView) findViewById(R.id.dialog_common_title);
        stateTitleView = (TextView) findViewById(R.id.dialog_common_state_title);
        stateDescView = (TextView) findViewById(R.id.dialog_common_state_desc);
        buttonView = (TextView) findViewById(R.id.dialog_common_button);
        logoView = (ImageView) findViewById(R.id.dialog_logo_common_logo);
        findViewById(R.id.dialog_common_quit_logo).setOnClickListener(this);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setDisplayLogo(int logoId) {
        logoView.setImageResource(logoId);
    }

    /**
     * A type outside the four constants matches no case, so the current backgrounds and text
     * colour stay as they were; for example, setDisplayType(0) changes nothing.
     */
    public void setDisplayType(int type) {
        switch (type) {
            case DISPLAY_TYPE_GREEN:
                logoLayout.setBackgroundResource(R.drawable.bg_shape_circle_green_border);
                dialogLayout.setBackgroundResource(R.drawable.bg_dialog_green);
                stateTitleView.setTextColor(Color.parseColor("#259b24"));
                buttonView.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
                break;
            case DISPLAY_TYPE_RED:
                logoLayout.setBackgroundResource(R.drawable.bg_shape_circle_red_border);
                dialogLayout.setBackgroundResource(R.drawable.bg_dialog_red);
                stateTitleView.setTextColor(Color.parseColor("#e51c23"));
                buttonView.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
                break;
            case DISPLAY_TYPE_BLUE:
                logoLayout.setBackgroundResource(R.drawable.bg_shape_circle_blue_border);
                dialogLayout.setBackgroundResource(R.drawable.bg_dialog_blue);
                stateTitleView.setTextColor(Color.parseColor("#5677fc"));
                buttonView.setBackgroundResource(R.drawable.bg_shape_rectangle_blue);
                break;
            case DISPLAY_TYPE_YELLOW:
                logoLayout.setBackgroundResource(R.drawable.bg_shape_circle_yellow_border);
                dialogLayout.setBackgroundResource(R.drawable.bg_dialog_yellow);
                stateTitleView.setTextColor(Color.parseColor("#ff9800"));
                buttonView.setBackgroundResource(R.drawable.bg_shape_rectangle_yellow);
                break;
        }
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Null or empty text hides the view with INVISIBLE, which keeps its space in the layout and
     * leaves any earlier text in place.
     */
    public void setStateTitle(String stateTitle) {
        if (!TextUtils.isEmpty(stateTitle)) {
            stateTitleView.setText(stateTitle);
            stateTitleView.setVisibility(View.VISIBLE);
        } else {
            stateTitleView.setVisibility(View.INVISIBLE);
        }
    }

    public void setStateDesc(String desc) {
        stateDescView.setText(desc);
    }

    /**
     * The listener belongs to the caller, and tapping the button does not dismiss the dialog
     * unless that listener does so.
     */
    public void setButton(String text, android.view.View.OnClickListener btnListener) {
        buttonView.setText(text);
        buttonView.setOnClickListener(btnListener);
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so unlike the state title the button also stops
     * taking up layout space.
     */
    public void setButtonVisible(boolean visiable) {
        if (visiable) {
            buttonView.setVisibility(View.VISIBLE);
        } else {
            buttonView.setVisibility(View.GONE);
        }
    }


    /**
     * Only the close icon is registered with this listener, so every other id falls through to
     * default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_common_quit_logo:
                dismiss();
                break;
            default:
                break;
        }
    }
}
