/*
 * Logs a user in with phone and password through UserAPI.userLogin. On a success status, the user
 * JSON, its user_id and the access token are saved with SPUtils and the token is handed to
 * UserAPI. The screen then either returns RESULT_OK to its caller or opens MainActivity with
 * CLEAR_TOP, depending on the isFromDetail flag set through startActivity. The login button is
 * disabled while a request runs and re-enabled by the callbacks, and the find-password button
 * opens ChangePasswordActivity.
 */
package com.company.dbdr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.company.dbdr.Constants;
import com.company.dbdr.R;
import com.company.dbdr.api.UserAPI;
import com.company.dbdr.listener.IAsyncHttpResponseHandler;
import com.company.dbdr.model.Base;
import com.company.dbdr.utils.IntentUtils;
import com.company.dbdr.utils.SPUtils;
import com.company.dbdr.utils.T;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key of the boolean inside the bundle stored under "BUNDLE_KEY".
     */
    public static final String ISFROM_DETAIL = "isFromDetail";
    private boolean isFromDetail = false;
    private Button findpassword;
    private Button mLogin;
    private EditText phone, password;

    @Override
    int getContentViewId() {
        return R.layout.activity_login;
    }

    /**
     * Starts the screen for a result with Constants.REQUEST_CODE; only with isFromDetail true does
     * it finish with RESULT_OK.
     */
    public static void startActivity(Activity context, boolean isFromDetail) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISFROM_DETAIL, isFromDetail);
        IntentUtils.startActivityForResult(context, LoginActivity.class.getName(), "BUNDLE_KEY", bundle, Constants.REQUEST_CODE);
    }

    @Override
    void beforeCreateView() {

    }

    @Override
    void setUpViews() {
        initHeadView(R.id.login_navigation_title, 0, R.string.self_login, 0, 0);
        // Without the bundle, isFromDetail keeps its default false.
        if (getIntent().getBundleExtra("BUNDLE_KEY") != null)
            isFromDetail = getIntent().getBundleExtra("BUNDLE_KEY").getBoolean(ISFROM_DETAIL, false);
        mLogin = (Button) findViewById(R.id.login_btn_login);
        phone = (EditText) findViewById(R.id.login_name);
        password = (EditText) findViewById(R.id.login_password);
        findpassword = (Button) findViewById(R.id.login_find_password);
    }

    @Override
    void setUpListener() {
        mLogin.setOnClickListener(this);
        findpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login:
                // The field text is read at click time and sent as is.
                UserAPI.userLogin(phone.getText().toString(), password.getText().toString(), new IAsyncHttpResponseHandler() {
                    @Override
                    public void success(int type, String json) {
                        mLogin.setClickable(true);
                        Base base = JSONObject.parseObject(json, Base.class);
                        // A non-success status shows the server message and keeps the user on this
                        // screen.
                        if (!base.status.equals("success")) {
                            T.showLong(context, base.message);
                        } else {
                            // result is parsed for a "user" object, stored whole as a JSON string
                            // under "USER", and for an "oauth" object holding access_token.
                            String user = JSONObject.parseObject(base.result).getString("user");
                            SPUtils.putCommData(context, "USER", user);
                            String userId = JSONObject.parseObject(user).getString("user_id");
                            SPUtils.putCommData(context, "user_id", userId);
                            String oauth = JSONObject.parseObject(base.result).getString("oauth");
                            String token = JSONObject.parseObject(oauth).getString("access_token");
                            SPUtils.putCommData(context, "access_token",token);
                            UserAPI.setUserToken(token);
                            // Callers from a detail page get RESULT_OK back; otherwise
                            // MainActivity is opened, clearing the activities above it.
                            if (isFromDetail) {
                                setResult(RESULT_OK);
                                LoginActivity.this.finish();
                            } else {
                                IntentUtils.startActivity(context, MainActivity.class.getName(), null, null,
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                LoginActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void start(int type) {
                        // Disabled while the request runs, so repeated taps don't send duplicate
                        // logins.
                        mLogin.setClickable(false);
                    }

                    @Override
                    public void finish(int type) {
                        mLogin.setClickable(true);
                    }

                    @Override
                    public void failed(String error) {
                        // Re-enabled so the user can try again.
                        mLogin.setClickable(true);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                }, getLoading(-1));
                break;
            case R.id.login_find_password:
                IntentUtils.startActivity(context, ChangePasswordActivity.class.getName(), null, null);
                break;
        }
    }
}
