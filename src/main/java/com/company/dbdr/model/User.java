/*
 * Serializable user record whose two getters return "0" instead of a missing points or deposit
 * string.
 */
package com.company.dbdr.model;

import android.text.TextUtils;

import java.io.Serializable;

public class User implements Serializable{

	public String username;
	public String nickname;		//昵称
	public String password;
	public long user_id;
	public String phone_number;
	public long register_time;
	public String jifen;		//积分
	public String amount;		//预存款
	public String face;
	
	public String getJifen() {
		// TextUtils.isEmpty covers both null and "", so either one yields "0".
		if(TextUtils.isEmpty(jifen)){
			return "0";
		}
		return jifen;
	}
	
	public String getAmount() {
		if(TextUtils.isEmpty(amount)){
			return "0";
		}
		return amount;
	}

}
