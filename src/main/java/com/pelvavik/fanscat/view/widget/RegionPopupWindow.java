/*
 * Shows a dropdown popup with a province wheel, a dependent city wheel, an "all" button and a
 * confirm button. Region data is loaded once from DictionaryManager when the popup is built, and
 * provinceNames keeps the same index order as the SparseArray. Turning the province wheel rebuilds
 * the city list and jumps to its first city. Turning the city wheel only updates selectedCity. The
 * "all" and confirm buttons report to OnItemOnClickListener; show() reveals the mask and turns the
 * arrow up, and the dismiss listener undoes both.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.model.RegionInfo;
import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.utils.DisplayUtils;
import com.pelvavik.fanscat.wheel.adapters.ArrayWheelAdapter;
import com.pelvavik.fanscat.wheel.view.OnWheelChangedListener;
import com.pelvavik.fanscat.wheel.view.WheelView;

/**
 * 省市联动菜单
 */
public class RegionPopupWindow extends PopupWindow implements
    View.OnClickListener, OnWheelChangedListener {
  private OnItemOnClickListener itemListener;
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
  private int selectedIndex = 0;
  private TextView allButton;
  private boolean isAllSelected = true;

  private WheelView provinceWheel;
  private WheelView cityWheel;
  private View confirmButton;
  protected String[] provinceNames;
  private String selectedProvince;
  private String selectedCity;
  private SparseArray<RegionInfo> regionData;

  /**
   * The content view must be set before init(), because init() finds every child view through
   * getContentView(). A background drawable is set so that touches outside the popup can dismiss
   * it on platform versions that need one.
   */
  public RegionPopupWindow(Activity context, int width, int height,
      ImageView arrowView) {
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
    View inflate = LayoutInflater.from(this.activity).inflate(R.layout.popupwindow_region, null);
    this.setContentView(inflate);
    init();
  }

  private void init() {
    allButton = (TextView) getContentView().findViewById(R.id.popupwindow_region_all);
    allButton.setOnClickListener(this);

    bindViews();
    bindListeners();
    setupWheels();

    // Undoes what show() did. maskView is still null if show() has never run or was given no mask,
    // which is why it is checked.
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

  /**
   * isAllSelected starts true and only confirm clears it. Until the first confirm this returns the
   * fixed label, even though setupWheels has already filled selectedProvince.
   */
  public String getProvinceName() {
    return isAllSelected ? "全部省市" : selectedProvince;
  }

  /**
   * Holds the name of the selected city. The "all" button does not clear it.
   */
  public String getCityName() {
    return selectedCity;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.popupwindow_region_all:
      isAllSelected = true;
      if (itemListener != null) {
        itemListener.onItemAllClick();
      }
      break;
    case R.id.popupwindow_region_btn_confirm:
      isAllSelected = false;
      if (itemListener != null) {
        // Confirm passes "province,city": the province name and the selected city name, joined by
        // a comma.
        itemListener.onSure(selectedProvince + ","
            + selectedCity);
      }
      break;
    }
  }

  /**
   * The mask is kept in a field so that the dismiss listener can hide it later. The popup's y
   * position is the bottom of the anchor on screen. For example, an anchor at screen y 200 with
   * height 48 places the popup at y 248, at the anchor's left offset within its parent.
   */
  public void show(View anchor, View mask) {
    maskView = mask;
    if (maskView != null) {
      maskView.setVisibility(View.VISIBLE);
    }
    arrowView.setImageResource(R.drawable.ic_triangle_up);

    anchor.getLocationOnScreen(location);
    anchorRect.set(location[0], location[1], anchor.getWidth() - 20, location[1]
        + anchor.getHeight());

    if (needReset)
      clearPendingReset();
    this.showAtLocation(anchor, gravity, anchor.getLeft(), anchorRect.bottom);
  }

  @Override
  public void onChanged(WheelView wheel, int oldValue, int newValue) {
    // A province change rebuilds the city wheel. A city change only refreshes the city name.
    if (wheel == provinceWheel) {
      updateCityWheel();
    } else if (wheel == cityWheel) {
      updateCityName();
    }
  }

  private void clearPendingReset() {
    needReset = false;
  }

  public interface OnItemOnClickListener {
    public void onItemAllClick();

    /**
     * Receives the "province,city" string built on confirm.
     */
    public void onSure(String provinceAndCity);
  }

  public void setItemOnClickListener(OnItemOnClickListener itemOnClickListener) {
    this.itemListener = itemOnClickListener;
  }

  /**
   * Binds views from the content view
   */
  private void bindViews() {
    provinceWheel = (WheelView) getContentView().findViewById(R.id.id_province);
    cityWheel = (WheelView) getContentView().findViewById(R.id.id_city);
    confirmButton = getContentView().findViewById(R.id.popupwindow_region_btn_confirm);
  }

  /**
   * Binds listeners for wheel views and the confirm button
   */
  private void bindListeners() {
    provinceWheel.addChangingListener(this);
    cityWheel.addChangingListener(this);
    confirmButton.setOnClickListener(this);
  }

  /**
   * loadRegionData must run first because the province adapter and both update methods read
   * provinceNames and regionData. updateCityWheel then selects the province at the wheel's current
   * item, which is 0 at first, and fills the city wheel.
   */
  private void setupWheels() {
    loadRegionData();
    provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, provinceNames));

    provinceWheel.setVisibleItems(7);
    cityWheel.setVisibleItems(7);
    updateCityWheel();
    updateCityName();
  }

  /**
   * Updates the selected city name
   */
  private void updateCityName() {
    // Finds the province entry by matching its name, so the first entry with that name wins. If no
    // name matches, the loop ends holding the last key. A city index past the end of the list
    // gives "". This happens with the placeholder entry shown for a province that has no cities.
    if (provinceNames.length > 0) {
      int cityIndex = cityWheel.getCurrentItem();
      int keyProvince = 0;
      for (int i = 0; i < regionData.size(); i++) {
        keyProvince = regionData.keyAt(i);
        if (regionData.get(keyProvince).name.equals(selectedProvince)) {
          break;
        }
      }
      selectedCity = (cityIndex < regionData.get(keyProvince).subRegions.size())
          ? regionData.get(keyProvince).subRegions.get(cityIndex).name : "";
    }
  }

  /**
   * Updates the city wheel view
   */
  private void updateCityWheel() {
    // The wheel index is used both in provinceNames and in keyAt(). This works only because
    // loadRegionData fills provinceNames in keyAt order.
    if (provinceNames.length > 0) {
      int provinceIndex = provinceWheel.getCurrentItem();
      selectedProvince = provinceNames[provinceIndex];
      int keyProvince = regionData.keyAt(provinceIndex);
      String[] subRegionNames = new String[regionData.get(keyProvince).subRegions.size()];
      for (int i = 0; i < regionData.get(keyProvince).subRegions.size(); i++) {
        subRegionNames[i] = regionData.get(keyProvince).subRegions.get(i).name;
      }
      // A province with no cities gets a single "" entry, so the city wheel is never empty.
      // updateCityName then gives "" because 0 < 0 is false.
      String[] cityNames = (subRegionNames.length == 0) ? new String[] { "" } : subRegionNames;
      cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, cityNames));
      // Resetting to the first city stops an index left over from a longer list from pointing past
      // the end of the new list.
      cityWheel.setCurrentItem(0);
      updateCityName();
    }
  }

  /**
   * Loads region data.
   */
  private void loadRegionData() {
    // Entry i of provinceNames is the name stored at keyAt(i), which is the SparseArray's
    // ascending key order.
    regionData = DictionaryManager.getInstance().getRegions();
    provinceNames = new String[regionData.size()];
    for (int i = 0; i < regionData.size(); i++) {
      int key = regionData.keyAt(i);
      provinceNames[i] = regionData.get(key).name;
    }
  }

}
