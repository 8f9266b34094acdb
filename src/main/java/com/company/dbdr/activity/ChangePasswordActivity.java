/*
 * Lets a user reset a password using a phone verification code, in two steps. Tapping the get-code
 * button sends the trimmed phone number to the server. Tapping the header's right button sends
 * that stored number, the code and the new password. The phone field is written only by the
 * get-code handler and read by the submit handler, so a code must be requested before submitting.
 * Both responses are parsed into Base; a status of "success" decides between a confirmation and
 * the server's message.
 */
package com.company.dbdr.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.company.dbdr.R;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.utils.T;

/**
 * @ClassName: ChangePasswordActivity
 * @Description: 忘记密码
 */
public class ChangePasswordActivity extends BaseActivity {
    private Button getCode;// 获取验证码
    private EditText editPhone;
    private EditText editCode;// 手机验证码
    private EditText editPassword;// 新的密码
    /**
     * Null until the get-code button is tapped with a non-empty number; afterwards it holds the
     * last number requested, which is what submit sends.
     */
    private String phone = null;
    private String passWord = null;
    private String code = null;

    @Override
    void beforeCreateView() {

    }

    @Override
    int getContentViewId() {
        return R.layout.activity_changepassword;
    }

    @Override
    void setUpViews() {
        // The header's right slot shows the submit text; its click listener is attached in
        // setUpListener.
        initHeadView(R.id.changepassword_title, R.string.login_find_password, 0, 0,
                0, R.string.change_submit);

        editPhone = (EditText) findViewById(R.id.changepassword_phone_edit);
        editCode = (EditText) findViewById(R.id.changepassword_code_edit);
        editPassword = (EditText) findViewById(R.id.changepassword_password_edit);
        getCode = (Button) findViewById(R.id.changepassword_getcode);
    }

    @Override
    void setUpListener() {
        getHeadView().setRightOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        // Password and code are read untrimmed at tap time, unlike the phone
                        // number, which is trimmed when the code is requested.
                        passWord = editPassword.getText().toString();
                        code = editCode.getText().toString();
                        // An empty password is reported before an empty code, and a request is
                        // sent only when both fields are filled.
                        if (TextUtils.isEmpty(passWord)) {
                            T.showShort(context, R.string.address_input_password);
                        } else if (TextUtils.isEmpty(code)) {
                            T.showShort(context,
                                    R.string.address_input_code);
                        } else {
                            // The phone passed here is the value stored at the last code request,
                            // not the current contents of the phone field.
                            UserAPI.forgotUserPassword(phone, code, passWord,
							        new IAsyncHttpResponseHandler() {
								        @Override
								        public void success(
										        int request_code, String msg) {
									        Base base = JSON.parseObject(msg,
													        Base.class);
									        // Any status other than "success" shows the server's
									        // own message and keeps the screen open for another
									        // try.
									        if (!base.status.equals("success")) {
										        Toast.makeText(context, base.message,
														        Toast.LENGTH_SHORT).show();
									        } else {
										        Toast.makeText(context, "密码修改成功！",
														        Toast.LENGTH_SHORT).show();
										        // On success the screen closes, returning to
										        // whatever activity launched it.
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
									        // Transport errors are shown as given and the inputs
									        // are kept, so the user can resubmit.
									        Toast.makeText(context, strMsg,
													        Toast.LENGTH_SHORT).show();
								        }
							        }, getLoading(R.string.regis_verification_phone));
                        }
                    }
                });

        getCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {

                // Stored in the field before the request is made, so later submits use this number
                // even if sending the code fails.
                phone = editPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    T.showShort(context,
                            R.string.address_inputphone);
                } else {
                    // Sends the number with the fixed argument "1", showing a loading indicator
                    // from getLoading while the request runs.
                    UserAPI.validatePhone(phone, "1",
                            new IAsyncHttpResponseHandler() {

                            	@Override
							    public void success(int request_code, String msg) {
								    Base base = JSON.parseObject(msg, Base.class);
								    if (!base.status.equals("success")) {
									    Toast.makeText(context, base.message,
												    Toast.LENGTH_SHORT).show();
								    } else {
									    Toast.makeText(context, "发送成功！",
													    Toast.LENGTH_SHORT).show();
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
								    Toast.makeText(context, strMsg,
												    Toast.LENGTH_SHORT).show();
							    }
						    } , getLoading(R.string.regis_verification_phone));
                }

            }
        });
    }
	
	 private void saveBack() {
	        finish();
	    }
}
