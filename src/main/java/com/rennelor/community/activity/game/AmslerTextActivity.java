/*
 * Runs an Amsler grid self-test for one eye, chosen by the "location" extra. The first screen
 * offers three kinds of defect. Picking one builds a paint in that kind's colour and switches to
 * the drawing screen, where finger strokes are painted onto a bitmap shown over the grid image.
 * Confirming measures the share of painted pixels, uploads it with the kind and eye, and shows the
 * result in a dialog before going back to the choice screen. Back and the title's back button
 * leave the activity from the choice screen, but from the drawing screen they only step back to
 * it.
 */
package com.rennelor.community.activity.game;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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

import java.text.NumberFormat;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 描述：Amsler测试（测试眼）
 * 
 */
public class AmslerTextActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Eye name used in the result dialog text; it is set once in onCreate from the location extra.
	 */
	private String whicheye;
	private RelativeLayout layout_games_two_text_again;
	private ImageView iv_theme_games_again;
	private TextView tv_theme_games_again;
	private ImageView iv_games_two_bg;
	private RelativeLayout layout_select_types_show;
	private RelativeLayout layout_select_type_1;
	private RelativeLayout layout_select_type_2;
	private RelativeLayout layout_select_type_3;
	private TextView tv_games_two_ok;
	private AlertDialog shownewdialog_ok;

	/**
	 * 画图板
	 */
	private Bitmap baseBitmap;
	/**
	 * Canvas that wraps baseBitmap; it is replaced whenever the bitmap is recreated, so strokes
	 * land on the bitmap being shown.
	 */
	private Canvas canvas;
	/**
	 * Stroke paint, created only when a kind is chosen; touch drawing is enabled at that same
	 * moment, so the paint exists before any ACTION_MOVE uses it.
	 */
	private Paint paint;

	/**
	 * Eye side from the intent extra; it is sent with the upload and handed back to the caller on
	 * exit.
	 */
	private String location;
	/**
	 * Kind of defect chosen on the first screen, 1 to 3; it selects the code "bx", "bh" or "ba"
	 * that is sent on upload.
	 */
	private int typeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_games_ams);

		location = getIntent().getStringExtra("location");
		if (location.equals("left")) {
			whicheye = "左眼";
		} else {
			whicheye = "右眼";
		}

		InitTitle();
		InitView();
		// Starts on the choice screen with drawing disabled.
		showOne();
	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("Amsler测试");
		mTitle.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OK button is visible only on the drawing screen, so this check tells the two
				// screens apart.
				if (tv_games_two_ok.getVisibility() != View.VISIBLE) {
					// From the right eye the caller gets "keep" set to true; from any other
					// location it gets the location back.
					if (location.equals("right")) {
						Intent intent = new Intent();
						intent.putExtra("keep", true);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Intent intent = new Intent();
						intent.putExtra("location", location);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					showOne();
				}
			}
		});
	}

	/**
	 * 重写返回键
	 */
	@Override
	public void onBackPressed() {
		// Uses the same branching as the title's back button: leave from the choice screen,
		// otherwise return to it and clear the strokes.
		if (tv_games_two_ok.getVisibility() != View.VISIBLE) {
			if (location.equals("right")) {
				Intent intent = new Intent();
				intent.putExtra("keep", true);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("location", location);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			showOne();
		}
	}

	private void InitView() {
		layout_games_two_text_again = (RelativeLayout) findViewById(R.id.layout_games_two_text_again);
		iv_theme_games_again = (ImageView) findViewById(R.id.iv_theme_games_again);
		iv_theme_games_again
				.setBackgroundResource(Constant.THEME_games_again[Constant.THEME]);
		tv_theme_games_again = (TextView) findViewById(R.id.tv_theme_games_again);
		tv_theme_games_again.setTextColor(getResources().getColor(
				Constant.THEME_COLOR[Constant.THEME]));
		iv_games_two_bg = (ImageView) findViewById(R.id.iv_games_two_bg);
		layout_select_types_show = (RelativeLayout) findViewById(R.id.layout_select_types_show);
		layout_select_type_1 = (RelativeLayout) findViewById(R.id.layout_select_type_1);
		layout_select_type_2 = (RelativeLayout) findViewById(R.id.layout_select_type_2);
		layout_select_type_3 = (RelativeLayout) findViewById(R.id.layout_select_type_3);
		tv_games_two_ok = (TextView) findViewById(R.id.tv_games_two_ok);
		tv_games_two_ok.setBackgroundResource(Constant.THEME_BUTTON[Constant.THEME]);

		layout_games_two_text_again.setOnClickListener(this);
		layout_select_type_1.setOnClickListener(this);
		layout_select_type_2.setOnClickListener(this);
		layout_select_type_3.setOnClickListener(this);
		tv_games_two_ok.setOnClickListener(this);

		// The drawing image is made as tall as the window is wide, with 5dp margins on every side,
		// so the drawing area is close to square.
		int hight = Constant.Window_Width;
		int margin = Utils.dip2px(this, 5f);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				hight);
		params.setMargins(margin, margin, margin, margin);
		iv_games_two_bg.setLayoutParams(params);
		// Touch events reach this listener only while the image is enabled; showTwo turns that on
		// and showOne turns it off.
		iv_games_two_bg.setOnTouchListener(touch);
	}

	/**
	 * Shows the choice screen: hides the redo and OK controls, stops touch drawing and wipes any
	 * strokes.
	 */
	private void showOne() {
		layout_select_types_show.setVisibility(View.VISIBLE);
		layout_games_two_text_again.setVisibility(View.GONE);
		tv_games_two_ok.setVisibility(View.GONE);
		iv_games_two_bg.setFocusable(false);
		iv_games_two_bg.setEnabled(false);
		resumeCanvas();
	}

	/**
	 * Shows the drawing screen and leaves the current strokes in place.
	 */
	private void showTwo() {
		layout_select_types_show.setVisibility(View.GONE);
		layout_games_two_text_again.setVisibility(View.VISIBLE);
		tv_games_two_ok.setVisibility(View.VISIBLE);
		iv_games_two_bg.setFocusable(true);
		iv_games_two_bg.setEnabled(true);
	}

	// 手指在图片上起点
	float startX;
	/**
	 * Last touch point, kept between events so each move draws from it.
	 */
	float startY;

	private OnTouchListener touch = new OnTouchListener() {

		// 手指在图片上的终点
		float stopX;
		float stopY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The bitmap is made on the first touch rather than in InitView, because the image
				// view has its real width and height only after layout.
				if (baseBitmap == null) {
					baseBitmap = Bitmap.createBitmap(
							iv_games_two_bg.getWidth(),
							iv_games_two_bg.getHeight(),
							Bitmap.Config.ARGB_8888);
					canvas = new Canvas(baseBitmap);
					// 画布背景颜色设为透明
					canvas.drawColor(getResources().getColor(R.color.transparent));
				}

				startX = event.getX();
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				stopX = event.getX();
				stopY = event.getY();

				// Each move draws a straight segment from the previous point to the current one,
				// then makes the current point the new start, so a drag becomes a chain of short
				// thick lines.
				canvas.drawLine(startX, startY, stopX, stopY, paint);

				startX = event.getX();
				startY = event.getY();

				// Setting the bitmap again makes the image view show the new strokes.
				iv_games_two_bg.setImageBitmap(baseBitmap);
				Log.e("stopX", String.valueOf(stopX));
				Log.e("stopY", String.valueOf(stopY));
				Log.e("startX", String.valueOf(startX));
				Log.e("startY", String.valueOf(startY));

				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			// Returning true claims the whole gesture, so MOVE events keep arriving after DOWN.
			return true;
		}
	};

	protected void resumeCanvas() {
		// Before the first touch there is no bitmap and nothing to clear. After it, a fresh bitmap
		// of the view's current size replaces the old one with every pixel zero, so all strokes
		// vanish and getXS counts from zero again.
		if (baseBitmap != null) {
			baseBitmap = Bitmap.createBitmap(iv_games_two_bg.getWidth(),
					iv_games_two_bg.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(baseBitmap);
			iv_games_two_bg.invalidate();
			iv_games_two_bg.setImageBitmap(baseBitmap);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_games_two_text_again:
			// Redo wipes the strokes but keeps the chosen kind and paint.
			resumeCanvas();
			break;
		case R.id.layout_select_type_1:
			typeName = 1;
			showTwo();
			// Every kind uses a 30-pixel anti-aliased stroke; only the colour differs.
			paint = new Paint();
			paint.setStrokeWidth(30);
			paint.setAntiAlias(true);
			paint.setColor(getResources().getColor(R.color.ams_bx));
			break;
		case R.id.layout_select_type_2:
			typeName = 2;
			showTwo();
			paint = new Paint();
			// 画笔颜色为灰色
			paint.setStrokeWidth(30);
			paint.setAntiAlias(true);
			paint.setColor(getResources().getColor(R.color.gray));
			break;
		case R.id.layout_select_type_3:
			typeName = 3;
			showTwo();
			paint = new Paint();
			// 画笔颜色为黑色
			paint.setStrokeWidth(30);
			paint.setAntiAlias(true);
			paint.setColor(getResources().getColor(R.color.black));
			break;
		case R.id.tv_games_two_ok:
			String what = "";
			if (typeName == 1) {
				what = "bx";
			} else if (typeName == 2) {
				what = "bh";
			} else if (typeName == 3) {
				what = "ba";
			}
			// Fraction from 0 to 1. For 0.125, baifenbi is a percentage with at most two decimals,
			// such as "12.5%", and result is ceil(12.5) = 13.
			float xs = getXS();

			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMaximumFractionDigits(2);
			String baifenbi = String.valueOf(nf.format(xs));
			String result = String.valueOf((int) Math.ceil(xs * 100));

			// The rounded-up whole percent is uploaded; the formatted percentage is only shown in
			// the dialog.
			set_SELFTESTING_SAVE(result, what, baifenbi);
			break;
		default:
			break;
		}
	}

	/**
	 * 计算画布上已涂画像素所占的比例
	 */
	private float getXS(){
		// 尚未涂画时画布还未创建
		if (baseBitmap == null) {
			return 0;
		}
		// A pixel counts as painted when any of its bits is set. The result is painted
		// pixels over all pixels, from 0 to 1. For example, 20,000 of 400,000 pixels gives 0.05.
		int pixels[] = new int[baseBitmap.getWidth() * baseBitmap.getHeight()];
		// One int per pixel is read row by row, with the bitmap width as the stride.
		int size = 0;
		baseBitmap.getPixels(pixels, 0, baseBitmap.getWidth(), 0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
		for(int i=0;i<pixels.length;i++){
			int color = pixels[i];
			if(color!=0){
				size++;
			}
		}
		return ((float) size/pixels.length);
	}
	
	/**
	 * 功能：上传Amsler自测结果
	 * 
	 * @param result
	 */
	private void set_SELFTESTING_SAVE(String result, final String name, final String baifenbi) {
		// A progress indicator stays up until one of the two callbacks hides it.
		SetWaitProgress(this);
		// The test code "ams", the kind code, the whole percent and the eye side are sent
		// together.
		NetUtil.set_SELFTESTING_SAVE("ams", name, result, location, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				SetProgressGone();
				try {
					String result = new String(bytes, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					// Only a reply whose "success" is true counts; otherwise the server's "msg"
					// text is shown.
					if (jsobt.optBoolean("success")) {
						if (name.equals("bx")) {
							OnClickListener btn_ok = new OnClickListener() {
								@Override
								public void onClick(View v) {
									shownewdialog_ok.dismiss();
								}
							};
							shownewdialog_ok = Utils.showNewDialog(
									AmslerTextActivity.this, "您这次" + whicheye
											+ "Amsler表自测变形指数为" + baifenbi
											+ "，已记录在病程里.", false, btn_ok);
						} else if (name.equals("bh")) {
							OnClickListener btn_ok = new OnClickListener() {
								@Override
								public void onClick(View v) {
									shownewdialog_ok.dismiss();
								}
							};
							shownewdialog_ok = Utils.showNewDialog(
									AmslerTextActivity.this, "您这次" + whicheye
											+ "Amsler表自测变灰指数为" + baifenbi
											+ "，已记录在病程里.", false, btn_ok);
						} else if (name.equals("ba")) {
							// Only the third kind closes the activity, returning the location once
							// the user dismisses its dialog; the other two kinds just close their
							// dialog.
							OnClickListener btn_ok = new OnClickListener() {
								@Override
								public void onClick(View v) {
									shownewdialog_ok.dismiss();
									Intent intent = new Intent();
									intent.putExtra("location", location);
									setResult(RESULT_OK, intent);
									finish();
								}
							};
							shownewdialog_ok = Utils.showNewDialog(
									AmslerTextActivity.this, "您这次" + whicheye
											+ "Amsler表自测变暗指数为" + baifenbi
											+ "，已记录在病程里.", false, btn_ok);
						}
						// Runs right after the dialog appears, so the canvas is cleared and the
						// choice screen is already behind the dialog.
						showOne();
					} else {
						ToastUtil.To_normal(getApplicationContext(),
								jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					// The progress indicator was already hidden.
					e.printStackTrace();
					ToastUtil.To_normal(getApplicationContext(), "上传记录失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				SetProgressGone();
				// A network failure shows the same message as a reply that cannot be read.
				ToastUtil.To_normal(getApplicationContext(), "上传记录失败", Toast.LENGTH_SHORT);
			}

		});
	}
}
