/*
 * Shows share entries from ProductAPI.getUserOrderShare, which takes no user id here. Page one
 * loads once views exist, and pull-up requests currentPage + 1.
 */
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
        refreshDown();
    }

    void request(int currentPage) {
        ProductAPI.getUserOrderShare(currentPage, this, getLoading(-1));
    }

    @Override
    void refreshUp() {
        request(currentPage + 1);
    }

    @Override
    void refreshDown() {
        request(currentPage);
    }
}
