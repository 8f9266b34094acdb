/*
 * Shows the detail page for one prize period. It takes a prize or a prize id from the launching
 * intent, requests the detail and the first page of participation records, and shows one of three
 * layouts chosen by the prize status. Network replies arrive in success, which parses the common
 * wrapper and posts SET_DATA or SHOW_TAKS to the handler, and the views are updated from those
 * messages. Pulling up fetches the record page held in currentPage. Buying goes through a quantity
 * popup, either into the local cart store or into an order request whose reply opens the payment
 * screen.
 */
package com.company.dbdr.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.ConstantUrl;
import com.company.dbdr.Constants;
import com.company.dbdr.DBApplication;
import com.company.dbdr.R;
import com.company.dbdr.adapter.PeriodInjoinAdapter;
import com.company.dbdr.api.LitePalAPI;
import com.company.dbdr.api.OrderAPI;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Banner;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.ImageInfo;
import com.company.dbdr.model.Prize;
import com.company.dbdr.model.UserTake;
import com.company.dbdr.model.WinnerUser;
import com.company.dbdr.utils.DateUtils;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.L;
import com.company.dbdr.utils.T;
import com.company.dbdr.weight.BadgeView;
import com.company.dbdr.weight.BannerView;
import com.company.dbdr.weight.BannerView.IOnBannerViewItemClickListener;
import com.company.dbdr.weight.NavigationView.IOnHeadMenuClickListener;
import com.company.dbdr.weight.NoScorllerListView;
import com.company.dbdr.weight.dialog.NumberDialog;
import com.company.dbdr.weight.popup.EditPopupWindow;
import com.company.dbdr.weight.popup.EditPopupWindow.IPayOnClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 * 
 */
public class ProductDetailActivity extends BaseActivity implements OnClickListener, IAsyncHttpResponseHandler {
	/**
	 * Badge over the cart icon that shows the local cart item count, refreshed by updateNum.
	 */
	private BadgeView badge1;
	/** 顶部广告栏 -只显示当前期数的图片信息 **/
	private BannerView mProImgs;
	/**
	 * Label shown only when the single price is above 1; see setData.
	 */
	private ImageView tenLabel;
	/** 当前期数标题 **/
	private TextView proTitle;
	/** 登录后查询参与成功信息 **/
	private TextView mLogin;
	/**
	 * Tapping it opens the main screen on its cart tab and closes this page.
	 */
	private ImageView cartIcon;
	/**
	 * Winner avatar, loaded by ImageLoader from a thumbnail URL built from user.face.
	 */
	private ImageView winnerHead;
	/** 登录中奖码数 **/
	private LinearLayout injonParent;
	/**
	 * Shows up to four of the user's participation numbers, without the list brackets.
	 */
	private TextView injionNumber;
	private TextView injionPople;
	/**
	 * Visible only when the user holds more than three numbers; it opens NumberDialog with the
	 * full list.
	 */
	private TextView injionLookMore;
	/** 参与记录 **/
	private NoScorllerListView mListView;
	private PeriodInjoinAdapter mAdapter;
	private PullToRefreshScrollView scorllView;
	private TextView nowGo;
	private TextView inJionCart;
	private TextView needTotalPople;
	private TextView surpulsPople;
	private TextView afterWinNum;
	private TextView nowGoWinner;
	/**** 对应三种不同开奖状态的布局 ***/
	private LinearLayout mwinnerRunning;
	private RelativeLayout mWinnerBefore;
	private RelativeLayout mwinnerAfter;
	private RelativeLayout bottomNormal;
	private LinearLayout bottomWinner;
	private RelativeLayout historyWinner;
	private RelativeLayout shareOrder;
	private TextView userId;
	private TextView outTime;
	private TextView address;
	private TextView username;
	private TextView afterPeriodNumber;
	private TextView afterCalcDetail;
	private TextView historyTitle;
	private TextView beforePeriodNumber;
	private ProgressBar percentageProgress;

