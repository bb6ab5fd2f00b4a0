/*
 * Runs the app's main screen: a ViewPager of five fragment pages driven by five bottom tab items,
 * where getOne through getFive set the shared title and tab icons whenever a page is chosen by tap
 * or swipe. On creation it stores the category id in the "COMMUNITY" preferences, builds the title
 * and pages, starts an asynchronous version check, and then routes any push payload from the
 * starting intent to a detail or web screen. The fifth page needs login; without it a yes/no
 * dialog offers the login screen instead. While logged in, back must be pressed twice within two
 * seconds to end the process.
 */
package com.rennelor.community.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.rennelor.community.R;
import com.rennelor.community.WebActivity;
import com.rennelor.community.activity.LectureDetailActivity;
import com.rennelor.community.activity.LoginActivity;
import com.rennelor.community.activity.TextDetailActivity;
import com.rennelor.community.bean.BannerBean;
import com.rennelor.community.bean.PushHomeBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.config.Setting;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomeActivity extends FragmentActivity implements OnClickListener {

    /**
     * Shared title bar; each getX method sets its text and visibility.
     */
    private TitleView mTitle;
    /**
     * Clickable tab items whose view ids are dispatched in onClick.
     */
    private RelativeLayout home_1, home_2, home_3, home_4, home_5;
    private ImageView iv_home_1, iv_home_2, iv_home_3, iv_home_4, iv_home_5;
    /**
     * List order fixes the page index: 0 to 4 map to One through Five, and both the adapter and
     * the switch in onPageSelected depend on that order.
     */
    private ArrayList<Fragment> fragmentList;
    private ViewPager viewPager;
    private HomeFragment_One mFragment_one;
    private HomeFragment_Two mFragment_two;
    private HomeFragment_Three mFragment_three;
    private HomeFragment_Four mFragment_four;
    private HomeFragment_Five mFragment_five;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always exceeds the 2000 ms window.
     */
    private long lastClick;
    /**
     * Dialog references are kept so their own button listeners can dismiss them; shownewdialog_yon
     * is overwritten each time a login prompt is shown.
     */
    private AlertDialog update_ok, update_yon, shownewdialog_yon;
    private SharedPreferences mSpChapterConfig;
    /**
     * Null when the activity was not started with a push payload.
     */
    private PushHomeBean mPushHomeBean;
    /**
     * Holds the last push link parsed by getPushUrl.
     */
    private BannerBean bean;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // getSerializableExtra returns null when the extra is absent, which SetPush checks before
        // use.
        mPushHomeBean = (PushHomeBean) getIntent().getSerializableExtra("mPushHomeBean");
        PushAgent.getInstance(this).onAppStart();
        mSpChapterConfig = getSharedPreferences("COMMUNITY", Context.MODE_PRIVATE);
        Editor edit = mSpChapterConfig.edit();
        // commit() writes synchronously, so the value is already stored when the pages are built
        // below.
        edit.putInt(Setting.SELECT_DONE, Constant.CATEGORYID);
        edit.commit();
        // InitTitle must run before InitView, because InitView calls getOne, which uses mTitle and
        // the icon views.
        InitTitle();
        InitView();
        // The version check is asynchronous, so SetPush below can open its target screen before
        // any update dialog appears.
        get_VERSION_IS_UPDATE();
        SetPush();
    }

    private void SetPush() {
        // Payloads with a null type or a type matching none of the four labels open nothing.
        if (mPushHomeBean != null && mPushHomeBean.getType() != null) {
            // The web type fetches its URL from the server first; the other types open a detail
            // screen straight from the payload id.
            if (mPushHomeBean.getType().equals("网页")) {
                int UrlId = mPushHomeBean.getId();
                getPushUrl(UrlId);
            } else if (mPushHomeBean.getType().equals("帖子")) {
                // Post details receive the id under "questionId", while both lecture-style types
                // below pass it as "id" to LectureDetailActivity.
                Intent intent = new Intent(this, TextDetailActivity.class);
                intent.putExtra("questionId", mPushHomeBean.getId());
                startActivity(intent);
            } else if (mPushHomeBean.getType().equals("讲堂")) {
                Intent intent = new Intent(this, LectureDetailActivity.class);
                intent.putExtra("id", mPushHomeBean.getId());
                startActivity(intent);
            } else if (mPushHomeBean.getType().equals("心路")) {
                Intent intent = new Intent(this, LectureDetailActivity.class);
                intent.putExtra("id", mPushHomeBean.getId());
                startActivity(intent);
            }
        }

    }

    /**
     * Requests the link for the push id; on success builds a BannerBean from "data" and opens
     * WebActivity with its url and the push id as "bannerId".
     */
    private void getPushUrl(final int UrlId) {
        NetUtil.get_PUSH_URL(UrlId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // A missing "data" object makes optJSONObject return null and the next access
                    // throw, which the catch below absorbs, so no screen opens.
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    // optBoolean yields false when "success" is absent, so nothing opens in that
                    // case either.
                    if (jsobt.optBoolean("success")) {
                        jsobt = jsobt.optJSONObject("data");
                        bean = new BannerBean();
                        bean.setId(jsobt.optInt("id"));
                        bean.setName(jsobt.optString("name"));
                        bean.setImg(jsobt.optString("img"));
                        bean.setLinkType(jsobt.optInt("linkType"));
                        bean.setQuestionId(jsobt.optInt("questionId"));
                        bean.setType(jsobt.optInt("type"));
                        bean.setUrl(jsobt.optString("url"));
                        bean.setIsCollect(jsobt.optBoolean("isCollect"));
                        bean.setLiveUrl(jsobt.optString("liveUrl"));
                        Intent intent = new Intent(HomeActivity.this,
                                WebActivity.class);
                        intent.putExtra("url", bean.getUrl());
                        intent.putExtra("bannerId", UrlId);
                        // The "liveUrl" extra is added only when linkType equals 10.
                        if (bean.getLinkType() == 10) {
                            intent.putExtra("liveUrl",
                                    bean.getLiveUrl());
                        }
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored; the activity stays on its home page.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes,
                                  Throwable throwable) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // 当用户登陆后点击返回按钮退出应用程序
        if (Constant.isLogin()) {
            // Example: lastClick 0, press at 10000 gives 10000 > 2000, so the toast shows and
            // lastClick becomes 10000; a press at 11500 gives 1500 and exits.
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClick) > 2000) {
                lastClick = currentTime;
                ToastUtil.To_normal(this, "再按一次退出程序", 2000);
            } else {
                // Lets the analytics agent save its session before System.exit ends the process.
                MobclickAgent.onKillProcess(this);
                System.exit(0);
                finish();
            }
        } else {
            // 用户未登陆的情况下
            super.onBackPressed();
        }
    }

    private void InitTitle() {
        mTitle = (TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setTitleBold();
    }

    private void InitView() {
        home_1 = (RelativeLayout) findViewById(R.id.home_1);
        home_2 = (RelativeLayout) findViewById(R.id.home_2);
        home_3 = (RelativeLayout) findViewById(R.id.home_3);
        home_4 = (RelativeLayout) findViewById(R.id.home_4);
        home_5 = (RelativeLayout) findViewById(R.id.home_5);
        home_1.setOnClickListener(this);
        home_2.setOnClickListener(this);
        home_3.setOnClickListener(this);
        home_4.setOnClickListener(this);
        home_5.setOnClickListener(this);
        iv_home_1 = (ImageView) findViewById(R.id.iv_home_1);
        iv_home_2 = (ImageView) findViewById(R.id.iv_home_2);
        iv_home_3 = (ImageView) findViewById(R.id.iv_home_3);
        iv_home_4 = (ImageView) findViewById(R.id.iv_home_4);
        iv_home_5 = (ImageView) findViewById(R.id.iv_home_5);
        // The third icon is themed once here; no getX method changes it afterwards. Constant.THEME
        // must be a valid index into every THEME_Home_* array.
        iv_home_3.setBackgroundResource(Constant.THEME_Home_3[Constant.THEME]);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 5 keeps all other pages alive, so switching tabs does not rebuild fragment
        // views.
        viewPager.setOffscreenPageLimit(5);
        fragmentList = new ArrayList<Fragment>(5);
        mFragment_one = new HomeFragment_One();
        mFragment_two = new HomeFragment_Two();
        mFragment_three = new HomeFragment_Three();
        mFragment_four = new HomeFragment_Four();
        mFragment_five = new HomeFragment_Five();
        fragmentList.add(mFragment_one);
        fragmentList.add(mFragment_two);
        fragmentList.add(mFragment_three);
        fragmentList.add(mFragment_four);
        fragmentList.add(mFragment_five);

        // The adapter hands back the same fragment instances held in fragmentList.
        viewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        viewPager.setCurrentItem(0);
        // The page-change listener is added only afterwards, so getOne is called directly to set
        // the initial title and icons.
        getOne();
        viewPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Same index-to-method mapping as onClick, so swipes and taps leave the title and
                // icons in the same state.
                switch (position) {
                    case 0:
                        getOne();
                        break;
                    case 1:
                        getTwo();
                        break;
                    case 2:
                        getThree();
                        break;
                    case 3:
                        getFour();
                        break;
                    case 4:
                        // When swiping onto page 4 while logged out, the pager already shows it;
                        // the dialog's left button returns to page 0 and resets the title and
                        // icons.
                        if (Constant.isLogin()) {
                            getFive();
                        } else {
                            OnClickListener right_click = new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    shownewdialog_yon.dismiss();
                                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                                    // Finishing after starting login keeps this activity from
                                    // staying beneath the login screen.
                                    finish();
                                }
                            };
                            OnClickListener left_click = new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    viewPager.setCurrentItem(0);
                                    getOne();
                                    shownewdialog_yon.dismiss();
                                }
                            };
                            shownewdialog_yon = Utils.showNewDialog_YoN(HomeActivity.this, false, "此操作需要您登录后操作，是否登录？", left_click, right_click, "再逛逛", "登录");
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // When the page changes, setCurrentItem also fires onPageSelected, so the matching getX
        // may run twice; that is harmless since it only sets the title and icons.
        switch (v.getId()) {
            case R.id.home_1:
                viewPager.setCurrentItem(0);
                getOne();
                break;
            case R.id.home_2:
                viewPager.setCurrentItem(1);
                getTwo();
                break;
            case R.id.home_3:
                viewPager.setCurrentItem(2);
                getThree();
                break;
            case R.id.home_4:
                viewPager.setCurrentItem(3);
                getFour();
                break;
            case R.id.home_5:
                // Logged out, a tap on tab 5 leaves the pager where it is and only shows the login
                // prompt; its left button has no listener.
                if (Constant.isLogin()) {
                    viewPager.setCurrentItem(4);
                    getFive();
                } else {
                    OnClickListener right_click = new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            shownewdialog_yon.dismiss();
                            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                            finish();
                        }
                    };
                    shownewdialog_yon = Utils.showNewDialog_YoN(HomeActivity.this, false, "此操作需要您登录后操作，是否登录？", null, right_click, "再逛逛", "登录");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Each getX sets the title and gives its own tab the themed icon while resetting tabs 1, 2, 4
     * and 5 to plain drawables.
     */
    private void getOne() {
        mTitle.setTitle("V设觉诊室");
        mTitle.setVisibility(View.VISIBLE);
        iv_home_1.setBackgroundResource(Constant.THEME_Home_1[Constant.THEME]);
        iv_home_2.setBackgroundResource(R.drawable.icon_home02);
        iv_home_4.setBackgroundResource(R.drawable.icon_home04);
        iv_home_5.setBackgroundResource(R.drawable.icon_home05);
    }

    private void getTwo() {
        mTitle.setTitle("社区");
        mTitle.setVisibility(View.VISIBLE);
        iv_home_1.setBackgroundResource(R.drawable.icon_home01);
        iv_home_2.setBackgroundResource(Constant.THEME_Home_2[Constant.THEME]);
        iv_home_4.setBackgroundResource(R.drawable.icon_home04);
        iv_home_5.setBackgroundResource(R.drawable.icon_home05);
    }

    private void getThree() {
        mTitle.setTitle("病程");
        mTitle.setVisibility(View.VISIBLE);
        iv_home_1.setBackgroundResource(R.drawable.icon_home01);
        iv_home_2.setBackgroundResource(R.drawable.icon_home02);
        iv_home_4.setBackgroundResource(R.drawable.icon_home04);
        iv_home_5.setBackgroundResource(R.drawable.icon_home05);
    }

    private void getFour() {
        mTitle.setTitle("寻医");
        mTitle.setVisibility(View.VISIBLE);
        iv_home_1.setBackgroundResource(R.drawable.icon_home01);
        iv_home_2.setBackgroundResource(R.drawable.icon_home02);
        iv_home_4.setBackgroundResource(Constant.THEME_Home_4[Constant.THEME]);
        iv_home_5.setBackgroundResource(R.drawable.icon_home05);
    }

    private void getFive() {
        mTitle.setTitle("个人");
        // The personal page hides the shared title bar entirely.
        mTitle.setVisibility(View.GONE);
        iv_home_1.setBackgroundResource(R.drawable.icon_home01);
        iv_home_2.setBackgroundResource(R.drawable.icon_home02);
        iv_home_4.setBackgroundResource(R.drawable.icon_home04);
        iv_home_5.setBackgroundResource(Constant.THEME_Home_5[Constant.THEME]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause are paired so the analytics agent can time each visit to this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Expects "data" to hold "downloadUrl" and a nested "version" object carrying the version text
     * and the isRemind and isForce flags.
     */
    public void get_VERSION_IS_UPDATE() {
        NetUtil.get_VERSION_IS_UPDATE(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        jsobt = jsobt.optJSONObject("data");
                        final String downloadUrl = jsobt
                                .optString("downloadUrl");
                        // jsobt is reassigned to the nested object, so downloadUrl must be read
                        // before this line.
                        jsobt = jsobt.optJSONObject("version");
                        final String version = jsobt.optString("version");
                        boolean isRemind = jsobt.optBoolean("isRemind");
                        boolean isForce = jsobt.optBoolean("isForce");
                        // The flags are checked independently; when both are true, the optional
                        // dialog is shown first and then the forced one.
                        if (isRemind) {
                            // 可选更新
                            OnClickListener right_click = new OnClickListener() {

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onClick(View v) {
                                    update_yon.dismiss();

                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    // A VIEW intent on the download URL hands the link to
                                    // whichever installed app handles it.
                                    Uri content_url = Uri.parse(downloadUrl);
                                    intent.setData(content_url);
                                    startActivity(intent);

                                }
                            };
                            update_yon = Utils.showNewDialog_YoN(
                                    HomeActivity.this, true, "发现新版本" + version
                                            + "，是否更新？", null, right_click, "取消",
                                    "更新");
                        }
                        if (isForce) {
                            OnClickListener btn_ok = new OnClickListener() {

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onClick(View v) {
                                    update_ok.dismiss();

                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(downloadUrl);
                                    intent.setData(content_url);
                                    startActivity(intent);

                                }
                            };
                            // The forced dialog has only one button, which always opens the
                            // download URL.
                            update_ok = Utils.showNewDialog(HomeActivity.this,
                                    "发现新版本" + version + "，开始更新", false, btn_ok);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
            }
        });
    }
}
