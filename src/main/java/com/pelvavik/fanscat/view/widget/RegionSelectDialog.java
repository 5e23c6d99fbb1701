/*
 * Shows a dialog with the same province and city wheel pair as the region popup. Selections come
 * from region data loaded from DictionaryManager when the dialog is built. A province change
 * rebuilds the city wheel at its first city, and a city change updates selectedCity. The quit icon
 * dismisses the dialog. The caller attaches its own confirm handler through setBtnListener and
 * reads the result with getSelProvince and getSelCity.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.model.RegionInfo;
import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.wheel.adapters.ArrayWheelAdapter;
import com.pelvavik.fanscat.wheel.view.OnWheelChangedListener;
import com.pelvavik.fanscat.wheel.view.WheelView;

public class RegionSelectDialog extends Dialog implements
    View.OnClickListener, OnWheelChangedListener {
  private View confirmButton;

  private WheelView provinceWheel;
  private WheelView cityWheel;
  protected String[] provinceNames;
  private String selectedProvince;
  private String selectedCity;
  private SparseArray<RegionInfo> regionData;
  private Context context;

  /**
   * setContentView must come before any findViewById, and init() relies on the views it finds.
   */
  public RegionSelectDialog(Context context) {
    super(context, R.style.DialogStyle);
    setContentView(R.layout.dialog_region_select);
    this.context = context;

    findViewById(R.id.dialog_region_select_quit_logo).setOnClickListener(this);
    confirmButton = findViewById(R.id.dialog_region_select_btn_ok);

    init();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.dialog_region_select_quit_logo:
      dismiss();
      break;
    }
  }

  /**
   * This replaces any earlier listener. The dialog does not dismiss itself on confirm, so the
   * caller's listener must do that.
   */
  public void setBtnListener(View.OnClickListener listener) {
    confirmButton.setOnClickListener(listener);
  }

  private void init() {
    bindViews();
    bindListeners();
    setupWheels();
  }

  /**
   * Holds the first province after construction when region data is not empty. It stays null when
   * there are no provinces.
   */
  public String getSelProvince() {
    return selectedProvince;
  }

  public String getSelCity() {
    // Returns the selected city name.
    return selectedCity;
  }

  @Override
  public void onChanged(WheelView wheel, int oldValue, int newValue) {
    if (wheel == provinceWheel) {
      updateCityWheel();
    } else if (wheel == cityWheel) {
      updateCityName();
    }
  }

  /**
   * Binds views from the content view
   */
  private void bindViews() {
    provinceWheel = (WheelView) findViewById(R.id.dialog_region_select_id_province);
    cityWheel = (WheelView) findViewById(R.id.dialog_region_select_id_city);
  }

  /**
   * Binds listeners for wheel views
   */
  private void bindListeners() {
    provinceWheel.addChangingListener(this);
    cityWheel.addChangingListener(this);
  }

  private void setupWheels() {
    loadRegionData();
    provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinceNames));

    provinceWheel.setVisibleItems(7);
    cityWheel.setVisibleItems(7);
    updateCityWheel();
    updateCityName();
  }

  /**
   * Updates the selected city name
   */
  private void updateCityName() {
    // With no provinces both lookups would fail, so selectedCity is left as it is.
    if (provinceNames.length == 0) {
      return;
    }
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

  /**
   * Updates the city wheel view
   */
  private void updateCityWheel() {
    // provinceIndex indexes both provinceNames and regionData.keyAt(), which line up because
    // loadRegionData builds the names in keyAt order.
    if (provinceNames.length > 0) {
      int provinceIndex = provinceWheel.getCurrentItem();
      selectedProvince = provinceNames[provinceIndex];
      int keyProvince = regionData.keyAt(provinceIndex);
      String[] subRegionNames = new String[regionData.get(keyProvince).subRegions.size()];
      for (int i = 0; i < regionData.get(keyProvince).subRegions.size(); i++) {
        subRegionNames[i] = regionData.get(keyProvince).subRegions.get(i).name;
      }
      // A single "" entry keeps the wheel non-empty, and the selected city then becomes "".
      String[] cityNames = (subRegionNames.length == 0) ? new String[] { "" } : subRegionNames;
      cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cityNames));
      cityWheel.setCurrentItem(0);
      updateCityName();
    }
  }

  /**
   * Loads region data.
   */
  private void loadRegionData() {
    // provinceNames[i] matches the entry at keyAt(i), the SparseArray's ascending key order.
    regionData = DictionaryManager.getInstance().getRegions();
    provinceNames = new String[regionData.size()];
    for (int i = 0; i < regionData.size(); i++) {
      int key = regionData.keyAt(i);
      provinceNames[i] = regionData.get(key).name;
    }
  }
}
