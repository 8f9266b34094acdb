package com.company.dbdr.activity;

import com.company.dbdr.api.ProductAPI;

/**
 * 全部晒单
 */
public class ShareOrderAllActivity extends ShareOrderActivity {


    @Override
    void setUpViews() {
        super.setUpViews();
        refernceDown();
    }

    void request(int currentPage) {
        ProductAPI.getAllShare(currentPage, this, getLoading(-1));
    }

    @Override
    void refernceDown() {
        request(currentPage);
    }

    @Override
    void refernceUp() {
        request(currentPage + 1);
    }
}
