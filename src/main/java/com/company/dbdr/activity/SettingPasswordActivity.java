/*
 * Lets the user change their password: the header's right-hand submit button reads the old, new
 * and confirmation fields, checks them locally, and sends the change through UserAPI. On a reply
 * with status "success" it updates the cached user's password and closes the screen; any other
 * outcome shows a toast and keeps the screen open.
 */
package com.company.dbdr.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.company.dbdr.R;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.model.User;
import com.company.dbdr.utils.T;
import com.company.dbdr.weight.CustomEditText;

public class SettingPasswordActivity extends BaseActivity {

    private CustomEditText newPassword,oldPassword,confirmPassword;
    /**
     * Trimmed field values captured on each submit; newPd is read again later in the success
     * callback to update the cached user.
     */
    private String newPd,confirmPd,oldPd;

    @Override
    void beforeCreateView() {

    }

    @Override
    int getContentViewId() {
        return R.layout.activity_setting_password;
    }

    @Override
    void setUpViews() {
        // Sets up the header with the change-password title and a right-hand button labelled with
        // the submit string; setUpListener attaches the submit action to that button.
        initHeadView(R.id.changepassword_title, R.string.self_changepassword, 0, 0,0, R.string.change_submit);
        newPassword = (CustomEditText) findViewById(R.id.new_password_edit);
        oldPassword= (CustomEditText) findViewById(R.id.old_password_edit);
        confirmPassword = (CustomEditText) findViewById(R.id.confirm_password_edit);
    }

    @Override
    void setUpListener() {
        getHeadView().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If any field returns null text, the click does nothing and shows no message.
                if(newPassword.getText()==null||oldPassword.getText()==null||confirmPassword.getText()==null){
                    return;
                }
                newPd = newPassword.getText().toString().trim();
                oldPd=oldPassword.getText().toString().trim();
                confirmPd = confirmPassword.getText().toString().trim();
                // Checks run in order and only the first failure is reported, with no request
                // sent; old "a", new "b", confirm "c" passes the empty checks and shows the
                // mismatch toast.
                if(TextUtils.isEmpty(oldPd)){
                    T.showShort(context,R.string.input_old_password);
                }else if(TextUtils.isEmpty(newPd)){
                    T.showShort(context, R.string.input_new_password);
                }else if(TextUtils.isEmpty(confirmPd)){
                    T.showShort(context,R.string.input_confirm_password);
                }else if(!confirmPd.equals(newPd)){
                    T.showShort(context,R.string.input_unsame_password);
                }else{
                    UserAPI.changeUserPassword(oldPd, newPd, new IAsyncHttpResponseHandler() {
                        @Override
                        public void success(int type, String content) {
                            Base base= JSON.parseObject(content,Base.class);
                        // A status other than "success" shows the message from the reply body.
                        if(!base.status.equals("success")){
                            Toast.makeText(context,base.message,Toast.LENGTH_SHORT).show();
                        }else {
                              Toast.makeText(context,"密码修改成功！",Toast.LENGTH_SHORT).show();
                            // Saves the new password into the cached user so local state matches
                            // the server.
                            User user=UserAPI.getUser();
                            user.password = newPd;
                            UserAPI.setUser(user);
                            ((Activity)context).finish();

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
                            // Transport or request failure shows its message; the screen stays
                            // open for another try.
                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                        }
                    },   getLoading(R.string.regis_verification_phone));

                }




            }
        });


    }
}
