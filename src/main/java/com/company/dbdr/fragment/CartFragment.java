/*
 * Shows the shopping cart held in a local store read through LitePalAPI, lets the user switch
 * between a checkout mode and a delete mode, and submits the cart as an order. setUpViews builds
 * the list and adapter, then updateList reloads every stored item on setup and on each onResume.
 * When the cart is empty it requests a "hot" prize list, and the success callback posts message
 * 111 to build the recommendation strip. The isDelete flag is shared by the header button, the pay
 * button and the adapter, and it must stay in step across them. Totals are redrawn through handler
 * message 112.
 */
package com.company.dbdr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.activity.OrderPayActivity;
import com.company.dbdr.activity.ProductDetailActivity;
import com.company.dbdr.adapter.CartListAdapter;
import com.company.dbdr.api.LitePalAPI;
import com.company.dbdr.api.OrderAPI;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.listener.ProductNumListener;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.L;
import com.company.dbdr.utils.ScreenUtils;
import com.company.dbdr.utils.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车
 *
 */
public class CartFragment extends BaseFragment implements IAsyncHttpResponseHandler, OnClickListener {
    /**
     * Used only by the "buy now" click in onClick; with the no-argument constructor it stays null
     * and that click does nothing.
     */
    private IOnclickToHomeListener listener;
    private TextView toBuy, totalNumber, totalPrice, cartInfo;
    private LinearLayout recommendLayout;
    private Button goPay;
    private PullToRefreshListView listView;
    private CartListAdapter adapter;
    private RelativeLayout listParent, emptyParent;
    /**
     * True while the header is in edit mode; it decides whether goPay deletes the selected items
     * or creates an order, and it is pushed to the adapter with setSelect.
     */
    private boolean isDelete = false;

    /**
     * Sent ChangeNum(0) after every list reload; it may stay null, in which case nothing is
     * notified.
     */
    private ProductNumListener numListener;

    public void setNumListener(ProductNumListener numListener) {
        this.numListener = numListener;
    }


    /**
     * Leaves listener null, so the empty-cart "buy now" button has no effect.
     */
    public CartFragment() {
    }

