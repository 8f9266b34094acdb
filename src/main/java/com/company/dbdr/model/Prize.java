/*
 * Model for one round of a goods item, used as a plain data holder and, through DataSupport, as a
 * row of the shopping cart. Its public fields hold the round's data, and buyNum holds the quantity
 * in the cart.
 */
package com.company.dbdr.model;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 商品的一期; 也是购物车的一行 (LitePal 保存)
 */
public class Prize extends DataSupport implements Serializable {

	private long id;	//LitePal 行 id
	public long prize_id;
	public long goods_id;
	public String title;
	public String name;
	public String icon;
	public String single_price;	//单价
	public float total_amount;	//总人次
	public float amount;	//已参与人次
	public int periods;	//期数
	public int status;	//0 进行中, 1 等待揭晓, 2 已揭晓
	public long start_time;
	public int number;
	public List<String> numbers;	//本期我的幸运号码
	public List<String> picture;
	public String description;	//图文详情 (HTML)
	public long prize_id_new;	//下一期
	public LuckyPrize lucky;
	public int buyNum;	//购物车中的数量

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPrize_id() {
		return prize_id;
	}

	public long getGoods_id() {
		return goods_id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getSingle_price() {
		return single_price;
	}

	/** 一元一份 */
	public boolean isSignlePrice() {
		// Parses the price text: "1" or "0.5" gives true and "2" gives false. A null price throws
		// NullPointerException, and non-numeric text throws NumberFormatException.
		return Float.parseFloat(single_price) <= 1;
	}

	public float getTotal_amount() {
		return total_amount;
	}

	public float getAmount() {
		return amount;
	}

	public int getPeriods() {
		return periods;
	}

	public int getStatus() {
		return status;
	}

	public long getStart_time() {
		return start_time;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public List<String> getNumbers() {
		return numbers;
	}

	public List<String> getPicture() {
		return picture;
	}

	public String getDescription() {
		return description;
	}

	public long getPrize_id_new() {
		return prize_id_new;
	}

	public LuckyPrize getLucky() {
		return lucky;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
}
