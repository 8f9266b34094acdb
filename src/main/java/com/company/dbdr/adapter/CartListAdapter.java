/*
 * Shows the shopping cart as a list, one row per Prize, where the user sets a buy count with plus
 * and minus buttons, a typed number, or a button that takes all remaining shares. Each count
 * change updates the Prize in memory, is written through LitePalAPI.updateItem and is reported to
 * the ItemCheckCallBack. Most changes also redraw the list. A position-keyed mark map records
 * which rows are chosen for deletion while delete mode is on. A shared focus index makes sure only
 * the focused row's text watcher reacts to edits.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.dbdr.ConstantUrl;
import com.company.dbdr.R;
import com.company.dbdr.api.LitePalAPI;
import com.company.dbdr.model.Prize;
import com.company.dbdr.weight.popup.EditPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartListAdapter extends BaseAdapter {

	/** 数据来源 **/
	private List<Prize> mlist;

	private Context c;
	private EditPopupWindow editPopup;
	// 判断是否需要删除
	private boolean isDelete = false;
	/**
	 * Maps each row position to a mark: 1 means kept and 2 means chosen for deletion.
	 * clearDeleteList refills it with 1 for every row, so it has to be rebuilt whenever the list
	 * changes size, as add and setSelect do.
	 */
	private HashMap<Integer, Integer> listSelect = new HashMap<Integer, Integer>();
	/**
	 * Position of the row whose count field has focus, or -1 before any row has had focus.
	 * CartTextListListener acts only when its own position matches this value.
	 */
	private int index = -1;
	private ItemCheckCallBack callBack;

	public void setCallBack(ItemCheckCallBack callBack) {
		this.callBack = callBack;
	}

	public CartListAdapter(Context c, List<Prize> mlist) {
		this.c = c;
		this.mlist = mlist;
		clearDeleteList();
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Prize getItem(int position) {
		return mlist == null ? null : mlist.get(position);
	}

	/**
	 * 设置是否处于删除状态
	 * 
	 * @param isSelect
	 */
	public void setSelect(boolean isSelect) {
		// Switching mode in either direction drops all marks, so every row starts unchecked.
		isDelete = isSelect;
		clearDeleteList();
	}

	/**
	 * 获取适配器中全部的数据
	 * 
	 * @return
	 */
	public List getData() {
		return mlist;
	}

	/**
	 * 移除全部
	 */
	public void clearAll() {
		if (mlist != null) {
			mlist.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * 新增
	 * 
	 * @param target
	 */
	public void add(List<Prize> target) {
		if (mlist == null) {
			mlist = new ArrayList<Prize>();
		}
		mlist.addAll(target);
		// Marks are reset after appending, so the map covers the new rows and every row starts at
		// 1.
		clearDeleteList();
		notifyDataSetChanged();
	}

	/**
	 * 计算总金额
	 * 
	 * @return
	 */
	public float getTotalAmount() {
		float amount = 0.0f;
		if (mlist != null) {
			for (Prize p : mlist) {
				// Single_price is held as text and parsed for each item. A price of "10" with 2
				// bought plus "1" with 5 bought gives 25.0. A price that is not a number throws
				// NumberFormatException.
				amount += (Float.valueOf(p.getSingle_price()) * p.getBuyNum());
			}
		}
		return amount;
	}

	/**
	 * 计算购买总数量
	 * 
	 * @return
	 */
	public int getTotalNum() {
		int buyNumber = 0;
		for (Prize p : mlist) {
			buyNumber += p.getBuyNum();
		}
		return buyNumber;
	}

	/**
	 * 获取购买数量大于0的商品id与“数量-单价”的对应集合
	 * 
	 * @return
	 */
	public HashMap<String, String> getIdMap() {
		HashMap<String, String> prizes = new HashMap<String, String>();
		for (int i = 0; i < getCount(); i++) {
			Prize p = getItem(i);
			if (p.getBuyNum() > 0) {
				// The key is the prize id as text and the value joins the count and the price with
				// a dash. For example, id 7 with 3 bought at "1" gives "7" mapped to "3-1". Rows
				// with a zero count are left out.
				prizes.put(p.getPrize_id() + "", p.getBuyNum()+"-"+p.getSingle_price());
			}
		}
		return prizes;
	}

	// 清空
	public void clearDeleteList() {
		listSelect.clear();
		if (mlist != null && mlist.size() > 0) {
			for (int i = 0; i < mlist.size(); i++) {
				listSelect.put(i, 1);
			}
		}
	}

	// 获得要删除的商品信息
	public List<Prize> getDeleteList() {
		List<Prize> list = new ArrayList<Prize>();
		// Walks indices 0 to size-1 of the mark map, which line up with list positions only if the
		// marks were rebuilt after the last list change.
		for (int i = 0; i < listSelect.size(); i++) {
			if (listSelect.get(i) == 2) {
				list.add(mlist.get(i));
			}
		}
		return list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Prize item = mlist.get(position);
		// A new row view is inflated on every call and convertView is not reused, so each bind
		// starts with fresh listeners and no leftover state.
		convertView = LayoutInflater.from(c).inflate(R.layout.item_cart_list,
				null);
		final ViewHodler vh = new ViewHodler();
		vh.leftImageView = (ImageView) convertView.findViewById(R.id.cart_item_img);
		vh.name = (TextView) convertView.findViewById(R.id.cart_item_name);
		vh.jia = (ImageView) convertView.findViewById(R.id.img_jia);
		vh.jian = (ImageView) convertView.findViewById(R.id.img_jian);
		vh.allNumber = (TextView) convertView.findViewById(R.id.cart_item_allnumber);
		vh.needNumber = (TextView) convertView.findViewById(R.id.cart_item_neednumber);
		vh.numberParent = (RelativeLayout) convertView.findViewById(R.id.cart_item_number_parent);
		vh.payNumber = (EditText) convertView.findViewById(R.id.edit_num);
		vh.selectRadio = (CheckBox) convertView.findViewById(R.id.check_edit);
		vh.smallImage = (ImageView) convertView.findViewById(R.id.cart_item_smallimg);
		vh.baowei = (TextView) convertView.findViewById(R.id.baowei);
		convertView.setTag(vh);

		if (isDelete) {
			vh.selectRadio.setVisibility(View.VISIBLE);
			// 判断是否需要删除的状态
			if (listSelect.get(position) == 2) {
				vh.selectRadio.setChecked(true);
			} else {
				vh.selectRadio.setChecked(false);
			}
			vh.selectRadio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listSelect.get(position) == 1) {
						listSelect.put(position, 2);
					} else {
						listSelect.put(position, 1);
					}
				}
			});
		} else {
			vh.selectRadio.setVisibility(View.GONE);
		}

		vh.name.setText(mlist.get(position).getTitle());
		ImageLoader.getInstance().displayImage(
				ConstantUrl.getThumails(mlist.get(position).getIcon()),
				vh.leftImageView);
		vh.allNumber.setText(c.getString(
				R.string.cart_item_allnumber,
				Math.round(mlist.get(position).getTotal_amount())));
		// Shows the remaining shares, total minus taken, cast to int; for example, 100 total with
		// 37 taken shows 63.
		vh.needNumber
				.setText((int) (mlist.get(position).getTotal_amount()
						- mlist.get(position).getAmount()) + "");
		// Captured when the row is bound. The plus and minus handlers compute from this copy,
		// which stays current because each change calls notifyDataSetChanged and the row is bound
		// again.
		final int buyNumber = mlist.get(position).getBuyNum();
		vh.payNumber.setText(buyNumber + "");
		// The count controls are hidden when nothing is being bought.
		if (buyNumber > 0) {
			vh.numberParent.setVisibility(View.VISIBLE);
		} else {
			vh.numberParent.setVisibility(View.GONE);
		}

		vh.smallImage.setVisibility(View.INVISIBLE);
		// 包尾：一次性买下剩余的全部份数
		vh.baowei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Buys out the rest: the count becomes total minus taken, using the whole parts of
				// each, and is set in memory before it is stored. The callback and the redraw
				// happen only when the store reports success.
				int num = (int) item.getTotal_amount()
						- (int) item.getAmount();
				item.setBuyNum(num);
				if (LitePalAPI.updateItem(item, num)) {
					if (callBack != null) {
						callBack.chagneNumber(position, num);
					}
					notifyDataSetChanged();
				}
			}
		});
		vh.jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Never lowers the count below 1.
				if (buyNumber > 1) {
					LitePalAPI.updateItem(mlist.get(position), buyNumber - 1);
					mlist.get(position).setBuyNum(buyNumber - 1);
					if (callBack != null) {
						callBack.chagneNumber(position, buyNumber - 1);
					}
					notifyDataSetChanged();
				}
			}
		});

		vh.jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Raises the count only while it is below the rounded remaining shares. For
				// example, with 3 remaining, a count of 3 ignores the click.
				if (buyNumber < Math.round(item
						.getTotal_amount() - item.getAmount())) {
					LitePalAPI.updateItem(mlist.get(position), buyNumber + 1);
					mlist.get(position).setBuyNum(buyNumber + 1);
					if (callBack != null) {
						callBack.chagneNumber(position, buyNumber + 1);
					}
					notifyDataSetChanged();
				}
			}
		});
		// One watcher is made per row binding. It is added only while the field has focus and
		// removed when focus leaves, so typing in one row cannot change another.
		final CartTextListListener listener = new CartTextListListener(position,item);
		vh.payNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vh.payNumber.setSelectAllOnFocus(true);
				vh.payNumber.selectAll();
			}
		});
		vh.payNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Records the focused row so that this row's watcher passes its position
					// check.
					index = position;
					vh.payNumber.setSelectAllOnFocus(true);
					vh.payNumber.selectAll();
					vh.payNumber.addTextChangedListener(listener);
				} else {
					vh.payNumber.setSelectAllOnFocus(false);
					vh.payNumber.removeTextChangedListener(listener);
				}
			}
		});
		return convertView;
	}

	class ViewHodler {
		ImageView leftImageView;
		TextView name;
		TextView allNumber;
		TextView needNumber;
		RelativeLayout numberParent;
		EditText payNumber;
		CheckBox selectRadio;
		ImageView smallImage;
		ImageView jia;
		ImageView jian;
		TextView baowei;
	}
	
	/**
	 * Receives the row position and the new count whenever a count changes.
	 */
	public interface ItemCheckCallBack{
		/**
		 * 改变当前列表的值
		 * @param position
		 * @param number
		 */
		public void chagneNumber(int position,int number);
	}

	/**
	 * Keeps the typed count within range after each edit. The calls to s.append and s.replace
	 * re-enter afterTextChanged, and the re-entry stops once the parsed text equals the stored
	 * count.
	 */
	public class CartTextListListener implements TextWatcher {
		
		private int position;
		private Prize item;
		
		public CartTextListListener(int position, Prize item) {
			super();
			this.position = position;
			this.item = item;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (index == position) {
				// An emptied field is refilled with 1 and the count is set to 1.
				if (TextUtils.isEmpty(s.toString().trim())) {
					s.append("1");
					item.setBuyNum(1);
					LitePalAPI.updateItem(mlist.get(position), 1);
					if (callBack != null) {
						callBack.chagneNumber(position, 1);
					}
				} else {
					int value = Integer.valueOf(s.toString().trim());
					// A zero, including "00", has its leading zeros replaced by a single 1 and is
					// then treated as 1.
					if (value == 0) {
						s.replace(0, s.length(), s.toString().replaceFirst(
								"^0*", "1"));
						LitePalAPI.updateItem(mlist.get(position), 1);
						if (callBack != null) {
							callBack.chagneNumber(position, 1);
						}
						value = 1;
					}
					if (value != item.getBuyNum()) {
						int shengyu = (int) item.getTotal_amount()
								- (int) item.getAmount();
						// Counts above the remaining shares are clamped. With 100 total and 60
						// taken, typing 55 leaves 40 both in the field and in the item.
						if (value > shengyu) {
							item.setBuyNum((int) item.getTotal_amount()
									- (int) item.getAmount());
							s.replace(0, s.length(), shengyu + "");
							LitePalAPI.updateItem(mlist.get(position), shengyu);
							item.setBuyNum(shengyu);
							if (callBack != null) {
								callBack.chagneNumber(position, shengyu);
							}
						} else {
							// In range, the text is rewritten as the parsed number, which drops
							// leading zeros, so "07" becomes "7".
							item.setBuyNum(value);
							s.replace(0, s.length(), value + "");
							LitePalAPI.updateItem(mlist.get(position), value);
							if (callBack != null) {
								callBack.chagneNumber(position, value);
							}
						}
					}
				}
			}
		}

	}
}
