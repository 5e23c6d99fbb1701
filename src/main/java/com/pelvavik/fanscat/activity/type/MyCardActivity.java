/*
 * Shows the user's fan cards as pages of a ViewPager, with one indicator dot per card, and lets
 * each card be edited, deleted or polished. onCreate reads whether it was opened after publishing,
 * builds the views and requests the card list. onResult receives that list as well as the delete
 * and polish replies, and refreshCardViews turns the list into page views, dots and a count tip.
 * Per-card listener objects are created with this activity, so they can reach its package-visible
 * methods and fields such as selectedCard and currentPosition. An Observer update with what 86
 * clears the views and reloads the list.
 */
package com.pelvavik.fanscat.activity.type;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.activity.BaseActivity;
import com.pelvavik.fanscat.adapter.ItemViewFactory;
import com.pelvavik.fanscat.adapter.type.ImagePagerAdapter;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.DataManager.DataResponse;
import com.pelvavik.fanscat.data.DataManager.RequestInfo;
import com.pelvavik.fanscat.data.request.CardIdBody;
import com.pelvavik.fanscat.data.request.CardIdOnlyBody;
import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.model.FanCardList;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;
import com.pelvavik.fanscat.view.widget.QueryDialog;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 我的名片页面
 */
public class MyCardActivity extends BaseActivity implements View.OnClickListener, ResultCallback, Observer {
	/**
	 * Null until request 39 succeeds; its cards list is kept index-aligned with cardViews, and
	 * removeCard relies on that.
	 */
	private FanCardList cardList;

	private TextView tipView;
	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private ImagePagerAdapter cardAdapter;

