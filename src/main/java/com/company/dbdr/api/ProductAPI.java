/*
 * Builds the read requests for prizes, categories, banners, draw history and shared comments and
 * sends them through BaseAPI, tagging each response with a type code from this class. The paged
 * lists send page_size as DETAULT_COUNT together with the caller's page_index, both as text. Only
 * the user's own comment list and the prize detail send the UserAPI token or id. The user's
 * comment list is sent as a POST and every other request here as a GET.
 */
package com.company.dbdr.api;

import android.os.Handler;
import android.text.TextUtils;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.listener.LoadingHanlder;
import com.company.dbdr.utils.L;
import com.loopj.android.http.RequestParams;

public class ProductAPI extends BaseAPI {

    /**
     * Type codes run from 528 to 537 and then 544; they differ from OrderAPI's codes even where
     * the names match.
     */
    public final static int COMMENT_USER = 528;

    public static final int HOME_BANNER = 529;
    public static final int CATEGORY_LIST = 530;
    public static final int PRIZE_LIST = 531;
    public static final int HISTORY_PARIZE = 532;
    public static final int DETAIL = 533;
    public static final int PRIZE_TAKE = 534;
    public static final int PRIZE_LUCKY = 535;
    public static final int COMMENT_GOODS = 536;
    public static final int COMMENT_ALL = 537;
    public static final int CAL_DETAIL = 544;

    /**
     * get user comment list
     *
     * @param pageIndex
     * @param handler
     * @param loadingHandler
     */
    public static void getUserOrderShare(int pageIndex, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
        // This is the only POST in the class, and it always sends the user's id and token; the
        // other comment lists are GET requests without them.
        RequestParams params = new RequestParams();
        params.put("user_id", UserAPI.getUserId());
        params.put("access_token", UserAPI.getUserToken());
        params.put("page_size", DETAULT_COUNT + "");
        params.put("page_index", pageIndex + "");
        post(ConstantUrl.PRODUCT.COMMENT_USER, params, handler, COMMENT_USER, loadingHandler);
    }

    /**
     * get all comment list
     *
     * @param pageIndex
     * @param handler
     * @param loadingHandler
     */
    public static void getAllShare(int pageIndex, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
        // Public list of all shared comments, one page of DETAULT_COUNT items per call.
        RequestParams params = new RequestParams();
        params.put("page_size", DETAULT_COUNT + "");
        params.put("page_index", pageIndex + "");
        get(ConstantUrl.PRODUCT.COMMENT_ALL, params, handler, COMMENT_ALL, loadingHandler);
    }

    /**
     * get goods order share list
     *
     * @param pageIndex
     * @param goodsId
     * @param handler
     * @param loadingHandler
     */
    public static void getGoodsOrderShare(int pageIndex, String goodsId, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
        // Filters the shared comments by goods_id and pages them like the other lists.
        RequestParams params = new RequestParams();
        params.put("goods_id", goodsId);
        params.put("page_size", DETAULT_COUNT + "");
        params.put("page_index", pageIndex + "");
        get(ConstantUrl.PRODUCT.COMMENT_GOODS, params, handler, COMMENT_GOODS, loadingHandler);
    }

    /**
     * get Lucky Prize
     *
     * @param handler
     * @param loadingHandler
     */
    public static void getLuckyPrize(IAsyncHttpResponseHandler handler, Handler loadingHandler) {
        // An empty params object, so the request carries no parameters.
        RequestParams params = new RequestParams();
        get(ConstantUrl.PRODUCT.PRIZE_LUCKY, params, handler, PRIZE_LUCKY, loadingHandler);
    }

    /**
     * get prize buy history detail
     *
     * @param prizeId
     * @param pageIndex
     * @param handler
     * @param loadingHandler
     */
    public static void getPrizeTake(String prizeId, int pageIndex, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
        RequestParams params = new RequestParams();
        // The "" + prefix turns a null prizeId into the text "null" instead of leaving the
        // parameter out.
        params.put("prize_id", "" + prizeId);
        params.put("page_size", DETAULT_COUNT + "");
        params.put("page_index", pageIndex + "");
        get(ConstantUrl.PRODUCT.PRIZE_TAKE, params, handler, PRIZE_TAKE, loadingHandler);
    }

