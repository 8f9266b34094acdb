/*
 * Application object, built on LitePalApplication, that sets up process-wide state at startup.
 * onCreate turns on the L and T flags, stores itself in the static instance, and configures the
 * global Universal Image Loader singleton. It also keeps a static winning-goods list that one
 * screen sets and others read by position. getCurrentUser falls back to the user JSON saved in
 * shared preferences, and the static exit and clear helpers hand off to ActivityUtils and UserAPI.
 */
package com.company.dbdr;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.bean.WinGoodsInfo;
import com.company.dbdr.model.User;
import com.company.dbdr.utils.ActivityUtils;
import com.company.dbdr.utils.L;
import com.company.dbdr.utils.SPUtils;
import com.company.dbdr.utils.T;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.List;

import org.litepal.LitePalApplication;

public class DBApplication extends LitePalApplication {

	private Context mContext;
	/**
	 * Public, mutable and static, so any class can read or reset it; this class never changes it.
	 */
	public static boolean isNeedUpdate = true;
	/**
	 * Assigned in onCreate; getCurrentUser reads preferences through it, so that method needs
	 * onCreate to have run first.
	 */
	private static DBApplication instance;
	public User currentUser;
	/**
	 * Static, so one list is shared by the whole process; it stays null until setWinGoodsList is
	 * called.
	 */
	private static List<WinGoodsInfo> winGoodsList;

	/**
	 * If currentUser is set it is returned as is. Otherwise the JSON saved under Constants.USER
	 * (default null) is parsed into a new User on every call, and the result is not cached in
	 * currentUser.
	 */
	public User getCurrentUser() {
		if (null == currentUser) {
			String userStr = (String) SPUtils.getCommData(instance,
					Constants.USER, null);
			return JSONObject.parseObject(userStr, User.class);
		}
		return currentUser;
	}

	public static List<WinGoodsInfo> getWinGoodsList() {
		return winGoodsList;
	}

	/**
	 * Needs setWinGoodsList to have stored a list with an item at position; List.get throws if the
	 * position is out of range.
	 */
	public static WinGoodsInfo getWinGoodsItem(int position) {
		return winGoodsList.get(position);
	}

	/**
	 * An instance method that writes the static field, so the list replaces the one seen by every
	 * caller of the static getters.
	 */
	public void setWinGoodsList(List<WinGoodsInfo> list) {
		winGoodsList = list;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		/** 日志开关 */
		L.isDebug = true;
		/** TOAST开关 */
		T.isShow = true;
		mContext = this;
		instance = this;

		// Images with an empty URI or a failed load both show R.drawable.loading. RGB_565 stores 2
		// bytes per pixel instead of 4, which halves bitmap memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Decoded bitmaps held in memory are capped at 480x800. Three download threads run, and
		// LIFO order loads the most recently requested image first. The size limits work out to
		// 300*1024*1024 = 314,572,800 bytes and 1024^3 = 1,073,741,824 bytes, which still fits in
		// an int.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.diskCache(new UnlimitedDiscCache(new File(Constants.CACHE_PATH)))
				.memoryCacheSize(300 * 1024 * 1024).discCacheSize(1024 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(options)
			    .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
			    .build();
		// Must run before any ImageLoader display call, because the loader is a process-wide
		// singleton.
		ImageLoader.getInstance().init(config);
	}

	/** 退出 */
	public static void exit() {
		ActivityUtils.clear();
	}
	
	/**登出清除用户登录信息*/
	public static void clear() {
		// Resets UserAPI's user to null and its id and token to empty strings; currentUser and the
		// JSON stored under Constants.USER are left untouched.
		UserAPI.setUser(null);
		UserAPI.setUserId("");
		UserAPI.setUserToken("");
	}
}