    public CartFragment(IOnclickToHomeListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the looper of the thread that builds the fragment. Message 112 redraws the item
     * count and total amount from the adapter. Message 111 carries a List<Prize> and rebuilds the
     * recommendation strip from it.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 112:
                    totalNumber.setText(getString(R.string.cart_totalnumber, adapter.getCount()));
                    totalPrice.setText(getString(R.string.cart_totalprice, adapter.getTotalAmount()));
                    break;
                case 111:
                    List<Prize> prizeList = (List<Prize>) msg.obj;
                    int count;
                    // Shows at most 9 recommendations: 14 prizes give 9 tiles, 5 prizes give 5.
                    if (prizeList.size() > 9) {
                        count = 9;
                    } else {
                        count = prizeList.size();
                    }
                    // Old tiles are removed first, so reloading an empty cart more than once does
                    // not stack duplicate tiles.
                    recommendLayout.removeAllViews();
                    for (int i = 0; i < count; i++) {
                        final Prize item = prizeList.get(i);
                        View view = View.inflate(context, R.layout.item_home_scorller, null);
                        // Each tile is one third of the screen width, so three tiles fit across
                        // the screen.
                        view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(context) / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ImageView icon = (ImageView) view.findViewById(R.id.item_home_icon);
                        ImageView label = (ImageView) view.findViewById(R.id.item_home_label);
                        TextView name = (TextView) view.findViewById(R.id.item_home_name);
                        TextView time = (TextView) view.findViewById(R.id.item_home_time);
                        ImageLoader.getInstance().displayImage(ConstantUrl.getThumails(item.getIcon()), icon);
                        // The label shows only when the price parses to 10 or more: "9.5" hides it
                        // and "10" shows it. A non-numeric price throws NumberFormatException
                        // here.
                        if (Float.valueOf(item.getSingle_price()) < 10) {
                            label.setVisibility(View.GONE);
                        } else {
                            label.setVisibility(View.VISIBLE);
                        }
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                // The detail screen gets the status plus the whole Prize, bundled
                                // under "BUNDLE_KEY".
                                bundle.putInt("status", item.getStatus());
                                bundle.putSerializable("Prize", item);
                                IntentUtils.startActivity(context, ProductDetailActivity.class.getName(), "BUNDLE_KEY", bundle);
                            }
                        });
                        name.setText(item.getTitle());
                        recommendLayout.addView(view);
                    }
                    break;
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.fragment_cart;
    }

    @Override
    public void setUpViews() {
        initHeadView(R.id.common_head, 0, R.string.goods_car_text, 0, 0);
        headView.setRightText(R.string.cart_item_change);
        headView.setRightColor(R.color.bg_index_head);
        toBuy = (TextView) findViewById(R.id.cart_right_now_db);
        recommendLayout = (LinearLayout) findViewById(R.id.cart_recommend_scorll_child);
        goPay = (Button) findViewById(R.id.cart_btn_balance);
        totalNumber = (TextView) findViewById(R.id.cart_total);
        totalPrice = (TextView) findViewById(R.id.cart_price_total);
        cartInfo = (TextView) findViewById(R.id.cart_info);
        listView = (PullToRefreshListView) findViewById(R.id.cart_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listParent = (RelativeLayout) findViewById(R.id.cart_list_parent);
        emptyParent = (RelativeLayout) findViewById(R.id.cart_empty_parent);
        // The adapter starts with no data and updateList fills it. updateList must run after this
        // line, because it does nothing while adapter is null.
        adapter = new CartListAdapter(context, null);
        listView.setAdapter(adapter);
        updateList();
        setUpListener();
    }

    void setUpListener() {
        toBuy.setOnClickListener(this);
        headView.setRightOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Leaving edit mode restores the checkout labels through changeHeadEdit. Entering
                // it relabels goPay as delete and hides the count, total and info text.
                if (isDelete) {
                    isDelete = false;
                    changeHeadEdit();
                } else {
                    headView.setRightText(R.string.cart_item_changefinish);
                    isDelete = true;
                    goPay.setText(R.string.delete_text);
                    totalNumber.setVisibility(View.GONE);
                    totalPrice.setVisibility(View.GONE);
                    cartInfo.setVisibility(View.GONE);
                }
                // The adapter gets the new mode and is redrawn so its rows match the mode.
                adapter.setSelect(isDelete);
                adapter.notifyDataSetChanged();
            }
        });
        goPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isDelete) { //删除
                    // Removes each selected item from the local store, then reloads the list from
                    // that store. The selection is cleared after the reload, so no old selection
                    // carries into the new rows.
                    List<Prize> list = adapter.getDeleteList();
                    for (int i = 0; i < list.size(); i++) {
                        LitePalAPI.deleteItem(list.get(i));
                    }
                    updateList();
                    adapter.clearDeleteList();
                } else {    //结算
                    // When the adapter's id map is empty, checkout stops with a toast asking the
                    // user to clear the cart.
                    if (adapter.getIdMap().size() < 1) {
                        T.showShort(context, "您的购物车商品已过期 ，请清理！");
                        return;
                    }
                    // The order is built from the adapter's id map; getLoading(-1) is passed as
                    // the final argument.
                    OrderAPI.createOrder(adapter.getIdMap(), new IAsyncHttpResponseHandler() {
                        @Override
                        public void start(int method) {

                        }

                        @Override
                        public void success(int method, String body) {
                            if (body != null) {
                                Base base = JSONObject.parseObject(body, Base.class);
                                if (base.status.equals("success")) {
                                    JSONObject json = JSONObject.parseObject(base.result);
                                    // Code 1 shows a toast, hands the raw orderData string to
                                    // LitePalAPI.updateItem and reloads the cart. Any other code
                                    // reads orderData as an object and opens the payment screen.
                                    if (json.getInteger("code") == 1) {
                                        T.showShort(context, R.string.buy_num_chaochu_text);
                                        LitePalAPI.updateItem(json.getString("orderData"));
                                        updateList();
                                    } else {
                                        JSONObject orderData = json.getJSONObject("orderData");
                                        long order_number = orderData.getLong("order_number");
                                        String total_amount = orderData.getString("total_amount");
                                        String order_id = orderData.getString("order_id");

                                        Bundle bundle = new Bundle();
                                        bundle.putLong("order_number", order_number);
                                        bundle.putString("total_amount", total_amount);
                                        bundle.putString("order_id", order_id);
                                        // This cast needs getData to return a Serializable list;
                                        // otherwise it throws ClassCastException.
                                        bundle.putSerializable("items", (Serializable) adapter.getData());
                                        bundle.putBoolean("isFromCart", true);
                                        // The payment screen gets the order number, amount, id,
                                        // all cart items and isFromCart=true, bundled under
                                        // "orderInfo".
                                        IntentUtils.startActivity(context, OrderPayActivity.class.getName(), "orderInfo", bundle);

                                    }
                                } else {
                                    // A non-success status shows the server's message and changes
                                    // nothing.
                                    T.showShort(context, base.message);
                                }
                            }
                        }

                        @Override
                        public void failed(String body) {

                        }

                        @Override
                        public void finish(int method) {
                        }
                    }, getLoading(-1));
                }
            }
        });

        // 点击item
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the inner ListView are one above the adapter index, hence
                // position - 1. For example, tapping the first cart row gives position 1, which
                // maps to item 0.
                if (adapter != null && adapter.getCount() >= position) {
                    Bundle bundle = new Bundle();
                    Prize item = adapter.getItem(position - 1);
                    if (item != null) {
                        bundle.putInt("status", item.getStatus());
                        bundle.putSerializable("Prize", item);
                        IntentUtils.startActivity(context, ProductDetailActivity.class.getName(), "BUNDLE_KEY", bundle);
                    }
                }
            }
        });

        // A quantity change writes the new number into that item and posts 112, so the count and
        // total are redrawn.
        adapter.setCallBack(new CartListAdapter.ItemCheckCallBack() {
            @Override
            public void chagneNumber(int position, int changeNumber) {
                adapter.getItem(position).setNumber(changeNumber);
                handler.sendEmptyMessage(112);
            }
        });
    }

    @Override
    public void firstVisiable(boolean isVisibleToUser) {
        // Only sets the first-visible flag; the cart itself loads in setUpViews and onResume.
        setIsFirst(true);
    }


    @Override
    public void start(final int method) {

    }

    @Override
    public void success(int method, String body) { // 请求成功回调
        Base base = JSONObject.parseObject(body, Base.class);
        if (base.status.equals("success")) {
            switch (method) {
                case ProductAPI.PRIZE_LIST:
                    List<Prize> prizeList = JSONArray.parseArray(base.result, Prize.class);
                    Message message = new Message();
                    message.what = 111;
                    message.obj = prizeList;
                    handler.sendMessage(message);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void failed(String message) {

    }

    @Override
    public void finish(int method) {

    }


    /**
     * Implemented by the host so that the empty-cart button can switch to the home page.
     */
    public interface IOnclickToHomeListener {
        public void goHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_right_now_db://马上
                if (listener != null) {
                    listener.goHome();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows items that were added to the store while this screen was
        // hidden.
        updateList();
    }

    /**
     * Clears the adapter and the delete selection, then loads everything from
     * LitePalAPI.selectAll. If the cart is empty it shows the empty layout and requests page 1 of
     * "hot" prizes with this fragment as the handler. Otherwise it shows the list and posts 112.
     * Both paths then call numListener with 0.
     */
    public void updateList() {//更新数据
        L.e(LitePalAPI.selectAll().toString());
        if (adapter != null) {
            if (adapter.getCount() > 0) {
                adapter.clearAll();
                adapter.clearDeleteList();
            }
            adapter.add(LitePalAPI.selectAll());
            if (adapter.getCount() == 0) {
                emptyParent.setVisibility(View.VISIBLE);
                listParent.setVisibility(View.GONE);
                ProductAPI.getPrizeList(1, null, "hot", 1, -1L, this, null);
            } else {
                listParent.setVisibility(View.VISIBLE);
                emptyParent.setVisibility(View.GONE);
                handler.sendEmptyMessage(112);
            }
            if (numListener != null) {
                numListener.ChangeNum(0);
            }
        }
    }

    /**
     * Unlike the header toggle, this resets the header and labels even when edit mode is already
     * off.
     */
    public void changeHeadEditForMain() {//从主界面点击进入该界面时恢复

        if (isDelete) {//处理编辑状态下恢复
            isDelete = false;
            adapter.setSelect(isDelete);
            adapter.notifyDataSetChanged();
        }
        changeHeadEdit();
    }

    /**
     * Restores only the checkout-mode labels and visibility. It does not change isDelete or the
     * adapter, so callers must reset those themselves.
     */
    private void changeHeadEdit() {
        headView.setRightText(R.string.cart_item_change);
        goPay.setText(R.string.cart_banlance);
        totalNumber.setVisibility(View.VISIBLE);
        totalPrice.setVisibility(View.VISIBLE);
        cartInfo.setVisibility(View.VISIBLE);
    }
}
