/*
 * Inflates Android list rows and fills them from model objects: invited users, contacts, ranking
 * entries, fan cards, album groups and group cards. The bind* methods use the holder pattern. On
 * the first call they inflate a layout, look up its child views once into a holder and store the
 * holder as the view's tag. Later calls with that view read the holder back from the tag, so a
 * convertView must come from the same bind method. The create* methods inflate a new view on every
 * call and keep no holder. Mobile masking and tag-name joining are repeated inline; region and tag
 * names come from DictionaryManager, and remote images load through ImageManager.
 */
package com.pelvavik.fanscat.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.bitmaputils.ImageManager;
import com.pelvavik.fanscat.data.request.CardGroup;
import com.pelvavik.fanscat.data.request.ItemInfo;
import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.model.FanUser;
import com.pelvavik.fanscat.model.GroupCard;
import com.pelvavik.fanscat.model.InvitedUser;
import com.pelvavik.fanscat.model.ItemHolder;
import com.pelvavik.fanscat.model.LinkItem;
import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.view.widget.ShapedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holds only static methods and static nested holder classes, and keeps no fields, so every call
 * depends only on its arguments.
 */
public class ItemViewFactory {

	/**
	 * Inflates a new invitation row for one InvitedUser on every call, with no view reuse. The
	 * reward view receives the given click listener and carries the user as its tag.
	 */
	public static View createInvitation(LayoutInflater inflater, final InvitedUser user,
									  View.OnClickListener listener) {
		// With a null root, the layout_ attributes on the XML root are not applied, and the
		// containing list supplies its own layout params.
		View contentView = inflater.inflate(R.layout.item_invitation_bean, null);
		if(contentView != null) {
			TextView itemMobile = (TextView) contentView.findViewById(R.id.item_invitation_mobile);
			TextView itemStatus = (TextView) contentView.findViewById(R.id.item_invitation_status);
			TextView itemReward = (TextView) contentView.findViewById(R.id.item_invitation_reward);

			// An empty phone number leaves the mobile view with the text the layout was inflated
			// with.
			if(!TextUtils.isEmpty(user.phoneNumber)) {
				itemMobile.setText(user.phoneNumber);
			}

			// Only status 0 selects the first label. Statuses 1, 2 and any other value all select
			// the second label.
			if(user.status == 0) {
				itemStatus.setText("未注册");
			} else {
				itemStatus.setText("已注册");
			}

			// Statuses 0, 1 and 2 each set both text and colour; 0 gets the red colour and 1 and 2
			// get white. Any other status leaves the reward view as inflated.
			if(user.status == 0) {
				itemReward.setText("再次邀请");
				itemReward.setTextColor(Color.parseColor("#e60a18"));
			} else if(user.status == 1){
				itemReward.setText("小红花 +20");
				itemReward.setTextColor(Color.WHITE);
			} else if(user.status == 2) {
				itemReward.setText("其他用户邀请");
				itemReward.setTextColor(Color.WHITE);
			}

			// The same listener can serve many rows. Because the user is stored as the view's tag,
			// the listener can call getTag() on the clicked view to learn which InvitedUser was
			// tapped. The listener is attached whatever the status.
			itemReward.setOnClickListener(listener);
			itemReward.setTag(user);

		}
		return contentView;
	}

	/**
	 * Binds a removable-contact row from an ItemInfo: title goes to the name, value goes to the
	 * mobile, and selected picks the radio image. The deleteLogo view is looked up into the holder
	 * but not changed here.
	 */
	public static View bindContactRemove(LayoutInflater inflater, final ItemInfo item,
										 View convertView, ViewGroup parent) {
		ContactRemoveHolder holder = null;
		// A non-null convertView is assumed to carry a ContactRemoveHolder tag. A view made by
		// another bind method would fail the cast with ClassCastException.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_contact_remove_bean, null);
			holder = new ContactRemoveHolder();
			holder.checkable = (ImageView) convertView.findViewById(R.id.listitem_contact_remove_checkable);
			holder.deleteLogo = (ImageView) convertView.findViewById(R.id.listitem_contact_remove_del_logo);
			holder.name = (TextView) convertView.findViewById(R.id.listitem_contact_remove_contact_name);
			holder.mobile = (TextView) convertView.findViewById(R.id.listitem_contact_remove_contact_mobile);
			convertView.setTag(holder);
		} else {
			holder = (ContactRemoveHolder) convertView.getTag();
		}

		// An empty title or value does not clear the text view, so the view keeps whatever text it
		// already shows.
		if(!TextUtils.isEmpty(item.title)) {
			holder.name.setText(item.title);
		}

		if(!TextUtils.isEmpty(item.value)) {
			holder.mobile.setText(item.value);
		}