	/** 当前状态 **/
	private int status = 0;
	/**
	 * Current period. It may arrive serialized in the intent and is replaced by each detail reply.
	 * Most click handlers dereference it, so they rely on the detail having loaded.
	 */
	private Prize prize;
	/** 当前获奖用户 **/
	private WinnerUser user;
	/**
	 * Next record page to request. requestHttp resets it to 1, and the handler increments it only
	 * when a page returns rows.
	 */
	private int currentPage = 1;
	/**
	 * Id from the launch bundle, used only when no Prize object was passed.
	 */
	private String prizeID;

	/**
	 * Handler message codes: SET_DATA renders the prize; SHOW_TAKS carries a JSON array string of
	 * records in obj.
	 */
	public static final int SET_DATA = 12;
	public static final int SHOW_TAKS = 13;

	/**
	 * Overrides dispatchMessage, so messages are processed there directly. Replies from success
	 * are posted here so that view updates run on the thread that built the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case SET_DATA:
				// Renders with the status from the freshly parsed prize, not the status from the
				// launch bundle.
				setData(prize.getStatus());
				break;
			case SHOW_TAKS:
				String json = (String) msg.obj;
				mListView.setVisibility(View.VISIBLE);
				List<UserTake> take = JSONObject.parseArray(json, UserTake.class);
				// On page 1 the old rows are cleared first, so a full reload through requestHttp
				// replaces the list instead of appending duplicates.
				if (currentPage == 1)
					mAdapter.clear();
				// Example: page 1 returns 10 rows, so currentPage becomes 2 and the next pull-up
				// asks for page 2. An empty or missing page leaves currentPage unchanged.
				if (take != null && take.size() > 0) {
					currentPage++;
					mAdapter.addAllAfter(take);
				} else {
					// Only setUpViews sets PULL_FROM_END, so once this runs, pull-up stays off for
					// the rest of this screen's life.
					scorllView.setMode(Mode.DISABLED);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	int getContentViewId() {
		return R.layout.activity_product_detail;
	}

	@Override
	void beforeCreateView() {
	}

	@Override
	void setUpViews() {
		// Head bar with the detail title and a home icon; its clicks are wired in setUpListener.
		initHeadView(R.id.common_head, R.string.product_detail_text, 0, 0, R.drawable.ic_home_black);
		// The bundle under BUNDLE_KEY may carry status, a serialized Prize and a string id; the
		// next-period button passes only "id".
		if (getIntent().getBundleExtra("BUNDLE_KEY") != null) {
			Bundle bundle = getIntent().getBundleExtra("BUNDLE_KEY");
			status = bundle.getInt("status");
			prize = (Prize) bundle.getSerializable("Prize");
			prizeID = bundle.getString("id");
		}
		// With neither a prize nor an id the activity is finished. finish() only schedules
		// closing, so the setup below still runs.
		if (getPrizeID() == null) {
			finish();
		}
		mProImgs = (BannerView) findViewById(R.id.product_detail_banner);
		tenLabel = (ImageView) findViewById(R.id.ten_label);
		proTitle = (TextView) findViewById(R.id.product_title);
		mLogin = (TextView) findViewById(R.id.product_detail_login_check);
		cartIcon = (ImageView) findViewById(R.id.product_detail_now_cart);

		injonParent = (LinearLayout) findViewById(R.id.logined_number_parent);
		injionLookMore = (TextView) findViewById(R.id.logined_number_look_more);
		injionNumber = (TextView) findViewById(R.id.logined_number_value);
		injionPople = (TextView) findViewById(R.id.logined_number);
		scorllView = (PullToRefreshScrollView) findViewById(R.id.scorll_view);
		// Only pulling from the end is enabled; it pages the record list, and the pull-down
		// callback is empty.
		scorllView.setMode(Mode.PULL_FROM_END);
		nowGo = (TextView) findViewById(R.id.product_detail_now_go);
		inJionCart = (TextView) findViewById(R.id.product_detail_now_injion_cart);
		/**** 对应三个不同状态的布局 ***/
		mWinnerBefore = (RelativeLayout) findViewById(R.id.product_detail_winner_before);
		beforePeriodNumber = (TextView) findViewById(R.id.product_detail_before_period_number);
		percentageProgress = (ProgressBar) findViewById(R.id.product_detail_before_percentage);
		needTotalPople = (TextView) findViewById(R.id.product_detail_before_need_total_x_pople);
		surpulsPople = (TextView) findViewById(R.id.product_detail_before_surplus_pople);

