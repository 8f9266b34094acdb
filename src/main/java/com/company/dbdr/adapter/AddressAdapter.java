/*
 * Shows Address records as rows built from the item_address layout. getHoldView looks up a row's
 * three text views into an AddressHolder, and setItemView fills them from one Address.
 */
package com.company.dbdr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.dbdr.R;
import com.company.dbdr.model.Address;

import java.util.List;

public class AddressAdapter extends ListAdapter<Address> {

	public AddressAdapter(Context ctx, List<Address> mlist) {
		// The superclass takes the list first and the context second, the reverse of this
		// constructor's order.
		super(mlist, ctx);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_address;
	}

	@Override
	public HolderView getHoldView(int position, View contentView,
			ViewGroup viewGroup) {
		AddressHolder holder = new AddressHolder();
		holder.name = (TextView) contentView.findViewById(R.id.item_address_name);
		holder.phone = (TextView) contentView.findViewById(R.id.item_address_phone);
		holder.address = (TextView) contentView.findViewById(R.id.item_address_address);
		return holder;
	}

	@Override
	public void setItemView(int index, HolderView holderView,
			Address mAddress) {
		// This cast holds only while getHoldView returns an AddressHolder.
		AddressHolder holder = (AddressHolder) holderView;
		holder.name.setText(mAddress.getName());
		holder.address.setText(mAddress.getAddress());
		holder.phone.setText(mAddress.getPhone_number());
	}
	
	/**
	 * Keeps a row's views so they are looked up once, not on every fill.
	 */
	class AddressHolder extends HolderView {
		private TextView name;
		private TextView phone;
		private TextView address;
	}

}
