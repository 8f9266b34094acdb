/*
 * Shared keys, request codes and storage paths, all as static constants; the four paths under
 * ROOT_PATH are joined from it, so it is initialised first, when Constants is first loaded.
 */
package com.company.dbdr;

import android.os.Environment;

import com.company.dbdr.utils.SDCardUtils;

/**
 * 常量
 */
public class Constants {

	/** 超时状态码  */
	public static final int	TIME_OUT_CODE= 1001;
	/** 请求代码  */
	public static final int	REQUEST_CODE= 2066;
	/** 创建对话框 */
	public static final int CREATE_DIALOG = 2065;
	/** 取消对话框  */
	public static final int CANCLE_DIALOG = 2064;

	
	/**bundle的key */
	public static final String BUNDLE_KEY = "BUNDLE_KEY";
	/**支付商品名称 */
	public static final String ALIPAY_GOODSNAME = "goodsname";
	/**支付商品价格 */
	public static final String ALIPAY_GOODSPRICE = "goodsprice";
	/**通知成功*/
	public  static final String SUCCESS="success";
	/** 访问token  */
	public static final String TOKEN = "access_token";
	/**通知失败*/
	public  static final String ERROR ="error";
	/**产品*/
	public  static final String PRIZE ="prize";

	/** 从home上传递的请求为web */
	public  static final String WEB ="web";
	/**搜索关键字*/
	public  static final String SEARCH="search";

	/** 更改个人信息状态 */
	public static final String CHANGE_TYPE = "change_type";
	/** 更改用户手机号 */
	public static final String CHANGE_USERPHONE = "change_userphone";
	/** 更改用户密码 */
	public static final String CHANGE_PASSWORD = "change_password";
	
	/** 首页当前页面的位置 */
	public static final String HOME_CURRENTPAGE_POSITION = "POSITION";
	
	/** 跳转WebView的地址 */
	public static final String WEBVIEW_URL = "webview_intent_url";
	
	/** WebView标题 */
	public static final String WEBVIEW_TITLE = "webview_title_id";
	
	/**默认分页大小 */
	public static final String DETAULT_PAGE_SIZE ="10";
	
	/** 以往揭晓分页的页数 */
	public static final int HISTORY_PAGE_SIZE =10;
	
	/** 用户信息的key */
	public static final String USER = "USER";
	
	/** 用户名字 */
	public static final String USER_NAME = "USER_NAME";
	
	/** 用户ID */
	public static final String USER_ID = "user_id";
	
	/** 用户头像 */
	public static final String USER_HEAD_IMAGE = "user_image";
	
	/**
	 * Read once, when Constants is first loaded, from the external storage directory; the trailing
	 * slash lets the paths below add their folder names directly.
	 */
	public static final String ROOT_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/sampleshop/";
	/**
	 * No trailing slash, so this is the cache folder itself; DBApplication hands it to the image
	 * loader's disk cache.
	 */
	public static final String CACHE_PATH = ROOT_PATH + "CACHE";
	public static final String CRASH_PATH = ROOT_PATH + "CRASH";
	/**
	 * Unlike CACHE_PATH and CRASH_PATH this keeps a trailing slash, so a file name can be appended
	 * straight on.
	 */
	public static final String FILE_PATH = ROOT_PATH + "APK/";
	/**
	 * Built from SDCardUtils.getSDCardPath() with no trailing slash; the next constant uses
	 * SDCardUtils.getRootDirectoryPath() with the same suffix.
	 */
	public static final String USERIMAGE_PATN_SDCard =SDCardUtils.getSDCardPath() + "/sampleshop/head";
	public static final String USERIMAGE_PATN_PHONE =SDCardUtils.getRootDirectoryPath() + "/sampleshop/head";
}
