/*
 * Serializable holder of public fields for one prize record: winner user fields, lucky number,
 * title and an open time.
 */
package com.company.dbdr.model;

import java.io.Serializable;

public class LuckyPrize implements Serializable {

	public String count;
	public String face; //头像
	public String lucky_number;
	public String prize_id;
	public String nickname;
	public long open_time; //开奖时间
	public String title;	//标题
	public String user_id;
	public String username;

}
