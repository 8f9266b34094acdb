/*
 * Shows the user's saved addresses and reloads them from the server in every onResume, so the list
 * is refreshed after returning from AddAddressActivity. A tap opens the address for editing, a
 * long press offers deletion, and both the header's right text and the add button open an empty
 * form. loadData rebuilds the adapter on each successful load; deleteItem and the item click read
 * addresses from that adapter by position.
 */
package com.company.dbdr.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.R;
import com.company.dbdr.adapter.AddressAdapter;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Address;
import com.company.dbdr.model.Base;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.T;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {
	private Button addAddress;
	private ListView addressList;
	/**
	 * Replaced by the parsed server result on each successful load.
	 */
	private List<Address> list = new ArrayList<Address>();
	/**
	 * Recreated on every successful load; it is null until the first successful load.
	 */
	private AddressAdapter adapter;

	@Override
	void beforeCreateView() {

	}
	/**
	 * onResume also runs after onCreate, so this is the first load as well as the refresh after an
	 * edit.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
	@Override
	int getContentViewId() {
		return R.layout.activity_address;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.address_head, R.string.address_lefttitle, 0, 0, 0,R.string.address_add_submit);
		getHeadView().setRightOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, AddAddressActivity.class));
			}
		});
		addAddress = (Button) findViewById(R.id.address_add_btn);
		addressList = (ListView) findViewById(R.id.address_listviw);
		addressList.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?>adapterView, View view, final int position,long arg3) {

				// The dialog has a single entry, so any choice deletes the long-pressed position.
				new AlertDialog.Builder(context)
				.setTitle("对Item进行操作")
				.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						deleteItem(position);
					}
				}).show();

				// Returning true consumes the long press, so the item click does not also open the
				// editor.
				return true;
			}
		});

		addressList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// AddAddressActivity reads the keys "item" and "isUpdate" from this bundle, which
				// IntentUtils passes under the extra name "item".
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", adapter.getItem(arg2));
				bundle.putBoolean("isUpdate", true);
				IntentUtils.startActivity(context, AddAddressActivity.class.getName(), "item", bundle);
			}
		});


	}
	/*
	 * 删除item地址
	 */
	public void deleteItem(int index){
		// Deletes by the server id of the address at this position. On success the whole list is
		// reloaded rather than removing the row locally.
		UserAPI.deleteAddress(adapter.getItem(index).getAddress_id(), new IAsyncHttpResponseHandler() {
			
			@Override
			public void success(int type, String data) {
				Base base = JSONObject.parseObject(data,Base.class);
				if(base != null && base.status.equals("success")){
					loadData();
				}else{
					// Shows the server's message when the response parsed, or a generic retry text
					// otherwise.
					T.showShort(context, base != null ? base.message : "请求失败，请稍后重试！");
				}
			}
			
			@Override
			public void start(int type) {
				
			}
			
			@Override
			public void finish(int type) {
				
			}
			
			@Override
			public void failed(String msg) {
				T.showShort(context, "请求失败，请稍后重试！");
			}
		}, getLoading(-1));
	}
	@Override
	void setUpListener() {
		addAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, AddAddressActivity.class));

			}
		});

	}
	
	void loadData(){
		UserAPI.addressList(new IAsyncHttpResponseHandler() {

			@Override
			public void success(int type, String data) {
				Base base = JSONObject.parseObject(data,Base.class);
				// Any status other than "success" shows the add button and empties the list view.
				if(!base.status.equals("success")){
					addAddress.setVisibility(View.VISIBLE);
					addressList.setAdapter(null);
				}else{
					addAddress.setVisibility(View.GONE);
					// The result field is parsed as a JSON array of Address objects.
					list = JSONObject.parseArray(base.result, Address.class);
					adapter = new AddressAdapter(context, list);
					addressList.setAdapter(adapter);
					// At three or more addresses the header's add text is hidden, e.g. 2 saved
					// addresses keep it visible and 3 hide it; the add button is already gone
					// here.
					if(list.size()>=3){
						headView.visibleRightText(false);
					}else{
						headView.visibleRightText(true);
					}
					
				}
			}

			@Override
			public void start(int type) {

			}

			@Override
			public void finish(int type) {

			}

			@Override
			public void failed(String msg) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		},getLoading(R.string.address_loading));

	}

}
