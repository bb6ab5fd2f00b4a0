/*
 * Shows a paged list of lectures loaded from the server and opens a detail screen for a tapped
 * row. onCreate loads the first page. Pulling down reloads from offset zero, and pulling up asks
 * for the next page from startNum; both go through get_LECTURE_QUERY. Its success handler appends
 * parsed LectureBean rows to mLectureList, the one list that both the adapter and the click
 * handler read. It also updates startNum and havenot, so the next pull-up knows where to start or
 * whether to stop.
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
import com.rennelor.community.bean.LectureBean;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LectureListActivity extends BaseActivity {
    private PullToRefreshListView lv_lecture;
    /**
     * Offset of the next page to request. It grows by the number of entries each successful
     * response returns, and goes back to 0 only after a successful pull-down reload.
     */
    private int startNum = 0;
    private MyAdapter adapter;
    /**
     * Set when the last response returned fewer rows than mPageSize, or none at all; while it is
     * true a pull-up does not call the server. Example with 20 per page: responses of 20 rows and
     * then 7 rows leave startNum at 27 and this flag true.
     */
    private boolean havenot = false;
    private int mPageSize = 20;

    private ArrayList<LectureBean> mLectureList = new ArrayList<LectureBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_list);

        InitTitle();
        InitView();

        // First load uses offset 0 with isUp false, so rows are appended to the still-empty list
        // without clearing it.
        get_LECTURE_QUERY(0, mPageSize, false);

    }

    private void InitTitle() {
        TitleView mTitle = (TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setTitle("患教讲堂");
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void InitView() {
        lv_lecture = (PullToRefreshListView) findViewById(R.id.lv_lecture);
        lv_lecture.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(LectureListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // isUp true makes the success handler reset startNum and clear the list before
                // adding rows. The old rows stay on screen until the response arrives, and they
                // remain if the request fails.
                get_LECTURE_QUERY(0, mPageSize, true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(LectureListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // When no more data exists, the spinner is still closed after one second, so the
                // list does not stay in its loading state.
                if (havenot) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_lecture.onRefreshComplete();
                        }
                    }, 1000);

                    ToastUtil.To_normal(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                } else {
                    get_LECTURE_QUERY(startNum, mPageSize, false);
                }
            }
        });

        // BOTH turns on the pull-down and pull-up gestures, each of which fires one of the
        // callbacks above.
        lv_lecture.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new MyAdapter();
        lv_lecture.setAdapter(adapter);

        lv_lecture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LectureListActivity.this, LectureDetailActivity.class);
                // The pull-to-refresh list counts its header as row 0, so tapped position 1 is
                // mLectureList index 0. The lecture id goes to the detail screen under the key
                // "id".
                intent.putExtra("id", mLectureList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取患教列表
     */
    public void get_LECTURE_QUERY(int start, int pageSize, final boolean isUp) {
        /**
         * 设置延迟时间
         */
        new Handler().postDelayed(new Runnable() {
            // Closes the refresh spinner one second after the request starts, whatever the
            // response is; onFailure also closes it at once.
            @Override
            public void run() {
                lv_lecture.onRefreshComplete();
            }
        }, 1000);

        // A wait dialog is shown for the request and hidden again in both onSuccess and onFailure.
        SetWaitProgress(LectureListActivity.this);
        NetUtil.get_LECTURE_QUERY(start, pageSize, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                SetProgressGone();
                try {
                    // A body that is not a JSON object throws here and lands in the catch below,
                    // which shows a failure toast.
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    // A false or missing "success" leaves the list and the paging state unchanged
                    // and only shows the server's "msg".
                    if (jsobt.optBoolean("success")) {
                        if (isUp) {
                            startNum = 0;
                            mLectureList.clear();
                            // Notifying right after the clear keeps the adapter's count in step
                            // with the emptied list before new rows are added.
                            adapter.notifyDataSetChanged();
                        }

                        JSONArray jsarr = jsobt.optJSONArray("data");
                        if (jsarr != null && jsarr.length() > 0) {
                            int length = jsarr.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsobt_list = jsarr.optJSONObject(i);
                                // Entries in "data" that are not objects are skipped, so fewer
                                // beans than jsarr.length() may be added.
                                if (jsobt_list == null) {
                                    continue;
                                }
                                LectureBean bean = new LectureBean();
                                // Missing fields fall back to the opt defaults: 0 for ints, false
                                // for booleans and an empty string for text.
                                bean.setId(jsobt_list.optInt("id"));
                                bean.setAuthor(jsobt_list.optString("author"));
                                bean.setCreateTime(jsobt_list.optString("createTime"));
                                bean.setImg(jsobt_list.optString("img"));
                                bean.setTitle(jsobt_list.optString("title"));
                                bean.setWebUrl(jsobt_list.optString("webUrl"));
                                bean.setTeam(jsobt_list.optString("team"));
                                bean.setIsPraise(jsobt_list.optBoolean("isPraise"));
                                bean.setCommentCount(jsobt_list.optInt("commentCount"));
                                bean.setScanCount(jsobt_list.optInt("scanCount"));
                                bean.setSupportCount(jsobt_list.optInt("supportCount"));
                                mLectureList.add(bean);
                            }

                            adapter.notifyDataSetChanged();

                            // startNum advances by the raw array length, counting skipped entries
                            // too.
                            startNum = startNum + jsarr.length();

                            // A short page means the server has no more rows. For example, 20
                            // requested and 13 returned sets havenot.
                            if (jsarr.length() < mPageSize) {
                                havenot = true;
                            } else {
                                havenot = false;
                            }
                        }
                        else {
                            // An empty or missing "data" array also ends paging; after a pull-down
                            // this leaves the cleared list empty.
                            havenot = true;
                        }
                    }
                    else {
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                lv_lecture.onRefreshComplete();
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
            }
        });
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards the count, so the adapter reports 0 rows rather than failing.
            return mLectureList == null ? 0 : mLectureList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLectureList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position itself, not the lecture id; the click handler reads the id from
            // the bean instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // A view is inflated only when the list has none to recycle. The holder stored as the
            // view's tag saves the findViewById lookups when the view is reused.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(LectureListActivity.this).inflate(R.layout.item_list_lecture_or_course, null);
                holder.tv_item_lorc_title = (TextView) convertView.findViewById(R.id.tv_item_lorc_title);
                holder.tv_item_lorc_name = (TextView) convertView.findViewById(R.id.tv_item_lorc_name);
                holder.tv_item_lorc_comment_num = (TextView) convertView.findViewById(R.id.tv_item_lorc_comment_num);
                holder.tv_item_lorc_scan_num = (TextView) convertView.findViewById(R.id.tv_item_lorc_scan_num);
                holder.iv_item_lorc = (ImageView) convertView.findViewById(R.id.iv_item_lorc);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            LectureBean bean = mLectureList.get(position);
            holder.tv_item_lorc_title.setText(bean.getTitle());
            // Author and creation time share one text line, joined by a space.
            holder.tv_item_lorc_name.setText(bean.getAuthor() + " " + bean.getCreateTime());
            holder.tv_item_lorc_scan_num.setText(bean.getScanCount() + "");
            holder.tv_item_lorc_comment_num.setText(bean.getCommentCount() + "");
            // mImageLoader and options_yuanjiao are inherited from BaseActivity; the URL is an
            // empty string when the JSON had no "img".
            mImageLoader.displayImage(bean.getImg(), holder.iv_item_lorc, options_yuanjiao);

            return convertView;
        }

        class MyHolder {
            TextView tv_item_lorc_title; //标题
            TextView tv_item_lorc_name; //姓名
            TextView tv_item_lorc_comment_num; //评论数
            TextView tv_item_lorc_scan_num; //浏览数
            ImageView iv_item_lorc; //图片
        }
    }
}
