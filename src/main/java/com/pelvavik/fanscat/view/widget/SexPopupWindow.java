/*
 * Shows a dropdown popup with three buttons: no limit, male and female. The male and female labels
 * come from ValueHolder items added through addAction, and the popup reports each tap to
 * OnItemOnClickListener with a label and a position. The last choice is kept in selectedIndex, and
 * show() uses it to put a green border on that button. show() also reveals the mask and turns the
 * arrow up, and the dismiss listener reverses both.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.data.request.ValueHolder;
import com.pelvavik.fanscat.utils.DisplayUtils;

import java.util.ArrayList;

public class SexPopupWindow extends PopupWindow implements View.OnClickListener {
  private OnItemOnClickListener itemClickListener;
  View maskView;
  ImageView arrowView;
  private int screenWidth;
  private int screenHeight;
  private boolean needReset;
  protected final int dropOffset = 10;
  private Activity activity;
  private Rect anchorRect = new Rect();
  private final int[] location = new int[2];
  private int gravity = Gravity.NO_GRAVITY;
  /**
   * The codes are 0 for all, 1 for female and 2 for male. The position sent to the listener uses a
   * different order: 0 for all, 1 for male and 2 for female.
   */
  private int selectedIndex = 0;
  private View allButton;
  private View maleButton;
  private View femaleButton;
  private String allText = "不限性别";
  /**
   * The first item is read as the male label and the second as the female label. At least two
   * items must be added through addAction before a male or female tap or a getSelText call.
   */
  private ArrayList<ValueHolder> sexItems = new ArrayList<ValueHolder>();

  /**
   * The content view must be set before init(), which finds the buttons through getContentView().
   */
  public SexPopupWindow(Activity context, int width, int height, ImageView arrowView) {
    this.activity = context;
    this.arrowView = arrowView;
    setFocusable(true);
    setTouchable(true);
    setOutsideTouchable(true);
    screenWidth = DisplayUtils.getScreenWidth(this.activity);
    screenHeight = DisplayUtils.getScreenHeight(this.activity);

    this.setWidth(width);
    this.setHeight(height);
    this.setBackgroundDrawable(new BitmapDrawable());
    View inflate = LayoutInflater.from(this.activity).inflate(R.layout.popupwindow_sex, null);
    this.setContentView(inflate);
    init();
  }

  private void init() {
    allButton = getContentView().findViewById(R.id.popupwindow_sex_all);
    maleButton = getContentView().findViewById(R.id.popupwindow_sex_male);
    femaleButton = getContentView().findViewById(R.id.popupwindow_sex_female);
    allButton.setOnClickListener(this);
    maleButton.setOnClickListener(this);
    femaleButton.setOnClickListener(this);

    OnDismissListener listener = new OnDismissListener() {
      @Override
      public void onDismiss() {
        // 设置背景颜色变化
        if (maskView != null) {
          maskView.setVisibility(View.INVISIBLE);
        }
        arrowView.setImageResource(R.drawable.ic_triangle_down);
      }
    };
    this.setOnDismissListener(listener);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.popupwindow_sex_all:
      selectedIndex = 0;
      if (itemClickListener != null) {
        itemClickListener.onItemClick(allText, 0);
      }
      break;
    case R.id.popupwindow_sex_male:
      selectedIndex = 2;
      if (itemClickListener != null) {
        // Male stores code 2 but reports position 1 with the label in sexItems[0].
        itemClickListener.onItemClick(sexItems.get(0).value, 1);
      }
      break;
    case R.id.popupwindow_sex_female:
      selectedIndex = 1;
      if (itemClickListener != null) {
        // Female stores code 1 but reports position 2 with the label in sexItems[1].
        itemClickListener.onItemClick(sexItems.get(1).value, 2);
      }
      break;
    }
  }

  /**
   * Maps the stored code back to a label. For example, code 1 reads sexItems[1] (female), and any
   * code not listed gives "".
   */
  public String getSelText() {
    String result = "";
    switch (selectedIndex) {
    case 0:
      result = allText;
      break;
    case 1:
      result = sexItems.get(1).value;
      break;
    case 2:
      result = sexItems.get(0).value;
      break;
    }
    return result;
  }

  /**
   * All three buttons are first reset to white. Only the stored choice then gets the green border,
   * so an old highlight never stays on a button.
   */
  public void show(View anchor, View mask) {
    maskView = mask;
    if (maskView != null) {
      maskView.setVisibility(View.VISIBLE);
    }
    arrowView.setImageResource(R.drawable.ic_triangle_up);

    anchor.getLocationOnScreen(location);
    anchorRect
        .set(location[0], location[1], anchor.getWidth() - 20, location[1] + anchor.getHeight());

    // 设置按钮的颜色变化
    allButton.setBackgroundColor(Color.WHITE);
    maleButton.setBackgroundColor(Color.WHITE);
    femaleButton.setBackgroundColor(Color.WHITE);
    // 选中的按钮还原
    if (selectedIndex == 0) {
      allButton.setBackgroundResource(R.drawable.bg_shape_btn_border_green);
    } else if (selectedIndex == 1) {
      femaleButton.setBackgroundResource(R.drawable.bg_shape_btn_border_green);
    } else if (selectedIndex == 2) {
      maleButton.setBackgroundResource(R.drawable.bg_shape_btn_border_green);
    }

    if (needReset)
      clearPendingReset();
    this.showAtLocation(anchor, gravity, anchor.getLeft(), anchorRect.bottom);
  }

  private void clearPendingReset() {
    needReset = false;
  }

  /**
   * Null items are ignored. The order of calls decides which label counts as male and which as
   * female. needReset is set here and cleared on the next show().
   */
  public void addAction(ValueHolder item) {
    if (item != null) {
      sexItems.add(item);
      needReset = true;
    }
  }

  public interface OnItemOnClickListener {
    public void onItemClick(String name, int position);
  }

  public void setItemOnClickListener(OnItemOnClickListener itemOnClickListener) {
    this.itemClickListener = itemOnClickListener;
  }
}