		mwinnerRunning = (LinearLayout) findViewById(R.id.product_detail_winner_running);
		userId = (TextView) findViewById(R.id.product_detail_user_id_value);
		winnerHead = (ImageView) findViewById(R.id.product_detail_winner_icon);
		outTime = (TextView) findViewById(R.id.product_detail_out_of_time_value);
		address = (TextView) findViewById(R.id.product_detail_winner_address);
		username = (TextView) findViewById(R.id.product_detail_winner_name_value);
		afterWinNum = (TextView) findViewById(R.id.product_detail_winner_number_value);
		afterPeriodNumber = (TextView) findViewById(R.id.product_detail_winner_period_num_value);
		mwinnerAfter = (RelativeLayout) findViewById(R.id.product_detail_winner_parent);
		afterCalcDetail = (TextView) findViewById(R.id.product_detail_winner_calculate_detail);
		historyWinner = (RelativeLayout) findViewById(R.id.history_winner_parent);
		shareOrder = (RelativeLayout) findViewById(R.id.share_order_parent);

		historyTitle = (TextView) findViewById(R.id.product_detail_history_title);
		mListView = (NoScorllerListView) findViewById(R.id.product_detail_history_list);
		bottomNormal = (RelativeLayout) findViewById(R.id.product_detail_bottom_relative);
		bottomWinner = (LinearLayout) findViewById(R.id.product_detail_bottom_winner);
		nowGoWinner = (TextView) findViewById(R.id.product_detail_now_go_winner);

		// Appends a red suffix to the title; setData later replaces the text with setText.
		proTitle.append(Html.fromHtml("<font color='red'>" + getResources().getString(R.string.zhongjiang_jifa_text)
				+ " </font>"));
		// The adapter starts empty; rows arrive only through SHOW_TAKS.
		mAdapter = new PeriodInjoinAdapter(null, context);
		mListView.setAdapter(mAdapter);
		// Both requests are sent before the badge exists; their replies come back through success.
		requestHttp();
		
