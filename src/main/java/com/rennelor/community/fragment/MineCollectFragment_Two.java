/*
 * Shows a pull-to-refresh list of banner entries fetched page by page through
 * NetUtil.get_COLLECT_BANNER_LIST, and opens a tapped entry in WebActivity. onCreateView wires the
 * list, starts the first load, and the two refresh callbacks call get_QUESTION_LIST. Its response
 * handler parses JSON into BannerBean objects, appends them to mBannerBeans and updates the paging
 * state in startNum and havenot. MyAdapter reads mBannerBeans to build rows. The click listener
 * also reads mBannerBeans, so all parts share that one list.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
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

public class MineCollectFragment_Two extends Fragment {


    /**
     * Assigned in onCreateView, so get_QUESTION_LIST must not be called before the view exists,
     * because its handler calls onRefreshComplete on this field.
     */
    private PullToRefreshListView lv_text_all;
    /**
     * Shared by the adapter, the click listener and the response handler, and changed only in
     * onSuccess, which clears it on pull-down and appends every parsed row.
     */
    private ArrayList<BannerBean> mBannerBeans = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_text_all, container, false);
        TitleView mTitleView = (TitleView) mView.findViewById(R.id.include_title);
        // The title bar from the inflated layout is hidden in this fragment.
        mTitleView.setVisibility(View.GONE);
        lv_text_all = (PullToRefreshListView) mView.findViewById(R.id.lv_text_all);

        lv_text_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                // Pull-down asks for the first page again. Passing true makes the reply replace
                // the rows instead of adding to them.
                get_QUESTION_LIST(0, mPageSize, true);


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                // When the last reply was short or empty, no request is sent. The refresh
                // indicator is closed after a 1000 ms delay through a Handler, and a toast is
                // shown instead.
                if (havenot) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lv_text_all.onRefreshComplete();
                        }
                    }, 1000);
                    ToastUtil.To_normal(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT);
                } else {
                    // Asks for the next page at the current offset. For example, after one full
                    // page of 10 rows this requests start 10 with limit 10.
                    get_QUESTION_LIST(startNum, mPageSize, false);
                }

            }
        });
        // BOTH turns on pull-down, which reloads, and pull-up, which loads more.
        lv_text_all.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MyAdapter();
        lv_text_all.setAdapter(adapter);

        lv_text_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // List positions are one ahead of mBannerBeans indexes, so position 1 opens the
                // entry at index 0.
                intent.putExtra("url", mBannerBeans.get(position - 1).getUrl());
                intent.putExtra("bannerId", mBannerBeans.get(position - 1).getId());
                // Only entries whose linkType is 10 also pass their liveUrl to WebActivity.
                if (mBannerBeans.get(position - 1).getLinkType() == 10) {
                    intent.putExtra("liveUrl", mBannerBeans.get(position - 1).getLiveUrl());
                }
                startActivity(intent);
            }
        });

        // The first load passes isUp false, so it adds to the empty list from offset 0 and does
        // not clear anything.
        get_QUESTION_LIST(0, mPageSize, false);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineCollectFragment_Two"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name has to match the string given to onPageStart, so that the start and end of
        // this page's visit are paired.
        MobclickAgent.onPageEnd("MineCollectFragment_Two");
    }

    /**
     * startNum is the offset for the next page and counts the rows added since the last reset.
     * havenot is set when a page comes back short or empty, and it stops further pull-up requests.
     * mPageSize is used both as the request limit and as the test for a full page.
     */
    private MyAdapter adapter;
    private int startNum = 0;
    private boolean havenot = false;
    private int mPageSize = 10;

    public void get_QUESTION_LIST(int start, int limit, boolean isUp) {
        NetUtil.get_COLLECT_BANNER_LIST(start, limit,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // The indicator is closed before parsing starts, so it still closes if
                        // decoding or JSON parsing throws.
                        lv_text_all.onRefreshComplete();

                        String result;
                        try {
                            result = new String(responseBody, "UTF-8");
                            JSONObject jsobt = new JSONObject(result);
                            if (jsobt.optBoolean("success")) {
                                // 查询列表成功
                                if (isUp) {
                                    // The list and startNum are reset only once a successful reply
                                    // arrives, so a failed refresh keeps the old rows and offset.
                                    mBannerBeans.clear();
                                    startNum = 0;
                                }
                                JSONArray jsarr = jsobt.optJSONArray("data");
                                if ((jsarr != null) && (jsarr.length() > 0)) {// 接口请求数据成功
                                    int lenth = jsarr.length();
                                    for (int i = 0; i < lenth; i++) {
                                        JSONObject jo = jsarr.optJSONObject(i);

                                        BannerBean mBannerBean = new BannerBean();
                                        mBannerBean.setId(jo.optInt("id"));
                                        mBannerBean.setName(jo.optString("name"));
                                        mBannerBean.setImg(jo.optString("img"));
                                        mBannerBean.setLinkType(jo.optInt("linkType"));
                                        mBannerBean.setQuestionId(jo.optInt("questionId"));
                                        mBannerBean.setType(jo.optInt("type"));
                                        mBannerBean.setUrl(jo.optString("url"));
                                        mBannerBean.setIsCollect(jo.optBoolean("isCollect"));
                                        mBannerBean.setLiveUrl(jo.optString("liveUrl"));
                                        mBannerBeans.add(mBannerBean);
                                    }

                                    adapter.notifyDataSetChanged();
                                    // Paging trace: a first reply of 10 rows sets startNum to 10
                                    // and havenot to false. A second reply of 4 rows sets startNum
                                    // to 14 and havenot to true, so the next pull-up only shows
                                    // the toast.
                                    startNum = startNum + jsarr.length();
                                    if (jsarr.length() < mPageSize)
                                        havenot = true;
                                    else
                                        havenot = false;
                                } else {
                                    // An empty or missing data array also ends paging, and
                                    // startNum stays where it was.
                                    havenot = true;
                                    // the list may have been cleared above
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // If success is false, mBannerBeans, startNum and havenot are left
                                // as they were, and only the server's msg text is shown.
                                ToastUtil.To_normal(getActivity(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            // Encoding or JSON errors are only printed. Any rows added before the
                            // error stay in mBannerBeans, but the adapter is not notified about
                            // them.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // On an HTTP failure the paging state and the rows do not change, so the
                        // same page can be asked for again.
                        lv_text_all.onRefreshComplete();
                        ToastUtil.To_normal(getActivity(), "请求数据失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // If the list is null, the count is 0.
            return mBannerBeans == null ? 0 : mBannerBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mBannerBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids follow the order of the list rather than the
            // entries.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyHolder mHolder;

            // A row view that is reused keeps its MyHolder in its tag. findViewById runs only when
            // a new row is inflated.
            if (convertView == null) {

                mHolder = new MyHolder();

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_doings, null);
                mHolder.iv_item_doing = (ImageView) convertView.findViewById(R.id.iv_item_doing);
                mHolder.tv_item_doing = (TextView) convertView.findViewById(R.id.tv_item_doing);


                convertView.setTag(mHolder);
            } else {
                mHolder = (MyHolder) convertView.getTag();
            }

            BannerBean mBannerBean = mBannerBeans.get(position);
            mHolder.tv_item_doing.setText(mBannerBean.getName());

            // Every bind asks ImageLoader for this row's image URL, so a reused ImageView gets the
            // image for its new position.
            ImageLoader.getInstance().displayImage(mBannerBean.getImg(), mHolder.iv_item_doing);

            return convertView;
        }


        class MyHolder {

            ImageView iv_item_doing;
            TextView tv_item_doing;

        }

    }
}
