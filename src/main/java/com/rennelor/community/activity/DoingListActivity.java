/*
 * Shows a paged, pull-to-refresh list of activity banners fetched from the server, and opens a web
 * page for the tapped row. onCreate asks for the first page; pulling down asks again from offset
 * 0, while pulling up asks for the page at startNum unless the previous response was short. The
 * response handler turns each JSON row into a BannerBean and appends it to mBannerBeans, which
 * MyAdapter reads directly, then moves startNum and havenot forward. Success and failure both end
 * the refresh animation and hide the wait progress.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

/**
 * 活动列表
 */
public class DoingListActivity extends BaseActivity {
	private PullToRefreshListView lv_doing;
	private ArrayList<BannerBean> mBannerBeans = new ArrayList<BannerBean>();
	private MyAdapter adapter;

	/**
	 * Stays 0 only while the request from onCreate is being started, because it is incremented
	 * right after that call, so only the first load shows the blocking wait progress.
	 */
	private int firstCome = 0;
	/**
	 * Offset of the next page to request. It is reset to 0 when a pull-down's rows arrive and
	 * advanced by the number of rows each successful response returns.
	 */
	private int startNum = 0;
	/**
	 * Set when the last successful response held fewer than mPageSize rows, or none; pull-up then
	 * makes no request. For example, with a page size of 10, a response of 7 rows sets it, and a
	 * full 10 clears it.
	 */
	private boolean havenot = false;
	private int mPageSize = 10;// 每页数据大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doing_list);
		InitTitle();
		InitView();
		get_BANNER_DOINNG(0, mPageSize, false);
		firstCome++;
	}

	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle("活动列表");
		mTitle.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitView() {
		lv_doing = (PullToRefreshListView) findViewById(R.id.lv_doing);
		lv_doing.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(DoingListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// isUp is true here, so the success handler clears the list and resets startNum
				// before appending. The old rows stay on screen until that response arrives.
				get_BANNER_DOINNG(0, mPageSize, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(DoingListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (havenot) {
					// No request is made on this path, so the refresh indicator is closed by a
					// Runnable posted one second later.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							lv_doing.onRefreshComplete();
						}
					}, 1000);
					ToastUtil.To_normal(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT);
				} else {
					// For example, after two full pages startNum is 20, so this asks for rows 20
					// to 29.
					get_BANNER_DOINNG(startNum, mPageSize, false);
				}
			}
		});
		lv_doing.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式
		adapter = new MyAdapter();
		lv_doing.setAdapter(adapter);
		lv_doing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DoingListActivity.this,
						WebActivity.class);
				// Each lookup subtracts one from the ListView position to index mBannerBeans,
				// since the code treats the list's first row as not being a data row.
				intent.putExtra("url",
						mBannerBeans.get(position - 1).getUrl());
				intent.putExtra("bannerId", mBannerBeans.get(position - 1)
						.getId());
				// Only rows whose linkType is 10 also pass their liveUrl to WebActivity.
				if (mBannerBeans.get(position - 1).getLinkType() == 10) {
					intent.putExtra("liveUrl", mBannerBeans.get(position - 1)
							.getLiveUrl());
				}
				startActivity(intent);
			}
		});
	}

	// -----------------------------------------------------------------一系列http请求开始
	public void get_BANNER_DOINNG(int start, int pageSize, final boolean isUp) {
		// start is the row offset, pageSize the number of rows asked for, and isUp makes a
		// successful response replace the list rather than extend it.
		if (firstCome == 0)
			SetWaitProgress(DoingListActivity.this);
		NetUtil.get_BANNER_DOINNG(start, pageSize, "action",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The indicator and progress are closed before parsing, so they also end
						// when parsing throws.
						lv_doing.onRefreshComplete();
						SetProgressGone();
						try {
							String result = new String(responseBody, "UTF-8");
							JSONObject jsobt = new JSONObject(result);
							// When success is false the server's msg is shown, and the list,
							// startNum and havenot stay as they were.
							if (jsobt.optBoolean("success")) {
								if (isUp) {
									// The list is cleared only once a successful reply arrives, so
									// a failed pull-down keeps the old rows.
									mBannerBeans.clear();
									startNum = 0;
								}
								JSONArray jsarr = jsobt.optJSONArray("data");
								if (jsarr != null && jsarr.length() > 0) {
									int length = jsarr.length();
									for (int i = 0; i < length; i++) {
										JSONObject jsonItem = jsarr
												.optJSONObject(i);
										BannerBean bean = new BannerBean();
										bean.setId(jsonItem.optInt("id"));
										bean.setName(jsonItem.optString("name"));
										bean.setImg(jsonItem.optString("img"));
										bean.setLinkType(jsonItem
												.optInt("linkType"));
										bean.setQuestionId(jsonItem
												.optInt("questionId"));
										bean.setType(jsonItem.optInt("type"));
										bean.setUrl(jsonItem.optString("url"));
										bean.setIsCollect(jsonItem
												.optBoolean("isCollect"));
										bean.setLiveUrl(jsonItem
												.optString("liveUrl"));
										mBannerBeans.add(bean);
									}
									adapter.notifyDataSetChanged();
									// Moves by the rows actually received. For example, startNum 0
									// plus 10 rows gives 10 with havenot false; a following page
									// of 4 rows gives 14 and sets havenot.
									startNum += jsarr.length();
									if (jsarr.length() < mPageSize) {// 不足一页，没有更多数据
										havenot = true;
									} else {
										havenot = false;
									}
								} else {// 如果jsarr为空。
									// The adapter is still notified so that a pull-down returning
									// no rows redraws the now-empty list.
									havenot = true;
									adapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.To_normal(getApplicationContext(),
										jsobt.optString("msg"), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							// Encoding or JSON errors are only printed; the user sees no message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						lv_doing.onRefreshComplete();
						SetProgressGone();
						ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
					}
				});
	}

	// -----------------------------------------------------------------一系列http请求结束

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Read on every layout pass, so rows appended by the handler appear after
			// notifyDataSetChanged.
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
			MyHolder holder;
			// A recycled row keeps its MyHolder in the view tag, which saves repeating
			// findViewById; a new row is inflated and tagged once.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(DoingListActivity.this)
						.inflate(R.layout.item_list_doings, null);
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
