/*
 * Lets the user pay for an order either from the account balance or through Alipay. setUpViews
 * reads the order from the orderInfo bundle and lists its prizes, and the go-pay button picks the
 * route from the radio group. Balance payment goes straight to OrderAPI. Alipay first runs a check
 * and then a payment, and their results come back as messages to mHandler, which shows a blocking
 * wait dialog and, five seconds later, asks the server for the order status. Server replies arrive
 * in success, which clears the local cart when the order came from it and opens the pay-result
 * screen.
 */
package com.company.dbdr.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.R;
import com.company.dbdr.alipay.AliPay;
import com.company.dbdr.alipay.PayResult;
import com.company.dbdr.api.LitePalAPI;
import com.company.dbdr.api.OrderAPI;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.T;
import com.company.dbdr.weight.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener,IAsyncHttpResponseHandler{
	
	private String totalAmount;
	private String orderId;
	/**
	 * Whether the product list is expanded. The show-goods arrow toggles it.
	 */
	private boolean isShow = false;
	private long orderNumber;
	private List<Prize> prizes;
	private boolean isFromCart = false;
	
	//支付部分控件
	private TextView totalPrice;//总价
	private TextView userBalance;//余额
	private ImageView showGoods;//显示商品
	private ImageView orderBalanceRb;//余额选中
	private RadioGroup orderPayParent;//选择父控件  编辑和支付
	private Button goPay;//去收银台支付
	
	private LinearLayout productList;//商品列表
	private LoadingDialog dialog;

	/**
	 * Handler codes for showing the wait dialog and for the delayed status query. They share
	 * mHandler with codes 111 and 112.
	 */
	public static final int WATTING_TIME = 321;
	public static final int REQUEST_STATUS_CODE = 322;

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_orderpay;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.orderpay_navigation_title, 0, R.string.orderpay_title, 0, 0);
		// Without the orderInfo bundle the screen closes at once. setUpListener checks isFinishing
		// so that it does not touch views that were never looked up.
		Bundle bundle = getIntent().getBundleExtra("orderInfo");
		if(bundle!=null){
			totalAmount = bundle.getString("total_amount");
			orderId = bundle.getString("order_id");
			orderNumber = bundle.getLong("order_number");
			isFromCart = bundle.getBoolean("isFromCart");
			prizes = (List<Prize>) bundle.getSerializable("items");
		}else{
			finish();
			return;
		}
		goPay = (Button) findViewById(R.id.orderpay_go_pay);
		userBalance = (TextView) findViewById(R.id.orderpay_balance);
		productList = (LinearLayout) findViewById(R.id.product_list);
		showGoods = (ImageView) findViewById(R.id.orderpay_showgoods);
		totalPrice = (TextView) findViewById(R.id.orderpay_totalprice);
		orderBalanceRb = (ImageView) findViewById(R.id.orderpay_balancepayment_arrow);
		orderPayParent = (RadioGroup) findViewById(R.id.orderpay_radio_parent);
		orderPayParent.clearCheck();
		totalPrice.setText(totalAmount);
		userBalance.setText(getString(R.string.orderpay_balance, UserAPI.getUser().amount));
		View view;
		TextView name,number;
		// Adds one row per prize with its title and buy count. prizes must not be null here.
		for(Prize p:prizes){
			view = View.inflate(context, R.layout.item_pay_goods, null);
			name = (TextView) view.findViewById(R.id.item_pay_goods_name);
			number = (TextView) view.findViewById(R.id.item_pay_goods_injion_number);
			name.setText(p.getTitle());
			if(Float.valueOf(p.getSingle_price())<10){
				number.setText(p.getBuyNum()+"");
			}else{
				number.setText(p.getBuyNum()+"");
			}
			productList.addView(view);
		}
	}
	@Override
	void setUpListener() {
		if(isFinishing())return;
		goPay.setOnClickListener(this);
		showGoods.setOnClickListener(this);
		orderBalanceRb.setOnClickListener(this);
		// Any radio change, including the -1 that clearCheck sends, unticks the balance box. This
		// keeps the balance choice and the radio choice exclusive.
		orderPayParent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
					orderBalanceRb.setImageResource(R.drawable.ic_checkbox_unchecked);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//物品列表显示／隐藏
		case R.id.orderpay_showgoods:
			if(isShow){
				productList.setVisibility(View.GONE);
				showGoods.setImageResource(R.drawable.ic_arr_down_gray);
				isShow = false;
			}else{
				productList.setVisibility(View.VISIBLE);
				showGoods.setImageResource(R.drawable.ic_arr_up_gray);
				isShow = true;
			}
			break;
		case R.id.orderpay_balancepayment_arrow:
			// clearCheck runs first because its change callback unticks the balance box. Setting
			// the checked image afterwards keeps the box ticked.
			orderPayParent.clearCheck();
			orderBalanceRb.setImageResource(R.drawable.ic_checkbox_checked);
			break;
		case R.id.orderpay_radio_parent:
			orderPayParent.check(R.id.orderpay_radio_alipay);
			break;
		//去收银台支付
		case R.id.orderpay_go_pay:
			// Only the Alipay radio button selects Alipay. Any other state, including no choice at
			// all, pays from the balance, passing the order number twice and the flag "Y".
			if(orderPayParent.getCheckedRadioButtonId()==R.id.orderpay_radio_alipay){
				//支付宝支付
				AliPay.check(this, mHandler);
				
			}else{
				//余额支付
				OrderAPI.payOrder(orderNumber+"", "Y", orderNumber+"", this,getLoading(-1));
			}
			break;
		}
		
	}
	@Override
	public void start(int type) {
		
	}
	@Override
	public void finish(int type) {
		
	}
	@Override
	public void success(int type, String result) {
		if (!TextUtils.isEmpty(result)) {
			System.out.println("*****************************************    "+result);
			Base base = JSONObject.parseObject(result, Base.class);
			// The wait dialog from the Alipay flow is closed on any non-empty reply, whether it
			// succeeded or not.
			if (dialog!=null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(base!=null&&base.status.equals("success")){
			switch (type) {
			case OrderAPI.CREATE_PAY:
				if(isFromCart){
					LitePalAPI.deleteAll();
				}
				// The reply maps prize id to period to an array of numbers. For example,
				// {"17":{"3":["1001","1002"]}} for prize 17 in period 3 stores 17 → "1001,1002".
				// If a prize is null or its entry is missing, the method returns without opening
				// the result screen.
				JSONObject object = JSON.parseObject(base.result);
				Map<Long, String> ids = new HashMap<Long, String>();
				JSONObject po;
				JSONArray arrays;
				String str;
				for(Prize p:prizes){
					if(p==null)return ;
					po = object.getJSONObject(p.getPrize_id()+"");
					if(po==null||po.getJSONArray(p.getPeriods()+"")==null)return ;
					str ="";
					arrays = po.getJSONArray(p.getPeriods()+"");
					for (int i = 0; i < arrays.size(); i++) {
						if(i == 0){
							str = arrays.getString(i);
						}else{
							str = str+","+arrays.getString(i);
						}
					}
					ids.put(p.getPrize_id(), str);
				}
				
				Bundle bundle = new Bundle();
				// The result screen receives the prize list and the joined numbers per prize id,
				// under the "value" extra.
				bundle.putSerializable("prize", (Serializable) prizes);
				bundle.putSerializable("ids",(Serializable) ids);
				IntentUtils.startActivity(context, OrderPayResultActivity.class.getName(), "value", bundle);
				finish();
				break;
			// This branch opens the result screen with no bundle.
			case OrderAPI.ORDER_PAY_STUTAS:
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				if (isFromCart) {
					LitePalAPI.deleteAll();
				}
				IntentUtils.startActivity(context, OrderPayResultActivity.class.getName(), "value", null);
				finish();
				break;
			default:
				break;
			}
		}else {
			// A failed status shows the server's message, or a generic retry message when parsing
			// returned null.
			T.showShort(context, base != null ? base.message : "请求失败，请稍后重试！");
		}
		}
	}
	@Override
	public void failed(String error) {
		if (dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
		T.showShort(context, "请求失败，请稍后重试！");
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:// 用户决定付款
				// A status of 9000 means Alipay reports success, which starts the server-side
				// confirmation. A status of 8000 only shows a pending notice and does not query
				// the order status.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付是否真实成功，再向服务端查询订单状态确认
			        OrderPayActivity.this.mHandler.sendEmptyMessage(OrderPayActivity.WATTING_TIME);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(OrderPayActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(OrderPayActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 112:// check结果
				// Payment starts only when the check result's string form is "true". It charges
				// totalAmount under the order number.
				if (msg.obj.toString().equals("true")) {
					AliPay.pay(OrderPayActivity.this, mHandler,
							"订单支付", totalAmount, orderNumber + "");
				} else {
					Toast.makeText(OrderPayActivity.this, "请检查您的支付宝！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case WATTING_TIME:
				// The dialog is created once, cannot be cancelled by touch or by the back key, and
				// is reused on later waits.
				if (dialog == null) {
					dialog = new LoadingDialog(context);
					dialog.setPromptTxt(R.string.watting_order_status_text);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnKeyListener(keylistener);
					dialog.setCancelable(false);
				}
				dialog.show();
				// Waits 5000 ms before the single status query. Nothing here repeats the query.
				mHandler.sendEmptyMessageDelayed(REQUEST_STATUS_CODE, 5000);
				break;
			case REQUEST_STATUS_CODE:
				// The query is sent with the flag "Z" and no loading dialog, since the wait dialog
				// is already showing. Its reply goes to success.
				OrderAPI.getOrderPayStatus(totalAmount, "Z", orderNumber+"",OrderPayActivity.this, null);
				break;
			default:
				break;
			}

		};
	};
	/**
	 * Consumes the first back press (repeat count 0) so the wait dialog stays open. Other keys are
	 * left to the dialog's normal handling.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 等待订单状态时屏蔽返回键
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
	};
	
	private void finishActivity(){
		finish();
	}
}