		// 加载购物车显示的数量
		badge1 = new BadgeView(this, cartIcon);
		badge1.setBadgePosition(2);
		badge1.setTextColor(Color.WHITE);
		badge1.setBadgeBackgroundColor(Color.RED);
		badge1.setTextSize(10.f);
		badge1.setBadgeMargin(0);
		
	}

	/**
	 * Prefers the id of the Prize object, turned into a string, and falls back to the launch id.
	 * It returns null only when both are absent. After a detail reply, the id comes from the
	 * server object.
	 */
	public String getPrizeID() {
		return prize != null ? prize.getPrize_id() + "" : prizeID;
	}

	/**
	 * Resets paging and sends the detail request and the first records request. Called at start,
	 * after a successful login result, and when an order reply reports code 1.
	 */
	public void requestHttp() {
		currentPage = 1;
		ProductAPI.getDetail(getPrizeID(), this, getLoading(-1));
		ProductAPI.getPrizeTake(getPrizeID() + "", currentPage, this, getLoading(-1));
	}

	@Override
	void setUpListener() {
		scorllView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Requests the page held in currentPage; the handler advances it when rows come
				// back.
				ProductAPI.getPrizeTake(getPrizeID() + "", currentPage, ProductDetailActivity.this, getLoading(-1));
			}
		});
		initHeadViewMenuListener(new IOnHeadMenuClickListener() {
			@Override
			public void onClickMoreIccon() {
				IntentUtils.startActivity(context, MainActivity.class.getName(), null, null,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
		});
		mwinnerRunning.setOnClickListener(this);
		mWinnerBefore.setOnClickListener(this);
		mwinnerAfter.setOnClickListener(this);

		nowGoWinner.setOnClickListener(this);
		historyWinner.setOnClickListener(this);
		shareOrder.setOnClickListener(this);
		afterCalcDetail.setOnClickListener(this);
		
		// Home icon: opens the main screen with clear-top, calls DBApplication.exit, then closes
		// this page.
		initHeadViewMenuListener(new IOnHeadMenuClickListener() {
			@Override
			public void onClickMoreIccon() {
				IntentUtils.startActivity(context, MainActivity.class.getName(), null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DBApplication.exit();
				finish();
			}
		});
		// The login prompt gets a click listener only if no user is logged in when the listeners
		// are set up.
		if (UserAPI.getUser() == null) {
			mLogin.setOnClickListener(this);
		}
		nowGo.setOnClickListener(this);
		cartIcon.setOnClickListener(this);
		findViewById(R.id.image_text_detail_parent).setOnClickListener(this);
		inJionCart.setOnClickListener(this);
	}

	/**
	 * 显示中奖前状态
	 */
	void showWinnerBefore() {
		setProTitleLeftDrawable(R.drawable.ic_perioding);
		mwinnerRunning.setVisibility(View.GONE);
		mWinnerBefore.setVisibility(View.VISIBLE);
		mwinnerAfter.setVisibility(View.GONE);
		bottomWinner.setVisibility(View.GONE);
		bottomNormal.setVisibility(View.VISIBLE);
		if (prize != null) {
			beforePeriodNumber.setText(prize.getPeriods() + "");
			// Counts are cast to int. Example: total 120 and amount 37 show "120" needed and 120 -
			// 37 = 83 remaining.
			needTotalPople.setText(getString(R.string.need_total_x_pople_text, (int) prize.getTotal_amount()));
			surpulsPople.setText(getString(R.string.surplus_text,
					(int) prize.getTotal_amount() - (int) prize.getAmount()));
			// The progress bar shows the sold share of the total, scaled to 0..100 and truncated
			// to an int.
			int curr = (int) ((prize.getAmount() / prize.getTotal_amount()) * 100);
			percentageProgress.setProgress(curr);
		}
	}

	/**
	 * 显示中奖后状态
	 */
	void showWinnerAfter() {
		setProTitleLeftDrawable(R.drawable.ic_periodrevealed);
		mwinnerRunning.setVisibility(View.GONE);
		mWinnerBefore.setVisibility(View.GONE);
		mwinnerAfter.setVisibility(View.VISIBLE);
		// The next-period bar appears only when the server reports a newer period id above zero.
		if (prize.getPrize_id_new() > 0)
			bottomWinner.setVisibility(View.VISIBLE);
		else
			bottomWinner.setVisibility(View.GONE);
		bottomNormal.setVisibility(View.GONE);
		if (prize == null)
			return;
		// Winner details need the user parsed from the "user" key of the detail reply; without it
		// only the layout switch happens.
		if (user != null) {
			userId.setText(user.user_id + getResources().getString(R.string.only_one_tag_text));
			username.setText(user.nickname);
			address.setText(user.location);
			afterPeriodNumber.setText(prize.getPeriods() + "");
			ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(user.face), winnerHead);
			// The time field shows the prize start time, formatted by DateUtils.
			outTime.setText(DateUtils.formatDate(prize.getStart_time()));
			afterWinNum.setText(prize.getNumber() + "");
			if (prize.getNumbers() != null && prize.getNumbers().size() < 1) {
			}
		}
	}

	/**
	 * 显示等待开奖状态
	 */
	void showWinnerRunning() {
		setProTitleLeftDrawable(R.drawable.ic_periodwillreveal);
		mwinnerRunning.setVisibility(View.VISIBLE);
		mWinnerBefore.setVisibility(View.GONE);
		mwinnerAfter.setVisibility(View.GONE);
		bottomWinner.setVisibility(View.GONE);
		// Both bottom bars are hidden, so no buy action is offered while the draw is pending.
		bottomNormal.setVisibility(View.GONE);
	}

	/**
	 * Swaps the title's left icon to mark which of the three states is on screen.
	 */
	void setProTitleLeftDrawable(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		proTitle.setCompoundDrawables(drawable, null, null, null); // 设置左图标
	}

	/**
	 * Fills the title, the login or participation block, the price label and the banner, then
	 * picks the state layout from status.
	 */
	void setData(int status) {
		proTitle.setText(prize.getTitle());
		List<Banner> banners = new ArrayList<Banner>();
		final List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
		L.e(prize.toString());
		if (UserAPI.getUser() == null) {
			injonParent.setVisibility(View.GONE);
			mLogin.setVisibility(View.VISIBLE);
			mLogin.setText(Html.fromHtml(getResources().getString(R.string.login_check_result_text)));
		} else {
			// Logged in but holding no numbers for this period: shows a text message instead of
			// the number block.
			if (prize.getNumbers() == null || prize.getNumbers().size() < 1) {
				mLogin.setVisibility(View.VISIBLE);
				mLogin.setText(R.string.no_injion_kaijiang);
			} else {
				mLogin.setVisibility(View.GONE);
				injonParent.setVisibility(View.VISIBLE);
				injionPople.setText(Html.fromHtml(getResources().getString(R.string.login_canyu_number_text,
						prize.getNumbers().size())));
				// More than three numbers: the full list text is cut at the length of the first
				// four's text, minus one. Example: [101, 102, 103, 104, 105] has the sublist text
				// "[101, 102, 103, 104]" of length 20, so substring(1, 19) gives "101, 102, 103,
				// 104".
				if (prize.getNumbers().size() > 3) {
					injionNumber.setText(prize.getNumbers().toString()
							.substring(1, prize.getNumbers().subList(0, 4).toString().length() - 1));
				} else {
					// Three or fewer: only the brackets are stripped, so [7, 8] becomes "7, 8".
					injionNumber.setText(prize.getNumbers().toString()
							.substring(1, prize.getNumbers().toString().length() - 1));
				}
				if (prize.getNumbers().size() > 3) {
					injionLookMore.setVisibility(View.VISIBLE);
					injionLookMore.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog is built lazily once and reused. It receives the full
							// list text, brackets included.
							if (numberDialog == null)
								numberDialog = new NumberDialog(context);
							numberDialog.setNumbers(prize.getNumbers().toString());
							numberDialog.show();
						}
					});
				} else {
					injionLookMore.setVisibility(View.GONE);
				}
			}
		}
		// Example: a single price of "10" shows the label, and "1" hides it.
		if (Float.valueOf(prize.getSingle_price()) > 1) {
			tenLabel.setVisibility(View.VISIBLE);
		} else {
			tenLabel.setVisibility(View.GONE);
		}
		// Each picture URL becomes both a banner item and a browser entry. Tapping any banner
		// opens the browser with all the images; the position is ignored.
		if (prize.getPicture() != null) {
			for (String pic : prize.getPicture()) {
				Banner b = new Banner();
				b.pic = pic;
				banners.add(b);
				ImageInfo io = new ImageInfo(0, pic, "");
				imageInfos.add(io);
			}
			mProImgs.setBannersWithMatchParent(banners);
			mProImgs.setItemClickListener(new IOnBannerViewItemClickListener() {
				@Override
				public void itemClickListener(int position) {
					BrowserImageActivity.startActivity(context, imageInfos);
				}
			});

		}
		// Status 0 shows the before layout and 1 the running layout; 2 or more shows the after
		// layout. A negative status leaves the layouts as they were.
		if (status >= 2) {
			showWinnerAfter();
		} else if (status == 0) {
			showWinnerBefore();
		} else if (status == 1) {
			showWinnerRunning();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**** 中奖后状态 ***/
		case R.id.product_detail_winner_calculate_detail:
			// 查看计算结果
			Intent it = new Intent(this, ComputeResultActivity.class);
			it.putExtra("prize_id", prize.getPrize_id());
			it.putExtra("periods", prize.getPeriods());
			startActivity(it);
			break;
		case R.id.product_detail_login_check: // 未登录不显示任何信息,手动进行检查
			// Opens login. A RESULT_OK for Constants.REQUEST_CODE reloads this page in
			// onActivityResult.
			LoginActivity.startActivity(this, true);
			break;
		case R.id.image_text_detail_parent: // 图文详情
			Bundle detail = new Bundle();
			detail.putString("CONTENT", prize.getDescription());
			IntentUtils.startActivity(context, ImgTextDetailActivity.class.getName(), "CONTENT", detail);
			break;
		case R.id.history_winner_parent: // 往期中奖
			Bundle bundle = new Bundle();
			bundle.putLong("GOODS_ID", prize.getGoods_id());
			IntentUtils.startActivity(context, HistoryAnnouncedActivity.class.getName(), "KEY", bundle);
			break;
		case R.id.share_order_parent: // 晒单分享
			ShareOrderGoodsActivity.startOrderActivity(context, prize.getGoods_id());
			break;
		case R.id.product_detail_now_injion_cart: // 马上加入购物车
			if (UserAPI.getUser() == null) {
				LoginActivity.startActivity(this, true);
			} else {
				// The popup is reused while it is non-null. Pay and cancel both reset it to null,
				// so the next tap builds a new one with the current price and remaining count,
				// e.g. 120 - 37 = 83 as the limit.
				if (editPopup == null) {
					editPopup = new EditPopupWindow(context, Float.valueOf(prize.getSingle_price()), (int) prize
							.getTotal_amount() - (int) prize.getAmount(), new IPayOnClickListener() {

						@Override
						public void clickPay(int number) {
							editPopup = null;
							prize.setBuyNum(number);
							// Saves the prize with the chosen buyNum to the local store; on
							// success the badge count is refreshed.
							if (LitePalAPI.insertData(prize)) {
								T.showShort(context, R.string.addlist_success_text);
								updateNum();
							} else {
								T.showShort(context, R.string.addlist_failed_text);
							}
						}

						@Override
						public void cancel() {
							editPopup = null;
						}
					});
				}
				editPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
				editPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				editPopup.setButtonText(R.string.right_now_injion_cart);
				editPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.product_detail_now_go:
			if (UserAPI.getUser() == null) {
				LoginActivity.startActivity(this, true);
			} else {
				if (editPopup == null) {
					editPopup = new EditPopupWindow(context, Float.valueOf(prize.getSingle_price()), (int) prize
							.getTotal_amount() - (int) prize.getAmount(), new IPayOnClickListener() {

						@Override
						public void clickPay(int number) {
							// Buy now skips the cart: it records the quantity and sends an order
							// at once through insertGoods.
							prize.setBuyNum(number);
							insertGoods();
							editPopup = null;
						}

						@Override
						public void cancel() {
							editPopup = null;
						}
					});
				}
				editPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
				editPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				editPopup.setButtonText(R.string.one_money_buy_text);
				editPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.product_detail_now_cart: // 马上进入购物车
			Bundle db = new Bundle();
			// Opens the main screen with POSITION 3 and clear-top, then closes this page.
			db.putInt("POSITION", 3);
			IntentUtils.startActivity(context, MainActivity.class.getName(), "POSITION", db,
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			break;
		case R.id.product_detail_now_go_winner: // 立即前往下一期
			Bundle bundle2 = new Bundle();
			// Opens a new instance of this page with only the new period's id. It is stored as a
			// String, so getString("id") reads it back.
			bundle2.putSerializable("id", prize.getPrize_id_new() + "");
			IntentUtils.startActivity(context, ProductDetailActivity.class.getName(), "BUNDLE_KEY", bundle2);
			break;
		default:
			break;
		}
	}

	NumberDialog numberDialog;
	private EditPopupWindow editPopup;

	/**
	 * Builds the order map keyed by prize id, with "buyNum-singlePrice" as the value. Example: id
	 * 55 and 3 units at "1" give {"55": "3-1"}. The reply returns with type OrderAPI.CREATE_ORDER.
	 */
	public void insertGoods() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put(prize.getPrize_id() + "", prize.getBuyNum() + "-" + prize.getSingle_price());
		OrderAPI.createOrder(maps, this, getLoading(-1));
	}

	@Override
	public void start(int type) {
	}

	@Override
	public void success(int type, String json) {
		// Ends the pull indicator for every reply. Only wrappers with status "success" are
		// processed further.
		scorllView.onRefreshComplete();
		if (json != null) {
			Base base = JSONObject.parseObject(json, Base.class);
			if (base != null && base.status.equals("success")) {
				if (type == ProductAPI.DETAIL) {
					prize = JSONObject.parseObject(base.result, Prize.class);
					// The result is parsed twice: once as a Prize and once as a raw object, to
					// read the optional "user" key.
					JSONObject jo = JSONObject.parseObject(base.result);
					if (jo.containsKey("user"))
						user = JSONObject.parseObject(jo.getString("user"), WinnerUser.class);
					handler.sendEmptyMessage(SET_DATA);
				} else if (type == ProductAPI.PRIZE_TAKE) {
					Message msg = new Message();
					msg.obj = base.result;
					msg.what = SHOW_TAKS;
					handler.sendMessage(msg);
				} else if (type == OrderAPI.CREATE_ORDER) {
					JSONObject object = JSONObject.parseObject(base.result);
					// Code 1 shows a toast and reloads the page so the remaining counts refresh.
					// Any other code reads orderData and opens payment with the order number, the
					// amount, the order id, this prize as the only item, and isFromCart false.
					if (object.getInteger("code") == 1) {
						T.showShort(context, R.string.buy_num_chaochu_text);
						requestHttp();
					} else {
						JSONObject orderData = object.getJSONObject("orderData");
						long order_number = orderData.getLong("order_number");
						String total_amount = orderData.getString("total_amount");
						String order_id = orderData.getString("order_id");
						Bundle bundle = new Bundle();
						bundle.putLong("order_number", order_number);
						bundle.putString("total_amount", total_amount);
						bundle.putString("order_id", order_id);
						List<Prize> prizes = new ArrayList<Prize>();
						prizes.add(prize);
						bundle.putSerializable("items", (Serializable) prizes);
						bundle.putBoolean("isFromCart", false);
						IntentUtils.startActivity(context, OrderPayActivity.class.getName(), "orderInfo", bundle);
					}
				}
			}
		}
	}

	@Override
	public void failed(String error) {
		// Ends the pull indicator and shows a generic retry toast; currentPage and the views are
		// left as they were.
		scorllView.onRefreshComplete();
		T.showShort(context, "请求失败，请稍后重试！");
	}

	@Override
	public void finish(int type) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge each time the page comes back to the foreground, for example after
		// cart edits on another screen.
		updateNum();
	}

	public void updateNum() {
		int num = LitePalAPI.getSum();
		// One or more items shows the count on the badge; zero hides it.
		if (badge1 != null && num >= 1) {
			badge1.setText(num + "");
			badge1.show();
		} else {
			badge1.hide();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for Constants.REQUEST_CODE, as after login, reloads the detail and the
		// records.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constants.REQUEST_CODE:
				requestHttp();
				break;
			default:
				break;
			}
		}
	}
}