		// Both branches set an image, so the radio always matches the current item's selected
		// flag, even on a reused row.
		if(item.selected) {
			holder.checkable.setImageResource(R.drawable.ic_radio_button_checked);
		} else {
			holder.checkable.setImageResource(R.drawable.ic_radio_button_uncheck);
		}

		return convertView;
	}

	/**
	 * Caches the child views of one contact-remove row so that findViewById runs only when the row
	 * is first inflated.
	 */
	public static class ContactRemoveHolder {
		public TextView name;
		public TextView mobile;
		public ImageView checkable;
		public ImageView deleteLogo;
	}

	/**
	 * Binds one contact row, reusing convertView when one is given. The mobile is masked, the
	 * level is colored and the background follows position.
	 */
	public static View bindContactInfo(LayoutInflater inflater, final FanUser user,
									   View convertView, ViewGroup parent) {
		ContactInfoHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_contact_info_bean, null);
			holder = new ContactInfoHolder();
			// The layout view is the one whose background is cycled by position further down.
			holder.layout = convertView.findViewById(R.id.listitem_contact_info_layout);
			holder.name = (TextView) convertView.findViewById(R.id.listitem_contact_info_name);
			holder.mobile = (TextView) convertView.findViewById(R.id.listitem_contact_info_mobile);
			holder.level = (TextView) convertView.findViewById(R.id.listitem_contact_info_lever);
			holder.province = (TextView) convertView.findViewById(R.id.listitem_contact_info_province);
			holder.logo = (ShapedImageView) convertView.findViewById(R.id.listitem_contact_info_logo);
			holder.checkable = (ImageView) convertView.findViewById(R.id.listitem_contact_info_checkable);
			holder.checkableText = convertView.findViewById(R.id.listitem_contact_info_checkable_text);
			convertView.setTag(holder);
		} else {
			holder = (ContactInfoHolder) convertView.getTag();
		}

		// An empty value shows what a new row shows, so a reused row keeps nothing of the user
		// last bound to it.
		if(!TextUtils.isEmpty(user.name)) {
			holder.name.setText(user.name);
		} else {
			holder.name.setText("客户");
		}

		// secretMobile starts as the raw number and is replaced only when the masking rule
		// applies.
		String secretMobile = user.phoneNumber;
		if(!TextUtils.isEmpty(user.phoneNumber)) {
			// Mask the middle digits of an 11-digit mobile number
			if(secretMobile.length() == 11) {
				// Only 11-character numbers are masked, keeping the first three and last two
				// digits. For example, "13812345678" shows as "138******78". Numbers of any other
				// length are shown as they are.
				secretMobile = secretMobile.substring(0, 3) + "******" + secretMobile.substring(9);
			}
			holder.mobile.setText(secretMobile);
		} else {
			// Setting empty text rather than skipping clears the number a reused row showed for
			// its previous user.
			holder.mobile.setText("");
		}

		if(!TextUtils.isEmpty(user.regionName)) {
			holder.province.setText(user.regionName);
		} else {
			holder.province.setText("");
		}

		// Five exact tag names each pick a fixed text colour. Any other non-empty name leaves the
		// level view's current text colour unchanged, but its text is still shown.
		if(!TextUtils.isEmpty(user.tagName)) {

			if(user.tagName.equals("企业高管")) {
				holder.level.setTextColor(Color.parseColor("#738ffe"));
			} else if(user.tagName.equals("在校学生")) {
				holder.level.setTextColor(Color.parseColor("#2baf2b"));
			} else if(user.tagName.equals("高级白领")) {
				holder.level.setTextColor(Color.parseColor("#e086f0"));
			} else if(user.tagName.equals("普通网民")) {
				holder.level.setTextColor(Color.parseColor("#29b6f6"));
			} else if(user.tagName.equals("文艺青年")) {
				holder.level.setTextColor(Color.parseColor("#ffa726"));
			}

			holder.level.setText(user.tagName);
		} else {
			// An empty tag clears the text, so a reused row does not show the previous user's tag.
			holder.level.setText("");
		}

		// An empty logo skips loading and shows the layout's default image; replacing the view's
		// drawable also keeps a load still running for the previous user from landing here.
		if(!TextUtils.isEmpty(user.photo)) {
			ImageManager.getInstance().display(user.photo, holder.logo);
		} else {
			holder.logo.setImageResource(R.drawable.default_app_icon);
		}

		// A selectState of 1 shows a checked radio and 0 an unchecked one. Any other value hides
		// the radio with GONE and shows checkableText in its place.
		if(user.selectState == 1) {
			holder.checkable.setVisibility(View.VISIBLE);
			holder.checkableText.setVisibility(View.GONE);
			holder.checkable.setImageResource(R.drawable.ic_radio_button_checked);
		} else if(user.selectState == 0) {
			holder.checkable.setVisibility(View.VISIBLE);
			holder.checkableText.setVisibility(View.GONE);
			holder.checkable.setImageResource(R.drawable.ic_radio_button_uncheck);
		} else {
			holder.checkableText.setVisibility(View.VISIBLE);
			holder.checkable.setVisibility(View.GONE);
		}

		// Cycles through six backgrounds by position, so rows 0, 6 and 12 are green and row 7 is
		// blue. Java's % keeps the sign of the dividend, so a negative position reaches default and
		// the layout keeps the background it already had.
		switch (user.position % 6) {
			case 0:
				holder.layout.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
				break;
			case 1:
				holder.layout.setBackgroundResource(R.drawable.bg_shape_rectangle_blue);
				break;
			case 2:
				holder.layout.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
				break;
			case 3:
				holder.layout.setBackgroundResource(R.drawable.bg_shape_rectangle_yellow);
				break;
			case 4:
				holder.layout.setBackgroundResource(R.drawable.bg_shape_rectangle_sky);
				break;
			case 5:
				holder.layout.setBackgroundResource(R.drawable.bg_shape_rectangle_violet);
				break;
			default:
				break;
		}

		return convertView;
	}

	/**
	 * Caches the child views of one contact-info row. checkable and checkableText take each
	 * other's place according to selectState.
	 */
	public static class ContactInfoHolder {
		public View layout;
		public TextView name;
		public TextView mobile;
		public TextView province;
		public TextView level;
		public ShapedImageView logo;
		public ImageView checkable;
		public View checkableText;
	}

	/**
	 * Inflates a new ranking row for one FanUser on every call. It shows the photo, name, masked
	 * mobile, cumulative count and rank. The photo is passed to ImageManager without an empty
	 * check.
	 */
	public static View createRecommendRankOther(LayoutInflater inflater, FanUser user,
                                                ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.item_recommend_rank_other, null);
        ImageView userLogo = (ImageView) contentView.findViewById(R.id.item_recommend_rank_other_logo);
        ImageManager.getInstance().display(user.photo, userLogo);

        TextView userName = (TextView) contentView.findViewById(R.id.item_recommend_rank_other_name);
        userName.setText(user.name);

        TextView userMobile = (TextView) contentView.findViewById(R.id.item_recommend_rank_other_mobile);
		String secretMobile = user.phoneNumber;
		if(!TextUtils.isEmpty(user.phoneNumber)) {
			// Same masking rule as bindContactInfo: only 11-character numbers become the first
			// three characters, six asterisks, then the last two.
			if(secretMobile.length() == 11) {
				secretMobile = secretMobile.substring(0, 3) + "******" + secretMobile.substring(9);
			}
			userMobile.setText(secretMobile);
		}

        TextView userAddNum = (TextView) contentView.findViewById(R.id.item_recommend_rank_other_info);
        // The count is concatenated into the label, so a count of 5 shows as the prefix, then 5,
        // then the suffix.
        userAddNum.setText("累计加粉" + user.count + "次");

        TextView userRanking = (TextView) contentView.findViewById(R.id.item_recommend_rank_other_ranking);
        // Appending an empty string makes the argument a String. If rank is an int, passing it
        // alone would choose the setText overload that treats the number as a string resource id.
        userRanking.setText(user.rank + "");

        return contentView;
    }

	/**
	 * Fills the top-three layout from group.first, group.second and group.third with photo, name,
	 * masked mobile and count. A new view is inflated on every call.
	 */
	public static View createRecommendRankTop(LayoutInflater inflater, CardGroup group,
                                              ViewGroup parent) {
		View contentView = inflater.inflate(R.layout.item_recommend_rank_top, null);
		ImageView userLogoFirst = (ImageView) contentView.findViewById(R.id.iv_user_logo_first);
		ImageView userLogoSecond = (ImageView) contentView.findViewById(R.id.iv_user_logo_second);
		ImageView userLogoThird = (ImageView) contentView.findViewById(R.id.iv_user_logo_third);

		// All three places must be non-null.
		ImageManager.getInstance().display(group.first.photo, userLogoFirst);
		ImageManager.getInstance().display(group.second.photo, userLogoSecond);
		ImageManager.getInstance().display(group.third.photo, userLogoThird);

		TextView userNameFirst = (TextView) contentView.findViewById(R.id.iv_user_name_first);
		TextView userNameSecond = (TextView) contentView.findViewById(R.id.iv_user_name_second);
		TextView userNameThird = (TextView) contentView.findViewById(R.id.iv_user_name_third);

		userNameFirst.setText(group.first.name);
		userNameSecond.setText(group.second.name);
		userNameThird.setText(group.third.name);

		// One variable serves all three places. Each block reassigns it before masking, so no
		// number carries over from one place to the next.
		String secretMobile = "";
		TextView userMobileFirst = (TextView) contentView.findViewById(R.id.iv_user_mobile_first);
		TextView userMobileSecond = (TextView) contentView.findViewById(R.id.iv_user_mobile_second);
		TextView userMobileThird = (TextView) contentView.findViewById(R.id.iv_user_mobile_third);

		// An empty number leaves that place's mobile view as inflated. The other two places are
		// still filled.
		if(!TextUtils.isEmpty(group.first.phoneNumber)) {
			secretMobile = group.first.phoneNumber;
			if(secretMobile.length() == 11) {
				secretMobile = secretMobile.substring(0, 3) + "******" + secretMobile.substring(9);
			}
			userMobileFirst.setText(secretMobile);
		}

		if(!TextUtils.isEmpty(group.second.phoneNumber)) {
			secretMobile = group.second.phoneNumber;
			if(secretMobile.length() == 11) {
				secretMobile = secretMobile.substring(0, 3) + "******" + secretMobile.substring(9);
			}
			userMobileSecond.setText(secretMobile);
		}

		if(!TextUtils.isEmpty(group.third.phoneNumber)) {
			secretMobile = group.third.phoneNumber;
			if(secretMobile.length() == 11) {
				secretMobile = secretMobile.substring(0, 3) + "******" + secretMobile.substring(9);
			}
			userMobileThird.setText(secretMobile);
		}

		TextView userAddNumFirst = (TextView) contentView.findViewById(R.id.iv_user_add_num_first);
		TextView userAddNumSecond = (TextView) contentView.findViewById(R.id.iv_user_add_num_second);
		TextView userAddNumThird = (TextView) contentView.findViewById(R.id.iv_user_add_num_third);

		// Each count is concatenated between a fixed prefix and suffix. For example, a first-place
		// count of 12 places 12 between them.
		userAddNumFirst.setText("加粉" + group.first.count + "次");
		userAddNumSecond.setText("加粉" + group.second.count + "次");
		userAddNumThird.setText("加粉" + group.third.count + "次");

		return contentView;
	}

	/**
	 * Builds a single card view for a FanCard. Each field is set only when its value is present.
	 * The region name and tag names are looked up through DictionaryManager, and card.type selects
	 * one of two icon, colour and background sets.
	 */
	public static View createMyCard(LayoutInflater inflater, FanCard card) {
		View contentView = inflater.inflate(R.layout.layout_my_card, null);

		TextView userName = (TextView) contentView.findViewById(R.id.activity_mycard_name);
		if (!TextUtils.isEmpty(card.name)) {
			userName.setText(card.name);
		}

		TextView userRegion = (TextView) contentView.findViewById(R.id.activity_mycard_user_bean_region);
		// The region is looked up only when both ids are positive. A regionId of 0 or a negative
		// cityId skips the lookup and leaves the view as inflated. An empty name from the lookup
		// also leaves it unchanged.
		if(card.regionId > 0 && card.cityId > 0) {
			String regionText = DictionaryManager.getInstance().getRegionCityName(card.regionId, card.cityId);
			if(!TextUtils.isEmpty(regionText)) {
				userRegion.setText(regionText);
			}
		}

		TextView userPub = (TextView) contentView.findViewById(R.id.activity_mycard_user_bean_time_desc);
		if (!TextUtils.isEmpty(card.timeDesc)) {
			userPub.setText(card.timeDesc);
		}

		TextView userRemark = (TextView) contentView.findViewById(R.id.activity_mycard_user_bean_reason);
		if(!TextUtils.isEmpty(card.description)) {
			userRemark.setText(card.description);
		}

		TextView userProperty = (TextView) contentView.findViewById(R.id.activity_mycard_user_bean_property);
		// Each property id is mapped to its name, and every name is followed by a space, so ids
		// [a, b] give "nameA nameB ". tagIds must not be null, and an empty list leaves the
		// field untouched.
		if(card.tagIds.size() > 0) {
			String contentValue = "";
			int itemValue = 0;
			for(int j = 0; j < card.tagIds.size(); j++) {
				// Each element is unboxed into an int before the lookup. A null element in tagIds
				// would therefore throw NullPointerException here.
				itemValue = card.tagIds.get(j);
				String itemValueText = DictionaryManager.getInstance().getIdentityName(itemValue);
				contentValue += itemValueText + " ";
			}
			userProperty.setText(contentValue);
		}

		TextView userAlias = (TextView) contentView.findViewById(R.id.activity_mycard_user_bean_alias);
		if (!TextUtils.isEmpty(card.aliasName)) {
			userAlias.setText(card.aliasName);
		}

		// The mobile field uses the same 11-character masking rule as the list rows.
		String secretMobile = "";
		TextView userMobile = (TextView) contentView.findViewById(R.id.activity_mycard_user_bean_mobile);
		if(!TextUtils.isEmpty(card.phoneNumber)) {
			secretMobile = card.phoneNumber;
			if(secretMobile.length() == 11) {
				secretMobile = secretMobile.substring(0, 3) + "******" + secretMobile.substring(9);
			}
			userMobile.setText(secretMobile);
		}

		ShapedImageView imageLogo = (ShapedImageView) contentView.findViewById(R.id.activity_mycard_logo);
		// An empty photo or qrCode skips loading and leaves the image the layout declares.
		if(!TextUtils.isEmpty(card.photo)) {
			ImageManager.getInstance().display(card.photo, imageLogo);
		}

		ImageView imageQrcode = (ImageView) contentView.findViewById(R.id.activity_mycard_user_bean_qrcode);
		if(!TextUtils.isEmpty(card.qrCode)) {
			ImageManager.getInstance().displayWithPlaceholder(card.qrCode, imageQrcode, R.drawable.ic_qrcode);
		}

		ImageView imageMode = (ImageView) contentView.findViewById(R.id.activity_mycard_user_bean_type_logo);
		View cardLayout = contentView.findViewById(R.id.activity_mycard_layout);

		// Only type 1 selects the first set of icon, property colour and green background. Every
		// other type value, including 0 and negatives, selects the second set.
		if(card.type == 1) {
			imageMode.setImageResource(R.drawable.ic_method_weixin);
			userProperty.setTextColor(Color.parseColor("#00af4d"));
			cardLayout.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
		} else {
			imageMode.setImageResource(R.drawable.ic_method_qq);
			userProperty.setTextColor(Color.parseColor("#03a9f4"));
			cardLayout.setBackgroundResource(R.drawable.bg_shape_rectangle_light_blue);
		}

		return contentView;
	}

	/**
	 * Caches the views of one album grid cell: the cover image, the bracketed label and the photo
	 * count.
	 */
	public static class AlbumHolder {
		public View layout;
		public ImageView logo;
		public TextView name;
		public TextView size;
	}

	/**
	 * Caches the single image view of one photo cell in an album grid.
	 */
	public static class AlbumItemHolder {
		public ImageView logo;
	}

	/**
	 * Binds one album group into a grid cell. The first photo's path becomes the cover, the label
	 * is shown in brackets and photoCount is shown as the count. Images load through the caller's
	 * ImageLoader rather than ImageManager.
	 */
	public static View bindAlbum(LayoutInflater inflater, final ItemHolder item,
								 View convertView, ImageLoader imageLoader) {
		AlbumHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_album, null);
			holder = new AlbumHolder();
			holder.layout = convertView.findViewById(R.id.item_grid_album_layout);
			holder.logo = (ImageView) convertView.findViewById(R.id.item_grid_album_logo);
			holder.name = (TextView) convertView.findViewById(R.id.item_grid_album_name);
			holder.size = (TextView) convertView.findViewById(R.id.item_grid_album_size);
			convertView.setTag(holder);
		} else {
			holder = (AlbumHolder) convertView.getTag();
		}

		// An album with no items loads no cover, and the logo keeps whatever it last showed.
		if(item.getItems().size() > 0) {
			String url = "file://" + item.getItems().get(0).getUrl();
			imageLoader.displayImage(url, holder.logo);
		}

		if(!TextUtils.isEmpty(item.label)) {
			// The label is wrapped in square brackets, so "Camera" shows as "[Camera]". An empty
			// label leaves the name view unchanged.
			holder.name.setText("[" + item.label + "]");
		}

		// The count comes from item.photoCount, not from the size of getItems(). %d formats with the
		// default locale.
		holder.size.setText(String.format("%d 张", item.photoCount));

		return convertView;
	}

	public static View bindAlbumItem(LayoutInflater inflater, final LinkItem item,
									 View convertView, ImageLoader imageLoader) {
		AlbumItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_album_item, null);
			holder = new AlbumItemHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.item_grid_album_item_logo);
			convertView.setTag(holder);
		} else {
			holder = (AlbumItemHolder) convertView.getTag();
		}

		if(!TextUtils.isEmpty(item.getUrl())) {
			String url = "file://" + item.getUrl();
			imageLoader.displayImage(url, holder.logo);
		}

		return convertView;
	}

	/**
	 * Binds one FanCard into a row of the item_qq_user_bean layout. The row gets selection state,
	 * name, count, region, time, description, joined tag names and photo. A null info returns the
	 * inflated or reused row without binding any data.
	 */
	public static View bindQqUser(LayoutInflater inflater, final FanCard info,
				View convertView, ViewGroup parent) {
		QqUserHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_qq_user_bean, null);
			holder = new QqUserHolder();
			holder.radio = (ImageView) convertView.findViewById(R.id.item_qq_user_bean_radio);
			holder.checkableText = convertView.findViewById(R.id.item_qq_user_bean_checkable_text);

			// button and layoutInfo are stored in the holder but are not changed by this method.
			holder.button = convertView.findViewById(R.id.item_qq_user_bean_btn);
			holder.name = (TextView) convertView.findViewById(R.id.item_qq_user_bean_name);
			holder.count = (TextView) convertView.findViewById(R.id.item_qq_user_bean_count);
			holder.region = (TextView) convertView.findViewById(R.id.item_qq_user_bean_region);
			holder.publishTime = (TextView) convertView.findViewById(R.id.item_qq_user_bean_publish_time);
			holder.property = (TextView) convertView.findViewById(R.id.item_qq_user_bean_property);
			holder.reason = (TextView) convertView.findViewById(R.id.item_qq_user_bean_reason);
			holder.logo = (ShapedImageView) convertView.findViewById(R.id.item_qq_user_bean_logo);
			holder.layoutInfo = convertView.findViewById(R.id.item_qq_user_bean_layout_info);
			convertView.setTag(holder);
		} else {
			holder = (QqUserHolder) convertView.getTag();
		}

		if(info != null) {
			// isSelf takes precedence over addedState and removes both the radio and the
			// text. While the radio shows, checkableText is INVISIBLE rather than GONE, so it
			// keeps its space and the row does not shift between states.
			if(info.isSelf) {
				holder.radio.setVisibility(View.GONE);
				holder.checkableText.setVisibility(View.GONE);
			} else if(info.addedState == 1) {
				holder.radio.setVisibility(View.VISIBLE);
				holder.checkableText.setVisibility(View.INVISIBLE);
				holder.radio.setImageResource(R.drawable.ic_radio_button_checked);
			} else if(info.addedState == 0) {
				holder.radio.setVisibility(View.VISIBLE);
				holder.checkableText.setVisibility(View.INVISIBLE);
				holder.radio.setImageResource(R.drawable.ic_radio_button_uncheck);
			} else {
				holder.radio.setVisibility(View.GONE);
				holder.checkableText.setVisibility(View.VISIBLE);
			}

			if(!TextUtils.isEmpty(info.name)) {
				holder.name.setText(info.name);
			}

			// %d requires addCardCount to be an integral type; any other type throws
			// IllegalFormatConversionException.
			holder.count.setText(String.format("主动互粉%d次", info.addCardCount));

			// As in createMyCard, the region text is set only when both ids are positive and the
			// lookup returns non-empty text.
			if(info.regionId > 0 && info.cityId > 0) {
				String regionText = DictionaryManager.getInstance().getRegionCityName(info.regionId, info.cityId);
				if(!TextUtils.isEmpty(regionText)) {
					holder.region.setText(regionText);
				}
			}

			if(!TextUtils.isEmpty(info.timeDesc)) {
				holder.publishTime.setText(info.timeDesc);
			}

			if(!TextUtils.isEmpty(info.description)) {
				holder.reason.setText(info.description);
			}

			// The tag names are joined exactly as in createMyCard, each followed by a space.
			// tagIds must not be null, and an empty list leaves the property view unchanged.
			if(info.tagIds.size() > 0) {
				String contentValue = "";
				int itemValue = 0;
				for(int j = 0; j < info.tagIds.size(); j++) {
					itemValue = info.tagIds.get(j);
					String itemValueText = DictionaryManager.getInstance().getIdentityName(itemValue);
					contentValue += itemValueText + " ";
				}
				holder.property.setText(contentValue);
			}
			
			// An empty photo skips loading, so the logo keeps its current image.
			if(!TextUtils.isEmpty(info.photo)) {
				ImageManager.getInstance().display(info.photo, holder.logo);
			}
		}

		return convertView;
	}

	/**
	 * Binds one GroupCard into a row of the item_qq_qun_bean layout. The row gets selection state,
	 * name, time, description and photo. It has no count, region or tag fields. A null info
	 * returns the row unchanged.
	 */
	public static View bindQqQun(LayoutInflater inflater, final GroupCard info,
								 View convertView, ViewGroup parent) {
		QqQunHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_qq_qun_bean, null);
			holder = new QqQunHolder();
			holder.radio = (ImageView) convertView.findViewById(R.id.item_qq_qun_bean_radio);
			holder.checkableText = convertView.findViewById(R.id.item_qq_qun_bean_checkable_text);

			holder.button = convertView.findViewById(R.id.item_qq_qun_bean_btn);
			holder.name = (TextView) convertView.findViewById(R.id.item_qq_qun_bean_name);
			holder.reason = (TextView) convertView.findViewById(R.id.item_qq_qun_bean_reason);
			holder.time = (TextView) convertView.findViewById(R.id.item_qq_qun_bean_time);
			holder.logo = (ShapedImageView) convertView.findViewById(R.id.item_qq_qun_bean_logo);
			holder.layoutInfo = convertView.findViewById(R.id.item_qq_qun_bean_layout_info);
			convertView.setTag(holder);
		} else {
			holder = (QqQunHolder) convertView.getTag();
		}

		if(info != null) {
			// Same visibility rules as bindQqUser: isSelf first, then cardState 1, 0, or
			// any other value.
			if(info.isSelf) {
				holder.radio.setVisibility(View.GONE);
				holder.checkableText.setVisibility(View.GONE);
			} else if(info.cardState == 1) {
				holder.radio.setVisibility(View.VISIBLE);
				holder.checkableText.setVisibility(View.INVISIBLE);
				holder.radio.setImageResource(R.drawable.ic_radio_button_checked);
			} else if(info.cardState == 0) {
				holder.radio.setVisibility(View.VISIBLE);
				holder.checkableText.setVisibility(View.INVISIBLE);
				holder.radio.setImageResource(R.drawable.ic_radio_button_uncheck);
			} else {
				holder.radio.setVisibility(View.GONE);
				holder.checkableText.setVisibility(View.VISIBLE);
			}

			// Each text is set only when non-empty, so an empty value leaves the view showing what
			// it had.
			if(!TextUtils.isEmpty(info.name)) {
				holder.name.setText(info.name);
			}

			if(!TextUtils.isEmpty(info.timeDesc)) {
				holder.time.setText(info.timeDesc);
			}

			if(!TextUtils.isEmpty(info.description)) {
				holder.reason.setText(info.description);
			}

			if(!TextUtils.isEmpty(info.photo)) {
				ImageManager.getInstance().display(info.photo, holder.logo);
			}
		}

		return convertView;
	}

	/**
	 * Caches the child views of one row built by bindQqQun.
	 */
	public static class QqQunHolder {
		public ImageView radio;
		public View checkableText;
		public TextView name;
		public ShapedImageView logo;
		public TextView reason;
		public TextView time;
		public View layoutInfo;
		public View button;
	}

	/**
	 * Caches the child views of one row built by bindQqUser, including the count, region and
	 * property views that the group rows lack.
	 */
	public static class QqUserHolder {
		public ImageView radio;
		public View checkableText;
		public TextView name;
		public View layoutInfo;
		public ShapedImageView logo;
		public TextView count;
		public TextView region;
		public TextView publishTime;
		public TextView property;
		public TextView reason;
		public View button;
	}

	/**
	 * Follows the same steps and rules as bindQqUser, using the item_weixin_user_bean layout and
	 * its view ids.
	 */
	public static View bindWeixinUser(LayoutInflater inflater, final FanCard info,
				View convertView, ViewGroup parent) {
		WeixinUserHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_weixin_user_bean, null);
			holder = new WeixinUserHolder();
			holder.radio = (ImageView) convertView.findViewById(R.id.item_weixin_user_bean_radio);
			holder.checkableText = convertView.findViewById(R.id.item_weixin_user_bean_checkable_text);

			holder.button = convertView.findViewById(R.id.item_weixin_user_bean_btn);
			holder.name = (TextView) convertView.findViewById(R.id.item_weixin_user_bean_name);

			holder.count = (TextView) convertView.findViewById(R.id.item_weixin_user_bean_count);
			holder.region = (TextView) convertView.findViewById(R.id.item_weixin_user_bean_region);
			holder.publishTime = (TextView) convertView.findViewById(R.id.item_weixin_user_bean_publish_time);
			holder.property = (TextView) convertView.findViewById(R.id.item_weixin_user_bean_property);
			holder.reason = (TextView) convertView.findViewById(R.id.item_weixin_user_bean_reason);
			holder.logo = (ShapedImageView) convertView.findViewById(R.id.item_weixin_user_bean_logo);
			holder.layoutInfo = convertView.findViewById(R.id.item_weixin_user_bean_layout_info);
			convertView.setTag(holder);
		} else {
			holder = (WeixinUserHolder) convertView.getTag();
		}

		if(info != null) {
			// isSelf is checked first, then addedState 1, then 0. Any other addedState hides the
			// radio and shows checkableText, as in bindQqUser.
			if(info.isSelf) {
				holder.radio.setVisibility(View.GONE);
				holder.checkableText.setVisibility(View.GONE);
			} else if(info.addedState == 1) {
				holder.radio.setVisibility(View.VISIBLE);
				holder.checkableText.setVisibility(View.INVISIBLE);
				holder.radio.setImageResource(R.drawable.ic_radio_button_checked);
			} else if(info.addedState == 0) {
				holder.radio.setVisibility(View.VISIBLE);
				holder.checkableText.setVisibility(View.INVISIBLE);
				holder.radio.setImageResource(R.drawable.ic_radio_button_uncheck);
			} else {
				holder.radio.setVisibility(View.GONE);
				holder.checkableText.setVisibility(View.VISIBLE);
			}

			if(!TextUtils.isEmpty(info.name)) {
				holder.name.setText(info.name);
			}

			// Same integral-type requirement for %d as in bindQqUser.
			holder.count.setText(String.format("主动互粉%d次", info.addCardCount));

			if(info.regionId > 0 && info.cityId > 0) {
				String regionText = DictionaryManager.getInstance().getRegionCityName(info.regionId, info.cityId);
				if(!TextUtils.isEmpty(regionText)) {
					holder.region.setText(regionText);
				}
			}

			if(!TextUtils.isEmpty(info.timeDesc)) {
				holder.publishTime.setText(info.timeDesc);
			}

			if(!TextUtils.isEmpty(info.description)) {
				holder.reason.setText(info.description);
			}

			// Tag names are joined with a trailing space after each one, as in createMyCard.
			if(info.tagIds.size() > 0) {
				String contentValue = "";
				int itemValue = 0;
				for(int j = 0; j < info.tagIds.size(); j++) {
					itemValue = info.tagIds.get(j);
					String itemValueText = DictionaryManager.getInstance().getIdentityName(itemValue);
					contentValue += itemValueText + " ";
				}
				holder.property.setText(contentValue);
			}
			
			if(!TextUtils.isEmpty(info.photo)) {
				ImageManager.getInstance().display(info.photo, holder.logo);
			}
		}

		return convertView;
	}

	/**
	 * Follows the same steps and rules as bindQqQun, using the item_weixin_qun_bean layout and its
	 * view ids.
	 */
	public static View bindWeixinQun(LayoutInflater inflater, final GroupCard info,
									 View convertView, ViewGroup parent) {
		WeixinQunHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_weixin_qun_bean, null);
			holder = new WeixinQunHolder();
			holder.radio = (ImageView) convertView.findViewById(R.id.item_weixin_qun_bean_radio);
			holder.checkableText = convertView.findViewById(R.id.item_weixin_qun_bean_checkable_text);

			holder.button = convertView.findViewById(R.id.item_weixin_qun_bean_btn);
			holder.name = (TextView) convertView.findViewById(R.id.item_weixin_qun_bean_name);
			holder.reason = (TextView) convertView.findViewById(R.id.item_weixin_qun_bean_reason);

			holder.time = (TextView) convertView.findViewById(R.id.item_weixin_qun_bean_time);
			holder.logo = (ShapedImageView) convertView.findViewById(R.id.item_weixin_qun_bean_logo);
			holder.layoutInfo = convertView.findViewById(R.id.item_weixin_qun_bean_layout_info);
			convertView.setTag(holder);
		} else {
			holder = (WeixinQunHolder) convertView.getTag();
		}

		if(info != null) {
			// isSelf first, then cardState 1 and 0. Any other cardState hides the radio and shows
			// checkableText.
			if(info.isSelf) {
				holder.radio.setVisibility(View.GONE);
				holder.checkableText.setVisibility(View.GONE);
			} else if(info.cardState == 1) {
				holder.radio.setVisibility(View.VISIBLE);
				holder.checkableText.setVisibility(View.INVISIBLE);
				holder.radio.setImageResource(R.drawable.ic_radio_button_checked);
			} else if(info.cardState == 0) {
				holder.radio.setVisibility(View.VISIBLE);
				holder.checkableText.setVisibility(View.INVISIBLE);
				holder.radio.setImageResource(R.drawable.ic_radio_button_uncheck);
			} else {
				holder.radio.setVisibility(View.GONE);
				holder.checkableText.setVisibility(View.VISIBLE);
			}

			if(!TextUtils.isEmpty(info.name)) {
				holder.name.setText(info.name);
			}

			if(!TextUtils.isEmpty(info.timeDesc)) {
				holder.time.setText(info.timeDesc);
			}

			if(!TextUtils.isEmpty(info.description)) {
				holder.reason.setText(info.description);
			}

			if(!TextUtils.isEmpty(info.photo)) {
				ImageManager.getInstance().display(info.photo, holder.logo);
			}
		}

		return convertView;
	}

	/**
	 * Caches the child views of one row built by bindWeixinQun.
	 */
	public static class WeixinQunHolder {
		public ImageView radio;
		public View checkableText;
		public TextView name;
		public ShapedImageView logo;
		public TextView reason;
		public TextView time;
		public View layoutInfo;
		public View button;
	}

	/**
	 * Caches the child views of one row built by bindWeixinUser.
	 */
	public static class WeixinUserHolder {
		public ImageView radio;
		public View checkableText;
		public TextView name;
		public View layoutInfo;
		public ShapedImageView logo;
		public TextView count;
		public TextView region;
		public TextView publishTime;
		public TextView property;
		public TextView reason;
		public View button;
	}

}
