/*
 * An Android screen for a spot-the-difference quiz. It either shows a score passed in by the
 * intent, or fetches a question set of test type "4" through NetUtil and plays it.
 * get_SELF_TESTING parses the JSON reply into mBeans, then ResetIng and InitData show the first
 * question. Each accepted answer tap is judged by AnswerClick, which colours the choice and
 * advances mPosition. One second later the next question is shown by InitData, or the round ends
 * with ResetUi and, for a logged-in user, the score is posted.
 */
package com.rennelor.community.activity.game;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.bean.XerTextBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一起找茬 测试游戏
 */
public class XerZhaochaActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Score text taken from the intent; it is shown only when fromThree is set.
	 */
	private String result;
	/**
	 * When true, onCreate shows the passed-in image and score instead of requesting questions.
	 */
	private boolean fromThree;
	private String url;
	/**
	 * Null until a load succeeds with a non-empty data array; AnswerClick ignores taps while it is
	 * null.
	 */
	private ArrayList<XerTextBean> mBeans;
	/**
	 * Index into mBeans of the question on screen; after the last question it is stepped back so
	 * it stays a valid index.
	 */
	private int mPosition = 0;
	/**
	 * Count of questions whose first accepted tap hit an answer with flag 0.
	 */
	private int mCorrectNum = 0;
	/**
	 * True from an accepted tap until the next question or the summary replaces the answered one.
	 */
	private boolean mAnswered = false;
	private ImageView iv_zhaocha_1, iv_zhaocha_2;
	private TextView tv_xr_center;
	private TextView tv_games_xr_01, tv_games_xr_02, tv_games_xr_03,
			tv_games_xr_04, tv_games_xr_05;
	private TextView button_reset, button_quit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_games_xr_zhaocha);
		result = getIntent().getStringExtra("result");
		url = getIntent().getStringExtra("url");
		fromThree = getIntent().getBooleanExtra("fromThree", false);
		InitTitle();
		InitView();
		// This branch makes no request; the reset button is its way into a round, and ResetIng
		// restores the second image and answer rows it hides here.
		if (fromThree) {
			mImageLoader.displayImage(url, iv_zhaocha_1, options_item);
			tv_xr_center.setText("您回答正确的题目数：" + result);
			iv_zhaocha_2.setVisibility(View.GONE);

			tv_games_xr_01.setVisibility(View.GONE);
			tv_games_xr_02.setVisibility(View.GONE);
			tv_games_xr_03.setVisibility(View.GONE);
			tv_games_xr_04.setVisibility(View.GONE);
			tv_games_xr_05.setVisibility(View.GONE);

			button_reset.setVisibility(View.VISIBLE);
		} else {
			get_SELF_TESTING();
		}

	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("一起找茬");
		mTitle.setLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitView() {
		iv_zhaocha_1 = (ImageView) findViewById(R.id.iv_zhaocha_1);
		iv_zhaocha_2 = (ImageView) findViewById(R.id.iv_zhaocha_2);
		tv_xr_center = (TextView) findViewById(R.id.tv_xr_center);

		tv_games_xr_01 = (TextView) findViewById(R.id.tv_games_xr_01);
		tv_games_xr_02 = (TextView) findViewById(R.id.tv_games_xr_02);
		tv_games_xr_03 = (TextView) findViewById(R.id.tv_games_xr_03);
		tv_games_xr_04 = (TextView) findViewById(R.id.tv_games_xr_04);
		tv_games_xr_05 = (TextView) findViewById(R.id.tv_games_xr_05);

		button_reset = (TextView) findViewById(R.id.button_reset);
		button_quit = (TextView) findViewById(R.id.button_quit);

		button_reset.setOnClickListener(this);
		button_quit.setOnClickListener(this);
		tv_games_xr_01.setOnClickListener(this);
		tv_games_xr_02.setOnClickListener(this);
		tv_games_xr_03.setOnClickListener(this);
		tv_games_xr_04.setOnClickListener(this);
		tv_games_xr_05.setOnClickListener(this);

	}

	private void get_SELF_TESTING() {
		NetUtil.get_SELF_TESTING("4", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					// This local shadows the result field, which keeps its intent value.
					String result = new String(bytes, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					// A reply without success true, or with an empty or missing data array, leaves
					// the screen, counters and mBeans unchanged.
					if (jsobt.optBoolean("success")) {
						JSONArray array = jsobt.optJSONArray("data");
						int length = array != null ? array.length() : 0;
						if (array != null && length > 0) {
							// Counters are zeroed and the round layout restored before parsing, so
							// a reload after a finished round starts at question 0.
							ResetIng();
							mBeans = new ArrayList<XerTextBean>();
							for (int i = 0; i < length; i++) {
								XerTextBean bean = new XerTextBean();
								JSONObject jsobt_data = array.optJSONObject(i);
								bean.setId(jsobt_data.optInt("id"));
								bean.setWeight(jsobt_data.optInt("weight"));
								bean.setType(jsobt_data.optString("type"));
								bean.setCreateTime(jsobt_data
										.optString("createTime"));
								bean.setUpdateTime(jsobt_data
										.optString("updateTime"));
								bean.setIntro(jsobt_data.optString("intro"));
								JSONArray array_imgs = jsobt_data
										.optJSONArray("imgs");
								int imgs_length = array_imgs != null ? array_imgs
										.length() : 0;
								// When imgs or answers is missing or empty, that setter is never
								// called for the question.
								if (array_imgs != null && imgs_length > 0) {
									ArrayList<XerTextBean.XerTextImgsBean> imgsBeans = new ArrayList<XerTextBean.XerTextImgsBean>();
									for (int j = 0; j < imgs_length; j++) {
										XerTextBean.XerTextImgsBean imgsbean = new XerTextBean.XerTextImgsBean();
										JSONObject jsobt_imgs = array_imgs
												.optJSONObject(j);
										imgsbean.setId(jsobt_imgs.optInt("id"));
										imgsbean.setCreateTime(jsobt_imgs
												.optString("createTime"));
										imgsbean.setUpdateTime(jsobt_imgs
												.optString("updateTime"));
										imgsbean.setTestContentId(jsobt_imgs
												.optInt("testContentId"));
										imgsbean.setType(jsobt_imgs
												.optString("type"));
										imgsbean.setUrl(jsobt_imgs
												.optString("url"));
										imgsBeans.add(imgsbean);
									}
									bean.setImgs(imgsBeans);
								}

								JSONArray array_answers = jsobt_data
										.optJSONArray("answers");
								int answers_length = array_answers != null ? array_answers
										.length() : 0;
								if (array_answers != null
										&& answers_length > 0) {
									ArrayList<XerTextBean.XerTextAnswersBean> answersBeans = new ArrayList<XerTextBean.XerTextAnswersBean>();
									for (int j = 0; j < answers_length; j++) {
										XerTextBean.XerTextAnswersBean answersbean = new XerTextBean.XerTextAnswersBean();
										JSONObject jsobt_answers = array_answers
												.optJSONObject(j);
										answersbean.setId(jsobt_answers
												.optInt("id"));
										answersbean.setWeight(jsobt_answers
												.optInt("weight"));
										answersbean.setCreateTime(jsobt_answers
												.optString("createTime"));
										answersbean.setUpdateTime(jsobt_answers
												.optString("updateTime"));
										answersbean.setTestContentId(jsobt_answers
												.optInt("testContentId"));
										answersbean.setContent(jsobt_answers
												.optString("content"));
										answersbean.setFlag(jsobt_answers
												.optInt("flag"));
										answersBeans.add(answersbean);
									}
									bean.setAnswers(answersBeans);
								}
								mBeans.add(bean);
								// InitData runs after each question is appended; since mPosition
								// is 0, every call shows the first question.
								InitData();
							}
						}
					}

				} catch (Exception e) {
					// Any exception from parsing or from InitData lands here, for example a first
					// question with fewer than two images or five answers; questions already added
					// stay in mBeans.
					e.printStackTrace();
					ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
				}
			}

			// A failed request shows a message, with no retry.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] bytes, Throwable throwable) {
				ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Sends the score as a string under the same test type "4"; the reply is only parsed as JSON
	 * and then dropped, and a failure is ignored.
	 */
	private void set_SELF_TESTING_RESULT(String testResult) {
		NetUtil.set_SELF_TESTING_RESULT("4", testResult,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						try {
							String result = new String(bytes, "UTF-8");
							new JSONObject(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {

					}
				});
	}

	/**
	 * Shows mBeans[mPosition]: it needs at least two images and five answers, and only the first
	 * five answers are used. Resetting every background to the neutral shape clears the previous
	 * question's colours.
	 */
	private void InitData() {
		mImageLoader.displayImage(mBeans.get(mPosition).getImgs().get(0)
				.getUrl(), iv_zhaocha_1, options_item);
		mImageLoader.displayImage(mBeans.get(mPosition).getImgs().get(1)
				.getUrl(), iv_zhaocha_2, options_item);
		tv_xr_center.setText(mBeans.get(mPosition).getIntro());
		tv_games_xr_01.setText(mBeans.get(mPosition).getAnswers().get(0)
				.getContent());
		tv_games_xr_02.setText(mBeans.get(mPosition).getAnswers().get(1)
				.getContent());
		tv_games_xr_03.setText(mBeans.get(mPosition).getAnswers().get(2)
				.getContent());
		tv_games_xr_04.setText(mBeans.get(mPosition).getAnswers().get(3)
				.getContent());
		tv_games_xr_05.setText(mBeans.get(mPosition).getAnswers().get(4)
				.getContent());

		tv_games_xr_01
				.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games);
		tv_games_xr_02
				.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games);
		tv_games_xr_03
				.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games);
		tv_games_xr_04
				.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games);
		tv_games_xr_05
				.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Views map to 1-based positions; AnswerClick subtracts 1 to index the answers list.
		case R.id.tv_games_xr_01:
			AnswerClick(1);
			break;
		case R.id.tv_games_xr_02:
			AnswerClick(2);
			break;
		case R.id.tv_games_xr_03:
			AnswerClick(3);
			break;
		case R.id.tv_games_xr_04:
			AnswerClick(4);
			break;
		case R.id.tv_games_xr_05:
			AnswerClick(5);
			break;
		// Counters and buttons are reset when the reload's questions arrive, so the new round
		// starts from question 0 with a zero score.
		case R.id.button_reset:
			get_SELF_TESTING();
			break;
		case R.id.button_quit:
			finish();
			break;
		}
	}

	private void AnswerClick(int position) {
		// A tap before the questions have loaded, while an answer is still shown, or for which
		// Utils.isFastDoubleClick returns true is dropped, with no scoring and no index change.
		if (mBeans != null && !mAnswered && !Utils.isFastDoubleClick()) {
			// Stays -1 unless the wrong-answer branch finds an answer with flag 0.
			int correctFlag = -1;
			// An answer with flag 0 counts as correct; any other flag value is wrong.
			if (mBeans.get(mPosition).getAnswers().get(position - 1).getFlag() == 0) {
				if (position == 1) {
					tv_games_xr_01
							.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_correct);
				} else if (position == 2) {
					tv_games_xr_02
							.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_correct);
				} else if (position == 3) {
					tv_games_xr_03
							.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_correct);
				} else if (position == 4) {
					tv_games_xr_04
							.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_correct);
				} else if (position == 5) {
					tv_games_xr_05
							.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_correct);
				}
				mCorrectNum++;
			} else {
				if (position == 1) {
					tv_games_xr_01
							.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_error);
				} else if (position == 2) {
					tv_games_xr_02
							.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_error);
				} else if (position == 3) {
					tv_games_xr_03
							.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_error);
				} else if (position == 4) {
					tv_games_xr_04
							.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_error);
				} else if (position == 5) {
					tv_games_xr_05
							.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_error);
				}

				// Scans all answers and keeps the last index with flag 0. With none, correctFlag
				// stays -1 and corrctFlag highlights nothing.
				for (int i = 0; i < mBeans.get(mPosition).getAnswers().size(); i++) {
					if (mBeans.get(mPosition).getAnswers().get(i).getFlag() == 0) {
						correctFlag = i;
					}
				}
				corrctFlag(correctFlag);

			}
			// The index moves on before the delay, so the runnable checks the next question, and
			// further taps are blocked by mAnswered until it runs.
			mPosition++;
			mAnswered = true;

			// After 1000 ms, the coloured answer gives way to the next question or the summary.
			// With 3 questions, answering the third moves mPosition from 2 to 3; since 3 >= 3, the
			// runnable steps it back to 2 and shows the summary.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mAnswered = false;
					if (mPosition >= mBeans.size()) {
						mPosition--;
						// The score is posted only for a logged-in user; the summary appears
						// either way.
						if (Constant.isLogin()) {
							set_SELF_TESTING_RESULT(mCorrectNum + "");
						}

						ResetUi();
					} else {
						InitData();
					}

				}
			}, 1000);
		}
	}

	/**
	 * Takes a 0-based answer index and marks that row correct; any value outside 0 to 4, including
	 * -1, changes nothing.
	 */
	private void corrctFlag(int flag) {
		if (flag == 0) {
			tv_games_xr_01
					.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_correct);
		} else if (flag == 1) {
			tv_games_xr_02
					.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_correct);
		} else if (flag == 2) {
			tv_games_xr_03
					.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_correct);
		} else if (flag == 3) {
			tv_games_xr_04
					.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_correct);
		} else if (flag == 4) {
			tv_games_xr_05
					.setBackgroundResource(R.drawable.my_shape_yuanjiao_xr_games_correct);
		}
	}

	/**
	 * The end-of-round view hides the answer rows, shows reset and quit, and shows the score; the
	 * last question's images stay on screen.
	 */
	private void ResetUi() {
		tv_games_xr_01.setVisibility(View.GONE);
		tv_games_xr_02.setVisibility(View.GONE);
		tv_games_xr_03.setVisibility(View.GONE);
		tv_games_xr_04.setVisibility(View.GONE);
		tv_games_xr_05.setVisibility(View.GONE);

		button_reset.setVisibility(View.VISIBLE);
		button_quit.setVisibility(View.VISIBLE);

		tv_xr_center.setText("您回答正确的题目数：" + mCorrectNum);

	}

	/**
	 * mAnswered is not touched here; the delayed runnable clears it before the summary, where
	 * reset becomes visible.
	 */
	private void ResetIng() {
		mPosition = 0;
		mCorrectNum = 0;

		tv_games_xr_01.setVisibility(View.VISIBLE);
		tv_games_xr_02.setVisibility(View.VISIBLE);
		tv_games_xr_03.setVisibility(View.VISIBLE);
		tv_games_xr_04.setVisibility(View.VISIBLE);
		tv_games_xr_05.setVisibility(View.VISIBLE);

		button_reset.setVisibility(View.GONE);
		button_quit.setVisibility(View.GONE);

		// The fromThree branch hid this image, so it must be shown again before a round begins.
		iv_zhaocha_2.setVisibility(View.VISIBLE);

	}

}
