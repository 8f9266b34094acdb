/*
 * Serializable user record with lucky_number and prize_id_new; toString prints each instance field
 * in declaration order.
 */
package com.company.dbdr.model;

import java.io.Serializable;

public class WinnerUser implements Serializable {

	/**
	 * An explicit id stops Java serialization from deriving one from the class shape, so
	 * compatible field edits still read older streams.
	 */
	private static final long serialVersionUID = 1L;
	
	public int count;
	public String face;
	public String ip;
	public String location;
	public int lucky_number;
	public int prize_id_new;
	public int user_id;
	public String nickname;
	public String username;
	@Override
	public String toString() {
		return "WinnerUser [count=" + count + ", face=" + face + ", ip=" + ip
				+ ", location=" + location + ", lucky_number=" + lucky_number
				+ ", prize_id_new=" + prize_id_new + ", user_id=" + user_id
				+ ", nickname=" + nickname + ", username=" + username + "]";
	}
	
}
