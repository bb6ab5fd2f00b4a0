/*
 * Lists the posts of one board, chosen by the "cardId" extra, in a pull-to-refresh list and pages
 * through them 10 at a time. get_QUESTION_LIST is the single loader. A pull-down or a return from
 * PostTextActivity reloads from offset 0 with isUp true, and a pull-up asks for the page starting
 * at startNum. Each successful reply appends parsed QuestionListBean rows and advances startNum,
 * while havenot records a short or empty page so that later pull-ups stop calling the server. A
 * floating post button hides as the list scrolls down and comes back near the top. Tapping it
 * opens the post editor, whose result reloads the list and may open the new post.
 */
package com.rennelor.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.bean.QuestionListBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TextAllActivity extends BaseActivity {
	private PullToRefreshListView lv_text_all;
	private ImageView iv_fatie;//发帖
	private MyAdapter adapter;
	/**
	 * Defaults to -1 when the intent has no extra; it is passed unchanged to every list request
	 * and to the post editor.
	 */
	private int cardId;//根据哪个单子获取数据
	private Animation animation_01,animation_02;
	private String Name;
	/**
	 * Request code for PostTextActivity, matched again in onActivityResult.
	 */
	private final int POSTTEXT = 99;//发帖
	/**
	 * Backs MyAdapter and the item click handler; rows are appended in page order, so after each
	 * successful load its size equals startNum.
	 */
	private ArrayList<QuestionListBean> mQuestionListBean = new ArrayList<QuestionListBean>();
	private int dangqian;//悬浮按钮的显隐为第一个可见条目
	/**
	 * Raised right after the first request in onCreate, so only that initial load shows the wait
	 * indicator; later loads rely on the list's own refresh header.
	 */
	private int firstCome = 0;
	/**
	 * Offset for the next pull-up request: after two full pages of 10 it is 20.
	 */
	private int startNum = 0;
	/**
	 * True once a reply brought fewer than mPageSize rows or none; pull-up then skips the server.
	 */
	private boolean havenot = false;
	private int mPageSize = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_all);
		cardId = getIntent().getIntExtra("cardId", -1);
		Name = getIntent().getStringExtra("Name");
		InitTitle();
		InitView();
		get_QUESTION_LIST(0, mPageSize,false);
		firstCome++;
	}
	
    /**
     * 标题栏
     */
	private void InitTitle() {
		TitleView mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setTitle(Name);
		mTitle.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitView() {
		// One animation object is reused, and each click sets a new listener on it, so the editor
		// opens only after the tap animation has ended.
		final Animation animation = AnimationUtils.loadAnimation(this,R.anim.click_imageview);
		lv_text_all = (PullToRefreshListView) findViewById(R.id.lv_text_all);
		iv_fatie = (ImageView) findViewById(R.id.iv_fatie);
		iv_fatie.setVisibility(View.VISIBLE);
		iv_fatie.setBackgroundResource(Constant.THEME_posts[Constant.THEME]);
		iv_fatie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						
					}
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					@Override
					public void onAnimationEnd(Animation arg0) {
						Intent intent = new Intent(TextAllActivity.this,PostTextActivity.class);
						intent.putExtra("cardId", cardId);
						startActivityForResult(intent, POSTTEXT);
					}
				});
				v.startAnimation(animation);
			}
		});
		animation_01 = AnimationUtils.loadAnimation(this,R.anim.image_to_0);
		animation_02 = AnimationUtils.loadAnimation(this,R.anim.image_to_1);
		lv_text_all.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2,
					int arg3) {
				// Once the first visible position is past 1, the button is hidden; the visibility
				// test stops a hide from starting while it is already GONE, which is set only when
				// the animation ends.
				if (firstVisibleItem > 1) {
					if (iv_fatie.getVisibility() == View.VISIBLE) {
						animation_01.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
								
							}
							@Override
							public void onAnimationRepeat(Animation arg0) {
								
							}
							@Override
							public void onAnimationEnd(Animation arg0) {
								iv_fatie.setVisibility(View.GONE);
							}
						});
						iv_fatie.startAnimation(animation_01);
					}
				} else {
					// Mirror of the hide branch: the show animation runs only while the button is
					// GONE, and VISIBLE is set when it ends.
					if (iv_fatie.getVisibility() == View.GONE) {
						animation_02.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
								
							}
							@Override
							public void onAnimationRepeat(Animation arg0) {
								
							}
							@Override
							public void onAnimationEnd(Animation arg0) {
								iv_fatie.setVisibility(View.VISIBLE);
							}
						});
						iv_fatie.startAnimation(animation_02);
					}
				}
				dangqian = firstVisibleItem;
			}
		});
		lv_text_all.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						TextAllActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The offset is reset when the reload from 0 arrives, together with the rows.
				get_QUESTION_LIST(0, mPageSize, true);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						TextAllActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// With no more data, no request is made and the footer is closed by a call posted
				// one second later rather than at once.
				if(havenot){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_text_all.onRefreshComplete();
						}
					}, 1000);
					ToastUtil.To_normal(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT);
				}
				else{
					// startNum counts the rows already loaded, so this page continues where the
					// last one ended.
					get_QUESTION_LIST(startNum, mPageSize,false);
				}
			}
		});
		// BOTH turns on pull-down to reload and pull-up to load the next page.
		lv_text_all.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MyAdapter();
		lv_text_all.setAdapter(adapter);
		lv_text_all.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				Intent intent = new Intent(TextAllActivity.this, TextDetailActivity.class);
				// Positions from the list are one higher than indices into mQuestionListBean, so
				// position 1 opens the post at index 0.
				intent.putExtra("questionId", mQuestionListBean.get(arg2-1).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * start is the row offset and pageSize the row count to request; isUp true means the reply
	 * replaces the list instead of extending it.
	 */
	public void get_QUESTION_LIST(int start, int pageSize,final boolean isUp) {
		// 显示进度圈
		if (firstCome == 0) {
			SetWaitProgress(this);
		}
		NetUtil.get_QUESTION_LIST(cardId, start, pageSize,new AsyncHttpResponseHandler() {
									
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// Both callbacks close the refresh header and hide the indicator, so neither a
					// pull gesture nor the first load is left spinning.
					lv_text_all.onRefreshComplete();
					SetProgressGone();
					try {
						String result = new String(arg2, "UTF-8");
						JSONObject jsobt = new JSONObject(result);
						if(jsobt.optBoolean("success")){
							// isUp is true for a full reload (pull-down or after posting). The old
							// rows and the offset are cleared only once a successful reply arrives,
							// so a failed reload keeps the current list and its offset.
							if(isUp){
								mQuestionListBean.clear();
								startNum = 0;
								// This notify is needed in its own right: when a reload returns an
								// empty page, no later notify runs, and the list must still show
								// as cleared.
								adapter.notifyDataSetChanged();
							}
							JSONArray jsarr = jsobt.optJSONArray("data");
							if(jsarr != null && jsarr.length() >0){
								int len = jsarr.length();
								for(int i=0;i<len;i++){
									JSONObject jsobt_q = jsarr.optJSONObject(i);
									QuestionListBean bean = new QuestionListBean();
									// The opt getters give 0, "" or false for a missing key, so a
									// post missing a field shows empty text or hidden badges
									// instead of failing.
									bean.setId(jsobt_q.optInt("id"));
									bean.setAuthor(jsobt_q.optString("author"));
									bean.setCommentCount(jsobt_q.optString("commentCount"));
									bean.setCreateTime(jsobt_q.optString("createTime"));
									bean.setIsHot(jsobt_q.optBoolean("isHot"));
									bean.setIsNb(jsobt_q.optBoolean("isNb"));
									bean.setNickName(jsobt_q.optString("nickName"));
									bean.setPhoto(jsobt_q.optString("photo"));
									bean.setScanCount(jsobt_q.optString("scanCount"));
									bean.setSupportCount(jsobt_q.optString("supportCount"));
									bean.setTitle(jsobt_q.optString("title"));
									mQuestionListBean.add(bean);
								}
								adapter.notifyDataSetChanged();
								// Example: startNum 10 and a reply of 7 rows give startNum 17 and
								// havenot true; a reply of 10 rows keeps havenot false.
								startNum += jsarr.length();
								if(jsarr.length() < mPageSize){
									havenot = true;
								}
								else{
									havenot = false;
								}
							}
							else{
								// A missing or empty "data" array also ends paging; after a reload
								// this leaves the list empty.
								havenot = true;
							}
						}
						else{
							// A reply with "success" false leaves the rows, startNum and havenot
							// as they were.
							ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					lv_text_all.onRefreshComplete();
					SetProgressGone();
					ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
				}
			});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == POSTTEXT){
			// The reload runs first; if the editor also returned a valid post id, that post's
			// detail screen opens at once.
			get_QUESTION_LIST(0, mPageSize, true);
			if(data != null){
				// -1 is the default for a missing extra and means no post to open.
				int questionId = data.getIntExtra("questionId", -1);
				if(questionId != -1){
					Intent intent = new Intent(TextAllActivity.this, TextDetailActivity.class);
					intent.putExtra("questionId", questionId);
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Reads mQuestionListBean directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter{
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
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			// A new row view is built only when there is none to recycle; a recycled view brings
			// its holder through the tag.
			if(convertView == null){
				holder = new MyHolder();
				convertView = LayoutInflater.from(TextAllActivity.this).inflate(R.layout.item_list_essay, null);
				holder.tv_item_essay = (TextView) convertView.findViewById(R.id.tv_item_essay);
				holder.tv_item_essay_title = (TextView) convertView.findViewById(R.id.tv_item_essay_title);
				holder.tv_item_essay_scan_num = (TextView) convertView.findViewById(R.id.tv_item_essay_scan_num);
				holder.tv_item_essay_comment_num = (TextView) convertView.findViewById(R.id.tv_item_essay_comment_num);
				holder.item_jing = (ImageView) convertView.findViewById(R.id.item_jing);
				holder.item_re = (ImageView) convertView.findViewById(R.id.item_re);
				convertView.setTag(holder);
			}
			else{
				holder = (MyHolder) convertView.getTag();
			}
			QuestionListBean bean = mQuestionListBean.get(position);
			holder.tv_item_essay_title.setText(bean.getTitle());
			// The author's nickname and the creation time share one line, joined by a space.
			holder.tv_item_essay.setText(bean.getNickName() + " " + bean.getCreateTime());
			holder.tv_item_essay_scan_num.setText(bean.getScanCount());
			holder.tv_item_essay_comment_num.setText(bean.getCommentCount());
			// Both badges are set in both directions because a recycled row keeps the visibility
			// from its previous post.
			if(bean.isHot()){
				holder.item_re.setVisibility(View.VISIBLE);
			}
			else{
				holder.item_re.setVisibility(View.GONE);
			}
			if(bean.isNb()){
				holder.item_jing.setVisibility(View.VISIBLE);
			}
			else{
				holder.item_jing.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class MyHolder{
			TextView tv_item_essay;
			TextView tv_item_essay_title;
			TextView tv_item_essay_scan_num;
			TextView tv_item_essay_comment_num;
			ImageView item_jing;
			ImageView item_re;
		}
	}
}
