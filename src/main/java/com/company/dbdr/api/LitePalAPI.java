/*
 * Stores Prize records in the local LitePal database and merges repeated inserts of the same
 * prize_id into one row by adding to its buyNum. The merged buyNum is capped at total_amount minus
 * amount, and selectAll and getSum count only rows where total_amount is still above amount.
 * updateItem(String) applies server-sent amounts by prize_id and resets buyNum to 1 for each of
 * them.
 */
package com.company.dbdr.api;

import android.content.ContentValues;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.model.Prize;
import com.company.dbdr.utils.L;

import java.util.List;

import org.litepal.crud.DataSupport;

public class LitePalAPI {


	public static boolean insertData(Prize prize) {
		boolean isSccuess = true;
		Prize item = findItem(prize);
		// A buyNum of 0 is raised to 1, so every insert adds at least one.
		if (prize.getBuyNum() == 0) {
			prize.setBuyNum(1);
		}

		if (item != null) {

			L.e("has will " + item.getPrize_id());
			ContentValues values = new ContentValues();
			// Caps the merged count at the remaining quantity: with total_amount 100, amount 95, a
			// stored buyNum of 3 and an incoming 4, the sum 7 exceeds 5, so buyNum becomes 5.
			if (item.getBuyNum() + prize.getBuyNum() > item.getTotal_amount() - item.getAmount()) {
				values.put("buyNum", item.getTotal_amount() - item.getAmount());
			} else {
				values.put("buyNum", item.getBuyNum() + prize.getBuyNum());
			}
			// update returns the number of rows changed; zero or fewer makes the insert report
			// false.
			int num = DataSupport.update(Prize.class, values, item.getId());
			if (num <= 0) {
				isSccuess = false;
			}
		} else {
			// For a new prize_id the passed object itself is saved, with its buyNum already raised
			// from 0 to 1.
			isSccuess = prize.save();
			L.e("isSccuess : " + isSccuess);
		}

		return isSccuess;
	}

	public static void deleteItem(Prize prize) {
		if (prize != null && prize.isSaved())
			prize.delete();

	}

	public static void deleteAll() {
		DataSupport.deleteAll(Prize.class);
	}

	public static boolean updateItem(Prize item, int num) {
		ContentValues values = new ContentValues();
		values.put("buyNum", "" + num);
		int n = DataSupport.update(Prize.class, values, item.getId());
		return n > 0;
	}
	
	
	public static void updateItem(String jsonUpdate) {
		// expects a JSON array of {prize_id, amount} objects
		JSONArray array = JSONArray.parseArray(jsonUpdate);
		if (array != null && array.size() >= 1) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject item = array.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("buyNum", "1");
				values.put("amount", item.getIntValue("amount"));
				// updateAll changes every row with this prize_id, so duplicate rows all get the
				// same amount and a buyNum of 1.
				L.e("----------------- " + DataSupport.updateAll(Prize.class, values, "prize_id = ?", "" + item.getLongValue("prize_id")));
			}

		}
	}

	public static List<Prize> selectAll() {
		return DataSupport.where("total_amount > amount ").find(Prize.class);
	}

	public static Prize selectItem(Prize prize) {
		return DataSupport.find(Prize.class, prize.getId());
	}

	public static Prize findItem(Prize prize) {
		// Returns the first row whose prize_id matches, or null when there is none.
		List<Prize> prizes = DataSupport.where("prize_id = ?", prize.getPrize_id() + "").find(Prize.class);
		return prizes != null && prizes.size() > 0 ? prizes.get(0) : null;
	}

	/**
	 * Uses the same filter as selectAll but returns only the count, or 0 if the query throws
	 * NullPointerException.
	 */
	public static int getSum(){
		int i = 0;
		try{
			i = DataSupport.where("total_amount > amount ").find(Prize.class).size();
		}catch(NullPointerException e){
			
		}
		return i;
	}

}
