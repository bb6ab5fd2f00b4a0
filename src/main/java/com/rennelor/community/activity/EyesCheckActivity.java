/*
 * Offers four eye-check categories, each with a row that opens that type's records and left and
 * right cells that start adding a check for that eye. InitView binds the twelve clickable layouts
 * and the eight labels, gives each label the same theme-chosen trailing icon, and sends every
 * click to onClick. onClick maps the view id to a type number from 1 to 4 and to either a type
 * name or "left" or "right". The title bar's right button opens PastTextActivity.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.config.Constant;
import com.rennelor.community.view.TitleView;

/**
 * 眼科检查
 */
public class EyesCheckActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Whole-row layouts; a click opens the list of existing checks for that type.
	 */
	private RelativeLayout layout_line_01, layout_line_02, layout_line_03,
			layout_line_04;
	/**
	 * Left-eye cells; a click starts adding a check of that row's type with location "left".
	 */
	private RelativeLayout layout_check_line_01_left,
			layout_check_line_02_left, layout_check_line_03_left,
			layout_check_line_04_left;
	/**
	 * Right-eye cells; a click starts adding a check of that row's type with location "right".
	 */
	private RelativeLayout layout_check_line_01_right,
			layout_check_line_02_right, layout_check_line_03_right,
			layout_check_line_04_right;
	/**
	 * Labels that receive the trailing add icon in InitView.
	 */
	private TextView tv_check_line_01_right, tv_check_line_02_right,
			tv_check_line_03_right, tv_check_line_04_right;
	private TextView tv_check_line_01_left, tv_check_line_02_left,
			tv_check_line_03_left, tv_check_line_04_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eyes_check);
		InitTitle();
		InitView();
	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setTitle("眼科检查");
		// The history icon is passed with the listener and shown on the title bar's right button.
		mTitle.setRight_01_OnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -----------------------跳转至过往检查
				Intent intent = new Intent(EyesCheckActivity.this,
						PastTextActivity.class);
				startActivity(intent);
			}
		}, R.drawable.icon_history);
	}

	private void InitView() {
		layout_line_01 = (RelativeLayout) findViewById(R.id.layout_line_01);
		layout_line_02 = (RelativeLayout) findViewById(R.id.layout_line_02);
		layout_line_03 = (RelativeLayout) findViewById(R.id.layout_line_03);
		layout_line_04 = (RelativeLayout) findViewById(R.id.layout_line_04);
		layout_check_line_01_left = (RelativeLayout) findViewById(R.id.layout_check_line_01_left);
		layout_check_line_02_left = (RelativeLayout) findViewById(R.id.layout_check_line_02_left);
		layout_check_line_03_left = (RelativeLayout) findViewById(R.id.layout_check_line_03_left);
		layout_check_line_04_left = (RelativeLayout) findViewById(R.id.layout_check_line_04_left);
		layout_check_line_01_right = (RelativeLayout) findViewById(R.id.layout_check_line_01_right);
		layout_check_line_02_right = (RelativeLayout) findViewById(R.id.layout_check_line_02_right);
		layout_check_line_03_right = (RelativeLayout) findViewById(R.id.layout_check_line_03_right);
		layout_check_line_04_right = (RelativeLayout) findViewById(R.id.layout_check_line_04_right);
		// The add icon is picked from a per-theme array using the current theme index, so all
		// eight labels follow the active theme.
		Drawable drawable = getResources().getDrawable(
				Constant.THEME_check_add[Constant.THEME]);
		// setCompoundDrawables draws a drawable at its own bounds, so without these bounds the
		// icon would have zero size and not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_check_line_01_right = (TextView) findViewById(R.id.tv_check_line_01_right);
		tv_check_line_02_right = (TextView) findViewById(R.id.tv_check_line_02_right);
		tv_check_line_03_right = (TextView) findViewById(R.id.tv_check_line_03_right);
		tv_check_line_04_right = (TextView) findViewById(R.id.tv_check_line_04_right);
		tv_check_line_01_left = (TextView) findViewById(R.id.tv_check_line_01_left);
		tv_check_line_02_left = (TextView) findViewById(R.id.tv_check_line_02_left);
		tv_check_line_03_left = (TextView) findViewById(R.id.tv_check_line_03_left);
		tv_check_line_04_left = (TextView) findViewById(R.id.tv_check_line_04_left);
		// All eight labels share this single Drawable instance and its bounds.
		tv_check_line_01_right.setCompoundDrawables(null, null, drawable, null);
		tv_check_line_02_right.setCompoundDrawables(null, null, drawable, null);
		tv_check_line_03_right.setCompoundDrawables(null, null, drawable, null);
		tv_check_line_04_right.setCompoundDrawables(null, null, drawable, null);
		tv_check_line_01_left.setCompoundDrawables(null, null, drawable, null);
		tv_check_line_02_left.setCompoundDrawables(null, null, drawable, null);
		tv_check_line_03_left.setCompoundDrawables(null, null, drawable, null);
		tv_check_line_04_left.setCompoundDrawables(null, null, drawable, null);
		layout_line_01.setOnClickListener(this);
		layout_line_02.setOnClickListener(this);
		layout_line_03.setOnClickListener(this);
		layout_line_04.setOnClickListener(this);
		layout_check_line_01_left.setOnClickListener(this);
		layout_check_line_02_left.setOnClickListener(this);
		layout_check_line_03_left.setOnClickListener(this);
		layout_check_line_04_left.setOnClickListener(this);
		layout_check_line_01_right.setOnClickListener(this);
		layout_check_line_02_right.setOnClickListener(this);
		layout_check_line_03_right.setOnClickListener(this);
		layout_check_line_04_right.setOnClickListener(this);
	}

	// 前往查看分类检查
	private void toEyesCheckByTypeActivity(int typeId, String name) {
		// typeId is the same 1 to 4 number that onClick assigns to each row, and typeName is the
		// heading text that onClick passes with it.
		Intent intent = new Intent(this, EyesCheckByTypeActivity.class);
		intent.putExtra("typeId", typeId);
		intent.putExtra("typeName", name);
		startActivity(intent);
	}

	// 前往添加新的检查
	private void toEyesCheckAddActivity(int typeId, String location) {
		// location is the literal string "left" or "right" chosen by the cell that was tapped.
		Intent intent = new Intent(this, EyesCheckAddActivity.class);
		intent.putExtra("typeId", typeId);
		intent.putExtra("location", location);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Row ids lead to the type list and cell ids lead to adding a check. For example,
		// layout_check_line_02_left becomes toEyesCheckAddActivity(2, "left"), and layout_line_04
		// becomes toEyesCheckByTypeActivity(4, "其他检测").
		switch (v.getId()) {
		case R.id.layout_line_01:
			toEyesCheckByTypeActivity(1, "OTC检查");
			break;
		case R.id.layout_line_02:
			toEyesCheckByTypeActivity(2, "造影检查");
			break;
		case R.id.layout_line_03:
			toEyesCheckByTypeActivity(3, "自发荧光");
			break;
		case R.id.layout_check_line_01_right:
			toEyesCheckAddActivity(1, "right");
			break;
		case R.id.layout_check_line_01_left:
			toEyesCheckAddActivity(1, "left");
			break;
		case R.id.layout_check_line_02_right:
			toEyesCheckAddActivity(2, "right");
			break;
		case R.id.layout_check_line_02_left:
			toEyesCheckAddActivity(2, "left");
			break;
		case R.id.layout_check_line_03_right:
			toEyesCheckAddActivity(3, "right");
			break;
		case R.id.layout_check_line_03_left:
			toEyesCheckAddActivity(3, "left");
			break;
		case R.id.layout_line_04:
			toEyesCheckByTypeActivity(4, "其他检测");
			break;
		case R.id.layout_check_line_04_right:
			toEyesCheckAddActivity(4, "right");
			break;
		case R.id.layout_check_line_04_left:
			toEyesCheckAddActivity(4, "left");
			break;
		// Only the twelve layouts registered in InitView reach this method; the title bar buttons
		// have their own listeners.
		default:
			break;
		}
	}
}
