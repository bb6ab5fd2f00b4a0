/*
 * Lists lectures from NetUtil.get_LECTURE_QUERY_Couse in a pull-to-refresh list, paged by offset,
 * and opens LectureDetailActivity with the tapped lecture's id. onCreate wires the title and list,
 * then requests the first page; pull-down reloads from offset 0 and pull-up continues from
 * startNum unless havenot says the last page was reached. The success handler in get_BANNER_DOINNG
 * is where mLectureList, startNum and havenot are reset, filled and advanced, and MyAdapter
 * renders mLectureList as it stands. firstCome limits the blocking progress display to the first
 * request.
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
import com.rennelor.community.bean.BannerBean;
import com.rennelor.community.bean.LectureBean;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HertCourseActivity extends BaseActivity{
    
    private PullToRefreshListView lv_hert_course;
    
    private MyAdapter adapter;
    
    private ArrayList<BannerBean> mBannerBeans=new ArrayList<BannerBean>();
    
    /**
     * Lectures in server order; the adapter and the item click handler both index into it.
     */
    private ArrayList<LectureBean> mLectureList=new ArrayList<LectureBean>();
    
    /**
     * Zero only while the first request is issued; later requests skip SetWaitProgress.
     */
    private int firstCome=0;
    
    /**
     * Offset of the next page request, equal to the number of lectures received since the last
     * successful reload.
     */
    private int startNum=0;
    
    /**
     * Set when a reply is shorter than mPageSize or empty; while true, pull-up sends no request.
     */
    private boolean havenot=false;
    
    private int mPageSize=10;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hert_course);
        InitTitle();
        InitView();
        get_BANNER_DOINNG(0, mPageSize,false);
        // Incremented after the call, so the check inside get_BANNER_DOINNG still sees 0 for this
        // first request.
        firstCome++;
    }

    private void InitTitle() {
        TitleView mTitle=(TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setTitle("心里路程");
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    
    private void InitView(){
        lv_hert_course=(PullToRefreshListView) findViewById(R.id.lv_hert_course);
        lv_hert_course.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        HertCourseActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Offset and list are reset only when the reply succeeds.
                get_BANNER_DOINNG(0, mPageSize,true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        HertCourseActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // No request once the end is reached; the indicator is closed after one second and
                // a toast reports no more data.
                if (havenot) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lv_hert_course.onRefreshComplete();
                        }
                    }, 1000);
                    ToastUtil.To_normal(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                }else{
                    // E.g. after a full page of 10 and a short page of 4, startNum is 14 and
                    // havenot is true, so no further request follows.
                    get_BANNER_DOINNG(startNum, mPageSize,false);
                }
                
            }
        });
        lv_hert_course.setMode(PullToRefreshBase.Mode.BOTH);
        adapter=new MyAdapter();
        lv_hert_course.setAdapter(adapter);
        lv_hert_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent=new Intent(HertCourseActivity.this,LectureDetailActivity.class);
                // Subtracting one maps the list position to an mLectureList index, because the
                // pull-to-refresh list places its own header row before the data.
                intent.putExtra("id", mLectureList.get(position-1).getId());
                startActivity(intent);
            }
        });
    }
    
    /**
     * 讲座
     * @param start
     * @param limit
     */
    public void get_BANNER_DOINNG(int start,int limit,final boolean isUp){
        // Only the first load blocks with the progress display; pull gestures rely on the list's
        // own indicator.
        if (firstCome==0) {
            SetWaitProgress(this);
        }
        NetUtil.get_LECTURE_QUERY_Couse(start, limit, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Closed immediately here, unlike the one-second delay in the end-of-data path.
                lv_hert_course.onRefreshComplete();
                // Called on every reply, even when no progress display was shown.
                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt=new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        // Clearing waits for a successful reply, so a failed reload keeps the old
                        // rows on screen and the offset that goes with them.
                        if (isUp) {
                            startNum=0;
                            mLectureList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        JSONArray jsArr=jsobt.optJSONArray("data");
                        if (jsArr!=null&&jsArr.length()>0) {
                            int length=jsArr.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsobt_list=jsArr.optJSONObject(i);
                                LectureBean bean=new LectureBean();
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
                            // Notified once after the whole page is added rather than per row.
                            adapter.notifyDataSetChanged();
                            startNum=startNum+jsArr.length();
                            // A short page marks the end: 10 asked and 6 received sets havenot
                            // true; a full page of 10 clears it so pull-up keeps going.
                            if (jsArr.length()<mPageSize) {
                                havenot=true;
                            }else{
                                havenot=false;
                            }
                        }else{
                            // Empty or missing data also ends paging, with startNum unchanged.
                            havenot=true;
                        }
                    }else{
                        // On success false the server's msg is shown and the list stays as it was.
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error can leave a partly added page, so the adapter is notified
                    // before the failure toast.
                    adapter.notifyDataSetChanged();
                    ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
                }
                
            }
            
            @Override
            public void onFailure(int code, Header[] headers, byte[] bytes,
                    Throwable throwable) {
                lv_hert_course.onRefreshComplete();
                SetProgressGone();
                // A network failure leaves rows, offset and end flag as they were, so the same
                // page can be requested again.
                ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
            }
        });
    }
    
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mLectureList==null?0:mLectureList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLectureList.get(position);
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
                convertView=LayoutInflater.from(HertCourseActivity.this).inflate(R.layout.item_list_lecture_or_course, null);
                holder.tv_item_lorc_title=(TextView) convertView.findViewById(R.id.tv_item_lorc_title);
                holder.tv_item_lorc_name=(TextView) convertView.findViewById(R.id.tv_item_lorc_name);
                holder.tv_item_lorc_comment_num=(TextView) convertView.findViewById(R.id.tv_item_lorc_comment_num);
                holder.tv_item_lorc_scan_num=(TextView) convertView.findViewById(R.id.tv_item_lorc_scan_num);
                holder.iv_item_lorc=(ImageView) convertView.findViewById(R.id.iv_item_lorc);
                convertView.setTag(holder);
            }else{
                holder=(MyHolder) convertView.getTag();
            }
            LectureBean bean=mLectureList.get(position);
            
            holder.tv_item_lorc_title.setText(bean.getTitle());
            holder.tv_item_lorc_name.setText(bean.getAuthor()+" "+bean.getCreateTime());
            // Counts are turned into strings first, because TextView.setText with an int would
            // look the value up as a string resource id.
            holder.tv_item_lorc_scan_num.setText(""+bean.getScanCount());
            holder.tv_item_lorc_comment_num.setText(""+bean.getCommentCount());
            // Loads the lecture's img URL through the inherited mImageLoader with
            // options_yuanjiao.
            mImageLoader.displayImage(bean.getImg(), holder.iv_item_lorc, options_yuanjiao);
            return convertView;
            
        }
        
        class MyHolder{
            TextView tv_item_lorc_title;
            TextView tv_item_lorc_name;
            TextView tv_item_lorc_comment_num;
            TextView tv_item_lorc_scan_num;
            ImageView iv_item_lorc;
        }
        
    }
    
}
