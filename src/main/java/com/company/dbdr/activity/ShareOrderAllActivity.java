/*
 * Fetches share entries through ProductAPI.getAllShare. It loads the current page once views exist
 * and page currentPage + 1 on pull-up, and the base success handles the results.
 */
package com.company.dbdr.activity;

import com.company.dbdr.api.ProductAPI;

/**
 * 全部晒单
 */
public class ShareOrderAllActivity extends ShareOrderActivity {


    @Override
    void setUpViews() {
        super.setUpViews();
        refreshDown();
    }

    void request(int currentPage) {
        ProductAPI.getAllShare(currentPage, this, getLoading(-1));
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
