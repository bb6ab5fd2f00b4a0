/*
 * Lists the signed-in user's own topics, grouped under section headers, and opens a topic's detail
 * screen when tapped. get_QUESTION_LIST flattens the server's nested groups into one list,
 * mQuestionListBean. In that list a bean with a name is a header and a bean without one is a
 * question. The adapter and the click handler both read that same rule from the shared list. The
 * layout is shared with another screen, so InitView hides its pull-to-refresh list and shows a
 * plain ListView instead.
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

public class MineMyListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_all);
        InitTitle();
        InitView();
        get_QUESTION_LIST();
    }

    private void InitTitle() {
        TitleView mTitle = (TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setTitle("我的主题");
        mTitle.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private PullToRefreshListView lv_text_all;
    private ListView lv_text_all_mine;
    private MyAdapter adapter;

    private void InitView() {
        lv_text_all = (PullToRefreshListView) findViewById(R.id.lv_text_all);
        // The pull-to-refresh list stays in the layout but hidden; the failure callback still
        // calls onRefreshComplete on it.
        lv_text_all.setVisibility(View.GONE);
        lv_text_all_mine = (ListView) findViewById(R.id.lv_text_all_mine);
        lv_text_all_mine.setVisibility(View.VISIBLE);
        adapter = new MyAdapter();
        lv_text_all_mine.setAdapter(adapter);
        lv_text_all_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only question rows open details; named rows are group headers
                if (TextUtils.isEmpty(mQuestionListBean.get(position).getName())) {
                    Intent intent = new Intent(MineMyListActivity.this, TextDetailActivity.class);
                    intent.putExtra("questionId", mQuestionListBean.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Created up front rather than on load, so the adapter can read it before any data arrives.
     */
    private ArrayList<QuestionListBean> mQuestionListBean = new ArrayList<>();

    /**
     * Appends to mQuestionListBean without clearing it first, so each call adds rows after
     * whatever is already shown.
     */
    public void get_QUESTION_LIST() {
        SetWaitProgress(MineMyListActivity.this);
        NetUtil.get_QUESTION_MY_LIST(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] bytes) {
                SetProgressGone();
                try {
                    String result = null;
                    result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        JSONArray jsarr = jsobt.optJSONArray("data");
                        if (jsarr != null) {
                            if (jsarr.length() > 0) {
                                int length = jsarr.length();
                                // Each group adds one header bean followed by one bean per entry
                                // of its "list". For example, groups A with two questions and B
                                // with one give five rows: A, q1, q2, B, q3. Taps on rows 1, 2 and
                                // 4 then open details.
                                for (int i = 0; i < length; i++) {
                                    JSONObject jsobt_name = jsarr.optJSONObject(i);
                                    String name = jsobt_name.optString("name");
                                    QuestionListBean bean = new QuestionListBean();
                                    bean.setName(name);
                                    mQuestionListBean.add(bean);
                                    JSONArray jsarr_q = jsobt_name.optJSONArray("list");
                                    for (int j = 0; j < jsarr_q.length(); j++) {
                                        QuestionListBean bean1 = new QuestionListBean();
                                        JSONObject jsobt_q = jsarr_q.optJSONObject(j);
                                        bean1.setId(jsobt_q.optInt("id"));
                                        bean1.setAuthor(jsobt_q.optString("author"));
                                        // getString, unlike the opt calls around it, throws when
                                        // "commentCount" is absent. That throw ends parsing in the
                                        // catch below before notifyDataSetChanged runs.
                                        bean1.setCommentCount(jsobt_q.getString("commentCount"));
                                        bean1.setCreateTime(jsobt_q.optString("createTime"));
                                        bean1.setIsHot(jsobt_q.optBoolean("isHot"));
                                        bean1.setIsNb(jsobt_q.optBoolean("isNb"));
                                        bean1.setNickName(jsobt_q.optString("nickName"));
                                        bean1.setPhoto(jsobt_q.optString("photo"));
                                        bean1.setScanCount(jsobt_q.optString("scanCount"));
                                        bean1.setSupportCount(jsobt_q.optString("supportCount"));
                                        bean1.setTitle(jsobt_q.optString("title"));
                                        mQuestionListBean.add(bean1);
                                    }
                                }
                                // Only this call tells the list to redraw, after every group has
                                // been added; a parse error stops before it is reached.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] bytes, Throwable throwable) {
                // Stops the hidden pull-to-refresh indicator before hiding the wait dialog and
                // showing the generic failure toast.
                lv_text_all.onRefreshComplete();
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
            }

        });
    }

    class MyAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(MineMyListActivity.this).inflate(
                        R.layout.item_list_essay, null);
                holder.tv_item_essay = (TextView) convertView
                        .findViewById(R.id.tv_item_essay);
                holder.tv_item_essay_title = (TextView) convertView
                        .findViewById(R.id.tv_item_essay_title);
                holder.tv_item_essay_scan_num = (TextView) convertView
                        .findViewById(R.id.tv_item_essay_scan_num);
                holder.tv_item_essay_comment_num = (TextView) convertView
                        .findViewById(R.id.tv_item_essay_comment_num);
                holder.item_jing = (ImageView) convertView
                        .findViewById(R.id.item_jing);
                holder.item_re = (ImageView) convertView
                        .findViewById(R.id.item_re);
                holder.layout_show = (RelativeLayout) convertView.
                        findViewById(R.id.layout_show);
                holder.tv_zt_name = (TextView) convertView.findViewById(R.id.tv_zt_name);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            // The same empty-name rule as the click handler picks the layout. Question rows show
            // layout_show with title, author and time, view count, comment count, and the hot and
            // featured badges. Header rows show only tv_zt_name. Both branches set every
            // visibility they use, so a recycled view never keeps the other kind's state.
            QuestionListBean bean = mQuestionListBean.get(position);
            if (TextUtils.isEmpty(bean.getName())) {
                holder.layout_show.setVisibility(View.VISIBLE);
                holder.tv_zt_name.setVisibility(View.GONE);
                holder.tv_item_essay_title.setText(bean.getTitle());
                holder.tv_item_essay.setText(bean.getNickName() + " " + bean.getCreateTime());
                holder.tv_item_essay_scan_num.setText(bean.getScanCount());
                holder.tv_item_essay_comment_num.setText(bean.getCommentCount());
                if (bean.isHot()) {
                    holder.item_re.setVisibility(View.VISIBLE);
                } else {
                    holder.item_re.setVisibility(View.GONE);
                }
                if (bean.isNb()) {
                    holder.item_jing.setVisibility(View.VISIBLE);
                } else {
                    holder.item_jing.setVisibility(View.GONE);
                }
            } else {
                holder.layout_show.setVisibility(View.GONE);
                holder.tv_zt_name.setVisibility(View.VISIBLE);
                holder.tv_zt_name.setText(bean.getName());
            }
            return convertView;
        }

        /**
         * Holds the looked-up child views of one row, stored as the row's tag so recycled rows
         * skip findViewById.
         */
        class MyHolder {
            RelativeLayout layout_show;
            TextView tv_item_essay_title, tv_item_essay, tv_item_essay_scan_num,
                    tv_item_essay_comment_num, tv_zt_name;
            ImageView item_jing, item_re;
        }
    }
}
