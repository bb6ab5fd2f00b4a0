/*
 * Shows the user's profile (avatar, nickname, level, score and question, comment and collect
 * counts) and a list of other categories, both parsed from one NetUtil.get_USER_QUERY response.
 * onCreateView binds the views, wires listeners and starts the request. Its success callback fills
 * mUser and mCategoryBeans, and getData then pushes them into the views and a fresh adapter. The
 * request is repeated when the fragment becomes visible and when the settings screen returns
 * RESULT_OK. Tapping an open category stores its id in the "COMMUNITY" preferences, starts
 * MainActivity and finishes the host activity.
 */
package com.rennelor.community.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.rennelor.community.R;
import com.rennelor.community.activity.InviteFamilyActivity;
import com.rennelor.community.activity.MainActivity;
import com.rennelor.community.activity.MineMyListActivity;
import com.rennelor.community.activity.MineMyListByCommentActivity;
import com.rennelor.community.activity.MineSettingActivity;
import com.rennelor.community.bean.CategoryBean;
import com.rennelor.community.bean.User;
import com.rennelor.community.config.Constant;
import com.rennelor.community.config.Setting;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment_Five extends Fragment implements View.OnClickListener {
    private TextView view_title_right_01, tv_mine_name, tv_mine_rank01, tv_mine_rank02, tv_mine_twoline_left,
            tv_mine_twoline_center, tv_mine_twoline_right;
    private RelativeLayout layout_mine_twoline_left, layout_mine_twoline_center, layout_mine_twoline_right, layout_newhand_guide, layout_invite_family;
    private ImageView iv_mine_photo, iv_theme_to_right_01, iv_theme_to_right_02;
    private ListView lv_other_community;
    protected DisplayImageOptions option;
    private MyAdapter adapter;
    private ImageLoader mImageLoader;
    private User mUser;
    /**
     * Categories from the last successful response, minus the one whose id equals
     * Constant.CATEGORYID. It is null until a response or a restored bundle supplies it; the
     * adapter treats null as an empty list.
     */
    private ArrayList<CategoryBean> mCategoryBeans;

    /**
     * The "COMMUNITY" preferences, where the item click handler writes the chosen category id.
     */
    private SharedPreferences mSpChapterConfig;
    /**
     * Request code for the settings screen; onActivityResult refetches only when this code comes
     * back with RESULT_OK.
     */
    private final int MODIFY_INFORMATION = 99;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reads back the two values under the keys onSaveInstanceState writes. Nothing here draws
        // them; the views are filled only by getData after a successful response, which replaces
        // both values.
        if (savedInstanceState != null) {
            mCategoryBeans = (ArrayList<CategoryBean>) savedInstanceState
                    .getSerializable("mCategoryBeans");
            mUser = (User) savedInstanceState.getSerializable("mUser");
        }

        View mView = inflater.inflate(R.layout.fragment_home_five, container, false);
        mSpChapterConfig = getActivity().getSharedPreferences("COMMUNITY", Context.MODE_PRIVATE);

        mImageLoader = ImageLoader.getInstance();
        // Avatar options: the launcher icon is shown while loading, for an empty URI and on
        // failure. Loading starts after a 1000 ms delay, results are cached in memory and on disk
        // as RGB_565, and corners are rounded with radius 180.
        option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(1000).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();
        view_title_right_01 = (TextView) mView.findViewById(R.id.view_title_right_01);
        iv_mine_photo = (ImageView) mView.findViewById(R.id.iv_mine_photo);
        tv_mine_name = (TextView) mView.findViewById(R.id.tv_mine_name);
        tv_mine_rank01 = (TextView) mView.findViewById(R.id.tv_mine_rank01);
        tv_mine_rank02 = (TextView) mView.findViewById(R.id.tv_mine_rank02);
        layout_mine_twoline_left = (RelativeLayout) mView.findViewById(R.id.layout_mine_twoline_left);
        layout_mine_twoline_center = (RelativeLayout) mView.findViewById(R.id.layout_mine_twoline_center);
        layout_mine_twoline_right = (RelativeLayout) mView.findViewById(R.id.layout_mine_twoline_right);
        tv_mine_twoline_left = (TextView) mView.findViewById(R.id.tv_mine_twoline_left);
        tv_mine_twoline_center = (TextView) mView.findViewById(R.id.tv_mine_twoline_center);
        tv_mine_twoline_right = (TextView) mView.findViewById(R.id.tv_mine_twoline_right);
        layout_newhand_guide = (RelativeLayout) mView.findViewById(R.id.layout_newhand_guide);
        layout_invite_family = (RelativeLayout) mView.findViewById(R.id.layout_invite_family);
        iv_theme_to_right_01 = (ImageView) mView.findViewById(R.id.iv_theme_to_right_01);
        iv_theme_to_right_02 = (ImageView) mView.findViewById(R.id.iv_theme_to_right_02);
        // The arrow icon is picked from Constant.THEME_Icon_Right by the current Constant.THEME
        // index, so Constant.THEME must be a valid index into that array.
        iv_theme_to_right_01.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
        iv_theme_to_right_02.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);

        lv_other_community = (ListView) mView.findViewById(R.id.lv_other_community);
        lv_other_community.setFocusable(false);
        // Must run after every findViewById above, because SetListener dereferences these fields.
        SetListener();
        // Fetches on every view creation, so a recreated view is refilled from the server rather
        // than from the restored fields.
        get_USER_QUERY();
        return mView;

    }

    /**
     * Both values are stored as Serializable, so User, CategoryBean and the list must stay
     * serializable for this save to succeed.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("mUser", mUser);
        outState.putSerializable("mCategoryBeans", mCategoryBeans);
        super.onSaveInstanceState(outState);
    }

    /**
     * The pager calls this as the tab's visibility changes. Refetching each time it becomes
     * visible keeps the counts current after actions taken on other screens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            get_USER_QUERY();
        }
    }

    private void get_USER_QUERY() {
        NetUtil.get_USER_QUERY(new AsyncHttpResponseHandler() {

            // Failures are ignored, so the views keep whatever they last showed.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] buffer) {
                try {
                    // The body is decoded as UTF-8 before JSON parsing. Any exception thrown up to
                    // getData is caught below and only printed, which leaves earlier state in
                    // place.
                    String result = new String(buffer, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    // A response without success=true changes nothing. A missing "data" object
                    // throws inside the try and is swallowed the same way.
                    if (jsobt.optBoolean("success")) {
                        JSONObject data = jsobt.optJSONObject("data");//data
                        JSONArray jsarr_categoryList = data.optJSONArray("categoryList");//categoryList
                        // A missing or empty categoryList keeps the previous mCategoryBeans
                        // instead of clearing it.
                        if (jsarr_categoryList != null
                                && jsarr_categoryList.length() > 0) {
                            int size = jsarr_categoryList.length();
                            CategoryBean mCategoryBean = null;
                            // A new list per response. Example: ids 1, 2, 3 with
                            // Constant.CATEGORYID 2 give a list of 1 and 3 at positions 0 and 1.
                            // If an element fails mid-loop, the list stays partly filled.
                            mCategoryBeans = new ArrayList<CategoryBean>();
                            for (int i = 0; i < size; i++) {
                                mCategoryBean = new CategoryBean();
                                JSONObject jsobt_categoryList = jsarr_categoryList.optJSONObject(i);
                                mCategoryBean.setId(jsobt_categoryList.optInt("id"));
                                mCategoryBean.setImg(jsobt_categoryList.optString("img"));
                                mCategoryBean.setName(jsobt_categoryList.optString("name"));
                                mCategoryBean.setColor(jsobt_categoryList.optString("color"));
                                mCategoryBean.setIsOpen(jsobt_categoryList.optBoolean("isOpen"));
                                // skip the category that is currently selected
                                if (jsobt_categoryList.optInt("id") != Constant.CATEGORYID) {
                                    mCategoryBeans.add(mCategoryBean);
                                }
                            }
                        }

                        // A missing "user" object keeps the previous mUser; the categories may
                        // still update.
                        JSONObject jsobt_user = data.optJSONObject("user");//user
                        if (jsobt_user != null) {
                            mUser = new User();
                            mUser.setBirthday(jsobt_user.optString("birthday"));
                            mUser.setCollectCount(jsobt_user.optInt("collectCount"));
                            mUser.setCommentCount(jsobt_user.optInt("commentCount"));
                            mUser.setIsAdmin(jsobt_user.optBoolean("isAdmin"));
                            mUser.setLevel(jsobt_user.optInt("level"));
                            mUser.setMobile(jsobt_user.optString("mobile"));
                            mUser.setLevelName(jsobt_user.optString("levelName"));
                            mUser.setNickName(jsobt_user.optString("nickName"));
                            mUser.setPhoto(jsobt_user.optString("photo"));
                            mUser.setQuestionCount(jsobt_user.optInt("questionCount"));
                            mUser.setScore(jsobt_user.optInt("score"));
                            mUser.setSex(jsobt_user.optString("sex"));
                            mUser.setUser(jsobt_user.optString("user"));
                            mUser.setAboutUrl(jsobt_user.optString("aboutUrl"));//aboutUrl
                            mUser.setGiveAMarkUrl(jsobt_user.optString("giveAMarkUrl"));//giveAMarkUrl
                            mUser.setMzUrl(jsobt_user.optString("mzUrl"));//mzUrl
                        }
                        // Runs whenever success is true, even if only one of the two parts was
                        // present.
                        getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies mUser into the header views when it is loaded, then builds a new adapter over
     * mCategoryBeans. The adapter is attached before Utils.setListViewHeightBasedOnChildren, which
     * works on the list's adapter.
     */
    private void getData() {
        if (mUser != null) {
            mImageLoader.displayImage(mUser.getPhoto(), iv_mine_photo, option);//photo
            tv_mine_name.setText(mUser.getNickName());//NickName
            // Level is prefixed with "lv ", e.g. level 3 shows "lv 3". The counts below are turned
            // into strings with + "" because setText(int) would treat an int as a resource id.
            tv_mine_rank01.setText("lv " + mUser.getLevel());//lv
            tv_mine_rank02.setText(mUser.getScore() + "");//score
            tv_mine_twoline_left.setText(mUser.getQuestionCount() + "");//questionCount
            tv_mine_twoline_center.setText(mUser.getCommentCount() + "");//commentCount
            tv_mine_twoline_right.setText(mUser.getCollectCount() + "");//collectCount
        }
        adapter = new MyAdapter();
        lv_other_community.setAdapter(adapter);
        Utils.setListViewHeightBasedOnChildren(lv_other_community, 0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each case opens a screen for one header area. Only the settings screen is opened for a
        // result, so its edits trigger a refetch in onActivityResult.
        Intent intent;
        switch (v.getId()) {
            case R.id.view_title_right_01:
                //设置
                intent = new Intent(getActivity(), MineSettingActivity.class);
                // Profile extras are added only once mUser is loaded; before that the settings
                // screen opens without them. The birthday travels under the key "age".
                if (mUser != null) {
                    intent.putExtra("giveAMarkUrl", mUser.getGiveAMarkUrl());//。。。给个好评
                    intent.putExtra("aboutUrl", mUser.getAboutUrl());//关于
                    intent.putExtra("mzUrl", mUser.getMzUrl());//。。。发现更多好玩的
                    intent.putExtra("nickName", mUser.getNickName());//昵称
                    intent.putExtra("sex", mUser.getSex());//性别
                    intent.putExtra("photo", mUser.getPhoto());//头像
                    intent.putExtra("age", mUser.getBirthday());//宝宝的生日
                    intent.putExtra("mobile", mUser.getMobile());//手机
                }
                startActivityForResult(intent, MODIFY_INFORMATION);
                break;
            case R.id.layout_mine_twoline_left:
                //我的提问
                intent = new Intent(getActivity(), MineMyListActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_mine_twoline_center:
                //我的评论
                intent = new Intent(getActivity(), MineMyListByCommentActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_mine_twoline_right:
                //我的收藏
                intent = new Intent(getActivity(), MineCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_invite_family:
                //邀请家人，邀请好友
                intent = new Intent(getActivity(), InviteFamilyActivity.class);
                // The invite screen gets only the nickname, and only when mUser is loaded.
                if (mUser != null) {
                    intent.putExtra("nickName", mUser.getNickName());//昵称
                }
                startActivity(intent);
                break;
        }
    }

    private void SetListener() {
        view_title_right_01.setOnClickListener(this);
        layout_mine_twoline_left.setOnClickListener(this);
        layout_mine_twoline_center.setOnClickListener(this);
        layout_mine_twoline_right.setOnClickListener(this);
        layout_newhand_guide.setOnClickListener(this);
        layout_invite_family.setOnClickListener(this);
        // position indexes mCategoryBeans directly, matching the adapter, whose rows come from
        // that list in order.
        lv_other_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only categories flagged isOpen are entered; the rest just show a short toast.
                if (mCategoryBeans.get(position).isOpen()) {
                    //跳转
                    Intent intent = new Intent(getActivity(),
                            MainActivity.class);
                    startActivity(intent);
                    //保存数据-选择了
                    SharedPreferences.Editor edit = mSpChapterConfig.edit();
                    // Saves the chosen category's id under Setting.SELECT_DONE, using commit so
                    // the write finishes before the host activity is finished on the next lines.
                    edit.putInt(Setting.SELECT_DONE, mCategoryBeans.get(position).getId());
                    edit.commit();
                    getActivity().finish();
                } else {
                    ToastUtil.To_normal(getActivity(),
                            "暂未开放,敬请期待", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Pairs with onPageEnd in onPause so MobclickAgent records a visit span for this page under
     * the string "HomeFragment_Five".
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("HomeFragment_Five");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("HomeFragment_Five");
    }

    /**
     * Refetches only when the settings screen returns RESULT_OK under MODIFY_INFORMATION; other
     * results and codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK
                && requestCode == MODIFY_INFORMATION) {
            get_USER_QUERY();
        }
    }

    /**
     * Reads the outer mCategoryBeans on every call, so a new response is picked up when getData
     * attaches a new adapter.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCategoryBeans == null ? 0 : mCategoryBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mCategoryBeans.get(position);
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
                // Rows are inflated only when no recycled view is given. The holder stored as the
                // tag lets recycled rows skip the findViewById lookups.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_line_like_newhand, null);
                holder.iv_item_like_newhand = (ImageView) convertView.findViewById(R.id.iv_item_like_newhand);
                holder.tv_item_like_newhand = (TextView) convertView.findViewById(R.id.tv_item_like_newhand);
                holder.iv_item_theme_toright = (ImageView) convertView.findViewById(R.id.iv_item_theme_toright);
                convertView.setTag(holder);

            } else {
                holder = (MyHolder) convertView.getTag();
            }
            holder.iv_item_theme_toright.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
            CategoryBean mCategoryBean = mCategoryBeans.get(position);
            // Category ids map to icons as id - 1, e.g. id 1 uses THEME_TYPE_ICON[0]. Any id
            // outside 1 to the array length throws here.
            holder.iv_item_like_newhand.setImageResource(Constant.THEME_TYPE_ICON[mCategoryBean.getId() - 1]);
            holder.tv_item_like_newhand.setText(mCategoryBean.getName());
            return convertView;
        }

        /**
         * Caches one row's views; it is stored as the row view's tag and read back on reuse.
         */
        class MyHolder {
            ImageView iv_item_like_newhand, iv_item_theme_toright;
            TextView tv_item_like_newhand;
        }

    }

}
