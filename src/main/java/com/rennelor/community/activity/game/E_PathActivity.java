/*
 * Runs a tumbling-E near-vision self-test for one eye. Each tap on one of four arrow views is
 * checked against the rotation of the E on screen. onClick, SetBgOrPath and Rotations share the
 * counters below to step through seven image levels: two correct answers at a level move to the
 * next image, and two misses end the test, as does passing the seventh level. set_SELFTESTING_SAVE
 * then turns the number of levels passed into a score and uploads it through NetUtil with the eye
 * from the "location" extra. On success it shows a dialog whose button returns RESULT_OK with that
 * location.
 */
package com.rennelor.community.activity.game;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

import java.util.Random;

import org.apache.http.Header;
import org.json.JSONObject;

public class E_PathActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_e_path_top;
	private ImageView iv_e_path_bottom;
	private ImageView iv_e_path_left;
	private ImageView iv_e_path_right;
	private ImageView iv_e_bg;
	/**
	 * Read from the launching intent. "left" selects the left-eye wording and any other value the
	 * right-eye wording; it is also sent with the upload and returned to the caller.
	 */
	private String location;
	private AlertDialog shownewdialog_ok;
	private String whicheye;
	/**
	 * One E image per level, indexed by NumNowDrawable; with seven entries, an index of 7 means
	 * every level has been passed.
	 */
	private final int[] DRAWABLE_LIST=new int[] {
			R.drawable.icon_games_e01, R.drawable.icon_games_e02,
			R.drawable.icon_games_e03, R.drawable.icon_games_e04,
			R.drawable.icon_games_e05, R.drawable.icon_games_e06,
			R.drawable.icon_games_e07
	};
	/**
	 * Levels passed so far; this is the count uploaded when two misses end the test.
	 */
	private int NumAll = 0;
	/**
	 * Correct answers needed to leave a level.
	 */
	private int NumChangeTime = 2;
	/**
	 * Misses at the current level; it is cleared only when the level is passed after a miss.
	 */
	private int NumGetOut = 0;
	private int NumNow = 0;
	/**
	 * NumNow counts correct answers while there is no miss at this level, and NumNow_Out counts
	 * them after a miss.
	 */
	private int NumNow_Out = 0;
	private int NumNowDrawable = 0;
	/**
	 * Last random rotation code, 0 to 3 for 0, 90, 180 and 270 degrees; it starts at 0, so the
	 * first tap is judged against the right arrow.
	 */
	private int sjs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_games_e_path);
		location = getIntent().getStringExtra("location");
		if (location.equals("left")) {
			whicheye = "左眼";
		} else {
			whicheye = "右眼";
		}
		InitTitle();
		InitView();
	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("视力检测");
		mTitle.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same result as onBackPressed: the right eye returns "keep" = true, while any
				// other eye returns its location.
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
			}
		});
	}

	@Override
	public void onBackPressed() {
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
	};

	private void InitView() {
		iv_e_path_top = (ImageView) findViewById(R.id.iv_e_path_top);
		// Arrow images come from per-theme arrays indexed by Constant.THEME.
		iv_e_path_top.setBackgroundResource(Constant.THEME_GAMES_TOP[Constant.THEME]);
		iv_e_path_bottom = (ImageView) findViewById(R.id.iv_e_path_bottom);
		iv_e_path_bottom.setBackgroundResource(Constant.THEME_GAMES_DOWN[Constant.THEME]);
		iv_e_path_left = (ImageView) findViewById(R.id.iv_e_path_left);
		iv_e_path_left.setBackgroundResource(Constant.THEME_GAMES_LEFT[Constant.THEME]);
		iv_e_path_right = (ImageView) findViewById(R.id.iv_e_path_right);
		iv_e_path_right.setBackgroundResource(Constant.THEME_GAMES_RIGHT[Constant.THEME]);
		iv_e_bg = (ImageView) findViewById(R.id.iv_e_bg);
		// All four arrows share onClick, which tells the direction from the view id.
		iv_e_path_top.setOnClickListener(this);
		iv_e_path_bottom.setOnClickListener(this);
		iv_e_path_left.setOnClickListener(this);
		iv_e_path_right.setOnClickListener(this);
	}

	private void SetBgOrPath() {

		// After a miss, correct answers go to NumNow_Out and passing the level clears the miss.
		// Otherwise they go to NumNow. Example: correct, miss, correct, correct gives NumNow 1,
		// NumGetOut 1, then NumNow_Out 1 and 2, so the level advances and all three counters
		// reset.
		if (NumGetOut != 0) {
			NumNow_Out++;
			int rota = 0;
			Random random = new Random();
			// The new code is kept in sjs so that the next onClick can check the tapped arrow
			// against it.
			sjs = random.nextInt(4);
			if (sjs == 0) {
				rota = 0;
			} else if (sjs == 1) {
				rota = 90;
			} else if (sjs == 2) {
				rota = 180;
			} else if (sjs == 3) {
				rota = 270;
			}
			if (NumNow_Out == NumChangeTime) {
				NumNow_Out = 0;
				NumGetOut = 0;
				NumNow = 0;
				NumNowDrawable++;
				NumAll++;
				// Index 7 is past the last image, so the result "7" is uploaded instead of
				// drawing.
				if (NumNowDrawable == 7) {
					set_SELFTESTING_SAVE("7");
				} else {
					Rotations(DRAWABLE_LIST[NumNowDrawable], rota);
				}
			} else {
				// The level is not finished yet, so the same image is shown again in a fresh
				// rotation.
				Rotations(DRAWABLE_LIST[NumNowDrawable], rota);
			}
		} else {
			NumNow++;
			int rota = 0;
			Random random = new Random();
			sjs = random.nextInt(4);
			if (sjs == 0) {
				rota = 0;
			} else if (sjs == 1) {
				rota = 90;
			} else if (sjs == 2) {
				rota = 180;
			} else if (sjs == 3) {
				rota = 270;
			}
			// Example: two correct answers in a row at level 0 move to the second image and set
			// NumAll to 1.
			if (NumNow == NumChangeTime) {
				NumNow = 0;
				NumNowDrawable++;
				NumAll++;
				if (NumNowDrawable == 7) {
					set_SELFTESTING_SAVE("7");
				} else {
					Rotations(DRAWABLE_LIST[NumNowDrawable], rota);
				}
			} else {
				Rotations(DRAWABLE_LIST[NumNowDrawable], rota);
			}
		}
	}

	@SuppressLint("NewApi")
	private void Rotations(int drawable, int rota) {
		// API 11 and above rotate the view itself. Older versions build a rotated, enlarged copy
		// of the bitmap instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) { // 11
			iv_e_bg.setRotation(rota);
			iv_e_bg.setBackgroundResource(drawable);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable);
			iv_e_bg.setImageBitmap(bitmap);
			Matrix matrix = new Matrix();
			matrix.postScale(5, 5); // 长和宽放大缩小的比例
			matrix.postRotate(rota, 1, 1);
			// createBitmap applies the matrix's 5x scale and its rotation about (1,1), with
			// filtering on.
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
			iv_e_bg.setAdjustViewBounds(true);
			iv_e_bg.setImageDrawable(bmd);
		}
	}

	@Override
	public void onClick(View v) {
		// Once all seven levels are passed the test is over, even if its upload failed.
		if (NumNowDrawable == DRAWABLE_LIST.length) {
			return;
		}
		// The unrotated E counts as right, 90 degrees as bottom, 180 as left and 270 as top. Any
		// other tap counts as a miss.
		switch (v.getId()) {
		case R.id.iv_e_path_top:
			if (sjs == 3) {
				SetBgOrPath();
			} else {
				NumGetOut++;
				// Only the second miss at a level uploads the levels passed so far.
				if (NumGetOut == 2) {
					set_SELFTESTING_SAVE(NumAll + "");
				}
			}
			break;
		case R.id.iv_e_path_left:
			if (sjs == 2) {
				SetBgOrPath();
			} else {
				NumGetOut++;
				if (NumGetOut == 2) {
					set_SELFTESTING_SAVE(NumAll + "");
				}
			}
			break;
		case R.id.iv_e_path_right:
			if (sjs == 0) {
				SetBgOrPath();
			} else {
				NumGetOut++;
				if (NumGetOut == 2) {
					set_SELFTESTING_SAVE(NumAll + "");
				}
			}
			break;
		case R.id.iv_e_path_bottom:
			if (sjs == 1) {
				SetBgOrPath();
			} else {
				NumGetOut++;
				if (NumGetOut == 2) {
					set_SELFTESTING_SAVE(NumAll + "");
				}
			}
			break;
		default:
			break;
		}
	}

	private void set_SELFTESTING_SAVE(final String result_) {

		// Score is 8 minus the levels passed, so "3" becomes "5"; any unmatched input keeps "8".
		String result_new = "8";
		if (result_.equals("0")) {
			result_new = "8";
		} else if (result_.equals("1")) {
			result_new = "7";
		} else if (result_.equals("2")) {
			result_new = "6";
		} else if (result_.equals("3")) {
			result_new = "5";
		} else if (result_.equals("4")) {
			result_new = "4";
		} else if (result_.equals("5")) {
			result_new = "3";
		} else if (result_.equals("6")) {
			result_new = "2";
		} else if (result_.equals("7")) {
			result_new = "1";
		}

		// The progress indicator stays up until one of the two callbacks hides it.
		SetWaitProgress(E_PathActivity.this);
		NetUtil.set_SELFTESTING_SAVE("jr", "jr", result_new, location, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				SetProgressGone();
				String result;
				try {
					result = new String(bytes, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					// The dialog names a Jr level: n levels passed (n ≥ 1) shows Jr(8−n), and 0
					// shows Jr7 as not seen.
					if (jsobt.optBoolean("success")) {
						View.OnClickListener btn_ok = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Closing the dialog returns RESULT_OK with the location and ends
								// the activity.
								shownewdialog_ok.dismiss();
								Intent intent = new Intent();
								intent.putExtra("location", location);
								setResult(RESULT_OK, intent);
								finish();
							}
						};
						if (result_.equals("0")) {
							shownewdialog_ok = Utils.showNewDialog(E_PathActivity.this, "您这次" + whicheye + "近视力自测结果是Jr7不见,已记录在病程里啦", false, btn_ok);
						} else if (result_.equals("1")) {
							shownewdialog_ok = Utils.showNewDialog(E_PathActivity.this, "您这次" + whicheye + "近视力自测结果是Jr7,已记录在病程里啦", false, btn_ok);
						} else if (result_.equals("2")) {
							shownewdialog_ok = Utils.showNewDialog(E_PathActivity.this, "您这次" + whicheye + "近视力自测结果是Jr6,已记录在病程里啦", false, btn_ok);
						} else if (result_.equals("3")) {
							shownewdialog_ok = Utils.showNewDialog(E_PathActivity.this, "您这次" + whicheye + "近视力自测结果是Jr5,已记录在病程里啦", false, btn_ok);
						} else if (result_.equals("4")) {
							shownewdialog_ok = Utils.showNewDialog(E_PathActivity.this, "您这次" + whicheye + "近视力自测结果是Jr4,已记录在病程里啦", false, btn_ok);
						} else if (result_.equals("5")) {
							shownewdialog_ok = Utils.showNewDialog(E_PathActivity.this, "您这次" + whicheye + "近视力自测结果是Jr3,已记录在病程里啦", false, btn_ok);
						} else if (result_.equals("6")) {
							shownewdialog_ok = Utils.showNewDialog(E_PathActivity.this, "您这次" + whicheye + "近视力自测结果是Jr2,已记录在病程里啦", false, btn_ok);
						} else if (result_.equals("7")) {
							shownewdialog_ok = Utils.showNewDialog(E_PathActivity.this, "您这次" + whicheye + "近视力自测结果是Jr1,已记录在病程里啦", false, btn_ok);
						}
					} else {
						// If the server rejects the upload, its msg is toasted and the activity
						// stays open.
						ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.To_normal(getApplicationContext(), "上传记录失败", Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				// A network or HTTP failure hides the progress and toasts; there is no retry and
				// the activity stays open.
				SetProgressGone();
				ToastUtil.To_normal(getApplicationContext(), "上传记录失败", Toast.LENGTH_SHORT);
			}
		});

	}

}
