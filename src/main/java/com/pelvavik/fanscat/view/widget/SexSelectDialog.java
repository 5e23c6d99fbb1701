/*
 * Shows a dialog for choosing between two options, female and male. Tapping either one stores the
 * choice and restyles both labels. The quit icon dismisses the dialog, and the caller's confirm
 * listener reads the choice through getText and getId.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pelvavik.fanscat.R;

public class SexSelectDialog extends Dialog implements View.OnClickListener {
  private boolean isFemale;
  private TextView femaleText;
  private TextView maleText;
  private View confirmButton;

  public SexSelectDialog(Context context, int sexId) {
    super(context, R.style.DialogStyle);
    setContentView(R.layout.dialog_sex_select);
    femaleText = (TextView) findViewById(R.id.dialog_sex_select_item_female);
    femaleText.setOnClickListener(this);
    maleText = (TextView) findViewById(R.id.dialog_sex_select_item_male);
    maleText.setOnClickListener(this);

    // Only sexId 1 starts on male. Any other value, such as 0 or 2, starts on female.
    if (sexId == 1) {
      isFemale = false;
    } else {
      isFemale = true;
    }
    confirmButton = findViewById(R.id.dialog_sex_select_btn);
    findViewById(R.id.dialog_sex_select_quit_logo).setOnClickListener(this);

    updateStyle();
  }

  public String getText() {
    return isFemale ? "美女" : "帅哥";
  }

  /**
   * Reverses the constructor's mapping: female gives 2 and male gives 1.
   */
  public int getId() {
    return isFemale ? 2 : 1;
  }

  public void setBtnListener(View.OnClickListener listener) {
    confirmButton.setOnClickListener(listener);
  }

  /**
   * Both labels are restyled every time, so the one that is not selected always goes back to a
   * white background and grey text.
   */
  private void updateStyle() {
    if (isFemale) {
      femaleText.setBackgroundResource(R.drawable.bg_shape_rectangle_green_border);
      femaleText.setTextColor(Color.parseColor("#00af4d"));
      maleText.setBackgroundColor(Color.WHITE);
      maleText.setTextColor(Color.parseColor("#666666"));
    } else {
      maleText.setBackgroundResource(R.drawable.bg_shape_rectangle_green_border);
      maleText.setTextColor(Color.parseColor("#00af4d"));
      femaleText.setBackgroundColor(Color.WHITE);
      femaleText.setTextColor(Color.parseColor("#666666"));
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.dialog_sex_select_item_female:
      isFemale = true;
      updateStyle();
      break;
    case R.id.dialog_sex_select_item_male:
      isFemale = false;
      updateStyle();
      break;
    case R.id.dialog_sex_select_quit_logo:
      dismiss();
      break;
    }
  }
}
