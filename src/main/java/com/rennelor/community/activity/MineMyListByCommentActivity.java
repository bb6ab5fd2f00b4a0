/*
 * Shows the signed-in user's replies as a single list in which group title rows are mixed with
 * question rows. onCreate builds the title bar and list, then calls get_QUESTION_LIST once. That
 * call flattens the server's grouped JSON into mQuestionListBean and refreshes MyAdapter. The
 * adapter and the click listener both read that shared list and use the same empty-name test to
 * tell a group row from a question row.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.bean.QuestionListBean;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**  
 * 我的回复列表界面
 */
public class MineMyListByCommentActivity extends BaseActivity {
	/**
	 * Hidden in InitView, but onFailure still calls onRefreshComplete on it.
	 */
	private PullToRefreshListView lv_text_all;

	private ListView lv_text_all_mine;

	private MyAdapter adapter;

	/**
	 * Flat backing list: each group's bean has only its name set and is followed by that group's
	 * question beans. It is created with the activity, so it is never null.
	 */
	private ArrayList<QuestionListBean> mQuestionListBean = new ArrayList<QuestionListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout holds both a pull-to-refresh list and a plain list; this screen uses only the
		// plain one.
		setContentView(R.layout.activity_text_all);

		InitTitle();
		InitView();

		// Runs once per creation; nothing shown here loads the data again.
		get_QUESTION_LIST();
	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("我的回复");
		mTitle.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MineMyListByCommentActivity.this.finish();
			}
		});
	}

	private void InitView() {
		lv_text_all = (PullToRefreshListView) findViewById(R.id.lv_text_all);
		lv_text_all.setVisibility(View.GONE);

		lv_text_all_mine = (ListView) findViewById(R.id.lv_text_all_mine);
		lv_text_all_mine.setVisibility(View.VISIBLE);

		adapter = new MyAdapter();
		lv_text_all_mine.setAdapter(adapter);
		lv_text_all_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// group header rows carry a name and are not clickable
				if (TextUtils.isEmpty(mQuestionListBean.get(position).getName())) {
					Intent mIntent = new Intent(MineMyListByCommentActivity.this,
							TextDetailActivity.class);
					// The id comes from optInt, so a question with no "id" field opens the detail
					// screen with 0.
					mIntent.putExtra("questionId", mQuestionListBean.get(position)
							.getId());
					startActivity(mIntent);
				}
			}
		});
	}

	public void get_QUESTION_LIST() {
		// The progress indicator is hidden again in both onSuccess and onFailure.
		SetWaitProgress(MineMyListByCommentActivity.this);
		NetUtil.get_QUESTION_BY_COMMENT(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				SetProgressGone();

				try {
					String result = new String(responseBody, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					// A false or missing "success" skips parsing and toasts the server's "msg"
					// instead.
					if (jsobt.optBoolean("success")) {

						JSONArray jsarr = jsobt.optJSONArray("data");
						// An empty or missing "data" array leaves the list and adapter untouched,
						// so notifyDataSetChanged is skipped.
						if (jsarr != null && jsarr.length() > 0) {
							int length = jsarr.length();

							// Example: data [{name:"A", list:[q1,q2]}, {name:"B"}] yields the rows
							// A, q1, q2, B, which is four rows with B standing alone as a title.
							for (int i = 0; i < length; i++) {
								JSONObject jsobt_name = jsarr.optJSONObject(i);
								String name = jsobt_name.optString("name");
								// The group bean gets only a name; that non-empty name is what
								// marks it as a title row everywhere else.
								QuestionListBean bean = new QuestionListBean();
								bean.setName(name);
								mQuestionListBean.add(bean);

								JSONArray jsarr_q = jsobt_name
										.optJSONArray("list");
								// The null check sits in the loop condition, so a group without a
								// "list" array still adds its title row.
								for (int j = 0; jsarr_q != null && j < jsarr_q.length(); j++) {
									QuestionListBean bean1 = new QuestionListBean();
									JSONObject jsobt_q = jsarr_q
											.optJSONObject(j);

									bean1.setId(jsobt_q.optInt("id"));
									bean1.setAuthor(jsobt_q.optString("author"));
									bean1.setCommentCount(jsobt_q
											.optString("commentCount"));
									bean1.setCreateTime(jsobt_q
											.optString("createTime"));
									bean1.setIsHot(jsobt_q
											.optBoolean("isHot"));
									bean1.setIsNb(jsobt_q
											.optBoolean("isNb"));
									bean1.setNickName(jsobt_q
											.optString("nickName"));
									bean1.setPhoto(jsobt_q.optString("photo"));
									bean1.setScanCount(jsobt_q
											.optString("scanCount"));
									bean1.setSupportCount(jsobt_q
											.optString("supportCount"));
									bean1.setTitle(jsobt_q.optString("title"));
									
									// Rows are appended and the list is never cleared, so a second
									// call to get_QUESTION_LIST adds every group again.
									mQuestionListBean.add(bean1);
								}

							}
							// A single refresh after the whole loop, not one per row.
							adapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.To_normal(getApplicationContext(),
								jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					// Bad encoding or malformed JSON is only logged; the progress indicator was
					// already hidden above.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				lv_text_all.onRefreshComplete();
				SetProgressGone();
				ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Keeps no copy of its own; every method reads the activity's mQuestionListBean.
	 */
	class MyAdapter extends BaseAdapter {

		public MyAdapter() {

		}

		@Override
		public int getCount() {
			return mQuestionListBean == null ? 0 : mQuestionListBean.size();
		}

		@Override
		public Object getItem(int position) {
			return mQuestionListBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is the id, so the id passed to onItemClick equals the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder mHolder;
			// Views are looked up once per inflated row and cached in a MyHolder stored as the
			// row's tag.
			if (convertView == null) {
				mHolder = new MyHolder();
				convertView = LayoutInflater.from(MineMyListByCommentActivity.this).inflate(
						R.layout.item_list_essay, null);
				mHolder.tv_item_essay = (TextView) convertView
						.findViewById(R.id.tv_item_essay);// user
				mHolder.tv_item_essay_title = (TextView) convertView
						.findViewById(R.id.tv_item_essay_title);// title
				mHolder.tv_item_essay_scan_num = (TextView) convertView
						.findViewById(R.id.tv_item_essay_scan_num);// num
				mHolder.tv_item_essay_comment_num = (TextView) convertView
						.findViewById(R.id.tv_item_essay_comment_num);// comments

				mHolder.item_jing = (ImageView) convertView
						.findViewById(R.id.item_jing);
				mHolder.item_re = (ImageView) convertView.findViewById(R.id.item_re);
				mHolder.layout_show = (RelativeLayout) convertView.findViewById(R.id.layout_show);
				
				mHolder.tv_zt_name = (TextView) convertView.findViewById(R.id.tv_zt_name);
				
				convertView.setTag(mHolder);
			} else {
				mHolder = (MyHolder) convertView.getTag();
			}

			QuestionListBean bean = mQuestionListBean.get(position);
			// Same empty-name test as the click listener, so a row that shows as a title is also
			// the row that ignores clicks.
			if (TextUtils.isEmpty(bean.getName())) {
				// Rows are recycled between both kinds, so each branch sets the visibility of both
				// containers and both badges; otherwise a reused row could keep the other kind's
				// layout or a stale badge.
				mHolder.layout_show.setVisibility(View.VISIBLE);
				mHolder.tv_zt_name.setVisibility(View.GONE);
				
				
				mHolder.tv_item_essay_title.setText(bean.getTitle());// title
				// The nickname and creation time are joined by one space, e.g. "nick" + " " +
				// "time" becomes "nick time".
				mHolder.tv_item_essay.setText(bean.getNickName() + " "
						+ bean.getCreateTime());// user
				mHolder.tv_item_essay_scan_num.setText(bean.getScanCount());// num
				mHolder.tv_item_essay_comment_num.setText(bean.getCommentCount());// comments
				
				if (bean.isHot()) {
					mHolder.item_re.setVisibility(View.VISIBLE);
				} else {
					mHolder.item_re.setVisibility(View.GONE);
				}
				
				if (bean.isNb()) {
					mHolder.item_jing.setVisibility(View.VISIBLE);
				} else { 
					mHolder.item_jing.setVisibility(View.GONE);
				}
			} else {
				mHolder.layout_show.setVisibility(View.GONE);
				mHolder.tv_zt_name.setVisibility(View.VISIBLE);
				mHolder.tv_zt_name.setText(bean.getName());
			}
			return convertView;
		}

		class MyHolder {
			TextView tv_item_essay, tv_item_essay_title,
					tv_item_essay_scan_num, tv_item_essay_comment_num, tv_zt_name;
			ImageView item_jing, item_re;
			RelativeLayout layout_show;
		}

	}

}
