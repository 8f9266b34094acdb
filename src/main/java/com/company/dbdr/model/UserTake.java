/*
 * Serializable user record with ip, location and an int number; toString prints every field in
 * declaration order.
 */
package com.company.dbdr.model;

import java.io.Serializable;

public class UserTake implements Serializable {

	public long user_id;
	public String username;
	public String ip;
	public String location;
	public String nickname;
	public int number;
	public String time;
	public String face;

	@Override
	public String toString() {
		// Null string fields appear as the text "null" in this output.
		return "UserTake [user_id=" + user_id + ", username=" + username
				+ ", ip=" + ip + ", location=" + location + ", nickname="
				+ nickname + ", number=" + number + ", time=" + time
				+ ", face=" + face + "]";
	}
	
}
