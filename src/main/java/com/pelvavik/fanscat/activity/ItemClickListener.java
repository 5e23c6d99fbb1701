/*
 * Holds one LogoInfo item fixed at construction, so each clickable view needs its own instance. On
 * click, Navigator routes from the activity using that item's jumpType and jumpData.
 */
package com.pelvavik.fanscat.activity;

import android.view.View;

import com.pelvavik.fanscat.model.LogoInfo;
import com.pelvavik.fanscat.utils.Navigator;

class ItemClickListener implements View.OnClickListener {
	final MainActivity activity;
	final LogoInfo item;

	ItemClickListener(MainActivity activity, LogoInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Navigator.navigate(activity, new Navigator.NavigationRequest(item.jumpType,
				item.jumpData));
	}
}
