/*
 * Opens a page in an in-app WebView with JavaScript on, taking the address from the launching
 * intent. When a banner id came with it, the title bar gets an action that sends a collect request
 * through NetUtil and shows the server's answer in a toast.
 */
package com.rennelor.community;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Shows the page of the "url" extra (the "liveUrl" extra when present); with a "bannerId" extra the
 * title bar offers collecting the page.
 */
public class WebActivity extends BaseActivity {

	private WebView webView;
	private int bannerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// -1 marks a launch without a banner, and it decides below whether the right-hand title
		// action is added.
		bannerId = getIntent().getIntExtra("bannerId", -1);
		String url = getIntent().getStringExtra("liveUrl");
		// An empty or missing liveUrl falls back to url, so a live link wins when both are sent.
		if (TextUtils.isEmpty(url)) {
			url = getIntent().getStringExtra("url");
		}
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("详情");
		mTitle.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (bannerId != -1) {
			mTitle.setRight_text(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					set_B_COLLECT_SAVE();
				}
			}, "收藏");
		}
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	private void set_B_COLLECT_SAVE() {
		NetUtil.set_B_COLLECT_SAVE(bannerId, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// On a true success flag a fixed confirmation is shown, otherwise the server's
					// msg. A body that is not valid JSON is only printed to the log.
					JSONObject jsobt = new JSONObject(new String(arg2, "UTF-8"));
					ToastUtil.To_normal(getApplicationContext(),
							jsobt.optBoolean("success") ? "收藏成功" : jsobt.optString("msg"), Toast.LENGTH_SHORT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
			}
		});
	}
}
