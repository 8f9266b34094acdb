/*
 * Lets the user pick a recharge amount and pay it through Alipay. Taps on the five preset amount
 * views and on the amount field post message codes to mHandler, which highlights the chosen
 * control, stores its text in money and sets selectEdit; the radio buttons only set payway. The
 * recharge button creates a server order through OrderAPI, keeps the returned trade number, then
 * drives a chain of handler messages: 1112 runs AliPay.check, 112 starts AliPay.pay when msg.obj
 * reads "true", and 111 turns the payment result status into a toast. Only payway 2 reaches the
 * server; the other choices show a sorry message.
 */
package com.company.dbdr.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.R;
import com.company.dbdr.alipay.AliPay;
import com.company.dbdr.alipay.PayResult;
import com.company.dbdr.api.OrderAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.utils.T;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {
	TextView twenty, fifty, hundred, twoHundred, fiveHundred;
	EditText moneyEdit;
	RadioButton radioWeixin, radioAli, radioYinlian;
	Button recharge;

	/**
	 * Set to 1, 2 or 3 by radioWeixin, radioAli and radioYinlian; it starts at 2, so the Alipay
	 * path is taken when no radio button is tapped.
	 */
	int payway = 2;
	/**
	 * The amount as text, sent unchanged to createRecharge and AliPay.pay; a preset tap overwrites
	 * it, and when selectEdit is true it is read from moneyEdit at recharge time.
	 */
	String money = "0.00";
	/**
	 * True after the amount field is tapped and false after any preset tap; it decides whether the
	 * recharge click rereads moneyEdit.
	 */
	boolean selectEdit = false;

	@Override
	void beforeCreateView() {
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_recharge;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.recharge_navigation_title, 0, R.string.self_recharge,
				0, 0);
		twenty = (TextView) findViewById(R.id.recharge_money_twenty);
		fifty = (TextView) findViewById(R.id.recharge_money_fifty);
		hundred = (TextView) findViewById(R.id.recharge_money_hundred);
		twoHundred = (TextView) findViewById(R.id.recharge_money_twohundred);
		fiveHundred = (TextView) findViewById(R.id.recharge_money_fivehundred);
		moneyEdit = (EditText) findViewById(R.id.recharge_money_edit);
		radioWeixin = (RadioButton) findViewById(R.id.recharge_radio_wxpay);
		radioAli = (RadioButton) findViewById(R.id.recharge_radio_alipay);
		radioYinlian = (RadioButton) findViewById(R.id.recharge_radio_yinlianpay);
		recharge = (Button) findViewById(R.id.recharge_go_recharge);

		// This starting state is the same as case 20 of mHandler, so the twenty preset is selected
		// before any tap; keep the two in step.
		twenty.setBackgroundResource(R.drawable.mine_login_shape);
		fifty.setBackgroundResource(R.drawable.recharge_money_bg);
		hundred.setBackgroundResource(R.drawable.recharge_money_bg);
		twoHundred.setBackgroundResource(R.drawable.recharge_money_bg);
		fiveHundred.setBackgroundResource(R.drawable.recharge_money_bg);
		moneyEdit.setBackgroundResource(R.drawable.recharge_editmoney_bg);
		// The amount comes from the view's label text, not from a number in code, so the layout
		// text decides what is charged.
		money = twenty.getText().toString();
		selectEdit = false;
		closeInput();
	}

	@Override
	void setUpListener() {
		twenty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message codes only pick a handler case; the charged amount is still the
				// view's text read in that case.
				mHandler.sendEmptyMessage(20);
			}
		});
		fifty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(50);
			}
		});
		hundred.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(100);
			}
		});
		twoHundred.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(200);
			}
		});
		fiveHundred.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(500);
			}
		});
		moneyEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 1000 only marks the field as chosen; its text is read when recharge is
				// pressed, so digits typed afterwards count.
				mHandler.sendEmptyMessage(1000);
			}
		});

		radioWeixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payway = 1;
			}
		});
		radioAli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payway = 2;
			}
		});
		radioYinlian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payway = 3;
			}
		});

		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 自定义充值金额
				if (selectEdit) {
					// Reading here rather than on tap picks up whatever was typed after the field
					// was selected.
					money = moneyEdit.getText().toString();
				}
				// The pattern matches text made only of zeros and dots, such as "0" or "0.00",
				// which is refused with recharge_selectmoney; "20" or any other text goes on to
				// the order request.
				if (!money.matches("[0.]*")) {
					if (payway == 2) {
						OrderAPI.createRecharge(money, "Z",
								new IAsyncHttpResponseHandler() {
									@Override
									public void success(int requestCode,
											String response) {
										Base base = JSONObject.parseObject(
												response, Base.class);
										if (base != null
												&& base.status.equals("success")) {
											// trade_no must be stored before posting 1112, because
											// case 112 passes it to AliPay.pay.
											trade_no = base.result;
											mHandler.sendEmptyMessage(1112);
										} else {
											// When the response does not parse, base is null and
											// the generic retry message is shown instead of
											// base.message.
											T.showShort(context, base != null ? base.message : "请求失败，请稍后重试！");
										}
									}

									@Override
									public void start(int arg0) {
									}

									@Override
									public void finish(int arg0) {
									}

									@Override
									public void failed(String errString) {
										T.showShort(context, "请求失败，请稍后重试！");
									}
								}, getLoading(-1));
					} else {
						T.showShort(context, R.string.recharge_sorry);
					}
				} else {
					T.showShort(context, R.string.recharge_selectmoney);
				}
			}
		});
	}

	/**
	 * Trade number from the most recent successful createRecharge; read by case 112.
	 */
	String trade_no;

	/**
	 * Handles both UI selection codes (20, 50, 100, 200, 500, 1000) and the payment chain codes
	 * 1112, 112 and 111; cases 112 and 111 read msg.obj, so those messages must carry a non-null
	 * obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				twenty.setBackgroundResource(R.drawable.mine_login_shape);
				fifty.setBackgroundResource(R.drawable.recharge_money_bg);
				hundred.setBackgroundResource(R.drawable.recharge_money_bg);
				twoHundred.setBackgroundResource(R.drawable.recharge_money_bg);
				fiveHundred.setBackgroundResource(R.drawable.recharge_money_bg);
				moneyEdit.setBackgroundResource(R.drawable.recharge_editmoney_bg);
				money = twenty.getText().toString();
				selectEdit = false;
				closeInput();
				break;
			case 50:
				twenty.setBackgroundResource(R.drawable.recharge_money_bg);
				fifty.setBackgroundResource(R.drawable.mine_login_shape);
				hundred.setBackgroundResource(R.drawable.recharge_money_bg);
				twoHundred.setBackgroundResource(R.drawable.recharge_money_bg);
				fiveHundred.setBackgroundResource(R.drawable.recharge_money_bg);
				moneyEdit.setBackgroundResource(R.drawable.recharge_editmoney_bg);
				money = fifty.getText().toString();
				selectEdit = false;
				closeInput();
				break;
			case 100:
				twenty.setBackgroundResource(R.drawable.recharge_money_bg);
				fifty.setBackgroundResource(R.drawable.recharge_money_bg);
				hundred.setBackgroundResource(R.drawable.mine_login_shape);
				twoHundred.setBackgroundResource(R.drawable.recharge_money_bg);
				fiveHundred.setBackgroundResource(R.drawable.recharge_money_bg);
				moneyEdit.setBackgroundResource(R.drawable.recharge_editmoney_bg);
				money = hundred.getText().toString();
				selectEdit = false;
				closeInput();
				break;
			case 200:
				twenty.setBackgroundResource(R.drawable.recharge_money_bg);
				fifty.setBackgroundResource(R.drawable.recharge_money_bg);
				hundred.setBackgroundResource(R.drawable.recharge_money_bg);
				twoHundred.setBackgroundResource(R.drawable.mine_login_shape);
				fiveHundred.setBackgroundResource(R.drawable.recharge_money_bg);
				moneyEdit.setBackgroundResource(R.drawable.recharge_editmoney_bg);
				money = twoHundred.getText().toString();
				selectEdit = false;
				closeInput();
				break;
			case 500:
				twenty.setBackgroundResource(R.drawable.recharge_money_bg);
				fifty.setBackgroundResource(R.drawable.recharge_money_bg);
				hundred.setBackgroundResource(R.drawable.recharge_money_bg);
				twoHundred.setBackgroundResource(R.drawable.recharge_money_bg);
				fiveHundred.setBackgroundResource(R.drawable.mine_login_shape);
				moneyEdit.setBackgroundResource(R.drawable.recharge_editmoney_bg);
				money = fiveHundred.getText().toString();
				selectEdit = false;
				closeInput();
				break;
			case 1000:
				twenty.setBackgroundResource(R.drawable.recharge_money_bg);
				fifty.setBackgroundResource(R.drawable.recharge_money_bg);
				hundred.setBackgroundResource(R.drawable.recharge_money_bg);
				twoHundred.setBackgroundResource(R.drawable.recharge_money_bg);
				fiveHundred.setBackgroundResource(R.drawable.recharge_money_bg);
				// Only the field gets the highlight shape; the keyboard is left open so the user
				// can type, and money stays as it was until recharge is pressed.
				moneyEdit.setBackgroundResource(R.drawable.recharge_editmoney_shape);
				selectEdit = true;
				break;

			/** 支付宝检查结果 */
			case 112:
				// msg.obj must turn into exactly "true"; any other value shows the
				// check-your-Alipay toast and no payment starts.
				if (msg.obj.toString().equals("true")) {
					AliPay.pay(RechargeActivity.this, mHandler, "充值", money,
							trade_no);
				} else {
					Toast.makeText(RechargeActivity.this, "请检查您的支付宝！",
							Toast.LENGTH_SHORT).show();
				}
				break;

			/** 支付宝充值 */
			case 1112:
				AliPay.check(RechargeActivity.this, mHandler);
				break;
			case 111:
				// The raw result string is wrapped in PayResult, and only its status code picks
				// the branch below.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// "9000" closes this screen, "8000" keeps it open with a pending notice, and every
				// other status, including null, is reported as a failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeActivity.this, "充值成功",
							Toast.LENGTH_SHORT).show();
					finishActivity();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(RechargeActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RechargeActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	private void finishActivity() {
		this.finish();
	}

	/**
	 * Hides the soft keyboard using moneyEdit's window token; preset taps call it so a keyboard
	 * opened for the field goes away.
	 */
	private void closeInput() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(moneyEdit.getWindowToken(), 0);
	}
}
