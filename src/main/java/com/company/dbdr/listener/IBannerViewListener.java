package com.company.dbdr.listener;

import com.company.dbdr.weight.BannerView;

public interface IBannerViewListener {

    /**
     * 删除banner
     *
     * @param bannerView
     */
    void removeBannerView(BannerView bannerView);

    /**
     * 刷新
     *
     * @param bannerView
     */
    void refreshBannerView(BannerView bannerView);

    /**
     * 更多新闻
     *
     * @param mBannerView
     */
    void moreBannerView(BannerView mBannerView);
}
