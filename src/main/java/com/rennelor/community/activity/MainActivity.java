/*
 * Picks the community category and sends the user on to HomeActivity. onCreate stores screen size
 * and version in Constant, starts loading the category list, and then routes. A category saved
 * under Setting.SELECT_DONE, or a PushHomeBean from the intent, skips the grid and jumps straight
 * to HomeActivity. Otherwise the grid of category tiles waits for a tap. Every route sets
 * Constant.CATEGORYID and sets Constant.THEME to that value minus one, since HomeActivity and the
 * other screens read both.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.bean.CategoryBean;
import com.rennelor.community.bean.PushHomeBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.config.Setting;
import com.rennelor.community.fragment.HomeActivity;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPushHomeBean = (PushHomeBean) getIntent().getSerializableExtra("mPushHomeBean");
        mSpChapterConfig = getSharedPreferences("COMMUNITY", MODE_PRIVATE);
        // The shared image loader must be set up before any screen reached from here loads images
        // through it.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.this));
        Constant.Window_Width = Utils.Window_Width(MainActivity.this);
        Constant.Window_Height = Utils.Window_Height(MainActivity.this);
        Constant.Version = Utils.getVersionName(MainActivity.this);
        InitView();
        // The request starts before the routing below, so it is already in flight even on the
        // paths that finish this activity at once.
        get_CATEGORY_LIST();
        // A previously chosen category skips the selection screen
        if (mSpChapterConfig.getInt(Setting.SELECT_DONE, -1) != -1) {
            // The stored value is a category id that counts from 1, while THEME counts from 0. For
            // example, a saved 3 gives THEME 2 and CATEGORYID 3.
            Constant.THEME = mSpChapterConfig.getInt(Setting.SELECT_DONE, -1) - 1;
            Constant.CATEGORYID = mSpChapterConfig.getInt(Setting.SELECT_DONE, -1);
            Intent intent = new Intent(MainActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (mPushHomeBean != null) {
                intent.putExtra("mPushHomeBean", mPushHomeBean);
            }
            startActivity(intent);
            finish();
        } else {
            if (mPushHomeBean != null) {
                // A push without a category (id 0) falls back to the first category: THEME 0,
                // CATEGORYID 1.
                if (mPushHomeBean.getCategoryId() != 0) {
                    Constant.CATEGORYID = mPushHomeBean.getCategoryId();
                    Constant.THEME = mPushHomeBean.getCategoryId() - 1;
                } else {
                    Constant.THEME = 0;
                    Constant.CATEGORYID = 1;
                }
                // Unlike the saved-category path, this intent has no FLAG_ACTIVITY_CLEAR_TOP.
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                if (mPushHomeBean != null) {
                    intent.putExtra("mPushHomeBean", mPushHomeBean);
                }
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private GridView gv_select_types;
    private SharedPreferences mSpChapterConfig;
    private MyAdapter adapter;
    /**
     * Stays null until the category request succeeds, and the adapter's getCount treats null as an
     * empty grid.
     */
    private ArrayList<CategoryBean> mCategoryBean;

    private PushHomeBean mPushHomeBean;

    private void InitView() {
        gv_select_types = (GridView) findViewById(R.id.gv_select_types);
        adapter = new MyAdapter();
        gv_select_types.setAdapter(adapter);
        gv_select_types.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Ids are derived from the tapped position rather than from the bean's own id, so
                // the server list must be in id order starting at 1. Tapping position 2 gives
                // THEME 2 and CATEGORYID 3. Closed categories only show a "not yet open" toast.
                if (mCategoryBean.get(position).isOpen()) {
                    Constant.THEME = position;
                    Constant.CATEGORYID = position + 1;
                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (mPushHomeBean != null) {
                        intent.putExtra("mPushHomeBean", mPushHomeBean);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.To_normal(getApplicationContext(), "暂未开放,敬请期待", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Replaces mCategoryBean with a fresh list each time data arrives. A successful reply with a
     * missing or empty "data" array leaves the grid unchanged and shows no message. Parse errors
     * are only logged.
     */
    private void get_CATEGORY_LIST() {
        SetWaitProgress(MainActivity.this);
        NetUtil.get_CATEGORY_LIST(new AsyncHttpResponseHandler() {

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
                                mCategoryBean = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    jsobt = jsarr.optJSONObject(i);
                                    CategoryBean bean = new CategoryBean();
                                    bean.setId(jsobt.optInt("id"));
                                    bean.setColor(jsobt.optString("color"));
                                    bean.setName(jsobt.optString("name"));
                                    bean.setImg(jsobt.optString("img"));
                                    // isOpen decides whether a tap navigates, as checked in the
                                    // grid's click handler.
                                    bean.setIsOpen(jsobt.optBoolean("isOpen"));
                                    mCategoryBean.add(bean);
                                }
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
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
            }
        });
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The grid has no cells until the category request has filled mCategoryBean.
            return mCategoryBean == null ? 0 : mCategoryBean.size();
        }

        @Override
        public Object getItem(int position) {
            return mCategoryBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled cell through its MyHolder tag, so findViewById runs once per cell. The
         * tile image comes from Constant.THEME_TYPE_BG by position, not from the bean's img URL or
         * color. That array must therefore have at least as many entries as there are categories.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(MainActivity.this).inflate(
                        R.layout.item_gv_type_bg, null);
                holder.iv_item_type_bg = (ImageView) convertView
                        .findViewById(R.id.iv_item_type_bg);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            holder.iv_item_type_bg
                    .setBackgroundResource(Constant.THEME_TYPE_BG[position]);
            return convertView;
        }

        class MyHolder {
            ImageView iv_item_type_bg;
        }

    }

}
