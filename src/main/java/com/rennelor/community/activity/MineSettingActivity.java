/*
 * Settings screen that receives profile fields and three page URLs as intent extras from whoever
 * starts it. onClick maps each row to an action. Those actions are editing the profile (started
 * for a result), opening a URL in WebActivity, inviting friends, checking for updates, or logging
 * out. Logging out clears stored and in-memory user data, then opens LoginActivity. A successful
 * profile edit reported back in onActivityResult makes this screen pass RESULT_OK to its own
 * caller and close.
 */
package com.rennelor.community.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.WebActivity;
import com.rennelor.community.bean.User;
import com.rennelor.community.config.Constant;
import com.rennelor.community.config.Setting;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

import org.apache.http.Header;
import org.json.JSONObject;

public class MineSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout layout_line_01, layout_line_02, layout_line_03,
			layout_line_04, layout_line_05, layout_line_06, layout_line_quit;

	private TextView tv_setting_version_name;
	
	/**
	 * Request code for the profile edit screen; only this code is acted on in onActivityResult.
	 */
	private final int MODIFY_INFORMATION = 99; 
	
	/**
	 * Passed through unchanged to the profile edit screen; each is null if its extra is absent.
	 */
	private String nickName, photo, sex, age, mobile;
	
	/**
	 * Page URLs from the caller, handed to WebActivity as its "url" extra.
	 */
	private String aboutUrl, giveAMarkUrl, mzUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		Intent in = getIntent();
		aboutUrl = in.getStringExtra("aboutUrl");
		giveAMarkUrl = in.getStringExtra("giveAMarkUrl");
		mzUrl = in.getStringExtra("mzUrl");
		
		nickName = in.getStringExtra("nickName");
		sex = in.getStringExtra("sex");
		photo = in.getStringExtra("photo");
		age = in.getStringExtra("age");
		mobile = in.getStringExtra("mobile");
		
		InitTitle();
		InitView();
	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MineSettingActivity.this.finish();
			}
		});
		mTitle.setTitle("设置");
	}

	private void InitView() {
		layout_line_01 = (RelativeLayout) findViewById(R.id.layout_line_01);
		layout_line_02 = (RelativeLayout) findViewById(R.id.layout_line_02);
		layout_line_03 = (RelativeLayout) findViewById(R.id.layout_line_03);
		layout_line_04 = (RelativeLayout) findViewById(R.id.layout_line_04);
		layout_line_05 = (RelativeLayout) findViewById(R.id.layout_line_05);
		layout_line_06 = (RelativeLayout) findViewById(R.id.layout_line_06);
		layout_line_quit = (RelativeLayout) findViewById(R.id.layout_line_quit);

		tv_setting_version_name = (TextView) findViewById(R.id.tv_setting_version_name);
		tv_setting_version_name.setText("当前版本 " + Constant.Version);

		layout_line_01.setOnClickListener(this);
		layout_line_02.setOnClickListener(this);
		layout_line_03.setOnClickListener(this);
		layout_line_04.setOnClickListener(this);
		layout_line_05.setOnClickListener(this);
		layout_line_06.setOnClickListener(this);
		layout_line_quit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_line_01:// 修改个人资料
			Intent intent = new Intent(MineSettingActivity.this,
					ModifyPersonalInformationActivity.class);
			intent.putExtra("nickName", nickName);
			intent.putExtra("sex", sex);
			intent.putExtra("photo", photo);
			intent.putExtra("age", age);
			intent.putExtra("mobile", mobile);
			startActivityForResult(intent, MODIFY_INFORMATION);
			break;
		case R.id.layout_line_02:
			// 评分
			Intent rateIntent = new Intent(MineSettingActivity.this,
					WebActivity.class);
			rateIntent.putExtra("url", giveAMarkUrl);
			startActivity(rateIntent);
			break;
		case R.id.layout_line_03:
			// 邀请好友
			Intent inviteIntent = new Intent(MineSettingActivity.this,
					TellFriendActivity.class);
			startActivity(inviteIntent);
			break;
		case R.id.layout_line_04:
			// 检查更新
			get_VERSION_IS_UPDATE();
			break;
		case R.id.layout_line_05:
			// 关于我们
			Intent aboutIntent = new Intent(MineSettingActivity.this,
					WebActivity.class);
			aboutIntent.putExtra("url", aboutUrl);
			startActivity(aboutIntent);
			break;
		case R.id.layout_line_06:
			// 免责声明
			Intent disclaimerIntent = new Intent(MineSettingActivity.this,
					WebActivity.class);
			disclaimerIntent.putExtra("url", mzUrl);
			startActivity(disclaimerIntent);
			break;
		case R.id.layout_line_quit:
			// 退出登录
			SharedPreferences mSpChapterConfig = this.getSharedPreferences(
					"COMMUNITY", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = mSpChapterConfig.edit();
			edit.putString(Setting.NICK_NAME, "");
			edit.putString(Setting.PID, "");
			edit.putString(Setting.PHOTO, "");
			edit.commit();

			// The shared in-memory user is replaced with one whose name, user and photo are empty,
			// so other code reading Constant.userinfo sees a logged-out user.
			Constant.userinfo = new User();
			Constant.userinfo.setNickName("");
			Constant.userinfo.setUser("");
			Constant.userinfo.setPhoto("");
			Intent loginIntent = new Intent(MineSettingActivity.this,
					LoginActivity.class);
			startActivity(loginIntent);
			// Finishing means going back from the login screen does not return to settings.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * These fields are read inside the dialog click listeners. The listeners are created before
	 * the fields are assigned, but they only run on a click, which happens after assignment.
	 */
	private AlertDialog update_ok;
	private AlertDialog update_yon;
	
	// 检查更新
	private void get_VERSION_IS_UPDATE() {
		SetWaitProgress(MineSettingActivity.this);
		NetUtil.get_VERSION_IS_UPDATE(new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				SetProgressGone();
				
				try {
					String result = new String(responseBody, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					
					if (jsobt.optBoolean("success")) {
						// jsobt is reused step by step, from the root to "data" to "version".
						// downloadUrl is read at the "data" level before the switch, and a missing
						// object throws a NullPointerException that the catch below logs.
						jsobt = jsobt.optJSONObject("data");
						final String downloadUrl = jsobt.optString("downloadUrl");
						jsobt = jsobt.optJSONObject("version");
						String version = jsobt.optString("version");
						boolean isRemind = jsobt.optBoolean("isRemind");
						boolean isForce = jsobt.optBoolean("isForce");
						
						// The two flags are checked separately, so when both are true both dialogs
						// are shown.
						if (isRemind) {
							View.OnClickListener right_click = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									update_yon.dismiss();
									
									// A VIEW intent with the download URL hands the link to
									// whichever installed app handles that URI.
									Intent intent = new Intent();        
									intent.setAction("android.intent.action.VIEW");    
									Uri content_url = Uri.parse(downloadUrl);   
									intent.setData(content_url);  
									startActivity(intent);
								}
							};
							
							// The left "取消" button has a null listener; only the right "更新" button
							// starts the download link.
							update_yon = Utils.showNewDialog_YoN(MineSettingActivity.this, true, "发现新版本"+version+"，是否更新？", null, right_click, "取消", "更新");
						}
						
						if (isForce) {
							View.OnClickListener btn_ok = new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									update_ok.dismiss();
									
									Intent intent = new Intent();        
									intent.setAction("android.intent.action.VIEW");    
									Uri content_url = Uri.parse(downloadUrl);   
									intent.setData(content_url);  
									startActivity(intent);
								}
							};
							update_ok = Utils.showNewDialog(MineSettingActivity.this, "发现新版本"+version+"，开始更新", false, btn_ok);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request only hides the progress indicator, with no message to the user.
				SetProgressGone();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both the request code and RESULT_OK must match. The result is then passed up to this
		// screen's caller and the screen closes.
		if (resultCode == RESULT_OK && requestCode == MODIFY_INFORMATION) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
}
