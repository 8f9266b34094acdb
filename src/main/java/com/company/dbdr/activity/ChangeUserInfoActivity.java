/*
 * Changes the user's phone number in two steps: requesting a verification code for the typed
 * number, then submitting number and code together. All views and listeners are set up only when
 * the intent's "change_type" extra is "change_userphone". A text watcher keeps the clear button
 * and the get-code button in step with the phone box's length. On a "success" status the cached
 * user receives the new number and the activity returns RESULT_OK.
 */
package com.company.dbdr.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.company.dbdr.R;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.User;
import com.company.dbdr.utils.L;
import com.company.dbdr.utils.T;

/***
 * 修改用户信息：手机
 */
public class ChangeUserInfoActivity extends BaseActivity {
	EditText phoneEdit;
	EditText codeEdit;
	Button getCode;// 获取验证码
	ImageView btn_clear;

	/**
	 * Shared by both click handlers and re-read from the box on each click, so the value sent is
	 * whatever the box holds at that moment.
	 */
	String phoneNumber;
	String code;

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_changeuserinfo;
	}

	@Override
	void setUpViews() {
		// The "change_type" extra must be present, since equals is called on it; any other value
		// leaves every view and listener unset.
		if (getIntent().getStringExtra("change_type").equals("change_userphone")) {
			initHeadView(R.id.change_userinfo_navigation_title,
					R.string.change_phone, 0, 0, 0, R.string.change_submit);
			phoneEdit = (EditText) findViewById(R.id.change_userinfo_phone_edit);
			getCode = (Button) findViewById(R.id.change_userinfo_getcode);
			codeEdit = (EditText) findViewById(R.id.change_userinfo_code_edit);
			btn_clear = (ImageView) findViewById(R.id.change_userinfo_clear);
			btn_clear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					phoneEdit.setText("");
				}
			});
			// 手机号满11位才可获取验证码
			phoneEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable paramEditable) {
					// The clear button is shown only while the box has text.
					if(paramEditable.length()>0){
						btn_clear.setVisibility(View.VISIBLE);
					}else{
						btn_clear.setVisibility(View.GONE);
					}
					// Counts raw characters, not trimmed ones: 10 characters keep get-code
					// disabled and 11 or more enable it.
					if (paramEditable.length() < 11) {
						getCode.setEnabled(false);
					} else {
						getCode.setEnabled(true);
					}

				}
			});
			getCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {

					phoneNumber = phoneEdit.getText().toString()
							.trim();
					if (TextUtils.isEmpty(phoneNumber)) {
						T.showShort(context,
								R.string.address_inputphone);
					} else {
						// The typed number is sent with the literal "1" as given; success only
						// logs the reply, and failure shows the handler's message as is.
						UserAPI.validatePhone(
								phoneNumber, "1",
								new IAsyncHttpResponseHandler() {

									@Override
									public void success(int request_code,
											String msg) {
										L.i(msg);
									}

									@Override
									public void start(int request_code) {

									}

									@Override
									public void finish(int request_code) {

									}

									@Override
									public void failed(String strMsg) {
										Toast.makeText(context, strMsg,
												Toast.LENGTH_SHORT).show();
									}
								},
								getLoading(R.string.regis_verification_phone));
					}

				}
			});

			getHeadView().setRightOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View paramView) {
							// Both values are read fresh at submit time; empty phone is checked
							// before empty code, so only the first missing field is reported.
							code = codeEdit.getText().toString().trim();
							phoneNumber = phoneEdit.getText().toString()
									.trim();
							if (TextUtils.isEmpty(phoneNumber)) {
								T.showShort(context,
										R.string.address_inputphone);
							} else if (TextUtils.isEmpty(code)) {
								T.showShort(context,
										R.string.address_input_code);
							} else {
								UserAPI.changeUserPhone(
										phoneNumber,
										code,
										new IAsyncHttpResponseHandler() {
											@Override
											public void success(
													int request_code, String msg) {
												Base result = JSON.parseObject(
														msg, Base.class);
												if (!result.status.equals("success")) {
													// On a non-success status the whole raw response
													// text is shown, not a parsed message.
													Toast.makeText(context,
															msg,
															Toast.LENGTH_SHORT)
															.show();
												} else {
													User entity = UserAPI
															.getUser();
													// Only after the server accepts does the cached user
													// get the new number, so a rejected code leaves the
													// cache unchanged.
													entity.phone_number = phoneNumber;
													UserAPI.setUser(entity);
													saveBack();
												}
											}

											@Override
											public void start(int request_code) {

											}

											@Override
											public void finish(int request_code) {

											}

											@Override
											public void failed(String strMsg) {
												T.showShort(context, "请求失败，请稍后重试！");
											}
										}, getLoading(R.string.regis_verification_phone));
							}
						}

					});
		}
	}

	/**
	 * Left empty because every listener is attached inside setUpViews, within the change_type
	 * branch.
	 */
	@Override
	void setUpListener() {

	}

	private void saveBack() {
		setResult(Activity.RESULT_OK);
		finish();
	}
}
