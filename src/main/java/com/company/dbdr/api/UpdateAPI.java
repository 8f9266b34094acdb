/*
 * Sends a GET request to the update URL via the inherited get helper, tagged with UPDATE_2.
 */
package com.company.dbdr.api;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;

/**
 * 版本更新接口
 */
public class UpdateAPI extends BaseAPI{
	/**
	 * Evaluates to 1297 (2002 minus 705).
	 */
	public static final int UPDATE_2 = 1001 * 2 - 705;



	public static void updateVersion(IAsyncHttpResponseHandler handler) {

		get(ConstantUrl.UPDATE.UPDATE_URL, handler, UPDATE_2, null);
	}

}
