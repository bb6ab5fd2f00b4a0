/*
 * Shows one picture, taken from a bitmap extra or loaded from the "imaUrl" address, and can offer
 * deletion. When the caller passes an "id", the right title button returns that value as
 * "position" with RESULT_OK, and PostTextActivity uses it to remove the picture at that index.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.view.TitleView;

public class ShowImageActivity extends BaseActivity {
	
	private TitleView mTitle;
	
	private ImageView iv_show;
	private Bitmap bitmap;
	private int id;
	private String imaUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		Intent intent = getIntent();
		iv_show = (ImageView) findViewById(R.id.iv_show);
		bitmap = intent.getParcelableExtra("bitmap");
		id = intent.getIntExtra("id", -1);
		imaUrl = intent.getStringExtra("imaUrl");
		InitTitle();
		setData();
	}
	
	private void InitTitle() {
		mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowImageActivity.this.finish();
			}
		});
		mTitle.setTitle("图片展示");
	}
	
	private void setData() {
		if (bitmap != null) {
			iv_show.setImageBitmap(bitmap);
		}
		// -1 means no id was passed, so no delete button is shown.
		if (id == -1) {
			mTitle.setRight_Text_GONE();
		} else {
			mTitle.setRight_text(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("position", id);
					setResult(RESULT_OK, intent);
					ShowImageActivity.this.finish();
				}
			}, "删除");
		}
		// When a URL is given it is loaded after any bitmap is set, so the loaded image replaces
		// it in the same view.
		if (!TextUtils.isEmpty(imaUrl)) {
			mImageLoader.displayImage(imaUrl, iv_show, options_item);
		}
	}

}
