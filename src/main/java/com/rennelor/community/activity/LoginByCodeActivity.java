/*
 * Logs a user in with a phone number and a one-time code, then opens the main screen. A button tap
 * runs get_USER_LOGIN_BYCODE, which checks the two fields and then sends both to NetUtil. The
 * login data in a successful reply is written to the "COMMUNITY" preferences and to
 * Constant.userinfo. MainActivity reads those same preferences when it starts. A PushHomeBean
 * received in the launching intent is carried along, so a notification target survives the login
 * step.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.bean.PushHomeBean;
import com.rennelor.community.bean.User;
import com.rennelor.community.config.Constant;
import com.rennelor.community.config.Setting;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginByCodeActivity extends BaseActivity {
    /**
     * Assigned only inside the success callback and opened with the same "COMMUNITY" name that
     * MainActivity uses, so both screens share one preference file.
     */
    private SharedPreferences mSpChapterConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bycode);
        // May be null when the screen was not opened from a push; every later use checks for null
        // before forwarding it.
        mPushHomeBean = (PushHomeBean) getIntent().getSerializableExtra("mPushHomeBean");
        InitView();
    }

    private TextView login_to_main;

    /**
     * Handed on to MainActivity, which passes it on again to HomeActivity.
     */
    private PushHomeBean mPushHomeBean;

    private void InitView() {
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        login_to_main = (TextView) findViewById(R.id.login_to_main);
        login_to_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                get_USER_LOGIN_BYCODE();
            }
        });
    }

    private EditText et_login_code, et_login_phone;

    /**
     * Checks run in order: the code must be non-empty, then the phone must be non-empty, then
     * Utils.isMobile must accept it. Only the first failing check shows a toast, so an empty code
     * hides any phone error. The progress indicator appears only once all three pass.
     */
    private void get_USER_LOGIN_BYCODE() {
        String code = et_login_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.To_normal(getApplicationContext(), "验证码不可为空", Toast.LENGTH_SHORT);
        } else {
            String mobile = et_login_phone.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.To_normal(getApplicationContext(), "手机号不可为空", Toast.LENGTH_SHORT);
            } else {
                if (!Utils.isMobile(mobile)) {
                    ToastUtil.To_normal(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
                } else {
                    SetWaitProgress(LoginByCodeActivity.this);
                    NetUtil.get_USER_LOGIN_BYCODE(code, mobile, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] bytes) {
                            SetProgressGone();
                            try {
                                String result = null;
                                result = new String(bytes, "UTF-8");
                                JSONObject jsobt = new JSONObject(result);
                                // The server reports its outcome in the "success" field; a reply
                                // without that field counts as a failure and shows "msg" instead.
                                if (jsobt.optBoolean("success")) {
                                    jsobt = jsobt.optJSONObject("data");
                                    mSpChapterConfig = getSharedPreferences("COMMUNITY",
                                            MODE_PRIVATE);
                                    SharedPreferences.Editor edit = mSpChapterConfig.edit();
                                    edit.putString(Setting.NICK_NAME, jsobt.optString("nickName"));
                                    edit.putString(Setting.PID, jsobt.optString("pid"));
                                    edit.putString(Setting.PHOTO, jsobt.optString("photo"));
                                    // commit writes to disk before returning, so the saved
                                    // nickname, pid and photo are on disk before MainActivity
                                    // starts and reads the preferences.
                                    edit.commit();
                                    Constant.userinfo = new User();
                                    Constant.userinfo.setNickName(jsobt.optString("nickName"));
                                    // The pid value is stored through setUser, while the
                                    // preferences keep it under Setting.PID.
                                    Constant.userinfo.setUser(jsobt.optString("pid"));
                                    Constant.userinfo.setPhoto(jsobt.optString("photo"));
                                    Intent intent = new Intent(LoginByCodeActivity.this,
                                            MainActivity.class);
                                    if (mPushHomeBean != null) {
                                        intent.putExtra("mPushHomeBean", mPushHomeBean);
                                    }
                                    startActivity(intent);
                                    // RESULT_OK is set before finish so an activity that launched
                                    // this one for a result sees a successful login.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                                }

                            } catch (Exception e) {
                                // A body that is not valid JSON, or a success without data, ends
                                // here. The progress indicator has already been hidden above.
                                e.printStackTrace();
                                ToastUtil.To_normal(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT);
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] bytes, Throwable throwable) {
                            // Every transport failure gets the same generic toast; the status code
                            // and body are not shown.
                            SetProgressGone();
                            ToastUtil.To_normal(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    }

}
