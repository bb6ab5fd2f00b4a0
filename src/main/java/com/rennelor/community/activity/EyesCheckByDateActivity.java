/*
 * Shows the eye-check results for one test date, which is passed in as the "testDate" extra and
 * also used as the title. The data is fetched from the server as named groups, each holding a list
 * of check items. Each group is parsed into an EyesCheckBeanList of EyesCheckBean entries. The
 * groups then fill up to four fixed rows in order, each with a label and a grid, and each row is
 * made visible when it gets a group.
 */
package com.rennelor.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class EyesCheckByDateActivity extends BaseActivity {
    private RelativeLayout layout_line_01;
    private RelativeLayout layout_line_02;
    private RelativeLayout layout_line_03;
    private RelativeLayout layout_line_04;
    private TextView tv_line_01;
    private TextView tv_line_02;
    private TextView tv_line_03;
    private TextView tv_line_04;
    private GridView gv_line_01;
    private GridView gv_line_02;
    private GridView gv_line_03;
    private GridView gv_line_04;
    /**
     * Reassigned for every row filled, so it ends up holding only the adapter of the last row.
     */
    private EyesCheckByDateAdapter adapter;
    private String testDate;
    /**
     * Built anew on each successful response that has at least one group.
     */
    private ArrayList<EyesCheckBeanList> mEyesCheckBeanLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eyes_check_bydate);
        testDate = getIntent().getStringExtra("testDate");
        InitTitle();
        InitView();
        // The request is sent after InitView, so the row views exist by the time the callback
        // fills them.
        get_DOCTORTESTING_DATELIST_BYDATE(testDate);
    }

    private void InitTitle() {
        TitleView mTitle = (TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setTitle(testDate);
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void InitView() {
        layout_line_01 = (RelativeLayout) findViewById(R.id.layout_line_01);
        layout_line_02 = (RelativeLayout) findViewById(R.id.layout_line_02);
        layout_line_03 = (RelativeLayout) findViewById(R.id.layout_line_03);
        layout_line_04 = (RelativeLayout) findViewById(R.id.layout_line_04);
        tv_line_01 = (TextView) findViewById(R.id.tv_line_01);
        tv_line_02 = (TextView) findViewById(R.id.tv_line_02);
        tv_line_03 = (TextView) findViewById(R.id.tv_line_03);
        tv_line_04 = (TextView) findViewById(R.id.tv_line_04);

        gv_line_01 = (GridView) findViewById(R.id.gv_line_01);
        gv_line_02 = (GridView) findViewById(R.id.gv_line_02);
        gv_line_03 = (GridView) findViewById(R.id.gv_line_03);
        gv_line_04 = (GridView) findViewById(R.id.gv_line_04);
    }

    private void get_DOCTORTESTING_DATELIST_BYDATE(String testDate) {
        SetWaitProgress(EyesCheckByDateActivity.this);
        NetUtil.get_DOCTORTESTING_DATELIST_BYDATE(testDate, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        // A missing or empty "data" array shows nothing and raises no toast.
                        JSONArray jsarr = jsobt.optJSONArray("data");
                        if (jsarr != null && jsarr.length() > 0) {
                            int length = jsarr.length();
                            mEyesCheckBeanLists = new ArrayList<EyesCheckBeanList>();
                            for (int i = 0; i < length; i++) {
                                // jsobt is reused for each group object. The outer response is not
                                // read after this point.
                                jsobt = jsarr.optJSONObject(i);
                                EyesCheckBeanList beanList = new EyesCheckBeanList();
                                String name = jsobt.optString("name");
                                beanList.setName(name);
                                JSONArray jsarr_list = jsobt.optJSONArray("list");
                                // A group whose "list" is missing or empty is still added, but
                                // setmEyesCheckBeans is not called for it.
                                if (jsarr_list != null && jsarr_list.length() > 0) {
                                    ArrayList<EyesCheckBean> mEyesCheckBeans = new ArrayList<>();
                                    for (int j = 0; j < jsarr_list.length(); j++) {
                                        EyesCheckBean bean = new EyesCheckBean();
                                        JSONObject jsobt_list = jsarr_list.optJSONObject(j);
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
                                // setData runs after each group is added, so the rows are redrawn
                                // as parsing goes. The pass after the last group covers every
                                // group.
                                setData();
                            }
                        }
                    } else {
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
            }
        });
    }

    private void setData() {
        // Group i fills row i + 1. Only indexes 0 to 3 have rows, so with 5 groups the fifth is
        // not shown.
        int length = mEyesCheckBeanLists.size();
        for (int i = 0; i < length; i++) {
            EyesCheckBeanList bean = mEyesCheckBeanLists.get(i);

            if (i == 0) {
                layout_line_01.setVisibility(View.VISIBLE);
                tv_line_01.setText(bean.getName());
                adapter = new EyesCheckByDateAdapter(EyesCheckByDateActivity.this, bean.getmEyesCheckBeans());
                gv_line_01.setAdapter(adapter);
                // Called after setAdapter, so it works on the grid's newly attached adapter,
                // passing 0 and 3 as its other arguments.
                Utils.setListViewHeightBasedOnChildren(gv_line_01, 0, 3);
                adapter.notifyDataSetChanged();
            }
            if (i == 1) {
                // Row 2 follows the same steps as row 1, with the second group.
                layout_line_02.setVisibility(View.VISIBLE);
                layout_line_02.setVisibility(View.VISIBLE);
                tv_line_02.setText(bean.getName());
                adapter = new EyesCheckByDateAdapter(EyesCheckByDateActivity.this, bean.getmEyesCheckBeans());
                gv_line_02.setAdapter(adapter);
                Utils.setListViewHeightBasedOnChildren(gv_line_02, 0, 3);
                adapter.notifyDataSetChanged();
            }
            if (i == 2) {
                // Row 3 follows the same steps, with the third group.
                layout_line_03.setVisibility(View.VISIBLE);
                layout_line_03.setVisibility(View.VISIBLE);
                tv_line_03.setText(bean.getName());
                adapter = new EyesCheckByDateAdapter(EyesCheckByDateActivity.this, bean.getmEyesCheckBeans());
                gv_line_03.setAdapter(adapter);
                Utils.setListViewHeightBasedOnChildren(gv_line_03, 0, 3);
                adapter.notifyDataSetChanged();
            }
            if (i == 3) {
                // Row 4 is the last fixed row and follows the same steps, with the fourth group.
                layout_line_04.setVisibility(View.VISIBLE);
                layout_line_04.setVisibility(View.VISIBLE);
                tv_line_04.setText(bean.getName());
                adapter = new EyesCheckByDateAdapter(EyesCheckByDateActivity.this, bean.getmEyesCheckBeans());
                gv_line_04.setAdapter(adapter);
                Utils.setListViewHeightBasedOnChildren(gv_line_04, 0, 3);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
