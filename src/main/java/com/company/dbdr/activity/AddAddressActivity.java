/*
 * Lets the user enter a new delivery address, or edit one passed in through the "item" bundle, and
 * submits it through UserAPI.addAddress. setUpViews fills the form from the passed Address, the
 * city picker fills provinceName and cityName through onActivityResult, and the header's right
 * text runs validation and then the request. A server status of "success" closes the screen; any
 * other status or a failed request only shows a toast, so the user can correct the form and retry.
 */
package com.company.dbdr.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.R;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Address;
import com.company.dbdr.model.Base;
import com.company.dbdr.utils.T;

import kankan.wheel.activity.SecondCitiesActivity;

public class AddAddressActivity extends BaseActivity {
	/**
	 * Request code for the city picker, used by onActivityResult to recognise its result among any
	 * other results.
	 */
	private static final int CITY_REQUEST_CODE = 1314;
	/**
	 * Address handed in through the "item" bundle; it stays null when the screen is opened without
	 * that bundle, as AddressActivity's add buttons do.
	 */
	private Address addressTarget;
	private TextView addressSelect;
	private EditText name;
	private EditText phone;
	private EditText addressDetail;
	private EditText postCode;
	private  ImageView postcodeClear;
	private ImageView defaultSetting;
	private ImageView phoneClear;
	private  ImageView nameClear;
	private ImageView detailClear;
	private TextView deleteAddress;
	
	/**
	 * Province and city picked most recently, or copied from addressTarget; submit sends these in
	 * preference to addressTarget's values.
	 */
	private String provinceName;
	private String cityName;
	/**
	 * Toggled by the default-setting radio image, which switches between its on and off drawables
	 * to match.
	 */
	private boolean isDefault = false;
	/**
	 * Set only when the bundle's "isUpdate" flag is true; submit then sends addressTarget's id
	 * instead of an empty id.
	 */
	private boolean isUpdate = false;
	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_addaddress;
	}

	@Override
	void setUpViews() {
		// Header with a right-side submit text; in update mode it is built again below with the
		// update text.
		initHeadView(R.id.add_address_head, R.string.address_add_title, 0, 0, 0,R.string.change_submit);
		addressSelect = (TextView) findViewById(R.id.add_address_provincial_city);
		name = (EditText) findViewById(R.id.add_address_consignee);
		phone = (EditText) findViewById(R.id.add_address_phone);
		addressDetail = (EditText) findViewById(R.id.add_address_detailed);
		postCode = (EditText) findViewById(R.id.add_address_postcode);
		postcodeClear= (ImageView) findViewById(R.id.add_address_postcode_clear);
		defaultSetting = (ImageView) findViewById(R.id.add_address_default_setting);
		
		phoneClear = (ImageView) findViewById(R.id.add_address_phone_clear);
		nameClear = (ImageView) findViewById(R.id.add_address_consignee_clear);
		detailClear = (ImageView) findViewById(R.id.add_address_detailed_clear);
		
		deleteAddress = (TextView) findViewById(R.id.add_address_delete);
		
		// The bundle is present when AddressActivity opens an existing item, which also sets
		// "isUpdate" to true.
		if (getIntent().getBundleExtra("item") != null) {
			addressTarget = (Address) getIntent().getBundleExtra("item").getSerializable("item");
			if(getIntent().getBundleExtra("item").getBoolean("isUpdate")){
				initHeadView(R.id.add_address_head, R.string.address_add_title, 0, 0, 0,R.string.update_text);
				isUpdate = true;
			}
			// Province and city are joined with no separator, e.g. province "A" and city "B" show
			// as "AB", matching what onActivityResult writes.
			addressSelect.setText(addressTarget.getProvince()+addressTarget.getCity());
			provinceName = addressTarget.getProvince();
			cityName = addressTarget.getCity();
			name.setText(addressTarget.getName());
			addressDetail.setText(addressTarget.getAddress());
			postCode.setText(addressTarget.getPostcode());
			phone.setText(addressTarget.getPhone_number());
		}
		
	}

	@Override
	void setUpListener() {
		nameClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				name.setText("");
			}
		});
		phoneClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				phone.setText("");
			}
		});
		postcodeClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				postCode.setText("");
			}
		});
		detailClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addressDetail.setText("");
			}
		});
		addressSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker's answer arrives in onActivityResult under CITY_REQUEST_CODE.
				startActivityForResult(new Intent(AddAddressActivity.this, SecondCitiesActivity.class),CITY_REQUEST_CODE);
				
			}
		});
		defaultSetting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isDefault){
					defaultSetting.setImageResource(R.drawable.ipay_ui_radio_group_off);
					isDefault=false;
				}else{
					defaultSetting.setImageResource(R.drawable.ipay_ui_radio_group_on);
					isDefault=true;
				}
			}
		});
		getHeadView().setRightOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Fields are checked in order: phone, name, city, detail, postcode. The first
				// empty one shows its toast and returns, so no request is sent.
				Address address = new Address();
				// The trimmed phone text must be non-empty, and the untrimmed text must be at
				// least 11 characters long; a 10-digit entry is rejected.
				if(!phone.getText().toString().trim().equals("")&&phone.getText().length()>=11){
					address.setPhone_number(phone.getText().toString());
				}else{
					T.showShort(context, R.string.address_inputphone);
					return;
				}
				if(name.getText().toString().trim().equals("")){
					T.showShort(context, R.string.address_inputname);
					return;
				}else{
					address.setName(name.getText().toString());
				}
				if(addressSelect.getText().toString().trim().equals("")){
					T.showShort(context, R.string.address_selectcity);
					return;
				}else{
					// Values from the picker win; otherwise the province and city of the address
					// being edited are reused.
					if(!TextUtils.isEmpty(provinceName)&&!TextUtils.isEmpty(cityName)){
						address.setProvince(provinceName);
						address.setCity(cityName);
					}else{
						address.setProvince(addressTarget.getProvince());
						address.setCity(addressTarget.getCity());
					}
					
				}
				if(addressDetail.getText().toString().trim().equals("")){
					T.showShort(context, R.string.address_inputdetail);
					return;
				}else{
					address.setAddress(addressDetail.getText().toString());
				}
				if(postCode.getText().toString().trim().equals("")){
					T.showShort(context, R.string.address_inputpostcode);
					return;
				}else{
					address.setPostcode(postCode.getText().toString());
					
					// The second argument is the address id as text when updating, or an empty
					// string when adding a new address.
					UserAPI.addAddress(address,isUpdate ?addressTarget.getAddress_id()+"" : "", new IAsyncHttpResponseHandler() {
						
						@Override
						public void success(int type, String data) {
							Base base = JSONObject.parseObject(data,Base.class);
							// Only a status of exactly "success" counts; the screen then closes,
							// which returns to AddressActivity, and its onResume reloads the list.
							if(base.status.equals("success")){
								T.showShort(context, R.string.addlist_success_text);
								finishActivity();
							}else{
								T.showShort(context, R.string.address_adderror);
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
					}, getLoading(R.string.address_loading));
					
				}
				
				
			}
		});
		

	}
	/**
	 * Wraps finish() so the anonymous response handler can close this activity.
	 */
	private void finishActivity(){
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or any other request code, leaves the current province, city and
		// label unchanged.
		if(requestCode==CITY_REQUEST_CODE&&resultCode==RESULT_OK){
			provinceName = data.getStringExtra("provinceName");
			cityName = data.getStringExtra("cityName");
			addressSelect.setText(provinceName+cityName);
		}
		
	}

}
