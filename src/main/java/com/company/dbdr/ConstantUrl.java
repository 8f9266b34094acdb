/*
 * Holds the server addresses the app calls. Each endpoint string is the host in IP joined with an
 * /api path, and the endpoints are grouped into nested interfaces by area: orders, products,
 * recharge, user and update. Callers read these constants directly. getThumails turns a relative
 * image path sent by the server into a full address, with a fallback for empty paths.
 */
package com.company.dbdr;

import android.text.TextUtils;

import java.io.File;

/**
 * Constants - url
 */
public class ConstantUrl {

	/**服务器主机地址*/
	 public static String IP = "https://www.shop.example";


	/**
	 * Interface fields are implicitly static final, but IP is not final, so each string here is
	 * built from IP's value when the interface is first used. Assigning IP afterwards does not
	 * change strings already built; NOTIFY_URL likewise keeps the IP value from when ConstantUrl
	 * itself was initialized.
	 */
	public interface ORDER {
		String CARETE_ORDER = IP + "/api/order/create";/* 创建购买 */
		String PAY_ORDER = IP + "/api/order/pay";/* 购买商品支付 */
		String PAY_ORDER_STATUS = IP + "/api/order/paystatus"; /*支付完成查看状态 */
		String COMMENT_ADD = IP + "/api/comment/add";/* 商品评价  */
	}

	/**商品*/
	public interface PRODUCT {
		/* 获得广角商品 */
		String HOME_BANNER_LIST = IP + "/api/slide";
		/* 获得商品列表 */
		String PRIZE_LIST = IP + "/api/prize/list";
		/*获得产品分类*/
		String CATEGORY_LIST = IP + "/api/category/list";
		/*商品评价*/
		String COMMENT_GOODS = IP + "/api/comment/goods";
		/*所有晒单*/
		String COMMENT_ALL =IP+ "/api/comment/all";
		/*限定某一用户晒单*/
		String COMMENT_USER =IP+ "/api/comment/user";
		/*以往揭晓*/
		String HISTORY_PRIZE = IP + "/api/prize/before";
		/* 详情页面 */
		String DETAIL = IP + "/api/prize/detail";
		/* 参与者 */
		String PRIZE_TAKE = IP + "/api/prize/partake";
		/* 幸运号的访问地址 */
		String PRIZE_LUCKY = IP + "/api/prize/lucky";
		/* 获得详情 */
		String CAL_DETAIL = IP + "/api/prize/calculate";
	}

	/**充值*/
	public interface RECHARGE {
		/* 确认充值页面 */
		String CREATE_RECHARGE = IP + "/api/recharge/recharge";
		/*通过邦币充值*/
		String ORDER_RECHARGE = IP + "/api/recharge/pay";
	}

	/**用户*/
	public interface USER {
		/*验证手机号*/
		String VALIDATE_PHONE =  IP + "/api/user/validate";
		/*注册验证*/
		String REGISTER =  IP + "/api/user/register";
		/*登录验证*/
		String LOGIN =  IP + "/api/user/login";
		/*修改手机号*/
		String UPDATE_PHONE =  IP + "/api/user/phone";
		/*修改密码*/
		String UPDATE_PWD=  IP + "/api/user/password";
		/*更改用户昵称*/
		String UPDATE_NAME=  IP + "/api/user/info";
		/*上传用户头像*/
		String HEADER_UPLOAD=  IP + "/api/user/face";
		/*设置手机号*/
		String SETTING_PHONE =IP+"/api/user/phone";
		/*设置密码*/
		String SETTING_PASSWORD=IP+"/api/user/password";
		/*充值记录*/
		String RECHARGE_HISTORY =IP+"/api/recharge/list";
		/*地址记录*/
		String ADDRESS_LIST =IP+"/api/address/list";
		/**地址添加*/
		String ADD_ADDRESS =IP+"/api/address/save";
		/*删除地址*/
		String DELETE_ADDRESS =IP+"/api/address/delete";
		/*邦币消费记录*/
		String CONSUME_LIST = IP+"/api/consume/list";
		/*用户详情*/
		String UESR_DETAIL =IP+"/api/user/detail";
		/*获得订单记录*/
		String ORDER_RECORDLIST =IP+"/api/order/record";
	}

/**版本更新*/
	public interface UPDATE{
		/*更新地址*/
		String UPDATE_URL = IP+"/api/update/update";
	}

	/**通知地址*/
	public static String NOTIFY_URL = IP + "/alipayapp/notify_url.php";

	/** 后台大图地址 */
	public static String getThumails(String thumbnail) {
		// TextUtils.isEmpty treats both null and "" as empty, so either one takes the fallback
		// branch.
		if (TextUtils.isEmpty(thumbnail)) {
			// Returns the logo's drawable id as a decimal string rather than a URL, so callers get
			// a resource-id string whenever no thumbnail was sent.
			return R.drawable.logo + "";
		} else {
			// File.separator is "/" on Android, so a thumbnail of "img/a.jpg" becomes IP +
			// "/img/a.jpg".
			return ConstantUrl.IP + File.separator + thumbnail;
		}
	}

}
