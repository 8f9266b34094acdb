/*
 * Serializable data holder for one shared-order post, with its user, goods name, text, times,
 * round, lucky number, participant count and pictures. All fields are public; the getters only
 * return them.
 */
package com.company.dbdr.model;

import java.io.Serializable;
import java.util.List;

/** 晒单 */
public class Comment implements Serializable {

	public User user;
	/**
	 * Goods must be Serializable too, or serializing a Comment that holds a non-null goods throws
	 * NotSerializableException.
	 */
	public Goods goods;
	public String content;
	public long time;
	public long open_time;	//揭晓时间
	public int periods;
	public String lucky_number;
	public int person_count;	//参与人次
	public List<String> pic;

	public User getUser() {
		return user;
	}

	public Goods getGoods() {
		return goods;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}

	public long getOpen_time() {
		return open_time;
	}

	public int getPeriods() {
		return periods;
	}

	public String getLucky_number() {
		return lucky_number;
	}

	public int getPerson_count() {
		return person_count;
	}

	public List<String> getPic() {
		return pic;
	}

	/** 晒单的商品 */
	public static class Goods implements Serializable {

		public String name;

		public String getName() {
			return name;
		}
	}
}
