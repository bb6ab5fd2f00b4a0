/*
 * Shows the user's collected lectures in a pull-to-refresh list that pages through the server ten
 * entries at a time. Pulling down reloads from offset 0 and replaces the rows. Pulling up requests
 * the next page starting at startNum, unless havenot says the last page has been seen.
 * get_QUESTION_LIST serves both gestures, and its success handler updates mQuestionListBean,
 * startNum and havenot, which MyAdapter and the click handler then read.
 */
package com.rennelor.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.umeng.analytics.MobclickAgent;
import com.rennelor.community.R;
import com.rennelor.community.activity.LectureDetailActivity;
import com.rennelor.community.bean.QuestionListBean;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MineCollectFragment_Three extends Fragment {
    private PullToRefreshListView lv_text_all;
    private ArrayList<QuestionListBean> mQuestionListBean=new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Offset of the next page: the number of rows received since the last successful reset, e.g.
     * 10 after the first full page.
     */
    private int startNum=0;
    /**
     * Set once a page comes back shorter than mPageSize or empty, after which pull-up only shows a
     * toast. Only a later response carrying a full page clears it.
     */
    private boolean havenot=false;
    /**
     * Sent as the page size with every request, and also the threshold for deciding that the end
     * has been reached.
     */
    private int mPageSize=10;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView=inflater.inflate(R.layout.activity_text_all,container,false);
        TitleView mTitle= (TitleView) mView.findViewById(R.id.include_title);
        mTitle.setVisibility(View.GONE);
        lv_text_all= (PullToRefreshListView) mView.findViewById(R.id.lv_text_all);
        lv_text_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down starts again from offset 0. isUp=true makes the response replace the
                // list instead of appending to it, and restart startNum with it.
                get_QUESTION_LIST(0, mPageSize, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With havenot set no request goes out, so the loading indicator is closed after
                // one second by a posted Runnable instead of by a response handler.
                if(havenot){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_text_all.onRefreshComplete();
                        }
                    }, 1000);
                    ToastUtil.To_normal(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT);
                }else {
                    get_QUESTION_LIST(startNum, mPageSize, false);
                }
            }
        });
        // BOTH enables the pull-down and pull-up gestures handled above.
        lv_text_all.setMode(PullToRefreshBase.Mode.BOTH);
        adapter=new MyAdapter();
        lv_text_all.setAdapter(adapter);
        lv_text_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), LectureDetailActivity.class);
                // The pull-to-refresh list counts a header row ahead of the data, so the reported
                // position is one above the index in mQuestionListBean.
                intent.putExtra("id",mQuestionListBean.get(position-1).getId());
                startActivity(intent);
            }
        });

        // The first load starts at offset 0 but passes isUp false. The list and startNum are
        // already empty and zero, so appending and replacing give the same result.
        get_QUESTION_LIST(0,mPageSize,false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineCollectFragment_Three");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineCollectFragment_Three");
    }

    /**
     * Worked run with mPageSize 10: the first load at start 0 gets 10 rows, so startNum becomes 10
     * and havenot stays false. A pull-up at 10 then gets 4 rows, so startNum becomes 14 and
     * havenot becomes true, and the next pull-up sends nothing. A pull-down then clears the list
     * and resets startNum, and a reply of 10 rows leaves startNum at 10 and havenot false again.
     */
    public void get_QUESTION_LIST(int start ,int pageSize, final boolean isUp){
        NetUtil.get_COLLECT_LECTURE_LIST( start, pageSize, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The refresh indicator is closed before parsing, so it closes even if the reply
                // cannot be parsed.
                lv_text_all.onRefreshComplete();
                try {
                    String result=new String(bytes,"UTF-8");
                    JSONObject jsobt=new JSONObject(result);
                    if(jsobt.optBoolean("success")){
                        // The list and startNum are reset only after a successful response, so a
                        // failed refresh keeps the old rows and their offset.
                        if(isUp) {
                            mQuestionListBean.clear();
                            startNum=0;
                        }
                        JSONArray jsarr=jsobt.optJSONArray("data");
                        if(jsarr!=null&&jsarr.length()>0){
                            int length=jsarr.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsobt_q=jsarr.optJSONObject(i);
                                QuestionListBean bean=new QuestionListBean();
                                bean.setId(jsobt_q.optInt("id"));
                                bean.setAuthor(jsobt_q.optString("author"));
                                bean.setCommentCount(jsobt_q.optString("commentCount"));
                                bean.setCreateTime(jsobt_q.optString("createTime"));;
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
                            // Advancing by the rows received rather than by mPageSize keeps
                            // startNum in step with the rows appended since the last reset.
                            startNum=startNum+jsarr.length();
                            // A page of exactly mPageSize rows leaves havenot false even if it was
                            // the last one. If the server then returns an empty data array to the
                            // next pull-up, the branch below sets havenot.
                            if(jsarr.length()<mPageSize) havenot=true;
                            else havenot=false;
                        }else {
                            havenot=true;
                            // the list may have been cleared above
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        // The server's msg is shown, and the rows, startNum and havenot keep their
                        // earlier values.
                        ToastUtil.To_normal(getActivity(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // Rows appended before a decoding or JSON error stay in the list, without
                    // startNum being advanced for them.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Only the indicator is closed and a toast shown. Rows and paging state are
                // unchanged, so the same pull can be retried.
                lv_text_all.onRefreshComplete();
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
                convertView.setTag(holder);
            }else {
                holder= (MyHolder) convertView.getTag();
            }
            // Every row here is a lecture, so there is no heading branch. The badges are still set
            // both ways because convertView may be a recycled row.
            QuestionListBean bean=mQuestionListBean.get(position);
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
