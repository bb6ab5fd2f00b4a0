/*
 * Builds a community home page from one server query. The JSON reply is parsed into a HomeTwoBean
 * holding banners, recommended articles, a topic list and the user's own topics. getData then
 * pushes that bean into the slideshow, three fixed recommend rows and two list adapters. The query
 * runs when the view is created, whenever the page becomes visible, and after a join or leave
 * request from the topic list succeeds, so every change appears by reloading the whole page. Click
 * handlers and both adapters read the shared mHomeTwoBean when they run rather than keeping copies
 * of it.
 */
package com.rennelor.community.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rennelor.community.activity.DoingListActivity;
import com.rennelor.community.activity.TextAllActivity;
import com.rennelor.community.activity.TextDetailActivity;
import com.rennelor.community.bean.BannerBean;
import com.rennelor.community.bean.HomeTwoBean;
import com.rennelor.community.bean.QuestionListBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.LunBoViewPagerAdapter;
import com.rennelor.community.view.MyScrollView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment_Two extends Fragment implements View.OnClickListener {
    private final int POSTTEXT = 99;
    /**
     * The page's whole state. Each reply whose "success" flag is true builds it anew, and getData,
     * onClick, the item listeners and both adapters read it. It is saved in onSaveInstanceState
     * and read back in onCreateView.
     */
    private HomeTwoBean mHomeTwoBean;
    private ImageLoader mImageLoader;

    /**
     * The banner slideshow view; getData hands it the bean's banner list.
     */
    private LunBoViewPagerAdapter slideshowView;
    private ImageView iv_theme_today_recommend;

    /**
     * The three fixed "today recommend" rows, each made of a layout, a title and an icon. Row n
     * shows recommend item n-1 and gets this fragment as its click listener only when that item
     * exists.
     */
    private RelativeLayout layout_today_recommend_01;
    private TextView tv_today_recommend_01;
    private ImageView iv_today_recommend_01;
    private RelativeLayout layout_today_recommend_02;
    private TextView tv_today_recommend_02;
    private ImageView iv_today_recommend_02;
    private RelativeLayout layout_today_recommend_03;
    private TextView tv_today_recommend_03;
    private ImageView iv_today_recommend_03;

    private LinearLayout layout_doings;// 话题互动
    private TextView tv_theme_doing;

    private TextView tv_my_zt;// 我的主题
    private ListView lv_my_essay;// 文章列表

    private ListView lv_all_essay;
    private TextView tv_theme_tolook_all;// 查看全部

    /**
     * getData creates a new adapter for each list on every call instead of refreshing the old one.
     */
    private MyAdapter_My adapter_my;
    private MyAdapter_All adapter_all;

    private MyScrollView myScrollView;

    /**
     * Inflates the layout without attaching it, since the fragment manager adds the returned view
     * itself. Every view the listeners, getData and the adapters touch is resolved here before the
     * query below can answer.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The bean from a saved state is put back in the field, but nothing here draws it. The
        // views stay empty until the query below answers and getData runs.
        if (savedInstanceState != null) {
            mHomeTwoBean = (HomeTwoBean) savedInstanceState.getSerializable("mHomeTwoBean");
        }
        View mView = inflater.inflate(R.layout.fragment_home_two,
                container, false);

        // The shared ImageLoader singleton has to be initialised with a configuration before
        // displayImage is first called in the adapters.
        mImageLoader = ImageLoader.getInstance();
        // Display options shared by both adapters for topic icons. Each load waits 1000 ms before
        // starting and is cached in memory and on disk. Images are decoded as RGB_565 (2 bytes a
        // pixel instead of 4 for ARGB_8888), scaled to the target view's exact size and drawn with
        // corners of radius 90 px. The launcher icon is shown while loading, for an empty URI and
        // on failure.
        option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .resetViewBeforeLoading(false).delayBeforeLoading(1000)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90)).build();

        slideshowView = (LunBoViewPagerAdapter) mView
                .findViewById(R.id.slideshowView);
        iv_theme_today_recommend = (ImageView) mView
                .findViewById(R.id.iv_theme_today_recommend);
        // Constant.THEME indexes several theme arrays here and below (THEME_today_recommend,
        // THEME_COLOR, THEME_Icon_Right, THEME_zt), so its value must be a valid index in each of
        // them.
        iv_theme_today_recommend
                .setBackgroundResource(Constant.THEME_today_recommend[Constant.THEME]);

        layout_today_recommend_01 = (RelativeLayout) mView
                .findViewById(R.id.layout_today_recommend_01);
        layout_today_recommend_02 = (RelativeLayout) mView
                .findViewById(R.id.layout_today_recommend_02);
        layout_today_recommend_03 = (RelativeLayout) mView
                .findViewById(R.id.layout_today_recommend_03);
        tv_today_recommend_01 = (TextView) mView
                .findViewById(R.id.tv_today_recommend_01);
        tv_today_recommend_02 = (TextView) mView
                .findViewById(R.id.tv_today_recommend_02);
        tv_today_recommend_03 = (TextView) mView
                .findViewById(R.id.tv_today_recommend_03);
        iv_today_recommend_01 = (ImageView) mView
                .findViewById(R.id.iv_today_recommend_01);
        iv_today_recommend_02 = (ImageView) mView
                .findViewById(R.id.iv_today_recommend_02);
        iv_today_recommend_03 = (ImageView) mView
                .findViewById(R.id.iv_today_recommend_03);

        layout_doings = (LinearLayout) mView.findViewById(R.id.layout_doings);
        tv_theme_doing = (TextView) mView.findViewById(R.id.tv_theme_doing);
        tv_theme_doing.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));

        tv_my_zt = (TextView) mView.findViewById(R.id.tv_my_zt);
        lv_my_essay = (ListView) mView.findViewById(R.id.lv_my_essay);
        lv_all_essay = (ListView) mView.findViewById(R.id.lv_all_essay);
        // Focus is turned off on both lists so neither takes focus when its rows are filled.
        lv_my_essay.setFocusable(false);
        lv_all_essay.setFocusable(false);

        tv_theme_tolook_all = (TextView) mView
                .findViewById(R.id.tv_theme_tolook_all);
        tv_theme_tolook_all.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));

        myScrollView = (MyScrollView) mView.findViewById(R.id.scrollView);

        // Listeners are set only after every view above is found. The query starts last because
        // its reply calls getData, which writes to those views.
        SetListener();
        get_COMMUNITY_QUERY();

        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the key that onCreateView reads back, so the last parsed bean survives
        // re-creation of the fragment. HomeTwoBean must implement Serializable for this call to
        // compile.
        outState.putSerializable("mHomeTwoBean", mHomeTwoBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page reloads on every showing to the user, in addition to the load started in
        // onCreateView.
        if (isVisibleToUser) {
            get_COMMUNITY_QUERY();
        }
    }

    /**
     * Pushes the current bean into every view. It is called only from the query's success path,
     * right after the bean has been rebuilt.
     */
    private void getData() {

        slideshowView.setData(mHomeTwoBean.getmBannerBean());
        if (mHomeTwoBean != null) {
            // The header follows the list: it is hidden when getMyQuestionList() returns null and
            // shown otherwise. The parser sets that list only for a non-empty array.
            if (mHomeTwoBean.getMyQuestionList() == null) {
                tv_my_zt.setVisibility(View.GONE);
            } else {
                tv_my_zt.setVisibility(View.VISIBLE);
            }
        }
        // The new adapters read the bean lazily through getCount and getView, so no data is passed
        // to them.
        adapter_my = new MyAdapter_My();
        lv_my_essay.setAdapter(adapter_my);
        // The height helper runs only after setAdapter, so whatever it reads from the list already
        // reflects the new rows.
        Utils.setListViewHeightBasedOnChildren(lv_my_essay, 0);
        adapter_my.notifyDataSetChanged();

        adapter_all = new MyAdapter_All();
        lv_all_essay.setAdapter(adapter_all);
        Utils.setListViewHeightBasedOnChildren(lv_all_essay, 60);
        adapter_all.notifyDataSetChanged();

        // Rows the new list no longer reaches are emptied again, as they were before the first
        // reply, so a shorter list leaves no old title or listener behind.
        layout_today_recommend_01.setOnClickListener(null);
        layout_today_recommend_02.setOnClickListener(null);
        layout_today_recommend_03.setOnClickListener(null);
        iv_today_recommend_01.setBackgroundResource(0);
        iv_today_recommend_02.setBackgroundResource(0);
        iv_today_recommend_03.setBackgroundResource(0);
        tv_today_recommend_01.setText("");
        tv_today_recommend_02.setText("");
        tv_today_recommend_03.setText("");
        // Rows are filled by index. With two recommended items, rows 1 and 2 get a title, icon and
        // click listener while row 3 stays cleared from above. With five items only the first
        // three show, because the passes for i = 3 and i = 4 match no branch.
        if (mHomeTwoBean != null) {
            if (mHomeTwoBean.getRecommendList() != null
                    && mHomeTwoBean.getRecommendList().size() > 0) {
                int length = mHomeTwoBean.getRecommendList().size();

                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        layout_today_recommend_01.setOnClickListener(this);
                        iv_today_recommend_01
                                .setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
                        tv_today_recommend_01.setText(mHomeTwoBean
                                .getRecommendList().get(0).getTitle());
                    }

                    if (i == 1) {
                        layout_today_recommend_02.setOnClickListener(this);
                        iv_today_recommend_02
                                .setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
                        tv_today_recommend_02.setText(mHomeTwoBean
                                .getRecommendList().get(1).getTitle());
                    }

                    if (i == 2) {
                        layout_today_recommend_03.setOnClickListener(this);
                        iv_today_recommend_03
                                .setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
                        tv_today_recommend_03.setText(mHomeTwoBean
                                .getRecommendList().get(2).getTitle());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The click animation is loaded on every click, but only the topic-interaction case plays
        // it.
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.click_imageview);
        Intent intent;
        switch (view.getId()) {
            case R.id.layout_doings:// 话题互动
                // The activity is started from onAnimationEnd, so navigation waits until the
                // animation has played on the tapped view.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startActivity(new Intent(getActivity(),
                                DoingListActivity.class));
                    }
                });
                view.startAnimation(animation);
                break;

            // These three cases are reached only for rows whose listener getData set, so index 0,
            // 1 or 2 existed in the recommend list at that time. The article's id goes out as the
            // int extra "questionId".
            case R.id.layout_today_recommend_01:

                intent = new Intent(getActivity(), TextDetailActivity.class);
                intent.putExtra("questionId", mHomeTwoBean.getRecommendList()
                        .get(0).getId());
                startActivity(intent);

                break;

            case R.id.layout_today_recommend_02:
                intent = new Intent(getActivity(), TextDetailActivity.class);
                intent.putExtra("questionId", mHomeTwoBean.getRecommendList()
                        .get(1).getId());
                startActivity(intent);
                break;

            case R.id.layout_today_recommend_03:
                intent = new Intent(getActivity(), TextDetailActivity.class);
                intent.putExtra("questionId", mHomeTwoBean.getRecommendList()
                        .get(2).getId());
                startActivity(intent);
                break;

            // "View all" opens the full list with no extras, unlike the item clicks in
            // SetListener, which pass a topic's id and name.
            case R.id.tv_theme_tolook_all:

                intent = new Intent(getActivity(), TextAllActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Wires the fixed click targets and both list item listeners. The three recommend rows are
     * wired in getData instead, because their listeners depend on how many recommended items a
     * reply holds.
     */
    private void SetListener() {
        layout_doings.setOnClickListener(this);
        tv_theme_tolook_all.setOnClickListener(this);

        // The clicked position indexes the same list that MyAdapter_My draws. Row n opens topic n
        // of the user's own list, with its id as "cardId" and its name as "Name".
        lv_my_essay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getActivity(), TextAllActivity.class);
                // 将进入的详情的id和name传过去
                intent.putExtra("cardId", mHomeTwoBean.getMyQuestionList().get(position).getId());
                intent.putExtra("Name", mHomeTwoBean.getMyQuestionList().get(position).getName());
                HomeFragment_Two.this.startActivity(intent);
            }
        });

        // Works the same way for the full topic list drawn by MyAdapter_All, indexing
        // getQuestionList() by the clicked position.
        lv_all_essay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getActivity(), TextAllActivity.class);
                // 将进入的详情的id和name传过去
                intent.putExtra("cardId", mHomeTwoBean.getQuestionList().get(position).getId());
                intent.putExtra("Name", mHomeTwoBean.getQuestionList().get(position).getName());
                HomeFragment_Two.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here and onPageEnd in onPause use the same page name,
        // so each start is matched by an end.
        MobclickAgent.onPageStart("HomeFragment_Two");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment_Two");
    }

    // **********************************************************************************************
    // ***************************************Service********************************************************
    // **********************************************************************************************

    /**
     * 获取社群界面数据
     */
    public void get_COMMUNITY_QUERY() {
        // Sends the page query and rebuilds the bean from the reply. The loopj handler delivers
        // its callbacks on the thread that created it, here the UI thread, which lets getData
        // touch views directly.
        NetUtil.get_COMMUNITY_QUERY(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8 and parsed. Any exception goes to the catch
                    // below, where it is only printed; if it is thrown before getData, the views
                    // are not touched.
                    String result = new String(responseBody, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    // A reply without success=true changes nothing, and the old bean and views
                    // stay. optBoolean also gives false when the key is missing.
                    if (jsobt.optBoolean("success")) {
                        // The bean is replaced before parsing. A section whose array is missing or
                        // empty is therefore never set on the new bean, rather than being carried
                        // over from the previous reply.
                        mHomeTwoBean = new HomeTwoBean();
                        jsobt = jsobt.optJSONObject("data");

                        // 热门文章（recommendList标签，3个热门文章）
                        JSONArray jsarr_recommend = jsobt.optJSONArray("recommendList");
                        if (jsarr_recommend != null && jsarr_recommend.length() > 0) {
                            int length_questionList = jsarr_recommend.length();
                            ArrayList<QuestionListBean> mQuestionListBean = new ArrayList<>();
                            for (int i = 0; i < length_questionList; i++) {
                                JSONObject jsobt_question = jsarr_recommend.optJSONObject(i);
                                QuestionListBean questionListBean = new QuestionListBean();
                                questionListBean.setId(jsobt_question.optInt("id"));
                                questionListBean.setAuthor(jsobt_question.optString("author"));
                                questionListBean.setCommentCount(jsobt_question.optString("commentCount"));
                                questionListBean.setCreateTime(jsobt_question.optString("createTime"));
                                questionListBean.setIsHot(jsobt_question.optBoolean("isHot"));
                                questionListBean.setIsNb(jsobt_question.optBoolean("isNb"));
                                questionListBean.setNickName(jsobt_question.optString("nickName"));
                                questionListBean.setPhoto(jsobt_question.optString("photo"));
                                questionListBean.setScanCount(jsobt_question.optString("scanCount"));
                                questionListBean.setSupportCount(jsobt_question.optString("supportCount"));
                                questionListBean.setTitle(jsobt_question.optString("title"));
                                mQuestionListBean.add(questionListBean);
                            }
                            mHomeTwoBean.setRecommendList(mQuestionListBean);
                        }

                        // 推荐文章（questionList标签，显示文章列表(推荐))
                        JSONArray jsarr_questionList = jsobt.optJSONArray("questionList");
                        if (jsarr_questionList != null && jsarr_questionList.length() > 0) {
                            int length_questionList = jsarr_questionList.length();
                            ArrayList<QuestionListBean> mQuestionListBean = new ArrayList<>();
                            for (int i = 0; i < length_questionList; i++) {
                                JSONObject jsobt_question = jsarr_questionList.optJSONObject(i);
                                QuestionListBean questionListBean = new QuestionListBean();
                                questionListBean.setId(jsobt_question.optInt("id"));
                                questionListBean.setImg(jsobt_question.optString("img"));
                                questionListBean.setName(jsobt_question.optString("name"));
                                questionListBean.setBz(jsobt_question.optString("bz"));
                                questionListBean.setMemberCount(jsobt_question.optString("memberCount"));
                                questionListBean.setQuestionCount(jsobt_question.optString("questionCount"));
                                questionListBean.setContent(jsobt_question.optString("content"));
                                questionListBean.setIsMember(jsobt_question.optBoolean("isMember"));

                                // Each topic row carries a nested "question" object. Both adapters
                                // read getQuestion() without a check, so every row of these lists
                                // gets one, empty for a topic without posts.
                                JSONObject jsonObject = jsobt_question.optJSONObject("question");
                                if (jsonObject == null) {
                                    jsonObject = new JSONObject();
                                }
                                QuestionListBean.Question question = new QuestionListBean.Question();
                                question.setContent(jsonObject.optString("content"));
                                question.setIsNb(jsonObject.optBoolean("isNb"));
                                question.setIsHot(jsonObject.optBoolean("isHot"));
                                question.setIsNew(jsonObject.optBoolean("isNew"));

                                questionListBean.setQuestion(question);
                                mQuestionListBean.add(questionListBean);
                            }
                            mHomeTwoBean.setQuestionList(mQuestionListBean);
                        }

                        // 我的文章（myQuestionList标签，用来显示我参与的列表）
                        JSONArray jsarr_myQuestionList = jsobt.optJSONArray("myQuestionList");
                        if (jsarr_myQuestionList != null && jsarr_myQuestionList.length() > 0) {
                            int length_questionList = jsarr_myQuestionList.length();
                            ArrayList<QuestionListBean> mQuestionListBean = new ArrayList<>();
                            for (int i = 0; i < length_questionList; i++) {
                                JSONObject jsobt_question = jsarr_myQuestionList.optJSONObject(i);
                                QuestionListBean questionListBean = new QuestionListBean();
                                questionListBean.setId(jsobt_question.optInt("id"));
                                questionListBean.setImg(jsobt_question.optString("img"));
                                questionListBean.setName(jsobt_question.optString("name"));
                                questionListBean.setBz(jsobt_question.optString("bz"));
                                questionListBean.setMemberCount(jsobt_question.optString("memberCount"));
                                questionListBean.setQuestionCount(jsobt_question.optString("questionCount"));
                                questionListBean.setContent(jsobt_question.optString("content"));
                                questionListBean.setIsMember(jsobt_question.optBoolean("isMember"));

                                JSONObject jsonObject = jsobt_question.optJSONObject("question");
                                if (jsonObject == null) {
                                    jsonObject = new JSONObject();
                                }
                                QuestionListBean.Question question = new QuestionListBean.Question();
                                question.setContent(jsonObject.optString("content"));
                                question.setIsNb(jsonObject.optBoolean("isNb"));
                                question.setIsHot(jsonObject.optBoolean("isHot"));
                                question.setIsNew(jsonObject.optBoolean("isNew"));

                                questionListBean.setQuestion(question);
                                mQuestionListBean.add(questionListBean);
                            }
                            mHomeTwoBean.setMyQuestionList(mQuestionListBean);
                        }

                        // 轮播图（banner标签）
                        JSONArray jsarr_banner = jsobt.optJSONArray("banner");
                        if (jsarr_banner != null && jsarr_banner.length() > 0) {
                            ArrayList<BannerBean> mTopBanners = new ArrayList<>();
                            int length_topBanner = jsarr_banner.length();
                            for (int i = 0; i < length_topBanner; i++) {
                                JSONObject jsobt_ = jsarr_banner.optJSONObject(i);
                                BannerBean bean = new BannerBean();
                                bean.setId(jsobt_.optInt("id"));
                                bean.setName(jsobt_.optString("name"));
                                bean.setImg(jsobt_.optString("img"));
                                bean.setLinkType(jsobt_.optInt("linkType"));
                                bean.setQuestionId(jsobt_.optInt("questionId"));
                                bean.setType(jsobt_.optInt("type"));
                                bean.setUrl(jsobt_.optString("url"));
                                bean.setIsCollect(jsobt_.optBoolean("isCollect"));
                                bean.setLiveUrl(jsobt_.optString("liveUrl"));
                                mTopBanners.add(bean);
                            }
                            mHomeTwoBean.setmBannerBean(mTopBanners);
                        }

                        // Runs once, after all four sections are parsed, so the views change in a
                        // single pass.
                        getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network or HTTP failure is ignored. No message is shown, and the previous bean and
            // views stay in place.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
            }
        });
    }

    /**
     * Adapter for the full topic list; each row's button joins or leaves its topic.
     */
    class MyAdapter_All extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 before the first reply or when the reply had no topic list, so the list
            // can be attached before any data exists.
            return mHomeTwoBean != null && mHomeTwoBean.getQuestionList() != null
                    ? mHomeTwoBean.getQuestionList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mHomeTwoBean.getQuestionList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the item listeners also work from the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            MyHolder holder;
            // Holder pattern: a row's views are looked up once per inflated row and kept in its
            // tag, and a recycled convertView reuses them. Because the row is inflated with a null
            // parent, layout params from the root of its XML are not applied.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_list_zhuanti, null);
                holder.iv_item_zt = (ImageView) convertView
                        .findViewById(R.id.iv_item_zt);
                holder.iv_item_add = (ImageView) convertView
                        .findViewById(R.id.iv_item_add);
                holder.item_jing = (ImageView) convertView
                        .findViewById(R.id.item_jing);
                holder.item_re = (ImageView) convertView
                        .findViewById(R.id.item_re);
                holder.tv_item_zt_name = (TextView) convertView
                        .findViewById(R.id.tv_item_zt_name);
                holder.tv_item_zt_bz = (TextView) convertView
                        .findViewById(R.id.tv_item_zt_bz);
                holder.tv_item_nums = (TextView) convertView
                        .findViewById(R.id.tv_item_nums);
                holder.tv_item_tuijian = (TextView) convertView
                        .findViewById(R.id.tv_item_tuijian);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            // Every field is written on each call, including both visibility branches, because a
            // recycled row still shows the previous topic's values.
            QuestionListBean bean = mHomeTwoBean.getQuestionList().get(position);
            mImageLoader.displayImage(bean.getImg(), holder.iv_item_zt, option);
            holder.tv_item_zt_name.setText(bean.getName());
            holder.tv_item_zt_bz.setText("吧主  " + bean.getBz());
            // With a member count of "12" and a post count of "30", this reads "成员 12  |  帖子 30".
            holder.tv_item_nums.setText("成员 " + bean.getMemberCount() + "  |  帖子 " + bean.getQuestionCount());
            // For a topic sent without a question object, this text is "" and both badges below
            // are hidden, because an empty JSONObject yields "" and false.
            holder.tv_item_tuijian.setText(bean.getQuestion().getContent());

            if (bean.getQuestion().isNb()) {
                holder.item_jing.setVisibility(View.VISIBLE);
            } else {
                holder.item_jing.setVisibility(View.GONE);
            }
            if (bean.getQuestion().isHot()) {
                holder.item_re.setVisibility(View.VISIBLE);
            } else {
                holder.item_re.setVisibility(View.GONE);
            }
            // The button is made visible on every row. Its icon shows the current state: the
            // delete icon for a member, the theme's add icon otherwise.
            holder.iv_item_add.setVisibility(View.VISIBLE);
            if (bean.isMember()) {
                holder.iv_item_add.setBackgroundResource(R.drawable.icon_zt_delete);
            } else {
                holder.iv_item_add
                        .setBackgroundResource(Constant.THEME_zt[Constant.THEME]);
            }

            // A fresh listener is set on each getView call, so a recycled button acts for its new
            // position.
            holder.iv_item_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The member flag and id are read from the bean when the click happens, not
                    // when the row was drawn.
                    if (mHomeTwoBean.getQuestionList().get(position)
                            .isMember()) {
                        // 已加入删除操作
                        NetUtil.set_RELATION_DELETE(mHomeTwoBean
                                        .getQuestionList().get(position).getId(),
                                new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode,
                                                          Header[] headers, byte[] responseBody) {

                                        try {
                                            String result = new String(responseBody,
                                                    "UTF-8");
                                            JSONObject jsonObject = new JSONObject(
                                                    result);
                                            // On success the whole page is queried again. The new
                                            // reply sets isMember afresh, and the rebuilt adapter
                                            // then flips the button's icon. Otherwise the server's
                                            // "msg" is shown as a short toast.
                                            if (jsonObject
                                                    .optBoolean("success")) {
                                                get_COMMUNITY_QUERY();
                                            } else {
                                                ToastUtil.To_normal(getActivity(),
                                                        jsonObject
                                                                .optString("msg"),
                                                        Toast.LENGTH_SHORT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Transport failures are dropped silently, so the button keeps
                                    // its old icon.
                                    @Override
                                    public void onFailure(int statusCode,
                                                          Header[] headers, byte[] responseBody, Throwable error) {
                                    }
                                });

                    } else {
                        // 添加操作
                        NetUtil.set_RELATION_SAVE(mHomeTwoBean
                                        .getQuestionList().get(position).getId(),
                                new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode,
                                                          Header[] headers, byte[] responseBody) {

                                        try {
                                            String result = new String(responseBody,
                                                    "UTF-8");
                                            JSONObject jsonObject = new JSONObject(
                                                    result);
                                            // The join path handles its reply the same way as the
                                            // leave path: reload on success, toast the server
                                            // message otherwise.
                                            if (jsonObject
                                                    .optBoolean("success")) {
                                                get_COMMUNITY_QUERY();
                                            } else {
                                                ToastUtil.To_normal(getActivity(),
                                                        jsonObject
                                                                .optString("msg"),
                                                        Toast.LENGTH_SHORT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode,
                                                          Header[] headers, byte[] responseBody, Throwable error) {
                                    }
                                });
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds one row's views so that getView skips repeated lookups; it is stored as the row's
         * tag.
         */
        class MyHolder {
            ImageView iv_item_zt, iv_item_add, item_jing, item_re;
            TextView tv_item_zt_name, tv_item_zt_bz, tv_item_nums,
                    tv_item_tuijian;
        }
    }

    /**
     * Adapter for the user's own topics, with the same layout, holder and text as MyAdapter_All.
     * It never sets the button's icon, visibility or listener, so the button shows whatever the
     * layout defines.
     */
    class MyAdapter_My extends BaseAdapter {
        @Override
        public int getCount() {
            // Gives 0 until a reply with a non-empty list of the user's topics arrives.
            return mHomeTwoBean != null && mHomeTwoBean.getMyQuestionList() != null
                    ? mHomeTwoBean.getMyQuestionList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mHomeTwoBean.getMyQuestionList().get(position);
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
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_list_zhuanti, null);
                holder.iv_item_zt = (ImageView) convertView
                        .findViewById(R.id.iv_item_zt);
                holder.iv_item_add = (ImageView) convertView
                        .findViewById(R.id.iv_item_add);
                holder.item_jing = (ImageView) convertView
                        .findViewById(R.id.item_jing);
                holder.item_re = (ImageView) convertView
                        .findViewById(R.id.item_re);
                holder.tv_item_zt_name = (TextView) convertView
                        .findViewById(R.id.tv_item_zt_name);
                holder.tv_item_zt_bz = (TextView) convertView
                        .findViewById(R.id.tv_item_zt_bz);
                holder.tv_item_nums = (TextView) convertView
                        .findViewById(R.id.tv_item_nums);
                holder.tv_item_tuijian = (TextView) convertView
                        .findViewById(R.id.tv_item_tuijian);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            // Reads the user's topic list by position. As in MyAdapter_All, both badges are set
            // either way so a recycled row loses the previous topic's badges.
            QuestionListBean bean = mHomeTwoBean.getMyQuestionList().get(position);
            mImageLoader.displayImage(bean.getImg(), holder.iv_item_zt, option);
            holder.tv_item_zt_name.setText(bean.getName());
            holder.tv_item_zt_bz.setText("吧主  " + bean.getBz());
            holder.tv_item_nums.setText("成员 " + bean.getMemberCount() + "  |  帖子 " + bean.getQuestionCount());
            holder.tv_item_tuijian.setText(bean.getQuestion().getContent());
            if (bean.getQuestion().isNb()) {
                holder.item_jing.setVisibility(View.VISIBLE);
            } else {
                holder.item_jing.setVisibility(View.GONE);
            }
            if (bean.getQuestion().isHot()) {
                holder.item_re.setVisibility(View.VISIBLE);
            } else {
                holder.item_re.setVisibility(View.GONE);
            }

            return convertView;
        }

        class MyHolder {
            ImageView iv_item_zt, iv_item_add, item_jing, item_re;
            TextView tv_item_zt_name, tv_item_zt_bz, tv_item_nums,
                    tv_item_tuijian;
        }
    }

    /////////////ImageLoader////////////////////////////////////////
    protected DisplayImageOptions option;
}
