/*
 * Runs the login screen, which offers code login, WEIXIN authorization and a direct entry, and
 * passes straight through for users who are already signed in. onCreate first checks the stored
 * prefs: a saved PID rebuilds Constant.userinfo and jumps to MainActivity, and a push payload from
 * LoadingActivity also jumps there. Either way it records FIRST_IN and VERSION_CODE, so
 * LoadingActivity skips the welcome screen next time. The WEIXIN path runs three chained requests
 * in umAuthListener. It ends in a server login whose nickName, pid and photo are saved under the
 * same keys onCreate reads.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.bean.PushHomeBean;
import com.rennelor.community.bean.User;
import com.rennelor.community.config.Constant;
import com.rennelor.community.config.Setting;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_code_login, tv_weixin_login, tv_sb_login;
    private SharedPreferences mSpChapterConfig;
    /**
     * Request code for LoginByCodeActivity; a RESULT_OK with this code closes this screen.
     */
    private static final int LOGIN_BY_CODE = 99;
    /**
     * Time of the last back press in ms. It starts at 0, so the first press only warns.
     */
    private long lastClick;
    private UMShareAPI mShareAPI;
    private PushHomeBean mPushHomeBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mShareAPI = UMShareAPI.get(this);

        // "COMMUNITY" is the same prefs file that LoadingActivity reads FIRST_IN and VERSION_CODE
        // from.
        mSpChapterConfig = getSharedPreferences("COMMUNITY", MODE_PRIVATE);
        mPushHomeBean = (PushHomeBean) getIntent().getSerializableExtra("mPushHomeBean");

        if (!TextUtils.isEmpty(getConfigString(Setting.DEVICE_TOKEN))) {
            try {
                // Exceptions from the push agent are caught, so the login flow goes on.
                PushAgent.getInstance(this).setMergeNotificaiton(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-empty stored PID counts as signed in. The user object is rebuilt from prefs and
        // the screen closes without waiting for input.
        if (!TextUtils.isEmpty(getConfigString(Setting.PID))) {
            Constant.userinfo = new User();
            Constant.userinfo.setNickName(getConfigString(Setting.NICK_NAME));
            Constant.userinfo.setUser(getConfigString(Setting.PID));
            Constant.userinfo.setPhoto(getConfigString(Setting.PHOTO));

            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            if (mPushHomeBean != null) {
                intent.putExtra("mPushHomeBean", mPushHomeBean);
            }
            startActivity(intent);
            finish();
        } else {
            // Without a PID, a push payload still sends the user to MainActivity, carrying that
            // payload.
            if (mPushHomeBean != null) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                if (mPushHomeBean != null) {
                    intent.putExtra("mPushHomeBean", mPushHomeBean);
                }
                startActivity(intent);
                finish();
            }
        }

        // Runs even when finish() was called above, because finish only schedules closing, so the
        // prefs are written on every visit; commit writes them synchronously.
        SharedPreferences.Editor edit = mSpChapterConfig.edit();
        edit.putBoolean(Setting.FIRST_IN, false);
        edit.putInt(Setting.VERSION_CODE, Utils.getVersionCode(LoginActivity.this));
        edit.commit();

        // Also runs after finish(), so the buttons are wired even when the screen is about to
        // close.
        InitView();

    }

    private void InitView() {
        tv_code_login = (TextView) findViewById(R.id.tv_code_login);
        tv_weixin_login = (TextView) findViewById(R.id.tv_weixin_login);
        tv_sb_login = (TextView) findViewById(R.id.tv_sb_login);

        tv_code_login.setOnClickListener(this);
        tv_weixin_login.setOnClickListener(this);
        tv_sb_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        switch (v.getId()) {
            // Direct entry opens MainActivity without setting Constant.userinfo and without
            // finishing, so Back returns here.
            case R.id.tv_sb_login:
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_code_login:
                intent = new Intent(LoginActivity.this, LoginByCodeActivity.class);
                if (mPushHomeBean != null) {
                    intent.putExtra("mPushHomeBean", mPushHomeBean);
                }
                // The push payload is forwarded so the code login screen can pass it on; its
                // RESULT_OK is handled in onActivityResult.
                startActivityForResult(intent, LOGIN_BY_CODE);
                break;
            case R.id.tv_weixin_login:
                // Both calls report to umAuthListener, and only a result map that contains
                // "refresh_token" starts the login chain.
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
                mShareAPI.getPlatformInfo(this, platform, umAuthListener);
                break;
        }
    }

    /**
     * auth callback interface
     **/
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null map, or one without a "refresh_token" key, ends here with no message.
            if (data != null) {
                Set<String> keys = data.keySet();
                for (String key : keys) {
                    if (key.equals("refresh_token")) {
                        final String refresh_token = data.get(key);
                        // Step one exchanges the refresh token for an access_token and an openid.
                        NetUtil.get_USER_LOGIN2(refresh_token, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                try {
                                    String result = new String(bytes, "UTF-8");
                                    JSONObject jsobt = new JSONObject(result);
                                    String access_token = jsobt.optString("access_token");
                                    String openid = jsobt.optString("openid");
                                    // Step two uses the access token and openid to fetch the
                                    // profile fields read below; the opt calls return empty
                                    // strings for missing fields.
                                    NetUtil.get_USER_LOGIN3(access_token, openid, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                            try {
                                                String result = new String(bytes, "UTF-8");
                                                JSONObject jsobt = new JSONObject(result);

                                                String weixinid = jsobt.optString("openid");
                                                String nickname = jsobt.optString("nickname");
                                                String sex = jsobt.optString("sex");
                                                String province = jsobt.optString("province");
                                                String city = jsobt.optString("city");
                                                String country = jsobt.optString("country");
                                                String headimgurl = jsobt.optString("headimgurl");
                                                String privilege = null;
                                                JSONArray jsarr = jsobt.optJSONArray("privilege");
                                                if (jsarr != null && jsarr.length() > 0) {
                                                    ArrayList<String> privileges = new ArrayList<String>();
                                                    int length = jsarr.length();
                                                    for (int index = 0; index < length; index++) {
                                                        privilege = jsarr.optString(index);
                                                        privileges.add(privilege);
                                                    }
                                                }
                                                String unionid = jsobt.optString("unionid");

                                                // Step three posts the profile to the server, whose
                                                // reply decides whether the login succeeds.
                                                NetUtil.get_USER_LOGIN(weixinid, nickname, sex, province, city, country, headimgurl, unionid, new AsyncHttpResponseHandler() {
                                                    @Override
                                                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                                        try {
                                                            String result = new String(bytes, "UTF-8");
                                                            JSONObject jsobt = new JSONObject(result);

                                                            if (jsobt.optBoolean("success")) {
                                                                // The "data" object holds the account; the pid
                                                                // stored under Setting.PID is what onCreate checks
                                                                // on the next launch to skip this screen.
                                                                jsobt = jsobt.optJSONObject("data");
                                                                String nickName = jsobt.optString("nickName");
                                                                String pid = jsobt.optString("pid");
                                                                String photo = jsobt.optString("photo");

                                                                SharedPreferences.Editor edit = mSpChapterConfig.edit();
                                                                edit.putString(Setting.NICK_NAME, nickName);
                                                                edit.putString(Setting.PID, pid);
                                                                edit.putString(Setting.PHOTO, photo);

                                                                // The prefs are committed before MainActivity
                                                                // starts, so a relaunch finds the saved PID.
                                                                edit.commit();

                                                                Constant.userinfo = new User();
                                                                Constant.userinfo.setNickName(nickName);
                                                                Constant.userinfo.setUser(pid);
                                                                Constant.userinfo.setPhoto(photo);

                                                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            } else {
                                                                // jsobt is still the outer reply here, so "msg"
                                                                // comes from the server's failure response.
                                                                ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            ToastUtil.To_normal(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT);
                                                        }
                                                    }

                                                    // A network failure at any of the three steps shows
                                                    // no message and leaves this screen as it is.
                                                    @Override
                                                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ToastUtil.To_normal(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT);
                                            }

                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.To_normal(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization errors and cancels only show a short toast; the user stays on this
            // screen.
            Toast.makeText(getApplicationContext(), "get fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "get cancel", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets the SDK complete an authorization started by
        // doOauthVerify, so it runs for every result.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        // Only a successful code login closes this screen; other request codes and results are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN_BY_CODE:
                    this.finish();
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit. A press at 0 ms warns and one at 1500 ms exits, but a
        // second press at 2500 ms would warn again and start a new window.
        if ((currentTime - lastClick) > 2000) {
            lastClick = currentTime;
            ToastUtil.To_normal(LoginActivity.this, "再按一次退出程序", 2000);
        } else {
            // The analytics agent is told the process is ending before System.exit stops it.
            MobclickAgent.onKillProcess(LoginActivity.this);
            System.exit(0);
        }
    }

}
