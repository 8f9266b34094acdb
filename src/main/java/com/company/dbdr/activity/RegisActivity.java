/*
 * Runs the sign-up screen: BaseActivity's hooks supply the layout, bind the widgets in setUpViews
 * and attach the handlers in setUpListener. The code button sends the typed phone number to
 * UserAPI.validatePhone. Once the two password fields match, the register button sends name,
 * password, phone and code to UserAPI.userRegister. On a successful registration, the returned
 * user JSON, its user_id and the OAuth access_token are saved through SPUtils, the token is handed
 * to UserAPI, and MainActivity is started. The terms checkbox decides whether the register button
 * can be clicked.
 */
package com.company.dbdr.activity;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.R;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.SPUtils;
import com.company.dbdr.weight.dialog.NumberDialog;

/**
 * 注册页面
 */
public class RegisActivity extends BaseActivity{
	private	EditText			editName,editPassword,codeEdit,phoneEdit;
	private EditText			editRepeatPassword;
	private	Button          	btn_regis_sucess,btnGetCode;
	private TextView			serviceText;
	private CheckBox			serviceBox;
	/**
	 * Filled from the edit texts inside the click handlers at the moment of the tap, so they hold
	 * whatever was typed at the last tap and stay null before the first one.
	 */
	private	String				name=null,passWord=null,repeatPassWord=null,phoneNumber=null,code=null;
	/**
	 * Built on the first tap on the terms text and reused for every later tap.
	 */
	private NumberDialog		numberDialog;

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_regis;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.regis_navigation_title,0, R.string.self_regis, 0, 0);
		btnGetCode=(Button) findViewById(R.id.regis_getcode);//获取验证码
		phoneEdit=(EditText) findViewById(R.id.regis_phone_edit);//手机字符
		editName=(EditText) findViewById(R.id.regis_name_edit);//昵称
		codeEdit=(EditText) findViewById(R.id.regis_code_edit);//验证码
		editPassword=(EditText) findViewById(R.id.regis_password_edit);
		editRepeatPassword=(EditText) findViewById(R.id.regis_password_confirmedit);
		btn_regis_sucess=(Button) findViewById(R.id.regis_sucess_btn);
		serviceText=(TextView) findViewById(R.id.service_text);
		serviceBox=(CheckBox) findViewById(R.id.service_checkBox);
		// The string resource holds HTML markup, so it is rendered through Html.fromHtml rather
		// than shown as raw tags.
		serviceText.setText(Html.fromHtml(getResources().getString(R.string.service_text)));
		
	}

	@Override
	void setUpListener() {
		// Ties the register button to the terms checkbox: checking it gives the active background
		// and makes the button clickable, and unchecking it gives the gray background and blocks
		// clicks.
		serviceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					btn_regis_sucess.setBackgroundResource(R.drawable.mine_regis_shape);
					btn_regis_sucess.setClickable(true);
				} else {
					btn_regis_sucess.setBackgroundResource(R.drawable.bg_gray_shape);
					btn_regis_sucess.setClickable(false);
				}
			}
		});
		serviceText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(numberDialog == null) {
					numberDialog = new NumberDialog(context);
					numberDialog.setNumberText(R.string.service_xieyi_text,R.string.service_xieyi_title);
				}
				numberDialog.show();
			}
		});
		   btnGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The number is sent exactly as typed, with no local format check, so the server's
				// reply alone decides whether a code is sent.
				phoneNumber=phoneEdit.getText().toString();
				UserAPI.validatePhone(phoneNumber, "0", new IAsyncHttpResponseHandler() {
					
					@Override
					public void success(int type, String content) {
						// A status of exactly "success" means the code went out; any other status
						// shows the server's own message instead.
						Base base=JSON.parseObject(content, Base.class);
						if(!base.status.equals("success")){
							Toast.makeText(context, base.message, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "发送成功！", Toast.LENGTH_SHORT).show();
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
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}, getLoading(R.string.regis_verification_phone));
			}
		});
		
		btn_regis_sucess.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				name=editName.getText().toString();
				passWord=editPassword.getText().toString();
				
				repeatPassWord=editRepeatPassword.getText().toString();
				code=codeEdit.getText().toString();
				phoneNumber=phoneEdit.getText().toString();
				// The only local check is that both password fields are equal; two empty fields
				// are equal too, so they still go to the server.
				if(passWord.equals(repeatPassWord)){
					UserAPI.userRegister(name, passWord, phoneNumber, code, new IAsyncHttpResponseHandler() {
						
						@Override
						public void success(int type, String content) {
							Log.i("获取成功", content);
							Base base=JSON.parseObject(content, Base.class);
							if(!base.status.equals("success")){
								Toast.makeText(context, base.message, Toast.LENGTH_SHORT).show();
							}else{
								// base.result is itself a JSON string holding a "user" object and
								// an "oauth" object; the whole user text is stored under USER, and
								// then user_id and oauth.access_token are pulled out and stored
								// under their own keys.
								String userText=JSONObject.parseObject(base.result).getString("user");
								SPUtils.putCommData(context, "USER", userText);
								String userId=JSONObject.parseObject(userText).getString("user_id");
								SPUtils.putCommData(context, "user_id", userId);
								String oauth=JSONObject.parseObject(base.result).getString("oauth");
								String token=JSONObject.parseObject(oauth).getString("access_token");
								SPUtils.putCommData(context, "access_token", token);
								//设置UserToken
								UserAPI.setUserToken(token);
								// The token is saved and set on UserAPI before MainActivity is
								// opened; FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
								// existing MainActivity in the task.
								IntentUtils.startActivity(context, MainActivity.class.getName(), null,null,Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					}, getLoading(R.string.regis_verification_regis));
		}else{
			// Mismatched passwords stop here with a toast, and no request is made.
			Toast.makeText(context, R.string.regis_password_error, Toast.LENGTH_SHORT).show();
		}
		
			}
		});
	}

}
