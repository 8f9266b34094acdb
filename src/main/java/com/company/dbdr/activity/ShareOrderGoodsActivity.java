/*
 * Lists share entries for one goods item. The id arrives through startOrderActivity's bundle, and
 * page loading follows the base class's currentPage scheme.
 */
package com.company.dbdr.activity;

import android.content.Context;
import android.os.Bundle;

import com.company.dbdr.R;
import com.company.dbdr.api.ProductAPI;
import com.company.dbdr.utils.IntentUtils;

/**
 * 商品晒单
 */
public class ShareOrderGoodsActivity extends ShareOrderActivity {
    public static final String GOODS_ID = "GOODS_ID";
    public static final String KEY = "KEY";

    private long goodsId;

    /**
     * Packs goodsId under GOODS_ID in a bundle passed as the KEY extra, which setUpViews reads
     * back.
     */
    public static void startOrderActivity(Context mContext, long goodsId) {
        Bundle mBundle = new Bundle();
        mBundle.putLong(GOODS_ID, goodsId);
        IntentUtils.startActivity(mContext, ShareOrderGoodsActivity.class.getName(), KEY, mBundle);
    }

    @Override
    void setUpViews() {
        super.setUpViews();
        // Called after super so this title replaces the base one.
        initHeadView(R.id.common_head, 0, R.string.share_title_text, 0, 0);
        Bundle mBundle = getIntent().getBundleExtra(KEY);
        // Without the bundle, goodsId stays 0 and the request sends "0".
        if (mBundle != null)
            goodsId = mBundle.getLong(GOODS_ID);
        refreshDown();

    }

    void request(int currentPage) {
        ProductAPI.getGoodsOrderShare(currentPage, goodsId + "", this, getLoading(-1));
    }

    @Override
    void refreshDown() {
        request(currentPage);
    }

    @Override
    void refreshUp() {
        request(currentPage + 1);
    }
}
