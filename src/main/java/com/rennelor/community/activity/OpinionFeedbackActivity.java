/*
 * Screen with two panes, switched by button_left and button_right. One pane is a text box whose
 * content is sent as feedback from the title's right-hand send action. The other is a paged help
 * list whose entries expand and collapse on tap. getOne and getTwo flip which pane, tab colours
 * and send action are visible. onCreate requests the first help page into the still hidden list
 * and then opens the feedback pane. get_HELP_LIST fetches pages of mPageSize entries into
 * mHelpBeans, tracks the next offset in startNum and the end of data in havenot, and creates the
 * adapter on the first page that has entries.
 */
package com.rennelor.community.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.bean.HelpBean;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionFeedbackActivity extends BaseActivity implements
		OnClickListener { // 意见反馈
	private EditText et_feedback;
	private TextView button_left, button_right;
	private PullToRefreshListView lv_help;

	private MyAdapter adapter;
	/**
	 * Offset for the next pull-up request: the count of array entries received since the last
	 * successful pull-down. With mPageSize 20, pages of 20, 20 and 5 leave it at 45.
	 */
	private int startNum = 0;
	/**
	 * Set when a page returns fewer than mPageSize entries or none. Pull-up then sends no request.
	 */
	private boolean havenot = false;
	private int mPageSize = 20;
	private TitleView mTitle;
	// List_help
	private ArrayList<HelpBean> mHelpBeans = new ArrayList<HelpBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion_feedback);
		InitTitle();
		InitView();
		get_HELP_LIST(0, mPageSize, false);
		// Sets the starting pane: feedback editor visible, send action shown, help list gone.
		getOne();
	}

	private void InitTitle() {
		mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("意见反馈/帮助列表");
		mTitle.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The send action reads the editor when it is clicked. Empty text only shows a toast and
		// sends nothing, while text made only of spaces is not empty and is sent.
		mTitle.setRight_text(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = et_feedback.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.To_normal(getApplicationContext(),
							"请输入您的意见或反馈", Toast.LENGTH_SHORT);
				} else {
					set_FEEDBACK_SAVE(content);
				}
			}
		}, "发送");
	}

	private void InitView() {
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		button_left = (TextView) findViewById(R.id.button_left);
		button_right = (TextView) findViewById(R.id.button_right);
		// Both tab buttons go to this activity's onClick, which picks the pane by view id.
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
		lv_help = (PullToRefreshListView) findViewById(R.id.lv_help);
		lv_help.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						OpinionFeedbackActivity.this, System
								.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				get_HELP_LIST(0, mPageSize, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						OpinionFeedbackActivity.this, System
								.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// With no more pages, no request is made. The footer is closed after a delay and a
				// toast is shown.
				if (havenot) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_help.onRefreshComplete();
						}
					}, 1000);
					ToastUtil.To_normal(getApplicationContext(),
							"没有更多数据了", Toast.LENGTH_SHORT);
				} else {
					get_HELP_LIST(startNum, mPageSize, false);
				}
			}
		});
		lv_help.setMode(Mode.BOTH);
		lv_help.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the pull-to-refresh header row. Each tap flips that entry's
				// isOpen, and getView shows the content text only for open entries, so a tap
				// expands or collapses just that entry.
				HelpBean helpBean = mHelpBeans.get(position - 1);
				if (helpBean.isOpen) {
					helpBean.setIsOpen(false);
				} else {
					helpBean.setIsOpen(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * isUp true comes only from pull-down and replaces the list on a successful reply. Otherwise
	 * the page is appended.
	 */
	private void get_HELP_LIST(final int start, final int pageSize,
			final boolean isUp) {
		// The header is closed one second after every request starts, whatever the reply.
		// onSuccess does not close it itself.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_help.onRefreshComplete();
			}
		}, 1000);
		// The wait progress is shown for every load, pull refreshes included, and hidden by both
		// reply callbacks.
		SetWaitProgress(OpinionFeedbackActivity.this);
		NetUtil.get_HELP_LIST(start, pageSize, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				SetProgressGone();
				try {
					String result = new String(bytes, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					if (jsobt.optBoolean("success")) {
						if (isUp) {
							mHelpBeans.clear();
							startNum = 0;
						}
						JSONArray jsarr = jsobt.optJSONArray("data");
						if (jsarr != null && jsarr.length() > 0) {
							int length = jsarr.length();
							for (int i = 0; i < length; i++) {
								HelpBean help_ = new HelpBean();
								JSONObject jsobt_h = jsarr.optJSONObject(i);
								// A non-object entry is skipped. startNum below still grows by the
								// full array length, so the offset keeps counting the server's
								// entries.
								if (jsobt_h == null) {
									continue;
								}
								help_.setId(jsobt_h.optInt("id"));
								help_.setTitle(jsobt_h.optString("title"));
								help_.setContent(jsobt_h.optString("content"));
								help_.setCreateTime(jsobt_h
										.optString("createTime"));
								// New entries start collapsed. Because a pull-down reload rebuilds
								// the list, it also collapses every entry.
								help_.setIsOpen(false);
								mHelpBeans.add(help_);
							}
							// The adapter is created only here, on the first page with rows, so until
							// then lv_help has no adapter and no rows to click. Later pages keep it,
							// so the list stays where the user scrolled it.
							if (adapter == null) {
								adapter = new MyAdapter();
								lv_help.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
							startNum = startNum + jsarr.length();
							// Fewer than mPageSize entries marks the last page. A full page of 20
							// keeps pull-up enabled.
							if (jsarr.length() < mPageSize) {
								havenot = true;
							} else {
								havenot = false;
							}
						} else {
							havenot = true;
							// the list may have been cleared above
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						ToastUtil.To_normal(getApplicationContext(),
								jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.To_normal(getApplicationContext(), "获取帮助列表失败",
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes,
					Throwable throwable) {
				// On failure the header is closed at once, and the list, startNum and havenot stay
				// as they were.
				lv_help.onRefreshComplete();
				SetProgressGone();
				ToastUtil.To_normal(getApplicationContext(), "获取帮助列表失败",
						Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Posts the feedback text. On success the activity finishes. A false success flag or a failure
	 * shows a toast and leaves the typed text in the editor for another try.
	 */
	private void set_FEEDBACK_SAVE(String content) {
		SetWaitProgress(this);
		NetUtil.set_FEEDBACK_SAVE(content, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				SetProgressGone();
				try {
					String result = new String(bytes, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					if (jsobt.optBoolean("success")) {
						ToastUtil.To_normal(getApplicationContext(), "您的意见已发送", Toast.LENGTH_SHORT);
						finish();
					} else {
						ToastUtil.To_normal(getApplicationContext(),
								jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.To_normal(getApplicationContext(), "发送失败",
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				SetProgressGone();
				ToastUtil.To_normal(getApplicationContext(), "发送失败",
						Toast.LENGTH_SHORT);
			}
		});
	}

	private void getOne() {
		// Feedback pane: the left tab is highlighted with text_01 on white, the send action is
		// shown, the editor is visible and the help list is hidden. getTwo sets the mirror image.
		button_left.setTextColor(getResources().getColor(R.color.text_01));
		button_left.setBackgroundResource(R.color.white);
		button_right.setTextColor(getResources().getColor(R.color.text_03));
		button_right.setBackgroundResource(R.color.white50);
		mTitle.setRight_Text_VISIBLE();
		et_feedback.setVisibility(View.VISIBLE);
		lv_help.setVisibility(View.GONE);
	}

	private void getTwo() {
		button_left.setTextColor(getResources().getColor(R.color.text_03));
		button_left.setBackgroundResource(R.color.white50);
		button_right.setTextColor(getResources().getColor(R.color.text_01));
		button_right.setBackgroundResource(R.color.white);
		mTitle.setRight_Text_GONE();
		et_feedback.setVisibility(View.GONE);
		lv_help.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two tab buttons do nothing.
		switch (v.getId()) {
		case R.id.button_left:
			getOne();
			break;
		case R.id.button_right:
			getTwo();
			break;
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mHelpBeans == null ? 0 : mHelpBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mHelpBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag, so the views are looked up only
			// when a row is first inflated.
			MyHolder holder = null;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(OpinionFeedbackActivity.this)
						.inflate(R.layout.item_list_help, null);
				holder.tv_help_title = (TextView) convertView
						.findViewById(R.id.tv_help_title);
				holder.tv_help_content = (TextView) convertView
						.findViewById(R.id.tv_help_content);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			HelpBean helpBean = mHelpBeans.get(position);
			holder.tv_help_title.setText(helpBean.getTitle());
			holder.tv_help_content.setText(helpBean.getContent());
			// Visibility is set in both branches because a recycled row may still carry the
			// previous entry's expanded or collapsed state.
			if (helpBean.isOpen) {
				holder.tv_help_content.setVisibility(View.VISIBLE);
			} else {
				holder.tv_help_content.setVisibility(View.GONE);
			}
			return convertView;
		}

		class MyHolder {
			TextView tv_help_title, tv_help_content;
		}
	}
}
