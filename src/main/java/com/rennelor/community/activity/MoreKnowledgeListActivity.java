/*
 * Shows a paged list of knowledge articles requested for the "patient" audience and opens a tapped
 * article in WebActivity. onCreate loads the first page. Pull-down reloads from offset zero, and
 * pull-up asks for the next page at startNum. Both go through get_BANNER_DOINNG, whose reply
 * parses each entry into a BannerBean and appends it to mBannerBeans. That list is shared by
 * MyAdapter, which draws it, and by the click listener, which reads it. It is changed only inside
 * the reply handler, and each change is followed by notifyDataSetChanged. The havenot flag, set
 * from the size of the last page, stops further pull-up requests.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.rennelor.community.WebActivity;
import com.rennelor.community.bean.BannerBean;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoreKnowledgeListActivity extends BaseActivity { // 眼科知识列表

	private PullToRefreshListView lv_doing;
	private ArrayList<BannerBean> mBannerBeans = new ArrayList<>();
	private MyAdapter adapter;
	/**
	 * Counts loads started from onCreate. While it is still 0, get_BANNER_DOINNG shows the
	 * blocking wait progress, so only the first load shows it and later refreshes rely on the pull
	 * header alone.
	 */
	private int firstCome = 0;
	/**
	 * Offset of the next page: the number of rows received since the last successful pull-down.
	 * For example, pages of 10, 10 and 3 leave it at 23.
	 */
	private int startNum = 0;
	/**
	 * True once a page came back empty or shorter than mPageSize. Pull-up then only closes the
	 * footer and shows a toast instead of sending a request.
	 */
	private boolean havenot = false;
	private int mPageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doing_list);
		InitTitle();
		InitView();
		// The increment on the next line takes effect at once, not after the reply. This works
		// because get_BANNER_DOINNG tests firstCome before it returns.
		get_BANNER_DOINNG(0, mPageSize, false);
		firstCome = firstCome + 1;
	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("眼科知识");
		mTitle.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitView() {
		lv_doing = (PullToRefreshListView) findViewById(R.id.lv_doing);
		lv_doing.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						MoreKnowledgeListActivity.this, System
								.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// startNum is reset with the rows when the reply succeeds, because the reply adds its
				// row count to startNum.
				get_BANNER_DOINNG(0, mPageSize, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						MoreKnowledgeListActivity.this, System
								.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// With no more pages, no request is made, and the delayed onRefreshComplete closes
				// the pull-up footer that the list opened.
				if (havenot) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_doing.onRefreshComplete();
						}
					}, 1000);
					ToastUtil.To_normal(getApplicationContext(),
							"没有更多数据了", Toast.LENGTH_SHORT);
				} else {
					get_BANNER_DOINNG(startNum, mPageSize, false);
				}
			}
		});
		// BOTH enables pulling from either end, so both callbacks above can fire.
		lv_doing.setMode(Mode.BOTH);

		adapter = new MyAdapter();
		lv_doing.setAdapter(adapter);
		lv_doing.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MoreKnowledgeListActivity.this,
						WebActivity.class);
				// The position counts the header row the pull-to-refresh list places before the
				// data, so the row's index in mBannerBeans is position - 1.
				intent.putExtra("url", mBannerBeans.get(position - 1).getUrl());
				intent.putExtra("bannerId", mBannerBeans.get(position - 1)
						.getId());
				// liveUrl is added only for rows whose linkType is 10; url and bannerId are passed
				// for every row.
				if (mBannerBeans.get(position - 1).getLinkType() == 10) {
					intent.putExtra("liveUrl", mBannerBeans.get(position - 1)
							.getLiveUrl());
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests pageSize rows starting at start. isUp true marks a pull-down reload that replaces
	 * the list, but only once a successful reply arrives.
	 */
	public void get_BANNER_DOINNG(final int start, final int pageSize,
			final boolean isUp) {
		if (firstCome == 0) {
			SetWaitProgress(MoreKnowledgeListActivity.this);
		}
		NetUtil.get_BANNER_DOINNG(start, pageSize, "patient",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						// The header is closed before parsing, so it also closes when parsing
						// below throws.
						lv_doing.onRefreshComplete();
						SetProgressGone();
						try {
							String result = new String(bytes, "UTF-8");
							JSONObject jsobt = new JSONObject(result);
							// When success is false, the list, startNum and havenot are left
							// unchanged and the server's msg is shown.
							if (jsobt.optBoolean("success")) {
								// isUp is true only for pull-down refresh. The old rows and the
								// offset are reset here, after a successful reply, so a failed
								// refresh keeps the list and its offset as they were.
								if (isUp) {
									startNum = 0;
									mBannerBeans.clear();
									adapter.notifyDataSetChanged();
								}
								JSONArray jsarr = jsobt.optJSONArray("data");
								// A missing or empty data array marks the end of the list without
								// changing startNum.
								if (jsarr != null && jsarr.length() > 0) {
									int length = jsarr.length();
									for (int i = 0; i < length; i++) {
										JSONObject jsobt_ = jsarr
												.optJSONObject(i);
										BannerBean bean = new BannerBean();
										bean.setId(jsobt_.optInt("id"));
										bean.setName(jsobt_.optString("name"));
										bean.setImg(jsobt_.optString("img"));
										bean.setLinkType(jsobt_
												.optInt("linkType"));
										bean.setQuestionId(jsobt_
												.optInt("questionId"));
										bean.setType(jsobt_.optInt("type"));
										bean.setUrl(jsobt_.optString("url"));
										bean.setIsCollect(jsobt_
												.optBoolean("isCollect"));
										bean.setLiveUrl(jsobt_
												.optString("liveUrl"));
										mBannerBeans.add(bean);
									}
									adapter.notifyDataSetChanged();
									startNum = startNum + jsarr.length();
									// A full page keeps pull-up enabled. For example, a page of 7
									// with mPageSize 10 sets havenot.
									if (jsarr.length() < mPageSize) {
										havenot = true;
									} else {
										havenot = false;
									}
								} else {
									havenot = true;
								}
							} else {
								ToastUtil.To_normal(getApplicationContext(),
										jsobt.optString("msg"),
										Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Redraws so that any rows appended before the exception appear.
							adapter.notifyDataSetChanged();
							ToastUtil.To_normal(getApplicationContext(),
									"请求数据失败", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes,
							Throwable throwable) {
						// On a network failure the list, startNum and havenot keep their previous
						// values.
						lv_doing.onRefreshComplete();
						SetProgressGone();
						ToastUtil.To_normal(getApplicationContext(),
								"请求数据失败", Toast.LENGTH_SHORT);
					}
				});
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mBannerBeans == null ? 0 : mBannerBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mBannerBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: a recycled row keeps its looked-up views in its tag, so findViewById
			// runs only when a row is first inflated.
			MyHolder holder = null;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(
						MoreKnowledgeListActivity.this).inflate(
						R.layout.item_list_doings, null);
				holder.iv_item_doing = (ImageView) convertView
						.findViewById(R.id.iv_item_doing);
				holder.tv_item_doing = (TextView) convertView
						.findViewById(R.id.tv_item_doing);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			BannerBean bean = mBannerBeans.get(position);
			holder.tv_item_doing.setText(bean.getName());
			// mImageLoader and options_item are inherited by the activity. The row's image is
			// loaded into its ImageView from the bean's img URL.
			mImageLoader.displayImage(bean.getImg(), holder.iv_item_doing,
					options_item);
			return convertView;
		}

		class MyHolder {
			ImageView iv_item_doing;
			TextView tv_item_doing;
		}
	}
}
