/*
 * Shows the user's collected questions as one flat, non-paged list grouped under section headings.
 * onCreateView reuses a shared list layout, hides its title and pull-to-refresh list in favour of
 * a plain ListView, and starts a single request. get_QUESTION_LIST flattens the grouped JSON reply
 * into mQuestionListBean. MyAdapter then renders each entry either as a heading or as a question
 * row, depending on whether its name is empty. Tapping a question row opens its detail screen;
 * headings ignore taps.
 */
package com.rennelor.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.umeng.analytics.MobclickAgent;
import com.rennelor.community.R;
import com.rennelor.community.activity.TextDetailActivity;
import com.rennelor.community.bean.QuestionListBean;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MineCollectFragment_One extends Fragment{
    private PullToRefreshListView lv_text_all;
    /**
     * The request callback appends to this list, and MyAdapter and the click handler read it by
     * position. Heading and question entries sit in it in the order the reply lists them.
     */
    private ArrayList<QuestionListBean> mQuestionListBean=new ArrayList<>();
    private MyAdapter adapter;
    private ListView lv_text_all_mine;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView=inflater.inflate(R.layout.activity_text_all,container,false);
        TitleView mTitle= (TitleView) mView.findViewById(R.id.include_title);
        mTitle.setVisibility(View.GONE);
        lv_text_all= (PullToRefreshListView) mView.findViewById(R.id.lv_text_all);
        // Only the plain ListView is shown, so there is no pull-down refresh or paging here, and
        // the list is filled by the single request below.
        lv_text_all.setVisibility(View.GONE);
        lv_text_all_mine= (ListView) mView.findViewById(R.id.lv_text_all_mine);
        lv_text_all_mine.setVisibility(View.VISIBLE);
        adapter=new MyAdapter();
        lv_text_all_mine.setAdapter(adapter);
        lv_text_all_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-empty name marks a section heading, which has nothing to open; only
                // question entries, whose name is never set, start TextDetailActivity. The plain
                // ListView has no header row, so position indexes mQuestionListBean directly.
                if(!TextUtils.isEmpty(mQuestionListBean.get(position).getName())){
                    return;
                }else {
                    Intent intent=new Intent(getActivity(), TextDetailActivity.class);
                    intent.putExtra("questionId",mQuestionListBean.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        get_QUESTION_LIST();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart here and to onPageEnd in onPause, so the two
        // calls describe the same page.
        MobclickAgent.onPageStart("MineCollectFragment_One");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineCollectFragment_One");
    }

    /**
     * Requests the collected-question list and flattens its grouped reply. For data [{name:"A",
     * list:[q1,q2]}, {name:"B", list:[q3]}] the list becomes A, q1, q2, B, q3: five rows, of which
     * positions 0 and 3 are headings. New rows are appended to whatever mQuestionListBean already
     * holds; nothing clears it first.
     */
    public void get_QUESTION_LIST(){
        NetUtil.get_COLLECT_QUESTION_LIST(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String result=new String(bytes,"UTF-8");
                    JSONObject jsobt=new JSONObject(result);
                    // When success is false, the server's msg is shown. When it is true but data
                    // is missing or empty, nothing changes and no message appears.
                    if(jsobt.optBoolean("success")){
                        JSONArray jsarr=jsobt.optJSONArray("data");
                        if(jsarr!=null&&jsarr.length()>0){
                            int length=jsarr.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsobt_name=jsarr.optJSONObject(i);
                                // optString yields an empty string when a group has no name, and
                                // that group's entry is then rendered and clicked as a question
                                // row rather than as a heading.
                                String name=jsobt_name.optString("name");
                                QuestionListBean bean=new QuestionListBean();
                                bean.setName(name);
                                mQuestionListBean.add(bean);
                                JSONArray jsarr_q=jsobt_name.optJSONArray("list");
                                // A group without a list array still adds its heading, with no
                                // questions under it.
                                for (int j = 0; jsarr_q!=null&&j < jsarr_q.length(); j++) {
                                    QuestionListBean bean1=new QuestionListBean();
                                    JSONObject jsobt_q=jsarr_q.optJSONObject(j);
                                    bean1.setId(jsobt_q.optInt("id"));
                                    bean1.setAuthor(jsobt_q.optString("author"));
                                    bean1.setCommentCount(jsobt_q.optString("commentCount"));
                                    bean1.setCreateTime(jsobt_q.optString("createTime"));;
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
                            // Reached only when data had at least one group, after every heading
                            // and question has been appended.
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        ToastUtil.To_normal(getActivity(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // Any decoding or JSON error is printed and swallowed. Rows appended before
                    // the error stay in the list but are not redrawn until the adapter is next
                    // notified.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                lv_text_all.onRefreshComplete();
                // On a network failure the user sees only this toast, and the list keeps whatever
                // it held.
                ToastUtil.To_normal(getActivity(), "请求数据失败", Toast.LENGTH_SHORT);
            }
        });
    }
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mQuestionListBean==null?0:mQuestionListBean.size();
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
            // Question rows and headings share the item_list_essay layout, and the holder caches
            // the view lookups so recycled rows skip findViewById.
            MyHolder holder;
            if(convertView==null){
                holder=new MyHolder();
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_list_essay, null);
                holder.tv_item_essay = (TextView) convertView.findViewById(R.id.tv_item_essay);
                holder.tv_item_essay_title = (TextView) convertView.findViewById(R.id.tv_item_essay_title);
                holder.tv_item_essay_scan_num = (TextView) convertView.findViewById(R.id.tv_item_essay_scan_num);
                holder.tv_item_essay_comment_num = (TextView) convertView.findViewById(R.id.tv_item_essay_comment_num);
                holder.item_jing = (ImageView) convertView.findViewById(R.id.item_jing);
                holder.item_re = (ImageView) convertView.findViewById(R.id.item_re);
                holder.layout_show = (RelativeLayout) convertView.findViewById(R.id.layout_show);
                holder.tv_zt_name= (TextView) convertView.findViewById(R.id.tv_zt_name);
                convertView.setTag(holder);
            }else {
                holder= (MyHolder) convertView.getTag();
            }
            QuestionListBean bean=mQuestionListBean.get(position);
            // A recycled view may last have shown the other kind of row, so each branch sets the
            // visibility of both layout_show and tv_zt_name. For the same reason, item_re and
            // item_jing are shown or hidden explicitly for question rows.
            if(TextUtils.isEmpty(bean.getName())){
                holder.layout_show.setVisibility(View.VISIBLE);
                holder.tv_zt_name.setVisibility(View.GONE);
                holder.tv_item_essay_title.setText(bean.getTitle());
                holder.tv_item_essay.setText(bean.getNickName() + " " + bean.getCreateTime());
                holder.tv_item_essay_scan_num.setText(bean.getScanCount());
                holder.tv_item_essay_comment_num.setText(bean.getCommentCount());
                if(bean.isHot()){
                    holder.item_re.setVisibility(View.VISIBLE);
                }else {
                    holder.item_re.setVisibility(View.GONE);
                }
                if(bean.isNb()){
                    holder.item_jing.setVisibility(View.VISIBLE);
                }else {
                    holder.item_jing.setVisibility(View.GONE);
                }
            }else {
                holder.layout_show.setVisibility(View.GONE);
                holder.tv_zt_name.setVisibility(View.VISIBLE);
                holder.tv_zt_name.setText(bean.getName());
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
            RelativeLayout layout_show;
            TextView tv_zt_name;
        }
    }
}
