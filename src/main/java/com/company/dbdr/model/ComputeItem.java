/*
 * Serializable record of public fields, mixing int numbers with string periods, time and user
 * details.
 */
package com.company.dbdr.model;

import java.io.Serializable;

public class ComputeItem implements Serializable {

	public String face;
	public int lucky_number;
	public int number;
	public int pay_status;
	public String periods;
	public String time;
	public String title;
	public String username;
	public String nickname;
	
}
