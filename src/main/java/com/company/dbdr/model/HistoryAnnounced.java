/*
 * Serializable record of public fields; open_time, periods and user_id are longs, while number is
 * a string.
 */
package com.company.dbdr.model;

import java.io.Serializable;

public class HistoryAnnounced implements Serializable {

	public int count;
	public String face;
	public String location;
	public String nickname;
	public String number;
	public long open_time;
	public long periods;
	public long user_id;
	public String username;
	
}
