/*
 * Shows a screen where the user types a friend's phone number and sends that friend an invitation.
 * onCreate builds the title bar and the views, and a tap on the send image checks the number
 * before set_INVITE_SEND passes it to NetUtil. On a reply, its JSON "success" flag decides between
 * a confirmation toast that closes the screen and a toast with the server's "msg". An HTTP failure
 * shows a generic failure toast. The wait indicator shown before the request is hidden in both
 * callbacks.
 */
package com.rennelor.community.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

import org.apache.http.Header;
import org.json.JSONObject;

public class TellFriendActivity extends BaseActivity {

	private ImageView iv_theme_friend_phonenum,iv_theme_sent;
	private EditText et_friend_phonenum;
	private TextView tv_theme_friend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tell_friend);
		InitTitle();
		InitView();
	}
	
    /**
     * 标题栏
     */
	private void InitTitle() {
		// Tapping the left button just closes this screen; nothing is sent back to the caller.
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("邀请朋友");
		mTitle.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void InitView(){
		iv_theme_friend_phonenum = (ImageView) findViewById(R.id.iv_theme_friend_phonenum);
		// Constant.THEME is the same index into every theme array, so the phone icon, the send
		// icon and the label colour all follow one theme.
		iv_theme_friend_phonenum.setBackgroundResource(Constant.THEME_FRIEND_IV[Constant.THEME]);
		iv_theme_sent = (ImageView) findViewById(R.id.iv_theme_sent);
		iv_theme_sent.setBackgroundResource(Constant.THEME_SENT[Constant.THEME]);
		et_friend_phonenum = (EditText) findViewById(R.id.et_friend_phonenum);
		tv_theme_friend = (TextView) findViewById(R.id.tv_theme_friend);
		tv_theme_friend.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));
		iv_theme_sent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = et_friend_phonenum.getText().toString();
				// The empty check runs first, so an empty field gets its own message and never
				// reaches Utils.isMobile; only a number passing both checks starts a request.
				if (TextUtils.isEmpty(mobile)) {
					ToastUtil.To_normal(getApplicationContext(), "请输入朋友手机号", Toast.LENGTH_SHORT);
				} else if (!Utils.isMobile(mobile)) {
					ToastUtil.To_normal(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
				} else {
					set_INVITE_SEND(mobile);
				}
			}
		});
	}
	
	/**
	 * 发送邀请信息
	 */
	private void set_INVITE_SEND(String mobile) {
		// Each callback below hides this indicator again, so both the success path and the failure
		// path close it.
		SetWaitProgress(this);
		NetUtil.set_INVITE_SEND(mobile, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				SetProgressGone();
				try {
					// Any error while decoding or parsing the body lands in the catch, which only
					// logs it, so no toast appears and the screen stays open.
					String result = new String(bytes, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					// optBoolean gives false when "success" is missing, so such a reply takes the
					// else branch, where optString shows an empty string if "msg" is missing too.
					if(jsobt.optBoolean("success")){
						ToastUtil.To_normal(getApplicationContext(), "已发送成功", Toast.LENGTH_SHORT);
						finish();
					}
					else{
						ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				SetProgressGone();
				ToastUtil.To_normal(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT);
			}
		});
	}
}
