/*
 * Lets the user change their nickname, starting from the current one passed in the intent's "name"
 * extra. Pressing the header's right button checks the trimmed input and, if it passes, sends it
 * to the server. On a "success" status the cached user gets the new nickname and the activity
 * closes with RESULT_OK so the caller can refresh.
 */
package com.company.dbdr.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.company.dbdr.R;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.User;
import com.company.dbdr.utils.DateUtils;
import com.company.dbdr.utils.T;

/**
 * 
 * @ClassName: ChangeNickNameActivity
 * @Description: 修改昵称
 */
public class ChangeNickNameActivity extends BaseActivity {
	
	
	private EditText editName;//新昵称
	private String newName;
	/**
	 * Compared with the input so an unchanged name is never sent.
	 */
	private String oldName;//原昵称
	

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_changenickname;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.change_username_title, 0, R.string.selg_changename, 0,
				0, R.string.change_submit);
		editName=(EditText) findViewById(R.id.change_username_edit);
		oldName=getIntent().getStringExtra("name");
		editName.setText(oldName);
	}

	@Override
	void setUpListener() {
		getHeadView().setRightOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                    	newName=editName.getText().toString().trim();
             		// The length check runs first: an 11-character name gets the length hint even
             		// if it would also fail the later checks.
             		if(newName.length()>10){
            			T.showShort(context, R.string.length_hint_nickname);
            		}
            		else if(!TextUtils.isEmpty(newName)&&!newName.equals(oldName)&&DateUtils.validateNickName(newName)){
            			UserAPI.changeUserNickName(newName, new IAsyncHttpResponseHandler() {
        					@Override
        					public void success(int request_code, String msg) {
        						Base result = JSON.parseObject(msg, Base.class);
        						if (!result.status.equals("success")) {
        							// The server's message is shown and the activity stays open
        							// for another try.
        							Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
        						} else {
        							Toast.makeText(context, "修改成功",
                                            Toast.LENGTH_SHORT).show();
        							// Updates the cached user with the new name, so screens that
        							// read UserAPI.getUser see it without a reload.
        							User entity = UserAPI.getUser();
        							entity.nickname=newName;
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
            		
            		}else{
            			Toast.makeText(context, R.string.plese_input_new_nickname,Toast.LENGTH_SHORT).show();
            		}
            		
                    }
                });
	}

	
	/**
	 * RESULT_OK tells the caller the change was saved; leaving any other way returns no result.
	 */
	private void saveBack() {
		setResult(Activity.RESULT_OK);
		finish();
	}
}
