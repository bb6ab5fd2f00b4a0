/*
 * Title bar layout that binds its child views by id in onFinishInflate. Every setter dereferences
 * those fields, so they can be used only after inflation completes. Setters show a view, set its
 * text or background, and attach a click listener. The bar color comes from Constant.THEME_COLOR
 * indexed by Constant.THEME.
 */
package com.rennelor.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelor.community.R;
import com.rennelor.community.config.Constant;

/**
 * title
 */
public class TitleView extends RelativeLayout {
	// 标题栏
	private RelativeLayout view_title_bar;
	private TextView view_title_center;
	private ImageView view_title_left;
	private ImageView view_title_right_01;
	private ImageView view_title_right_02;
	private TextView view_title_right_text;
	/**
	 * Assigned only by the two-argument constructor.
	 */
	private Context mContext;

	public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Runs after the XML children are attached; before this point every view field is null.
	 */
	@Override
	protected void onFinishInflate() {
		view_title_bar = (RelativeLayout) findViewById(R.id.view_title_bar);
		view_title_left = (ImageView) findViewById(R.id.view_title_left);
		view_title_center = (TextView) findViewById(R.id.view_title_center);
		view_title_right_text = (TextView) findViewById(R.id.view_title_right_text);
		view_title_right_01 = (ImageView) findViewById(R.id.view_title_right_01);
		view_title_right_02 = (ImageView) findViewById(R.id.view_title_right_02);
	}

	public void setTitleColor() {
		// Each THEME_COLOR entry is passed to getColor as a color resource id, and THEME must be a
		// valid index into that array.
		view_title_bar.setBackgroundColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));
	}

	/**
	 * Titles longer than 25 characters are cut to their first 13 plus "...". A 30-character title
	 * becomes 16 characters, while a 25-character title is shown whole.
	 */
	public void setTitle(CharSequence charSequence) {
		if(String.valueOf(charSequence).length() > 25){
			view_title_center.setText(String.valueOf(charSequence).substring(0, 13)+"...");
		}else{
			view_title_center.setText(charSequence);
		}
	}
	
	public String getTitleText(){
		return view_title_center.getText().toString();
	}
	
	public void setTitleBold(){
		view_title_center.getPaint().setFakeBoldText(true);
	}

	public void setLeftOnClickListener(OnClickListener onClickListener) {
		// Reveals the left image before attaching the listener.
		view_title_left.setVisibility(View.VISIBLE);
		if (view_title_left != null)
			view_title_left.setOnClickListener(onClickListener);
	}

	public void setRight_01_OnClickListener(OnClickListener onClickListener,int resid) {
		view_title_right_01.setVisibility(View.VISIBLE);
		// The resource is applied as the background, not the image source, so it stretches to the
		// view's bounds.
		view_title_right_01.setBackgroundResource(resid);
		if (view_title_right_01 != null)
			view_title_right_01.setOnClickListener(onClickListener);
	}

	public void setRight_01_Gone(){
		view_title_right_01.setVisibility(View.GONE);
	}

	public void setRight_text(OnClickListener onClickListener,
			String s) {
		view_title_right_text.setVisibility(View.VISIBLE);
		view_title_right_text.setText(s);
		if (view_title_right_text != null)
			view_title_right_text.setOnClickListener(onClickListener);
	}

	/**
	 * Toggles only visibility; text and listener set by setRight_text are kept.
	 */
	public void setRight_Text_VISIBLE() {
		view_title_right_text.setVisibility(View.VISIBLE);
	}

	public void setRight_Text_GONE() {
		view_title_right_text.setVisibility(View.GONE);
	}

}