    /**
     * get prize detail
     *
     * @param prizeId
     * @param handler
     * @param loadingHandler
     */
    public static void getDetail(String prizeId, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
        RequestParams params = new RequestParams();
        params.put("prize_id", "" + prizeId);
        // The token and the user id are each added only when non-null, so the detail can still be
        // requested without a logged-in user.
        if (UserAPI.getUserToken() != null) {
            params.put("access_token", "" + UserAPI.getUserToken());
        }
        if (UserAPI.getUserId() != null) {
            params.put("user_id", "" + UserAPI.getUserId());
        }

        get(ConstantUrl.PRODUCT.DETAIL, params, handler, DETAIL, loadingHandler);

    }

    /**
     * get category list
     *
     * @param handler
     * @param loadingHandler
     */
    public static void getCategoryList(IAsyncHttpResponseHandler handler, Handler loadingHandler) {
        get(ConstantUrl.PRODUCT.CATEGORY_LIST, handler, CATEGORY_LIST, loadingHandler);
    }

    /**
     * get prize history list
     *
     * @param goodsId
     * @param pageIndex
     * @param handler
     * @param loadingHandler
     */
    public static void getHistoryPrize(long goodsId, int pageIndex, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
        RequestParams params = new RequestParams();
        // The long goods id is sent as decimal text, for example 42 becomes "42".
        params.put("goods_id", "" + goodsId);
        params.put("page_size", DETAULT_COUNT + "");
        params.put("page_index", pageIndex + "");
        get(ConstantUrl.PRODUCT.HISTORY_PRIZE, params, handler, HISTORY_PARIZE, loadingHandler);
    }

    /**
     * get prize list
     *
     * @param pageIndex
     * @param keyWord
     * @param order
     * @param desc
     * @param categoryId
     * @param handler
     * @param loadingHandler
     */
    public static void getPrizeList(int pageIndex, String keyWord, String order, int desc, long categoryId, IAsyncHttpResponseHandler handler, LoadingHanlder loadingHandler) {
        RequestParams params = new RequestParams();
        params.put("page_size", DETAULT_COUNT + "");
        params.put("page_index", pageIndex + "");
        // keyWord is sent only when non-empty and category_id only when not -1, so -1 asks for
        // every category; order and desc are always sent.
        if (!TextUtils.isEmpty(keyWord))
            params.put("keyWord", keyWord);
        params.put("order", order);
        params.put("desc", desc + "");
        if (categoryId != -1)
            params.put("category_id", categoryId + "");
        // Logs the assembled parameters before the request goes out.
        L.e(params.toString());
        get(ConstantUrl.PRODUCT.PRIZE_LIST, params, handler, PRIZE_LIST, loadingHandler);
    }

    /**
     * get home banner list
     *
     * @param handler
     * @param loadingHandler
     */
    public static void getBannerList(IAsyncHttpResponseHandler handler, LoadingHanlder loadingHandler) {
        get(ConstantUrl.PRODUCT.HOME_BANNER_LIST, handler, HOME_BANNER, loadingHandler);
    }

    /**
     * get calculation detail
     *
     * @param prize_id
     * @param periods
     * @param handler
     * @param loadingHandler
     */
    public static void getCalcDetail(long prize_id, int periods, IAsyncHttpResponseHandler handler, Handler loadingHandler) {
        // The prize id and the period number are sent as decimal text; the result is tagged
        // CAL_DETAIL.
        RequestParams params = new RequestParams();
        params.put("prize_id", prize_id + "");
        params.put("periods", periods + "");
        get(ConstantUrl.PRODUCT.CAL_DETAIL, params, handler, CAL_DETAIL, loadingHandler);
    }
}