	private boolean isPublishJump;
	/**
	 * Page views shown by cardAdapter, one per card in cardList order; refreshCardViews only
	 * builds them while this list is empty.
	 */
	private ArrayList<View> cardViews = new ArrayList<View>();
	/**
	 * Index of the page whose dot refreshCardViews draws green.
	 */
	int currentPosition = 0;
	TextView polishButton;
	TextView polishTip;
	/**
	 * Card to drop locally when a delete reply (request 51) succeeds; onResult skips the local
	 * removal when this is null.
	 */
	FanCard selectedCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mycard);

		// 沉浸式状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4+
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View statusView = findViewById(R.id.activity_layout_status_bar);
			LayoutParams params = statusView.getLayoutParams();
			// Sizes the placeholder view to the status bar height, so content starts below the now
			// translucent status bar.
			params.height = Utils.getStatusBarHeight(this);
		}
		// readIntent must run before initViews, because initViews checks isPublishJump to decide
		// whether to show the success dialog.
		readIntent();
		initViews();
		// cardList is still null at this point, so this call only hides the dots and shows the
		// no-cards tip until the list arrives.
		refreshCardViews();
	}

	private void initViews() {
		findViewById(R.id.activity_mycard_iv_back_logo).setOnClickListener(this);
		tipView = (TextView) findViewById(R.id.activity_mycard_tip);
		viewPager = (ViewPager) findViewById(R.id.activity_mycard_viewpager);
		dotLayout = (LinearLayout) findViewById(R.id.activity_mycard_viewpaper_layout_dot);

		cardAdapter = new ImagePagerAdapter(cardViews);
		viewPager.setAdapter(cardAdapter);
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOnPageChangeListener(new MyCardPageChangeListener(this));
		loadCards();
		if (isPublishJump) {
			showPublishSuccessDialog();
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			isPublishJump = intent.getBooleanExtra("is_publish_jump", false);
		}
	}

	private void loadCards() {
		// Request 39 loads the card list, 51 deletes a card and 55 polishes one. onResult dispatches
		// on these same numbers.
		DataManager.getInstance().request(this, 39, this, null);
		Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
	}

	void deleteCardById(int cardId) {
		CardIdBody body = new CardIdBody(cardId);
		RequestInfo info = new RequestInfo();
		info.body = body;
		DataManager.getInstance().request(this, 51, this, info);
	}

	final void polishCard(int cardId) {
		CardIdOnlyBody body = new CardIdOnlyBody(cardId);
		RequestInfo info = new RequestInfo();
		info.body = body;
		DataManager.getInstance().request(this, 55, this, info);
	}

	final void refreshCardViews() {
		// The build runs once per list and is skipped while views exist, which is why the reload
		// in update clears them first. Example: three cards give three pages and three grey dots,
		// and then the dot at currentPosition is turned green.
		if (null != cardList && cardViews.size() == 0) {
			for (FanCard card : cardList.cards) {
				View cardView = ItemViewFactory.createMyCard(getLayoutInflater(), card);
				View editView = cardView.findViewById(R.id.activity_mycard_layout_edit);
				editView.setTag(card);
				editView.setOnClickListener(new MyCardEditListener(this, card));

				View delView = cardView.findViewById(R.id.activity_mycard_layout_del);
				delView.setTag(card);
				delView.setOnClickListener(new MyCardItemClickListener(this));

				TextView polishBtn = (TextView) cardView.findViewById(R.id.activity_mycard_btn_polish);
				TextView polishTip = (TextView) cardView.findViewById(R.id.activity_mycard_polish_tip);
				// A true polished value means the card can still be polished today, so the button
				// is shown active; false shows the greyed next-day state.
				if (card.polished) {
					// 可擦亮
					polishBtn.setBackgroundResource(R.drawable.bg_shape_rectangle_yellow);
					polishBtn.setTextColor(Color.WHITE);
					polishBtn.setText("擦亮名片");

					polishTip.setText("每天名片可擦亮一次排在前面");
					polishTip.setTextColor(Color.parseColor("#999999"));
				} else {
					// 今日已擦亮
					polishBtn.setBackgroundResource(R.drawable.bg_shape_rectangle_gray);
					polishBtn.setTextColor(Color.parseColor("#999999"));
					polishBtn.setText("明天可擦亮");

					polishTip.setText("擦亮重获排名，明天别忘记来哦~");
					polishTip.setTextColor(Color.parseColor("#ffa53e"));
				}
				polishBtn.setTag(card);
				polishBtn.setOnClickListener(new MyCardPolishClickListener(this, polishBtn, polishTip));

				cardViews.add(cardView);
			}

			cardAdapter.setViews(cardViews);

			dotLayout.removeAllViews();
			for (int j = 0; j < cardList.cards.size(); j++) {
				View dotView = new View(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.home_page_dot_size), getResources().getDimensionPixelSize(R.dimen.home_page_dot_size));
				lp.setMargins(getResources().getDimensionPixelSize(R.dimen.home_page_dot_space), 0, 0, 0);
				dotView.setLayoutParams(lp);

				dotView.setBackgroundResource(R.drawable.bg_shape_dot_gray);
				dotLayout.addView(dotView);
			}
		}

		// Dots appear only with two or more cards; with one card or none the dot row is invisible
		// but still takes its space.
		if (cardViews.size() > 1) {
			dotLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < dotLayout.getChildCount(); i++) {
				dotLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_shape_dot_gray);
			}
			dotLayout.getChildAt(currentPosition).setBackgroundResource(R.drawable.bg_shape_dot_green);
		} else {
			dotLayout.setVisibility(View.INVISIBLE);
		}

		// The tip text follows the page count: several cards, exactly one, or none.
		if (cardViews.size() > 1) {
			tipView.setText(String.format("你一共有%d张名片,左右滑动切换", cardViews.size()));
		} else if (cardViews.size() == 1) {
			tipView.setText(String.format("当前有%d张名片", cardViews.size()));
		} else {
			tipView.setText(String.format("当前没有名片"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mycard_iv_back_logo:
			finish();
			break;
		}
	}

	private void showPublishSuccessDialog() {
		final CommonLogoDialog build = new CommonLogoDialog(this, false);
		build.setDisplayType(1);
		build.setDisplayLogo(R.drawable.ic_dialog_success);
		build.setDialogTitle("发布成功");
		build.setStateTitle("个人名片发布成功");
		StringBuilder builder = new StringBuilder();
		builder.append("1.互粉的效果是相互的，多互粉别人就会获得更多人互粉你；\n");
		builder.append("2每张名片每天可免费擦亮一次，从而获得大量互粉，记得明天来擦亮名片哦！");
		build.setStateDesc(builder.toString());
		build.setButton("我知道了", new MyCardCloseListener(this, build));
		build.show();
	}

	final void showDeleteConfirmDialog() {
		QueryDialog qd = new QueryDialog(this, "温馨提示", "名片删除后不可能恢复，确定删除这张名片吗？");
		qd.setBtnListener(new MyCardDeleteListener(this, qd));
		qd.show();
	}

	/**
	 * Empties the views and dots and hands the empty list to the adapter, so the next
	 * refreshCardViews rebuilds from the reloaded cardList.
	 */
	private void clearCards() {
		cardViews.clear();
		dotLayout.removeAllViews();
		cardAdapter.setViews(cardViews);
	}

	private void removeCard(FanCard fanCard) {
		// A card's position in cardList is also its page index in cardViews, so one index removes
		// both. Example: deleting the second of three cards removes index 1 from each, leaving two
		// pages and two dots.
		if (cardList.cards.contains(fanCard)) {
			int index = cardList.cards.indexOf(fanCard);
			cardList.cards.remove(index);
			cardViews.remove(index);

			dotLayout.removeAllViews();
			for (int j = 0; j < cardList.cards.size(); j++) {
				View dotView = new View(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.home_page_dot_size), getResources().getDimensionPixelSize(R.dimen.home_page_dot_size));
				lp.setMargins(getResources().getDimensionPixelSize(R.dimen.home_page_dot_space), 0, 0, 0);
				dotView.setLayoutParams(lp);

				dotView.setBackgroundResource(R.drawable.bg_shape_dot_gray);
				dotLayout.addView(dotView);
			}
			cardAdapter.setViews(cardViews);
			// Cleared so that a later delete reply does not try to remove the same card again.
			selectedCard = null;
			refreshCardViews();
		}
	}

	@Override
	public void onResult(int requestId, DataResponse response) {
		// The loading animation stops whatever the outcome; the list is only taken when the
		// response succeeded and holds a FanCardList.
		if (requestId == 39) {
			Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
			if (response.success) {
				if (response.entities instanceof FanCardList) {
					cardList = (FanCardList) response.entities;
					refreshCardViews();
				}
			}
		} else if (requestId == 51) {
			if (response.success) {
				if (null != selectedCard) {
					removeCard(selectedCard);
				}
				// The event is sent after every successful delete, even when no card was selected
				// locally.
				DataManager.getInstance().notifyEvent83();
			}
		} else if (requestId == 55) {
			if (response.success) {
				// Greys out the stored polish button and tip only when both are set; a failed
				// reply leaves them unchanged.
				if (null != polishButton && null != polishTip) {
					polishButton.setBackgroundResource(R.drawable.bg_shape_rectangle_gray);
					polishButton.setTextColor(Color.parseColor("#999999"));
					polishTip.setText("已重获排名，明天别忘记来哦~");
					polishTip.setTextColor(Color.parseColor("#ffa53e"));
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only Message payloads are handled. For what 86 the views are cleared before the reload,
		// since refreshCardViews builds nothing while cardViews is non-empty.
		if (null != data && data instanceof Message) {
			switch (((Message) data).what) {
			case 86:
				clearCards();
				loadCards();
				break;
			default:
				break;
			}
		}
	}
}
