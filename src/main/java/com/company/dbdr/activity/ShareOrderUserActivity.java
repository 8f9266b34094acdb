package com.company.dbdr.activity;

import com.company.dbdr.api.ProductAPI;

/**
 * 用户晒单
 */
public class ShareOrderUserActivity extends ShareOrderActivity {
    public static final String USER_ID = "USER_ID";
    public static final String KEY = "KEY";

    @Override
    void setUpViews() {
        super.setUpViews();
        refernceDown();
    }

    void request(int currentPage) {
        ProductAPI.getUserOrderShare(currentPage, this, getLoading(-1));
    }

    @Override
    void refernceUp() {
        request(currentPage + 1);
    }

    @Override
    void refernceDown() {
        request(currentPage);
    }
}
