/*
 * Lets the user edit a profile's nickname, sex, birthday, photo and mobile number, then submits
 * them to the server. onCreate reads the current values from the launching intent, binds the views
 * and fills them in. The sex and birthday rows open bottom popups that write back into the row
 * text and the birthday field. A new photo goes through the camera or album, then the crop
 * activity, then onActivityResult, which saves the bitmap and uploads it, storing the returned URL
 * in Photo. The title's right button checks the fields and sends the Photo and birthday values
 * held at that moment, so the URL of a new photo is sent only once its upload has succeeded.
 */
package com.rennelor.community.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.DateUtils;
import com.rennelor.community.utils.ImageUtil;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.CircleImageView;
import com.rennelor.community.view.TitleView;
import com.rennelor.community.view.widget.NumericWheelAdapter;
import com.rennelor.community.view.widget.OnWheelScrollListener;
import com.rennelor.community.view.widget.WheelView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 修改个人资料
 * 
 **/

public class ModifyPersonalInformationActivity extends BaseActivity implements
		OnClickListener {
	private CircleImageView iv_modify_photo;
	private RelativeLayout layout_modify_photo, layout_modify_name,
			layout_modify_sex, layout_modify_age, layout_modify_phone;
	private EditText et_modify_name, et_modify_phone;
	private TextView et_modify_sex, et_modify_age;
	private ImageView iv_item_theme_toright_01, iv_item_theme_toright_02;
	private ImageView iv_item_theme_toright_03, iv_item_theme_toright_04;
	/**
	 * Profile values taken from the launching intent. Photo is replaced by the URL from a
	 * successful upload, and birthday is replaced by the date picker; the save action sends these
	 * fields rather than any text shown on screen.
	 */
	private String nickName, sex, Photo, birthday, mobile;
	/**
	 * The popup now on screen. It is set to null on dismiss, so each confirm button dismisses the
	 * window that holds it.
	 */
	PopupWindow menuWindow;
	/**
	 * The three date wheels are fields because the scroll listener and the picker's confirm button
	 * read them after getDataPick returns.
	 */
	private WheelView year;
	private WheelView month;
	private WheelView day;

	/**
	 * Shared by both toggle buttons of the sex popup and reset to 0 after every confirm.
	 */
	private int checkId; // 0:未选中 1:选中男 2:选中女

	/**
	 * Distinct request codes that onActivityResult uses to tell the camera, album and crop results
	 * apart.
	 */
	private final int USE_CAMERA = 99;
	private final int USE_PICTURE = 98;
	private final int PHOTO_REQUEST_CUT = 97;

	/**
	 * The camera writes its capture to this file. Its name is built once, when the activity object
	 * is created, from the time of creation, so every capture in one activity instance goes to the
	 * same file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_information);

		Intent in = getIntent();
		nickName = in.getStringExtra("nickName");
		sex = in.getStringExtra("sex");
		Photo = in.getStringExtra("photo");
		birthday = in.getStringExtra("age");
		mobile = in.getStringExtra("mobile");
		// Views must be bound before getData, which writes into them.
		InitTitle();
		InitView();
		getData();
	}

	/**
	 * Fills each row only when its intent value is non-empty, so missing extras leave the layout's
	 * defaults in place.
	 */
	public void getData() {
		if (!TextUtils.isEmpty(nickName)) {
			et_modify_name.setText(nickName);
		}
		if (!TextUtils.isEmpty(sex)) {
			et_modify_sex.setText(sex);
		}
		if (!TextUtils.isEmpty(Photo)) {
			mImageLoader.displayImage(Photo, iv_modify_photo);
		}
		if (!TextUtils.isEmpty(birthday)) {
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// The row shows an age, not the birthday: the current year minus the value DateUtils
			// returns for the stored birthday string.
			int age = year
					- DateUtils.getDayOrMonthOrYear(birthday, 3);
			et_modify_age.setText("" + age);
		}
		if (!TextUtils.isEmpty(mobile)) {
			et_modify_phone.setText(mobile);
		}

	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("修改资料");
		mTitle.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ModifyPersonalInformationActivity.this.finish();
			}
		});
		mTitle.setRight_text(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This local shadows the field, so the text as edited now is what gets validated
				// and sent.
				String nickName = et_modify_name.getText().toString();
				if (TextUtils.isEmpty(nickName)) {
					ToastUtil.To_normal(getApplicationContext(), "昵称不可为空",
							Toast.LENGTH_SHORT);
				} else {
					int sex;
					// The sex text is mapped to the server code: "男" to 1, "女" to 0, and anything
					// else, including an empty row, to -1, which stops the save.
					if (et_modify_sex.getText().toString().equals("男")) {
						sex = 1;
					} else if (et_modify_sex.getText().toString().equals("女")) {
						sex = 0;
					} else {
						sex = -1;
					}

					if (sex == -1) {
						ToastUtil.To_normal(getApplicationContext(), "性别不可为空",
								Toast.LENGTH_SHORT);
					} else if (TextUtils.isEmpty(birthday)) {
						ToastUtil.To_normal(getApplicationContext(), "年龄不可为空",
								Toast.LENGTH_SHORT);
					} else {
						// The phone number is not checked and may be sent empty.
						String mobile = et_modify_phone.getText().toString();
						set_USER_UPDATE(nickName, sex, birthday, Photo, mobile);
					}

				}
			}
		}, "修改");

	}

	private void InitView() {
		layout_modify_photo = (RelativeLayout) findViewById(R.id.layout_modify_photo);
		layout_modify_name = (RelativeLayout) findViewById(R.id.layout_modify_name);
		layout_modify_sex = (RelativeLayout) findViewById(R.id.layout_modify_sex);
		layout_modify_age = (RelativeLayout) findViewById(R.id.layout_modify_age);
		layout_modify_phone = (RelativeLayout) findViewById(R.id.layout_modify_phone);

		iv_modify_photo = (CircleImageView) findViewById(R.id.iv_modify_photo);
		iv_item_theme_toright_01 = (ImageView) findViewById(R.id.iv_item_theme_toright_01);
		iv_item_theme_toright_02 = (ImageView) findViewById(R.id.iv_item_theme_toright_02);
		iv_item_theme_toright_03 = (ImageView) findViewById(R.id.iv_item_theme_toright_03);
		iv_item_theme_toright_04 = (ImageView) findViewById(R.id.iv_item_theme_toright_04);
		// Constant.THEME picks the entry of each theme array, here the right-arrow icon.
		iv_item_theme_toright_01
				.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
		iv_item_theme_toright_02
				.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
		iv_item_theme_toright_03
				.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
		iv_item_theme_toright_04
				.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
		et_modify_name = (EditText) findViewById(R.id.et_modify_name);
		et_modify_phone = (EditText) findViewById(R.id.et_modify_phone);
		et_modify_sex = (TextView) findViewById(R.id.et_modify_sex);
		et_modify_age = (TextView) findViewById(R.id.et_modify_age);
		// The name and phone rows get no listener because their EditTexts are edited in place.
		layout_modify_photo.setOnClickListener(this);
		layout_modify_sex.setOnClickListener(this);
		layout_modify_age.setOnClickListener(this);
	}

	// 上传图片
	private void sendIamge(String path) {
		// The wait indicator is cleared in every path of the handler, including parse errors.
		SetWaitProgress(ModifyPersonalInformationActivity.this);
		NetUtil.set_SERVLET_COMMUNITY_FILE(path, "upload/text", "0003",
				"image", new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						SetProgressGone();
						try {
							String result = new String(responseBody, "UTF-8");
							JSONObject jsobt = new JSONObject(result);
							// Only a success response stores the new URL in Photo; every other
							// path reloads the previous Photo into the avatar, undoing the preview
							// set from the cropped bitmap.
							if (jsobt.optBoolean("success")) {
								jsobt = jsobt.optJSONObject("data");
								Photo = jsobt.optString("url");
							} else {
								mImageLoader.displayImage(Photo, iv_modify_photo);
								ToastUtil.To_normal(getApplicationContext(),
										jsobt.optString("msg"),
										Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mImageLoader.displayImage(Photo, iv_modify_photo);
							ToastUtil.To_normal(getApplicationContext(), "上传失败",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						SetProgressGone();
						mImageLoader.displayImage(Photo, iv_modify_photo);
						ToastUtil.To_normal(getApplicationContext(), "上传失败",
								Toast.LENGTH_SHORT);
					}
				});
	}

	// 修改个人信息
	private void set_USER_UPDATE(String nickName, int sex, String birthday,
			String Photo, String mobile) {
		// Receives the values as parameters, so later edits to the fields do not change a request
		// already sent.
		SetWaitProgress(ModifyPersonalInformationActivity.this);
		NetUtil.set_USER_UPDATE(nickName, sex, birthday, Photo, mobile,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						SetProgressGone();
						try {
							String result = new String(responseBody, "UTF-8");
							JSONObject jsobt = new JSONObject(result);
							if (jsobt.optBoolean("success")) {
								ToastUtil.To_normal(getApplicationContext(),
										"个人资料已修改完成", Toast.LENGTH_SHORT);

								// RESULT_OK tells the starting activity that the profile changed;
								// the screen closes only on a success response.
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtil.To_normal(getApplicationContext(),
										jsobt.optString("msg"),
										Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.To_normal(getApplicationContext(), "上传失败",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						SetProgressGone();
						ToastUtil.To_normal(getApplicationContext(), "上传失败",
								Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_modify_photo:
			ModifyPhoto();
			break;
		case R.id.layout_modify_sex:
			showPopwindow(getSexView());
			break;
		case R.id.layout_modify_age:
			showPopwindow(getDataPick());
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the given view as a full-width popup anchored to the bottom of the window.
	 */
	private void showPopwindow(View view) {
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		menuWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing the reference keeps a closed popup from being dismissed again through
				// this field.
				menuWindow = null;
			}
		});
	}

	/**
	 * 获取日期选择pop
	 */
	private View getDataPick() {
		// Today's year, month and date set the wheels' starting positions and cap the year range.
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_datapick,
				null);

		year = (WheelView) view.findViewById(R.id.year);
		// Year item n stands for year 1950 + n, so the last item is the current year; each
		// conversion below adds or subtracts 1950.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1950,
				curYear);
		year.setAdapter(numericWheelAdapter1);
		year.setCyclic(true);// 可循环滚动
		// Only the year and month wheels get the listener, since only they change how many days
		// the day wheel needs.
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12);
		month.setAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		// day
		day = (WheelView) view.findViewById(R.id.day);
		// The day wheel is sized for the current month before its position is set, so today's date
		// is always within its range.
		initDay(curYear, curMonth);
		day.setCyclic(true);

		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		Button bt = (Button) view.findViewById(R.id.set);
		bt.setBackgroundResource(Constant.THEME_JUXINGBIAN[Constant.THEME]);
		bt.setTextColor(getResources().getColor(
				Constant.THEME_COLOR[Constant.THEME]));
		bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The birthday is built as year-month-day from the wheel items with no zero
				// padding: year item 40, month item 4 and day item 8 give 1990, 5 and 9.
				birthday = (year.getCurrentItem() + 1950) + "-"
						+ (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1);
				// The age is the current year minus the chosen year; the clamp to 0 covers a
				// negative result.
				int age = curYear - (year.getCurrentItem() + 1950);
				if (age < 0) {
					age = 0;
				}
				et_modify_age.setText("" + age);
				menuWindow.dismiss();
			}
		});
		return view;
	}

	/**
	 * Any year whose remainder mod 4 is 0 gets 29 days in month 2, and other years get 28. Months
	 * 1, 3, 5, 7, 8, 10 and 12 get 31, and every other month falls to the default 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	private void initDay(int year, int month) {
		// A new adapter replaces the old one each time, with labels padded to two digits, so day 5
		// shows as 05.
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
	}

	/**
	 * When the year or month wheel stops, the day wheel is rebuilt for that pair: month wheel at
	 * item 1 (month 2) in a year divisible by 4 gives 29 days.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;// 月
			initDay(n_year, n_month);
		}
	};

	/**
	 * 获取性别选择pop
	 */
	private View getSexView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_select_sex, null);
		Button set = (Button) view.findViewById(R.id.set);
		final ToggleButton toggle_nan = (ToggleButton) view
				.findViewById(R.id.togglebt_nan);
		final ToggleButton toggle_nv = (ToggleButton) view
				.findViewById(R.id.togglebt_nv);
		// The guard on the unchecked branch matters: checking one button unchecks the other, which
		// calls this listener again with isChecked false. Because checkId already holds the new
		// choice, that call leaves it alone and does not reset it to 0.
		OnCheckedChangeListener onLinsener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				switch (buttonView.getId()) {
				case R.id.togglebt_nan:
					if (isChecked) {
						checkId = 1;
						toggle_nv.setChecked(false);
					} else if (checkId == 1) {
						checkId = 0;
					}
					break;
				case R.id.togglebt_nv:
					if (isChecked) {
						checkId = 2;
						toggle_nan.setChecked(false);
					} else if (checkId == 2) {
						checkId = 0;
					}
					break;
				default:
					break;
				}
			}
		};
		toggle_nv.setOnCheckedChangeListener(onLinsener);
		toggle_nan.setOnCheckedChangeListener(onLinsener);

		set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Confirming with neither button checked clears the row, and the save then refuses
				// to proceed until a sex is chosen again.
				if (checkId == 1) {
					et_modify_sex.setText("男");
				} else if (checkId == 2) {
					et_modify_sex.setText("女");
				} else if (checkId == 0) {
					et_modify_sex.setText("");
				}
				// Resetting means the next opening of the popup starts with nothing selected.
				checkId = 0;
				menuWindow.dismiss();
			}
		});
		return view;
	}

	/**
	 * Builds a bottom sheet offering camera, album or cancel; each option closes the dialog after
	 * starting its action.
	 */
	private AlertDialog ModifyPhoto() {
		final AlertDialog selectPhotoDialog = new AlertDialog.Builder(this)
				.create();
		selectPhotoDialog.setCanceledOnTouchOutside(true);
		selectPhotoDialog.show();
		// The custom layout is set on the dialog's window after show(), and its views are looked
		// up from that window.
		Window window = selectPhotoDialog.getWindow();
		window.setContentView(R.layout.dialog_select_what);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		TextView tv_dialog_line_01 = (TextView) window
				.findViewById(R.id.tv_dialog_line_01);
		tv_dialog_line_01.setText("拍照");
		TextView tv_dialog_line_02 = (TextView) window
				.findViewById(R.id.tv_dialog_line_02);
		tv_dialog_line_02.setText("从相册选择");
		TextView tv_dialog_cancel = (TextView) window
				.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_line_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				useCamera();
				selectPhotoDialog.dismiss();
			}
		});
		tv_dialog_line_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				usePicture();
				selectPhotoDialog.dismiss();
			}
		});
		tv_dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPhotoDialog.dismiss();
			}
		});
		return selectPhotoDialog;

	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so names take the form IMG_yyyyMMdd_HHmmss.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private void useCamera() {
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the image is written to tempFile, which is why the camera branch
		// of onActivityResult reads tempFile and not the result intent.
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempFile));
		startActivityForResult(cameraintent, USE_CAMERA);
	}

	private void usePicture() {
		// ACTION_GET_CONTENT returns the chosen image as a URI in the result's data, which is
		// passed on to the crop step.
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, USE_PICTURE);
	}

	/**
	 * Both photo sources end here. The crop result comes back under PHOTO_REQUEST_CUT with a 200
	 * by 200 square bitmap in the "data" extra.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop是可以进行裁剪的
		intent.putExtra("crop", "true");
		// 中间是裁剪框的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 下面的outputX,outputY是输出图像的宽和高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// 是否将数据保留在Bitmap中返回
		intent.putExtra("return-data", true);
		// 关闭裁剪过程中的面部检测
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the current photo unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == USE_CAMERA) {
				startPhotoZoom(Uri.fromFile(tempFile));
			} else if (requestCode == USE_PICTURE) {
				// The album result carries its URI in the intent, so the intent is checked before
				// use.
				if (data != null) {
					Uri uri = data.getData();
					startPhotoZoom(uri);
				}
			} else if (requestCode == PHOTO_REQUEST_CUT) {
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				// The cropped bitmap is saved first so that ImageUtil can give the file path that
				// sendIamge uploads.
				ImageUtil.saveBitmap(bitmap);
				String path = ImageUtil.getPath(bitmap);
				// The upload runs asynchronously, while the preview is shown at once from the
				// cropped bitmap. A failed upload puts the saved photo back.
				sendIamge(path);
				iv_modify_photo.setImageBitmap(bitmap);
			}
		}
	}
}
