/*
 * Shows a paged, pull-to-refresh list of past eye-check dates from the server, and opens a
 * per-date screen when a row is tapped. onCreate builds the title and list, then asks for the
 * first page. Pulling down reloads from offset 0 with a flag that clears the list once the reply
 * arrives. Pulling up asks for the next page from startNum, unless havenot shows that the last
 * page was short. Each successful reply appends date strings to mPastTextTimes, which the adapter
 * reads directly, and updates startNum and havenot together.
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
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 既往眼科检查
 */

public class PastTextActivity extends BaseActivity{

    private TitleView mTitle;
    private PullToRefreshListView lv_past_text;
    /**
     * Offset of the next page to request. It grows by the number of rows received and goes back to
     * 0 when a pull-down's first page arrives.
     */
    private int startNum = 0;
    /**
     * Set true once a page returns fewer than mPageSize rows or none at all; after that, pull-ups
     * send no request and only close the refresh indicator.
     */
    private boolean havenot = false;
    /**
     * With 20, a page of 13 rows marks the end. A page of exactly 20 lets another pull-up ask for
     * the next page, which may come back empty.
     */
    private int mPageSize = 20;
    private MyAdapter adapter;
    /**
     * Date strings in the order the server sent them; they are shown by the adapter and also
     * supply the testDate extra for a tapped row.
     */
    private ArrayList<String> mPastTextTimes = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_text);
        InitTitle();
        InitView();
        // The first load starts at offset 0 without clearing, since the list is still empty here.
        get_DOCTORTESTING_DATELIST(0, mPageSize,false);
    }

    private void InitTitle() {
        mTitle = (TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setTitle("既往眼科检查");
    }

    private void InitView() {
        lv_past_text = (PullToRefreshListView) findViewById(R.id.lv_past_text);

        lv_past_text.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(PastTextActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Restart paging from the beginning; the offset goes back to 0 with the rows when
                // the fresh first page arrives.
                get_DOCTORTESTING_DATELIST(0, mPageSize,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(PastTextActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Once the end is reached no request is sent, but the refresh header still has to
                // be closed, here after one second.
                if (havenot) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_past_text.onRefreshComplete();
                        }
                    }, 1000);
                    ToastUtil.To_normal(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                } else {
                    get_DOCTORTESTING_DATELIST(startNum, mPageSize,false);
                }
            }
        });

        // BOTH turns on pull-down reload and pull-up paging together.
        lv_past_text.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MyAdapter();
        lv_past_text.setAdapter(adapter);

        lv_past_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PastTextActivity.this, EyesCheckByDateActivity.class);
                // The position counts the refresh header row that PullToRefreshListView adds, so
                // one is subtracted to index mPastTextTimes.
                intent.putExtra("testDate", mPastTextTimes.get(position-1));
                startActivity(intent);
            }
        });
    }

    /**
     * Requests pageSize dates from offset start; isUp means the reply replaces the list instead of
     * being appended. The refresh indicator is closed after one second whatever the response.
     */
    private void get_DOCTORTESTING_DATELIST(final int start, final int pageSize, final boolean isUp) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_past_text.onRefreshComplete();
            }
        }, 1000);
        SetWaitProgress(this);
        NetUtil.get_DOCTORTESTING_DATELIST(start, pageSize, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        if (isUp) {
                            // The old rows are dropped only after the new first page has arrived
                            // with success, so a failed reload leaves the shown list as it was.
                            mPastTextTimes.clear();
                            adapter.notifyDataSetChanged();
                            startNum = 0;
                        }
                        JSONArray jsarr = jsobt.optJSONArray("data");
                        if (jsarr != null && jsarr.length() > 0) {
                            for (int i = 0; i < jsarr.length(); i++) {
                                String time = jsarr.optString(i);
                                mPastTextTimes.add(time);
                            }

                            adapter.notifyDataSetChanged();

                            // Example: a pull-down that returns 20 rows leaves startNum at 20 and
                            // havenot false. A pull-up then asks for offset 20, and a reply of 7
                            // rows makes startNum 27 and havenot true.
                            startNum = startNum + jsarr.length();
                            if (jsarr.length() < mPageSize) {
                                havenot = true;
                            } else {
                                havenot = false;
                            }
                        } else {
                            // A missing or empty data array also ends paging.
                            havenot = true;
                        }


                    } else {
                        // When the server reports failure, its message is shown and the paging
                        // state is left untouched.
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                lv_past_text.onRefreshComplete();
                SetProgressGone();
            }
        });
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return null == mPastTextTimes ? 0 : mPastTextTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return mPastTextTimes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: the child views are looked up only when a row is first inflated,
            // and recycled rows get them back from the tag.
            MyHolder holder = null;
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(PastTextActivity.this).inflate(R.layout.item_list_past_text, null);
                holder.tv_item_past_text_time = (TextView) convertView.findViewById(R.id.tv_item_past_text_time);
                holder.iv_item_theme_toright = (ImageView) convertView.findViewById(R.id.iv_item_theme_toright);
                convertView.setTag(holder);
            }else {
                holder = (MyHolder) convertView.getTag();
            }
            String time = mPastTextTimes.get(position);
            holder.tv_item_past_text_time.setText(time);
            // The arrow icon is picked from a resource table by the current theme index.
            holder.iv_item_theme_toright.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
            return convertView;
        }

        class MyHolder{
            TextView tv_item_past_text_time;
            ImageView iv_item_theme_toright;
        }
    }
}
