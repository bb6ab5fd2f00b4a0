/*
 * Shows one check type's results as a pull-to-refresh list of date groups, fetched page by page.
 * onCreate reads typeId and typeName from the launching intent, sets the title, wires the list and
 * requests the first page. Both pull gestures call get_DOCTORTESTING_DATELIST_BYTYPEID, whose
 * success handler parses each date and its testList into EyesCheckBeanList rows. The fields
 * startNum and havenot, written only in that handler, carry the next offset and the end-of-data
 * flag between requests. MyAdapter renders each date row with a nested grid fed by
 * EyesCheckByDateAdapter.
 */
package com.rennelor.community.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.adapter.EyesCheckByDateAdapter;
import com.rennelor.community.bean.EyesCheckBean;
import com.rennelor.community.bean.EyesCheckBeanList;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EyesCheckByTypeActivity extends BaseActivity{
    
    private PullToRefreshListView lv_eyes_check_bytype;
    
    private MyAdapter adapter;
    
    /**
     * Date groups shown by MyAdapter, in arrival order; a successful pull-down reload empties it
     * before the first page is appended.
     */
    private ArrayList<EyesCheckBeanList> mEyesCheckBeanLists=new ArrayList<EyesCheckBeanList>();
    
    /**属于当前项目的*/
    private int typeId;
    
    private String typeName;
    
    /**
     * Offset for the next pull-up request: the count of date groups received since the last reset,
     * not a page number.
     */
    private int startNum=0;
    
    /**
     * Holds only the inner adapter of the row bound most recently; each getView call replaces it.
     */
    private EyesCheckByDateAdapter adapter_check;
    
    /**
     * Set once a reply brings fewer than mPageSize groups or none; while true, pull-up sends no
     * request.
     */
    private boolean havenot=false;
    
    /**
     * Sent as the limit and compared with each reply's length to detect the last page.
     */
    private int mPageSize=10;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eyes_check_bytype);
        // Defaults to -1 when the intent has no typeId; the value is sent unchanged with every
        // request.
        typeId=getIntent().getIntExtra("typeId", -1);
        typeName=getIntent().getStringExtra("typeName");
        InitTitle();
        InitView();
        // First page with isUp false, so nothing is cleared; startNum is already 0 here.
        get_DOCTORTESTING_DATELIST_BYTYPEID(0, mPageSize, typeId,false);
    }

    private void InitTitle() {
        TitleView mTitle=(TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setTitle(typeName);
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    
    private void InitView(){
        lv_eyes_check_bytype=(PullToRefreshListView) findViewById(R.id.lv_eyes_check_bytype);
        lv_eyes_check_bytype.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        EyesCheckByTypeActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The reload asks for offset 0. The old rows and the offset are only reset once the
                // new first page succeeds, so a failed reload leaves both in place.
                get_DOCTORTESTING_DATELIST_BYTYPEID(0, mPageSize, typeId,true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        EyesCheckByTypeActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // At the end of data no request is made, yet the pull indicator must still be
                // closed, which happens after one second, and a toast reports that there is no
                // more data.
                if (havenot) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lv_eyes_check_bytype.onRefreshComplete();
                        }
                    }, 1000);
                    ToastUtil.To_normal(getApplicationContext(), "没有更多数据了",
                            Toast.LENGTH_SHORT);
                }else{
                    // Continues from startNum, e.g. after two full pages of 10 the request asks
                    // for offset 20.
                    get_DOCTORTESTING_DATELIST_BYTYPEID(startNum, mPageSize, typeId,false);
                }
                
            }
        });
        // BOTH enables pull-down reload and pull-up paging, which map to the two callbacks above.
        lv_eyes_check_bytype.setMode(PullToRefreshBase.Mode.BOTH);
        adapter=new MyAdapter();
        lv_eyes_check_bytype.setAdapter(adapter);
        
    }
    
    /**
     * isUp marks a pull-down reload; the reply handler uses it to decide whether existing rows are
     * dropped.
     */
    private void get_DOCTORTESTING_DATELIST_BYTYPEID(int start,int limit,int typeId,final boolean isUp){
        SetWaitProgress(this);
        NetUtil.get_DOCTORTESTING_DATELIST_BYTYPEID(start, limit, typeId, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Ends the refresh indicator one second after any successful reply, whatever its
                // content; on failure it ends immediately instead.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        lv_eyes_check_bytype.onRefreshComplete();
                    }
                }, 1000);

                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt=new JSONObject(result);
                    // A reply without success true only shows its msg, leaving rows, offset and
                    // end flag unchanged.
                    if (jsobt.optBoolean("success")) {
                        if (isUp) {
                            mEyesCheckBeanLists.clear();
                            adapter.notifyDataSetChanged();
                            // Reset before the new rows are counted below, so after a reload
                            // startNum equals the size of the first page.
                            startNum=0;
                        }
                        JSONArray jsarr=jsobt.optJSONArray("data");
                        if (jsarr!=null&&jsarr.length()>0) {
                            int length=jsarr.length();
                            for (int i = 0; i < length; i++) {
                                // jsobt is reused for each group object; the outer reply object is
                                // not needed once data has been read.
                                jsobt=jsarr.optJSONObject(i);
                                EyesCheckBeanList beanList=new EyesCheckBeanList();
                                String name=jsobt.optString("date");
                                beanList.setName(name);
                                JSONArray jsarr_list=jsobt.optJSONArray("testList");
                                // A group with a missing or empty testList is still added, but
                                // setmEyesCheckBeans is not called for it.
                                if (jsarr_list!=null&&jsarr_list.length()>0) {
                                    ArrayList<EyesCheckBean> mEyesCheckBeans=new ArrayList<EyesCheckBean>();
                                    for (int j = 0; j < jsarr_list.length(); j++) {
                                        EyesCheckBean bean=new EyesCheckBean();
                                        JSONObject jsobt_list=jsarr_list.optJSONObject(j);
                                        bean.setId(jsobt_list.optInt("id"));
                                        bean.setCreateDate(jsobt_list.optString("createDate"));
                                        bean.setLocation(jsobt_list.optString("location"));
                                        bean.setResult(jsobt_list.optString("result"));
                                        bean.setTypeId(jsobt_list.optInt("typeId"));
                                        mEyesCheckBeans.add(bean);
                                    }
                                    beanList.setmEyesCheckBeans(mEyesCheckBeans);
                                }
                                mEyesCheckBeanLists.add(beanList);
                                adapter.notifyDataSetChanged();
                            }
                            // Example: startNum 10 and a reply of 7 groups gives startNum 17 and
                            // havenot true, since 7 is below 10.
                            startNum=startNum+jsarr.length();
                            if (jsarr.length()<mPageSize) {
                                havenot=true;
                            }else{
                                havenot=false;
                            }
                        }else{
                            // An empty or absent data array also ends paging, without changing
                            // startNum.
                            havenot=true;
                        }
                        
                    }else{
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes,
                    Throwable throwable) {
                lv_eyes_check_bytype.onRefreshComplete();
                SetProgressGone();
            }
        });
    }
    
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mEyesCheckBeanLists==null?0:mEyesCheckBeanLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mEyesCheckBeanLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            if (convertView==null) {
                holder=new MyHolder();
                // Inflated with no parent, so the row layout's root layout parameters are not
                // applied.
                convertView=LayoutInflater.from(EyesCheckByTypeActivity.this).inflate(R.layout.item_list_eyescheckbytype, null);
                holder.tv_item_title=(TextView) convertView.findViewById(R.id.tv_item_title);
                holder.gv_item=(GridView) convertView.findViewById(R.id.gv_item);
                convertView.setTag(holder);
            }else{
                holder=(MyHolder) convertView.getTag();
            }
            EyesCheckBeanList bean=mEyesCheckBeanLists.get(position);
            
            holder.tv_item_title.setText(bean.getName());
            
            // A new EyesCheckByDateAdapter is built on every bind, since a recycled row's grid
            // still holds the previous group's adapter.
            adapter_check=new EyesCheckByDateAdapter(EyesCheckByTypeActivity.this,bean.getmEyesCheckBeans());
            holder.gv_item.setAdapter(adapter_check);
            // Runs after setAdapter so the Utils helper works on the grid with this group's items.
            Utils.setListViewHeightBasedOnChildren(holder.gv_item, 0, 3);
            adapter_check.notifyDataSetChanged();
            return convertView;
        }
        
        class MyHolder{
            TextView tv_item_title;
            GridView gv_item;
        }
        
    }

}
