/*
 * Runs three self-tests as a question list: red-green, colour-blindness and vision. A ListView
 * header shows the current question's image and text, and the rows are that question's answers.
 * onCreate either shows a result passed in the intent or fetches the questions for the type. Each
 * row click moves mPosition through mBeans and updates that type's counter. After the last
 * question, a verdict replaces the header text and setResultUI swaps mBeans for one bean whose
 * answers are action rows, and logged-in users' verdicts are posted. The adapter reads only mBeans
 * at mPosition, so changes to either are followed by notifyDataSetChanged.
 */
package com.rennelor.community.activity.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.bean.XerTextBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class XerTextActivity extends BaseActivity {
	private MyAdapter adapter;
	private ListView lv_xr_answers;
	private ImageView iv_xr_top;
	private TextView tv_xr_center;
	/**
	 * Holds one bean per question while testing; in result mode it holds a single bean whose
	 * answers are the action rows.
	 */
	private ArrayList<XerTextBean> mBeans;
	/**
	 * Holds "1", "2" or "3" for the red-green, colour-blindness or vision test; it is compared in
	 * the title, the click handler and both network calls.
	 */
	private String type;
	private String result;
	private String url;
	/**
	 * When true, onCreate shows the intent's url image and result text with only the restart row
	 * and skips the fetch.
	 */
	private boolean fromThree;

	/**
	 * Indexes the question shown in mBeans; it is reset to 0 on restart and when results are
	 * shown.
	 */
	private int mPosition = 0;
	/**
	 * Counts type "2" answers whose flag is 0.
	 */
	private int CorrectNum = 0;
	/**
	 * While true, the rows are action rows, and clicks are matched by label instead of being
	 * scored.
	 */
	private boolean IsResult = false;

	/**
	 * Counts type "3" first-row answers; it is cleared when the verdict is shown.
	 */
	private int canSeeNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_games_xr_text);
		
		type = getIntent().getStringExtra("type");
		fromThree = getIntent().getBooleanExtra("fromThree", false);
		result = getIntent().getStringExtra("result");
		url = getIntent().getStringExtra("url");
		
		InitTitle();
		InitView();

		if (fromThree) {
			mImageLoader.displayImage(url, iv_xr_top, options_item);
			tv_xr_center.setText(result);
			SetJustReset();
		}else {
			get_SELF_TESTING();	
		}		
	}

	/**
	 * 初始化UI数据
	 */
	private void InitData() {
		// Takes the first image of the current question, so each question needs at least one
		// image; the header views come from InitView, which must run first.
		mImageLoader.displayImage(mBeans.get(mPosition).getImgs().get(0).getUrl(), iv_xr_top, options_item);
		tv_xr_center.setText(mBeans.get(mPosition).getIntro());
	}

	/**
	 * 初始化标题
	 */
	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		
		mTitle.setTitleColor();
		// Any other type value leaves the title unset by this method.
		if (type.equals("1")) {
			mTitle.setTitle("红绿试验");
		}else if (type.equals("2")) {
			mTitle.setTitle("色盲测试");
		}else if (type.equals("3")) {
			mTitle.setTitle("视力测试");
		}
		
		mTitle.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化UI
	 */
	private void InitView() {
		lv_xr_answers = (ListView) findViewById(R.id.lv_xr_answers);
		View headerView = getLayoutInflater().inflate(
				R.layout.activity_games_xr_text_head, null);
		View footerView = getLayoutInflater().inflate(
				R.layout.activity_games_xr_text_foot, null);
		iv_xr_top = (ImageView) headerView.findViewById(R.id.iv_xr_top);
		tv_xr_center = (TextView) headerView.findViewById(R.id.tv_xr_center);

		// Header and footer are not selectable, but they still occupy list positions; the header
		// is position 0, so the handler below uses position - 1 to index the answers.
		lv_xr_answers.addHeaderView(headerView, null, false);
		lv_xr_answers.addFooterView(footerView, null, false);

		adapter = new MyAdapter();
		lv_xr_answers.setAdapter(adapter);
		
		lv_xr_answers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In result mode mBeans holds exactly one bean, so get(0) reads the action rows;
				// "再测一次" and "重新测试" restart the test and "返回首页" closes the screen.
				if (IsResult) {
					if (mBeans.get(0).getAnswers().get(position - 1)
							.getContent().equals("再测一次")
							||  mBeans.get(0).getAnswers().get(position - 1)
							.getContent().equals("重新测试")) {
						// State is reset and the list is emptied before refetching, so no stale
						// rows can be clicked while the request runs.
						IsResult = false;
						mPosition = 0;
						CorrectNum = 0;
						mBeans.clear();
						adapter.notifyDataSetChanged();

						get_SELF_TESTING();
					} else if (mBeans.get(0).getAnswers().get(position - 1)
							.getContent().equals("返回首页")) {
						finish();
					}
				} else if (type.equals("1")) {
					// Red-green has a single question: the first row maps to the far-sighted text,
					// the second to the near-sighted text and the third to normal; any other row
					// leaves the text empty.
					String result = "";
					if (position - 1 == 0) {
						result = "孩子看绿色背景上的E更清楚，提示孩子可能存在远视的情况。可以到眼科就诊，明确诊断以及指导下一步治疗。";
					} else if (position - 1 == 1) {
						result = "孩子看红色背景上的E更清楚，提示孩子可能存在近视的情况。可以到眼科就诊，明确诊断以及指导下一步治疗。";
					} else if (position - 1 == 2) {
						result = "恭喜您！孩子目前是正视状态。建议孩子注意用眼卫生，坚持保护好眼睛。不要忘记定期眼科检查噢！";
					}
					tv_xr_center.setText(result);

					setResultUI(result);
				} else if (type.equals("2")) {
					// A flag of 0 marks the correct answer.
					if (mBeans.get(mPosition).getAnswers()
							.get(position - 1).getFlag() == 0) {
						mPosition++;
						if (mPosition < mBeans.size()) {
							// Example with three questions answered right, wrong, right:
							// CorrectNum becomes 1 here, stays 1 on the wrong answer, and becomes
							// 2 at the end, which gives the one-wrong text.
							CorrectNum++;

							adapter.notifyDataSetChanged();
							InitData();
						} else if (mPosition >= mBeans.size()) {
							// Moves mPosition back to the last valid index before the verdict is
							// built.
							if (mPosition == mBeans.size()) {
								mPosition--;
							}
							CorrectNum++;
							String result = "";

							// Counts 0 and 1 share a text, 2 means one wrong and 3 means all
							// right; a count above 3 leaves the text empty.
							if (CorrectNum == 0) {
								result = "您的色觉检查结果不是特别满意，可能有部分色盲。建议尽早眼科就诊找到原因。";
							} else if (CorrectNum == 1) {
								result = "您的色觉检查结果不是特别满意，可能有部分色盲。建议尽早眼科就诊找到原因。";
							} else if (CorrectNum == 2) {
								result = "您可能色觉有一定的问题，因为您答错了一个。建议尽早眼科就诊明确诊断。";
							} else if (CorrectNum == 3) {
								result = "恭喜您！结果很棒！您的色觉没有大问题！是否存在小问题，就得咨询您的眼科医生了！";
							}

							tv_xr_center.setText(result);

							setResultUI(result);
						}
					} else {
						// A wrong answer advances the position without counting.
						mPosition++;
						if (mPosition < mBeans.size()) {

							adapter.notifyDataSetChanged();
							InitData();
						} else if (mPosition >= mBeans.size()) {
							if (mPosition == mBeans.size()) {
								mPosition--;
							}
							String result = "";

							if (CorrectNum == 0) {
								result = "您的色觉检查结果不是特别满意，可能有部分色盲。建议尽早眼科就诊找到原因。";
							} else if (CorrectNum == 1) {
								result = "您的色觉检查结果不是特别满意，可能有部分色盲。建议尽早眼科就诊找到原因。";
							} else if (CorrectNum == 2) {
								result = "您可能色觉有一定的问题，因为您答错了一个。建议尽早眼科就诊明确诊断。";
							} else if (CorrectNum == 3) {
								result = "恭喜您！结果很棒！您的色觉没有大问题！是否存在小问题，就得咨询您的眼科医生了！";
							}

							tv_xr_center.setText(result);

							setResultUI(result);
						}
					}
				} else if (type.equals("3")) {
					// The first row counts as seen, the second and third only advance, and rows
					// after the third do nothing.
					if (position - 1 == 0) {
						mPosition++;
						canSeeNum++;
						if (mPosition == mBeans.size()) {
							if (mPosition == mBeans.size()) {
								mPosition--;
							}
							String result;

							// Example with four questions: 4 seen gives the normal text, 3 gives
							// the middling text, and 0 to 2 give the poor text.
							if (canSeeNum == mBeans.size()) {
								result = "恭喜您，说明孩子是正视眼状态！不过也有可能存在一些小问题，具体的就得眼科医生查过才知道！";
							} else if (canSeeNum < mBeans.size() - 1) {
								result = "很不幸，孩子的视力结果并不满意。很可能是一个快速进展的近视。建议尽快眼科就诊，明确诊断。";
							} else {
								result = "孩子的视力一般般，可能存在一些问题，最有可能的是近视在发展。建议去眼科就诊，咨询专家的意见。";
							}

							// The restart branch leaves canSeeNum unchanged, so clearing it here
							// keeps counts from carrying into the next run.
							canSeeNum = 0;
							tv_xr_center.setText(result);
							setResultUI(result);
						} else {
							adapter.notifyDataSetChanged();

							InitData();
						}
					} else if (position - 1 == 2) {
						mPosition++;
						if (mPosition == mBeans.size()) {
							if (mPosition == mBeans.size()) {
								mPosition--;
							}
							String result;

							if (canSeeNum == mBeans.size()) {
								result = "恭喜您，说明孩子是正视眼状态！不过也有可能存在一些小问题，具体的就得眼科医生查过才知道！";
							} else if (canSeeNum < mBeans.size() - 1) {
								result = "很不幸，孩子的视力结果并不满意。很可能是一个快速进展的近视。建议尽快眼科就诊，明确诊断。";
							} else {
								result = "孩子的视力一般般，可能存在一些问题，最有可能的是近视在发展。建议去眼科就诊，咨询专家的意见。";
							}

							canSeeNum = 0;
							tv_xr_center.setText(result);
							setResultUI(result);
						} else {
							adapter.notifyDataSetChanged();

							InitData();
						}
					} else if (position - 1 == 1) {
						mPosition++;
						if (mPosition == mBeans.size()) {
							if (mPosition == mBeans.size()) {
								mPosition--;
							}
							String result;

							if (canSeeNum == mBeans.size()) {
								result = "恭喜您，说明孩子是正视眼状态！不过也有可能存在一些小问题，具体的就得眼科医生查过才知道！";
							} else if (canSeeNum < mBeans.size() - 1) {
								result = "很不幸，孩子的视力结果并不满意。很可能是一个快速进展的近视。建议尽快眼科就诊，明确诊断。";
							} else {
								result = "孩子的视力一般般，可能存在一些问题，最有可能的是近视在发展。建议去眼科就诊，咨询专家的意见。";
							}

							canSeeNum = 0;
							tv_xr_center.setText(result);
							setResultUI(result);
						} else {
							adapter.notifyDataSetChanged();

							InitData();
						}
					}

				}
			}
		});
	}

	/**
	 * 获取列表内容 1：红绿测试 2：色盲测试 3：视力测试
	 */
	private void get_SELF_TESTING() {
		// Loads the questions for the current type. mBeans is replaced only when "success" is true
		// and "data" is non-empty. When no questions come, the restart row is shown instead.
		NetUtil.get_SELF_TESTING(type,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body is decoded as UTF-8 and then parsed as one JSON object.
					String result = new String(responseBody,"UTF-8");
					JSONObject jsobt = new JSONObject(result);
					
					if (jsobt.optBoolean("success")) {
						JSONArray array = jsobt.optJSONArray("data");
						int length = array.length();
						
						// A new list is built only for a non-empty data array; otherwise mBeans
						// keeps its previous contents.
						if (array != null && length>0) {
							mBeans = new ArrayList<XerTextBean>();
							
							for (int i = 0; i < length; i++) {
								XerTextBean bean = new XerTextBean();
								JSONObject jsobt_data = array.optJSONObject(i);
								
								// optInt and optString give 0 or an empty string for missing keys
								// instead of throwing.
								bean.setId(jsobt_data.optInt("id"));
								bean.setWeight(jsobt_data.optInt("weight"));
								bean.setType(jsobt_data.optString("type"));
								bean.setCreateTime(jsobt_data.optString("createTime"));
								bean.setUpdateTime(jsobt_data.optString("updateTime"));
								bean.setIntro(jsobt_data.optString("intro"));
								
								JSONArray array_imgs = jsobt_data.optJSONArray("imgs");
								int imgs_length = array_imgs.length();
								
								if (array_imgs != null && imgs_length>0) {
									ArrayList<XerTextBean.XerTextImgsBean> imgsBeans 
												= new ArrayList<XerTextBean.XerTextImgsBean>();
									
									for (int j = 0; j < imgs_length; j++) {
										XerTextBean.XerTextImgsBean imgsbean = new XerTextBean.XerTextImgsBean();
										JSONObject jsobt_imgs = array_imgs.optJSONObject(j);
										
										imgsbean.setId(jsobt_imgs.optInt("id"));
										imgsbean.setCreateTime(jsobt_imgs.optString("createTime"));
										imgsbean.setUpdateTime(jsobt_imgs.optString("updateTime"));
										imgsbean.setTestContentId(jsobt_imgs.optInt("testContentId"));
										imgsbean.setType(jsobt_imgs.optString("type"));
										imgsbean.setUrl(jsobt_imgs.optString("url"));
										
										imgsBeans.add(imgsbean);
									}
									
									bean.setImgs(imgsBeans);
								}
								
								JSONArray array_answers = jsobt_data.optJSONArray("answers");
								int answers_length = array_answers.length();
								
								if (array_answers != null && answers_length>0) {
									ArrayList<XerTextBean.XerTextAnswersBean> answersBeans
											   = new ArrayList<XerTextBean.XerTextAnswersBean>();
									
									for (int j = 0; j < answers_length; j++) {
										XerTextBean.XerTextAnswersBean answersbean = new XerTextBean.XerTextAnswersBean();
										JSONObject jsobt_answers = array_answers.optJSONObject(j);
										
										answersbean.setId(jsobt_answers.optInt("id"));
										answersbean.setWeight(jsobt_answers.optInt("weight"));
										answersbean.setCreateTime(jsobt_answers.optString("createTime"));
										answersbean.setUpdateTime(jsobt_answers.optString("updateTime"));
										answersbean.setTestContentId(jsobt_answers.optInt("testContentId"));
										answersbean.setContent(jsobt_answers.optString("content"));
										// This flag is the value the type "2" scoring compares
										// with 0.
										answersbean.setFlag(jsobt_answers.optInt("flag"));
										
										answersBeans.add(answersbean);
									}
									
									bean.setAnswers(answersBeans);
								}
								
								mBeans.add(bean);
								
								// Runs after each add and shows mBeans at mPosition, which is 0 on
								// a first load or a restart, so the header shows the first
								// question once it is parsed.
								InitData();
							}
							
							// A single refresh after all questions are parsed shows the first
							// question's answers.
							adapter.notifyDataSetChanged();
						}
					}
					
				} catch (Exception e) {
					// Any decoding or parsing error lands here; the empty check below still runs
					// afterwards.
					e.printStackTrace();	
					ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
				}
				// This also covers a response whose success field is false or whose data array is
				// empty.
				if (mBeans == null || mBeans.isEmpty()) {
					SetJustReset();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
				// A failed request also leaves the restart row, so the user can retry.
				SetJustReset();
			}
		});				
	}

	/**
	 * 显示结果UI
	 */
	private void setResultUI(String result) {
		// The caller has already put the verdict in the header; this method only replaces the
		// rows.
		IsResult = true;
		// mPosition is reset before the list is cleared, so the adapter reads index 0, where the
		// action bean is about to be added.
		mPosition = 0;
		mBeans.clear();

		ArrayList<XerTextBean.XerTextAnswersBean> resultUis = new ArrayList<XerTextBean.XerTextAnswersBean>();
		// Rows are added in order, so "再测一次" appears at list position 1 and "返回首页" at position 2.
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				XerTextBean.XerTextAnswersBean resultUi = new XerTextBean.XerTextAnswersBean();
				resultUi.setContent("再测一次");
				resultUis.add(resultUi);
			} else if (i == 1) {
				XerTextBean.XerTextAnswersBean resultUi = new XerTextBean.XerTextAnswersBean();
				resultUi.setContent("返回首页");
				resultUis.add(resultUi);
			}
		}

		XerTextBean bean = new XerTextBean();
		bean.setAnswers(resultUis);

		mBeans.add(bean);
		adapter.notifyDataSetChanged();

		if (type.equals("1")) {

		} else if (type.equals("2")) {

		} else if (type.equals("3")) {

		}
		
		
		// The verdict is uploaded only for a logged-in user; the UI does not wait for the upload.
		if (Constant.isLogin()) {
			set_SELF_TESTING_RESULT(result);
		}
	}

	/**
	 * ADAPTER
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// mBeans stays null until the first response or SetJustReset, and is empty while a
			// retry reloads, so the list shows no rows then.
			if (mBeans!=null && mPosition < mBeans.size()) {
				if (mBeans.get(mPosition) != null) {
					if (mBeans.get(mPosition).getAnswers() != null) {
						return mBeans.get(mPosition).getAnswers().size();
					}
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Reads the answers of the current question, like getCount, but without its null
			// checks.
			return mBeans.get(mPosition).getAnswers().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in the view's tag, so findViewById runs only
			// once per inflated row.
			MyHolder holder = null;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(XerTextActivity.this).inflate(
						R.layout.item_xr_answers, null);
				holder.tv_games_xr = (TextView) convertView
						.findViewById(R.id.tv_games_xr);

				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// The row text is the answer's content, and the click handler matches that same text
			// in result mode.
			holder.tv_games_xr.setText(mBeans.get(mPosition).getAnswers()
					.get(position).getContent());
			return convertView;
		}

		class MyHolder {
			TextView tv_games_xr;
		}
	}

	/**
	 * 只是回复原来页面
	 */
	private void SetJustReset(){
		// On this path mBeans was never loaded, or no questions came, so a new list is created. The
		// single "重新测试" label is matched by the click handler to restart.
		IsResult = true;
		
		ArrayList<XerTextBean.XerTextAnswersBean> resultUis = new ArrayList<XerTextBean.XerTextAnswersBean>();
		XerTextBean.XerTextAnswersBean resultUi = new XerTextBean.XerTextAnswersBean();
		resultUi.setContent("重新测试");
		resultUis.add(resultUi);
		
		XerTextBean bean = new XerTextBean();
		bean.setAnswers(resultUis);

		// A fresh list replaces whatever mBeans held, including null, so the adapter always finds
		// this bean at index 0.
		mBeans = new ArrayList<XerTextBean>();
		mBeans.add(bean);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置测试结果
	 * 1：红绿测试 2：色盲测试 3：视力测试
	 */
	private void set_SELF_TESTING_RESULT(String testResult){
		// Sends the test type and the verdict text.
		NetUtil.set_SELF_TESTING_RESULT(type,testResult, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String result = new String(responseBody,"UTF-8");
					// The response is only parsed and the value is dropped; onFailure is empty, so
					// the upload's outcome never changes the screen.
					new JSONObject(result);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
		
	}
}
