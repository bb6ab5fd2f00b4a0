/*
 * Runs a contrast sensitivity game: a square grid of tiles shares one random colour except for one
 * tile of a slightly different shade, which the player must tap before a 10-second countdown ends.
 * Each correct tap moves to the next level, restarting the countdown and picking a new colour and
 * odd tile; every third correct tap adds a row and a column, up to 10 × 10. A wrong tap, the
 * timeout or clearing level 50 ends the test, sets isMsDoing to block further taps, and uploads
 * the score at two points per level passed. A Handler loop firing every 10 ms shows the hundredths
 * next to the timer's seconds.
 */
package com.rennelor.community.activity.game;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

import java.util.Random;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 描述：游戏1对比敏感度测试
 * 
 */
public class ColorsSelectActivity extends BaseActivity {

	private TextView tv_countdown_s;
	private TextView tv_countdown_ms;
	private GridView gv_game_one;
	private TextView tv_game_one_text_01;
	private AlertDialog shownewdialog_ok;

	/**
	 * Per-level 10-second countdown; ComeToNext cancels and restarts it, and it is cancelled when
	 * the test ends.
	 */
	private MyCountDownTimer mc;

	private String s_color;
	private String s_color_other;
	/**
	 * RGB value of the common tile colour; sjs_color_other is the odd tile's value.
	 */
	private int sjs_color;
	private int sjs_color_other;

	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_games_db);

		// init
		InitTitle();
		InitView();
		GetData();

		// 初始化定时器
		mc = new MyCountDownTimer(10000L, 1000L);
		mc.start();
	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("对比敏感度测试");
		mTitle.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitView() {
		gv_game_one = (GridView) findViewById(R.id.gv_game_one);
		gv_game_one.setNumColumns(First_hang_num);

		// 生成随机数
		Random random = new Random();
		// Index of the odd tile, from 0 to N × N − 1, in the row-by-row order the adapter draws.
		sjs = random.nextInt(First_hang_num * First_hang_num);

		// 获取改变颜色的值
		GetSjsColor();

		adapter = new MyAdapter();
		gv_game_one.setAdapter(adapter);

		tv_game_one_text_01 = (TextView) findViewById(R.id.tv_game_one_text_01);
		tv_countdown_ms = (TextView) findViewById(R.id.tv_countdown_ms);
		tv_countdown_s = (TextView) findViewById(R.id.tv_countdown_s);
		// Starts the hundredths loop for the first level.
		myHandler.sendEmptyMessageDelayed(MS, 10);
	}

	private void ComeToNext() {
		gv_game_one.setNumColumns(First_hang_num);

		// 生成随机数
		Random random = new Random();
		sjs = random.nextInt(First_hang_num * First_hang_num);

		// 获取改变颜色的值
		GetSjsColor();

		// The grid redraws with the new size, colour and odd tile.
		adapter.notifyDataSetChanged();
		tv_game_one_text_01.setText("当前是第" + total_Num + "关!");

		mc.cancel();
		mc.start();
		// Clears the end flag so the hundredths loop can keep running on the new level.
		isMsDoing = false;
		// The previous level's hundredths loop is stopped so only one loop runs.
		myHandler.removeMessages(MS);
		myHandler.sendEmptyMessageDelayed(MS, 10);
	}

	private void GetData() {
	}

	private void GetSjsColor() {
		sjs_color = new Random().nextInt(0xFFFFFF);
		// The odd tile's value is 120 / N lower, so the gap shrinks as the grid grows. With N = 2
		// it is 60, so 0x87CEEB becomes 0x87CEAF; with N = 10 it is 12.
		sjs_color_other = sjs_color - 120 / First_hang_num;

		s_color = "#" + Integer.toHexString(sjs_color);
		s_color_other = "#" + Integer.toHexString(sjs_color_other);

		// toHexString drops leading zeros, so values below 0x100000 give fewer than six digits. A
		// fixed pair of shades is used instead when either shade is that short.
		if (s_color.length() < 7 || s_color_other.length() < 7) {
			s_color = "#87ceeb";
			s_color_other = "#87cee1";
		}
	}

	private void set_SELFTESTING_SAVE(final String result_) {
		// Skips the upload once the activity is finishing.
		if (this == null || isFinishing()) {
			return;
		}
		SetWaitProgress(this);
		NetUtil.set_SELFTESTING_SAVE("db", "db", result_, "", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				SetProgressGone();
				try {
					String result = new String(bytes, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					if (jsobt.optBoolean("success")) {
						// Dismissing the success dialog also closes the game.
						OnClickListener btn_ok = new OnClickListener() {
							@Override
							public void onClick(View v) {
								shownewdialog_ok.dismiss();
								finish();
							}
						};
						shownewdialog_ok = Utils.showNewDialog(ColorsSelectActivity.this,
								"您这次对比敏感度自测结果是" + result_ + "分，已记\n录在病程里啦", false, btn_ok);

					} else {
						ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.To_normal(getApplicationContext(), "上传记录失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				SetProgressGone();
				ToastUtil.To_normal(getApplicationContext(), "上传记录失败", Toast.LENGTH_SHORT);
			}
		});
	}

	// 当前的行数(刚开始是２Ｘ２状态)
	private int First_hang_num = 2;
	// 随机数
	private int sjs;
	// 当前行数下已过的关数(满3关行数加一)
	private int ChangeIt = 0;
	// 当前是第几关
	private int total_Num = 1;
	/**
	 * Message code for the hundredths loop.
	 */
	private final int MS = 99;
	/**
	 * Hundredths shown beside the seconds, counting from 99 down to 1 and then wrapping.
	 */
	private int lastTime = 99;
	/**
	 * Set when the test has ended; it blocks taps and stops the hundredths loop at its next wrap.
	 */
	private boolean isMsDoing = false;

	private Handler myHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case MS:
				// One step per message, sent every 10 ms, so a full pass from 99 takes about a
				// second.
				lastTime--;
				// At each wrap back to 99, the loop continues only while the seconds have not
				// reached "00" and the test has not ended.
				if (lastTime == 0) {
					lastTime = 99;
					if (!tv_countdown_s.getText().toString().equals("00") && !isMsDoing) {
						myHandler.sendEmptyMessageDelayed(MS, 10);
					}
					break;
				}
				if (lastTime < 10) {
					tv_countdown_ms.setText("0" + lastTime);
				} else {
					tv_countdown_ms.setText("" + lastTime);
				}
				myHandler.sendEmptyMessageDelayed(MS, 10);
				break;
			}
		};
	};

	// 倒计时
	class MyCountDownTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_countdown_s.setText("00");
			tv_countdown_ms.setText("00");
			isMsDoing = true;
			// Timing out scores only the levels already passed.
			int mScore = (total_Num - 1) * 2;
			set_SELFTESTING_SAVE("" + mScore);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, shown with two digits, so 9 appears as "09".
			long time_s = millisUntilFinished / 1000;
			if (time_s < 10) {
				tv_countdown_s.setText("0" + time_s);
			} else {
				tv_countdown_s.setText("" + time_s);
			}
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// N × N tiles, with N between 2 and 10.
			return First_hang_num * First_hang_num;
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			MyHolder holder;
			// Reused tile views keep their holder in the tag, so only new views are inflated.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(ColorsSelectActivity.this).inflate(R.layout.item_game_one, null);
				holder.iv_game_one_bg = (ImageView) convertView.findViewById(R.id.iv_game_one_bg);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// Colours are set on every bind, reused views included, so a view that held the last
			// odd tile does not keep its shade.
			if (position == sjs) {
				holder.iv_game_one_bg.setBackgroundColor(Color.parseColor(s_color_other));
			} else {
				holder.iv_game_one_bg.setBackgroundColor(Color.parseColor(s_color));
			}
			holder.iv_game_one_bg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A wrong pick, the time running out or the last level ends the test; later
					// taps count for nothing.
					if (isMsDoing) {
						return;
					}
					if (position == sjs) {
						total_Num++;
						// Level 51 means 50 correct picks, the maximum, so it uploads 100 (the
						// same as 50 * 2) and ends the test.
						if (total_Num == 51) {
							set_SELFTESTING_SAVE("100");
							mc.cancel();
							isMsDoing = true;
							return;
						}
						// Levels 1–3 use 2 × 2, levels 4–6 use 3 × 3, and so on, until 10 × 10
						// from level 25 onward.
						ChangeIt++;
						if (ChangeIt == 3) {
							ChangeIt = 0;
							if (First_hang_num < 10) {
								First_hang_num++;
							}
							ComeToNext();
						} else {
							ComeToNext();
						}

					} else {
						// 选错，上传当前得分
						int mScore = (total_Num - 1) * 2;
						set_SELFTESTING_SAVE("" + mScore);
						mc.cancel();
						isMsDoing = true;
					}
				}
			});
			return convertView;
		}
	}

	class MyHolder {
		ImageView iv_game_one_bg;
	}
}
