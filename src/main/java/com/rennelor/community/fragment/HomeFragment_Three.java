/*
 * Shows a user's eye self-test history on one home tab, in one of three layouts picked by
 * Constant.THEME: theme 2 charts visual fatigue results, theme 5 lists test records page by page,
 * and every other theme charts left and right Amsler results next to contrast-sensitivity and
 * near-vision results. Each chart fetch goes through NetUtil.get_PATIENT_QUERY and parses the JSON
 * answer into one "javascript:createChart(...)" string held in a field. That string is later run
 * in a WebView that has loaded the bundled chart page. The top tiles decide which stored string
 * runs and how wide the views are, and the Amsler and fatigue answers also fill the banner bean
 * behind the banner tile. In theme 5 the tiles instead pick the record type, and the list request,
 * pull-to-refresh and tile clicks share startNum, havenot and type to page through one type at a
 * time.
 */
package com.rennelor.community.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.rennelor.community.R;
import com.rennelor.community.WebActivity;
import com.rennelor.community.activity.PastTextActivity;
import com.rennelor.community.activity.game.XerTextActivity;
import com.rennelor.community.activity.game.XerZhaochaActivity;
import com.rennelor.community.bean.BannerBean;
import com.rennelor.community.bean.XerResultBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the six tiles registered in SetListener; list rows
 * get separate anonymous listeners in addViewXer.
 */
public class HomeFragment_Three extends Fragment implements View.OnClickListener {
    /**
     * Four self-test tiles. onCreateView sets their labels and icons per theme; in theme 5 they
     * select record types "1" to "4", otherwise the first three pick which stored chart string
     * runs.
     */
    private RelativeLayout layout_zice_01;
    private RelativeLayout layout_zice_02;
    private RelativeLayout layout_zice_03;
    private RelativeLayout layout_zice_04;
    private TextView tv_zice_01, tv_zice_02, tv_zice_03, tv_zice_04;
    private ImageView iv_zice_01, iv_zice_02, iv_zice_03, iv_zice_04;
//----------------------------------------------------------
    private RelativeLayout layout_past_text;
    /**
     * Banner tile that opens mBannerBean's url in WebActivity; an Amsler or fatigue answer whose
     * banner url is empty hides it.
     */
    private RelativeLayout layout_text_behind;
    /**
     * Receives the banner name after each successful Amsler or fatigue answer.
     */
    private TextView tv_text_types;
    private ImageView iv_past;
    private ImageView iv_behind;
//----------------------------------------------------------下拉刷新
    private PullToRefreshScrollView refesh_scroll;
//----Amsler数据
    private WebView webview;
    /**
     * Second chart view, used only for the right-eye Amsler chart ('4'); tiles 2 and 3 hide it,
     * and tile 1 shows it again outside themes 2 and 5.
     */
    private WebView webview_02;
    /**
     * Last non-empty result read for one series. When an entry after the first has no result or an
     * empty one, the chart reuses this value; e.g. results "2", "", missing give 2, 2, 2. These
     * are fields, so a value survives from one answer to the next, and each starts at "0".
     */
    private String ams_ba_right_befor = "0";//amsler-ba-Right缺失值

    private String ams_ba_left_befor = "0";//amsler-ba-Left缺失值

    private String ams_bh_left_befor = "0";//amsler-bh-Left缺失值

    private String ams_bh_right_befor = "0";//amsler-bh-Right缺失值

    private String ams_bx_left_befor = "0";//amsler-bx-Left缺失值

    private String ams_bx_right_befor = "0";//amsler-bx-Right缺失值

    /**
     * Same carry-forward store as the Amsler ones above, for the left and right near-vision
     * series.
     */
    private String jsobt_jr_left_befor = "0";//近视力-Left缺失值

    private String jsobt_jr_right_befor = "0";//近视力-Right缺失值
//----------------------
    private HorizontalScrollView horizontalScrollView;
    /**
     * Both scroll views are shown in the chart themes and hidden in theme 5, where the record list
     * is shown instead.
     */
    private HorizontalScrollView horizontalScrollView_02;
    private ImageView iv_item_theme_toright_01;
    private ImageView iv_item_theme_toright_02;
//----------------------------------------------------------------------------------------------

    private int startNum = 0;
    /**
     * startNum above is the offset of the next page and equals the number of records appended so
     * far for the current type. havenot is set when the last page came back shorter than mPageSize
     * or empty; pull-to-refresh then shows a toast instead of asking for more.
     */
    private boolean havenot = false;
    /**
     * Sent with each list request and compared with the returned count to detect the last page.
     */
    private int mPageSize = 10;

    /**
     * Records of the current type in server order; cleared on each list tile click and turned into
     * rows by addViewXer.
     */
    private ArrayList<XerResultBean> mXerResultBeans = new ArrayList<>();
    private LinearLayout layout_xr_list;
    /**
     * Filled in place by the Amsler and fatigue answers, saved and restored across recreation, and
     * read when the banner tile is clicked.
     */
    private BannerBean mBannerBean = new BannerBean();
    /**
     * Record type of the list, "1" to "4" by tile. List answers for any other type are dropped,
     * and row clicks read it to choose the detail screen.
     */
    private String type = "1";


    /**
     * Image options built in onCreateView: rounded corners with radius 90, RGB_565 bitmaps, a
     * one-second delay, memory and disk caching, and the launcher icon while loading, for empty
     * uris and on failure.
     */
    protected DisplayImageOptions option;
    private ImageLoader mImageLoader;
    /**
     * Restores saved chart strings and banner, inflates the layout, applies the theme, starts the
     * first fetches and registers listeners, then returns the inflated root. The click and
     * response handlers use the view fields assigned here.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved values replace the field defaults, so a tile click after recreation can draw the
        // last built charts before new answers arrive.
        if (savedInstanceState !=null){
            mBannerBean = (BannerBean) savedInstanceState.getSerializable("mBannerBean");
            ams_left = savedInstanceState.getString("ams_left");
            ams_right = savedInstanceState.getString("ams_right");
            db = savedInstanceState.getString("db");
            jr = savedInstanceState.getString("jr");

        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View mView = inflater.inflate(R.layout.fragment_home_three,container,false);
        //UI
        mImageLoader = ImageLoader.getInstance();
        option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(false)
                .delayBeforeLoading(1000).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90))

                .build();
        refesh_scroll = (PullToRefreshScrollView) mView.findViewById(R.id.refesh_scroll);
        tv_zice_01 = (TextView)mView.findViewById(R.id.tv_zice_01);
        tv_zice_02 = (TextView)mView.findViewById(R.id.tv_zice_02);
        tv_zice_03 = (TextView)mView.findViewById(R.id.tv_zice_03);
        tv_zice_04 = (TextView)mView.findViewById(R.id.tv_zice_04);
        iv_zice_01 = (ImageView)mView.findViewById(R.id.iv_zice_01);
        iv_zice_02 = (ImageView)mView.findViewById(R.id.iv_zice_02);
        iv_zice_03 = (ImageView)mView.findViewById(R.id.iv_zice_03);
        iv_zice_04 = (ImageView)mView.findViewById(R.id.iv_zice_04);
        layout_zice_01 = (RelativeLayout)mView.findViewById(R.id.layout_zice_01);
        layout_zice_02 = (RelativeLayout)mView.findViewById(R.id.layout_zice_02);
        layout_zice_03 = (RelativeLayout)mView.findViewById(R.id.layout_zice_03);
        layout_zice_04 = (RelativeLayout)mView.findViewById(R.id.layout_zice_04);
        //----资讯显示
        layout_past_text = (RelativeLayout)mView.findViewById(R.id.layout_past_text);
        layout_text_behind = (RelativeLayout)mView.findViewById(R.id.layout_text_behind);
        
        iv_past = (ImageView)mView.findViewById(R.id.iv_past);
        iv_behind = (ImageView)mView.findViewById(R.id.iv_behind);
         tv_text_types = (TextView)mView.findViewById(R.id.tv_text_types);

        webview = (WebView)mView.findViewById(R.id.webview);
        webview_02 = (WebView)mView.findViewById(R.id.webview_02);

        //-----------------------------
        iv_item_theme_toright_01 = (ImageView)mView.findViewById(R.id.iv_item_theme_toright_01);
        // The arrow icon comes from Constant.THEME_Icon_Right indexed by the current theme, so
        // THEME must be a valid index into that array.
        iv_item_theme_toright_01.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
        iv_item_theme_toright_02 = (ImageView)mView.findViewById(R.id.iv_item_theme_toright_02);
        iv_item_theme_toright_02.setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);

        layout_xr_list = (LinearLayout)mView.findViewById(R.id.layout_xr_list);
        horizontalScrollView_02 = (HorizontalScrollView)mView.findViewById(R.id.horizontalScrollView_02);
        horizontalScrollView = (HorizontalScrollView)mView.findViewById(R.id.horizontalScrollView);
        //-----------------------------

        //----------------------------------------------------------------------------Amsler、对比敏感度、近视力等自测结果

        if (Constant.THEME == 2){
            // Fatigue layout: only tile 1 is relabelled, and webview_02 is hidden because the
            // fatigue chart uses the main view alone; tiles 2 to 4 keep what the layout gives
            // them.
            get_PATIENT_QUERY_pl();//获取自测数据----视疲劳
            tv_zice_01.setText("测测视疲劳");
            webview_02.setVisibility(View.GONE);
            iv_zice_01.setBackgroundResource(R.drawable.icon_fatigue);

            horizontalScrollView.setVisibility(View.VISIBLE);
            horizontalScrollView_02.setVisibility(View.VISIBLE);
            layout_xr_list.setVisibility(View.GONE);

        } else if (Constant.THEME == 5){
            // List layout: tiles select record types and the fourth tile is shown; neither chart
            // view loads the chart page in this theme.
            tv_zice_01.setText("红绿试验");
            iv_zice_01.setBackgroundResource(R.drawable.icon_shili);
            tv_zice_02.setText("色盲测试");
            iv_zice_02.setBackgroundResource(R.drawable.icon_semang);
            tv_zice_03.setText("视力测试");
            layout_zice_04.setVisibility(View.VISIBLE);

            horizontalScrollView.setVisibility(View.GONE);
            horizontalScrollView_02.setVisibility(View.GONE);
            layout_xr_list.setVisibility(View.VISIBLE);
        }else {
            // Default Amsler layout, the only one that draws a second chart, so only here does
            // webview_02 load the chart page; the fourth tile is hidden.
            get_PATIENT_QUERY_ams();//获取自测数据----amsler

            // JavaScript must be on for the createChart strings, which are run as javascript: URLs
            // in this page.
            webview_02.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
            webview_02.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
            webview_02.loadUrl("file:///android_asset/echart/echart.html");

            tv_zice_01.setText("Amsler");
            iv_zice_01.setBackgroundResource(R.drawable.icon_amsler);
            tv_zice_02.setText("对比敏感度");
            iv_zice_02.setBackgroundResource(R.drawable.icon_sensitivity);
            tv_zice_03.setText("近视力");
            layout_zice_04.setVisibility(View.GONE);

            horizontalScrollView.setVisibility(View.VISIBLE);
            horizontalScrollView_02.setVisibility(View.VISIBLE);
            layout_xr_list.setVisibility(View.GONE);
        }
        
        //----------------------------------------------------------------------------

        refesh_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Pulling from the bottom end asks for the next page of the current type.
        refesh_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The indicator is closed before the request starts, so the pull ends at once and
                // the rows appear later when the answer is handled.
                refesh_scroll.onRefreshComplete();
                if (havenot) {
                    ToastUtil.To_normal(getActivity(),"没有更多数据了",  Toast.LENGTH_SHORT);
                } else {
                    get_SELF_TESTING_RESULT_LIST(type, startNum, mPageSize);
                }
            }
        });

        // Theme 5 asks for the first page of type "1" straight away; the other themes, theme 2
        // included, load the chart page into the main view and fetch contrast-sensitivity and
        // near-vision data.
        if (Constant.THEME == 5) {
            get_SELF_TESTING_RESULT_LIST(type, startNum, mPageSize);
        }else {
            // Same setup as webview_02 above; in theme 2 this is the only chart view.
            webview.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
            webview.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
            webview.loadUrl("file:///android_asset/echart/echart.html");//加载图表

            get_PATIENT_QUERY_db();//获取自测数据----对比敏感度
            get_PATIENT_QUERY_jr();//获取自测数据----近视力
        }

        SetListener();
        return  mView;
    }

    /**
     * Keeps the banner and the four chart strings built by the Amsler, contrast and near-vision
     * answers under the keys onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mBannerBean", mBannerBean);
        outState.putString("ams_right",ams_right );
        outState.putString("ams_left",ams_left );
        outState.putString("db", db);
        outState.putString("jr", jr);
    }

    /**
     * Each time the fragment is reported visible, chart data is fetched again: fatigue in theme 2,
     * Amsler in every other theme, theme 5 included, and contrast sensitivity and near vision in
     * all of them. The record list is not refetched here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (Constant.THEME==2){
                get_PATIENT_QUERY_pl();//获取自测数据----视疲劳
            }else {
                get_PATIENT_QUERY_ams();//获取自测数据----amsler
            }

            get_PATIENT_QUERY_db();//获取自测数据----对比敏感度
            get_PATIENT_QUERY_jr();//获取自测数据----近视力
        }
    }

    /**
     * Tiles 1 to 3 either run a stored chart string or, in theme 5, switch the list type; tile 4
     * switches the list to type "4"; the last two tiles open other screens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_zice_01://测测amsler

                // Fatigue: the views are sized for length_pl points and the main view runs the
                // stored '5' chart call.
                if (Constant.THEME==2){
                    setWebViewWidth(length_pl);
                    webview.loadUrl(pl);
                    // Link clicks inside the chart page are loaded in this same view; returning
                    // true tells WebView the app handled the navigation.
                    webview.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading( WebView view,final String url)
                        {
                            webview.loadUrl(url);//如果在webview中用a标签控制跳转链接，只能重新加载url
                            return true;
                        };

                    });
                    // The same chart call is posted again after 100 ms, so it runs a second time
                    // after the layout change requested above.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            webview.loadUrl(pl);
                        }
                    }, 100);

                }else if(Constant.THEME == 5){
                    // Switching the list type resets paging first: the list is emptied and
                    // startNum goes back to 0, and answers still pending for the old type fail the
                    // type check in the response and are dropped.
                    type = "1";
                    mXerResultBeans.clear();
                    startNum = 0;
                    get_SELF_TESTING_RESULT_LIST(type, startNum, mPageSize);
                } else {
                    // Amsler: the right-eye view is shown again and both views get the width for
                    // length_ams points; the left chart ('1') runs in webview and the right chart
                    // ('4') in webview_02, each run again after 100 ms.
                    webview_02.setVisibility(View.VISIBLE);
                    setWebViewWidth(length_ams);
                    webview.loadUrl(ams_left);
                    webview.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading( WebView view,final String url)
                        {
                            webview.loadUrl(url);//如果在webview中用a标签控制跳转链接，只能重新加载url
                            return true;
                        };

                    });
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            webview.loadUrl(ams_left);
                        }
                    }, 100);

                    setWebViewWidth(length_ams);
                    webview_02.loadUrl(ams_right);
                    webview_02.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading( WebView view,final String url)
                        {
                            webview_02.loadUrl(url);//如果在webview中用a标签控制跳转链接，只能重新加载url
                            return true;
                        };

                    });
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            webview_02.loadUrl(ams_right);
                        }
                    }, 100);
                }

                break;
            case R.id.layout_zice_02:

                // In theme 5 tile 2 selects type "2"; in the chart themes it shows the
                // contrast-sensitivity chart ('2') alone in the main view, sized by length_db.
                if (Constant.THEME == 5){
                    type = "2";
                    mXerResultBeans.clear();
                    startNum = 0;
                    get_SELF_TESTING_RESULT_LIST(type, startNum, mPageSize);
                }else {
                    webview_02.setVisibility(View.GONE);
                    setWebViewWidth(length_db);
                    webview.loadUrl(db);
                    webview.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading( WebView view,final String url)
                        {
                            webview.loadUrl(url);//如果在webview中用a标签控制跳转链接，只能重新加载url
                            return true;
                        };

                    });
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            webview.loadUrl(db);
                        }
                    }, 100);
                }

                break;
            case R.id.layout_zice_03:

                // Type "3" in theme 5, otherwise the near-vision chart ('3') alone in the main
                // view, sized by length_jr.
                if (Constant.THEME == 5){
                    type = "3";
                    mXerResultBeans.clear();
                    startNum = 0;
                    get_SELF_TESTING_RESULT_LIST(type, startNum, mPageSize);
                }else {
                    webview_02.setVisibility(View.GONE);
                    setWebViewWidth(length_jr);
                    webview.loadUrl(jr);
                    webview.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading( WebView view,final String url)
                        {
                            webview.loadUrl(url);//如果在webview中用a标签控制跳转链接，只能重新加载url
                            return true;
                        };

                    });
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            webview.loadUrl(jr);
                        }
                    }, 100);
                }

                break;
            // There is no theme check here: tile 4 resets the list to type "4" whatever the theme.
            case R.id.layout_zice_04:
                type = "4";
                mXerResultBeans.clear();
                startNum = 0;
                get_SELF_TESTING_RESULT_LIST(type, startNum, mPageSize);
                break;
//--------------------------------------------------------------------------------------------------------
            case R.id.layout_past_text:
                // Opens PastTextActivity with no extras.
                Intent intent = new Intent(getActivity(),PastTextActivity.class);
                startActivity(intent);
                break;
            // Opens the banner in WebActivity with its url and id; liveUrl is added only when
            // linkType is 10. The banner comes from the last Amsler or fatigue answer, or from
            // saved state.
            case R.id.layout_text_behind:
                intent = new Intent(getActivity(),WebActivity.class);
                intent.putExtra("url", mBannerBean.getUrl());
                intent.putExtra("bannerId", mBannerBean.getId());
                if (mBannerBean.getLinkType() == 10) {
                    intent.putExtra("liveUrl", mBannerBean.getLiveUrl());
                }
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * Must run after the views are found; each tile routes to onClick, which switches on the view
     * id.
     */
    private void SetListener() {
        layout_zice_01.setOnClickListener(this);
        layout_zice_02.setOnClickListener(this);
        layout_zice_03.setOnClickListener(this);
        layout_zice_04.setOnClickListener(this);

        layout_past_text.setOnClickListener(this);
        layout_text_behind.setOnClickListener(this);
    }
    //----自测数据----amsler
    private void get_PATIENT_QUERY_ams() {
        // Fetches Amsler results under the key "ams". A successful answer fills the banner, turns
        // data.selfList into the left and right chart strings, updates the banner tile and draws
        // both charts one second later. Failures are ignored, so the previous strings stay in
        // place.
        NetUtil.get_PATIENT_QUERY("ams", new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try{
                    String result = new String(bytes,"UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    // An answer without success true is dropped whole: banner, strings and views
                    // stay as they were.
                    if(jsobt.optBoolean("success")){
                        jsobt = jsobt.optJSONObject("data");
                        // The banner is optional; when absent, mBannerBean keeps its earlier
                        // values.
                        JSONObject jsobt_banner = jsobt.optJSONObject("banner");
                        if (jsobt_banner !=null){
                            mBannerBean.setId(jsobt_banner.optInt("id"));
                            mBannerBean.setName(jsobt_banner.optString("name"));
                            mBannerBean.setImg(jsobt_banner.optString("img"));
                            mBannerBean.setLinkType(jsobt_banner.optInt("linkType"));
                            mBannerBean.setQuestionId(jsobt_banner.optInt("questionId"));
                            mBannerBean.setType(jsobt_banner.optInt("type"));
                            mBannerBean.setUrl(jsobt_banner.optString("url"));
                            mBannerBean.setIsCollect(jsobt_banner.optBoolean("isCollect"));
                            mBannerBean.setLiveUrl(jsobt_banner.optString("liveUrl"));
                        }
                        JSONArray jsarr = jsobt.optJSONArray("selfList");
                        // With an empty or missing list, ams_left, ams_right and length_ams keep
                        // their last values, and the drawing below still runs with them.
                        if (jsarr!=null && jsarr.length()>0){
                            // Point count, used by setWebViewWidth to widen the views when there
                            // are more than seven.
                            length_ams = jsarr.length();
                            String ams_arrb = "";
                            String ams_arrl = "";
                            String ams_arrl_01 = "";
                            String ams_arrl_02 = "";
                            String ams_arrr = "";
                            String ams_arrr_01 = "";
                            String ams_arrr_02 = "";
                            // Each entry adds one date and one value to each of the six series.
                            // Every list is joined with commas, and the last entry closes it with
                            // the text that opens the next array, so the pieces can be
                            // concatenated in order.
                            for (int i = 0; i < length_ams; i++) {
                                JSONObject jsobt_ = jsarr.optJSONObject(i);
                                // Dates are quoted through jsString; the last one ends with "], ["
                                // which opens the first value array.
                                if (i == length_ams -1){
                                    ams_arrb = ams_arrb + jsString(jsobt_.optString("date"))+"], [";
                                }else {
                                    ams_arrb = ams_arrb + jsString(jsobt_.optString("date"))+",";
                                }
                                String ams_ba_left_ ;//amsler-ba-left
                                String ams_ba_right_;//amsler-ba-right

                                String ams_bh_left_;//amsler-bh-left
                                String ams_bh_right_;//amsler-bh-right

                                String ams_bx_left_;//amsler-bx-left
                                String ams_bx_right_;//amsler-bx-right

                                // Each entry holds three groups, ba, bh and bx, each with an
                                // optional left and right object carrying a result.
                                JSONObject jsobt_ba = jsobt_.optJSONObject("ba");
                                JSONObject jsobt_bh = jsobt_.optJSONObject("bh");
                                JSONObject jsobt_bx = jsobt_.optJSONObject("bx");

                                JSONObject ams_ba_left = jsobt_ba.optJSONObject("left");
                                if (ams_ba_left != null) {
                                    ams_ba_left_ = ams_ba_left.optString("result");
                                    // A non-empty result is used and remembered; an empty or
                                    // absent one falls back to the remembered value, or "0" for
                                    // the first entry. Example: "" then "4" gives 0 then 4. The
                                    // same rule repeats for all six series below.
                                    if (!TextUtils.isEmpty(ams_ba_left_) && ams_ba_left_ != null) {
                                        ams_ba_left_befor = ams_ba_left_;
                                    } else {
                                        if (i > 0){
                                            ams_ba_left_ = ams_ba_left_befor;
                                        }else {
                                            ams_ba_left_ = "0";
                                        }
                                    }
                                }else {
                                    if (i > 0){
                                        ams_ba_left_ = ams_ba_left_befor;
                                    }else {
                                        ams_ba_left_ = "0";
                                    }
                                }

                                JSONObject ams_ba_right = jsobt_ba.optJSONObject("right");
                                if (ams_ba_right != null) {
                                    ams_ba_right_ = ams_ba_right.optString("result");
                                    if (!TextUtils.isEmpty(ams_ba_right_) && ams_ba_right_ != null) {
                                        ams_ba_right_befor = ams_ba_right_;
                                    } else {
                                        if (i > 0){
                                            ams_ba_right_ = ams_ba_right_befor;
                                        }else {
                                            ams_ba_right_ = "0";
                                        }
                                    }
                                }else {
                                    if (i > 0){
                                        ams_ba_right_ = ams_ba_right_befor;
                                    }else {
                                        ams_ba_right_ = "0";
                                    }
                                }

                                JSONObject ams_bh_left = jsobt_bh.optJSONObject("left");
                                if (ams_bh_left != null) {
                                    ams_bh_left_ = ams_bh_left.optString("result");
                                    if (!TextUtils.isEmpty(ams_bh_left_) && ams_bh_left_ != null) {
                                        ams_bh_left_befor = ams_bh_left_;
                                    } else {
                                        if (i > 0){
                                            ams_bh_left_ = ams_bh_left_befor;
                                        }else {
                                            ams_bh_left_ = "0";
                                        }
                                    }
                                }else {
                                    if (i > 0){
                                        ams_bh_left_ = ams_bh_left_befor;
                                    }else {
                                        ams_bh_left_ = "0";
                                    }
                                }

                                JSONObject ams_bh_right = jsobt_bh.optJSONObject("right");
                                if (ams_bh_right != null) {
                                    ams_bh_right_ = ams_bh_right.optString("result");
                                    if (!TextUtils.isEmpty(ams_bh_right_) && ams_bh_right_ != null) {
                                        ams_bh_right_befor = ams_bh_right_;
                                    } else {
                                        if (i > 0){
                                            ams_bh_right_ = ams_bh_right_befor;
                                        }else {
                                            ams_bh_right_ = "0";
                                        }
                                    }
                                }else {
                                    if (i > 0){
                                        ams_bh_right_ = ams_bh_right_befor;
                                    }else {
                                        ams_bh_right_ = "0";
                                    }
                                }

                                JSONObject ams_bx_left = jsobt_bx.optJSONObject("left");
                                if (ams_bx_left != null) {
                                    ams_bx_left_ = ams_bx_left.optString("result");
                                    if (!TextUtils.isEmpty(ams_bx_left_) && ams_bx_left_ != null) {
                                        ams_bx_left_befor = ams_bx_left_;
                                    } else {
                                        if (i > 0){
                                            ams_bx_left_ = ams_bx_left_befor;
                                        }else {
                                            ams_bx_left_ = "0";
                                        }
                                    }
                                }else {
                                    if (i > 0){
                                        ams_bx_left_ = ams_bx_left_befor;
                                    }else {
                                        ams_bx_left_ = "0";
                                    }
                                }

                                JSONObject ams_bx_right = jsobt_bx.optJSONObject("right");
                                if (ams_bx_right != null) {
                                    ams_bx_right_ = ams_bx_right.optString("result");
                                    if (!TextUtils.isEmpty(ams_bx_right_) && ams_bx_right_ != null) {
                                        ams_bx_right_befor = ams_bx_right_;
                                    } else {
                                        if (i > 0){
                                            ams_bx_right_ = ams_bx_right_befor;
                                        }else {
                                            ams_bx_right_ = "0";
                                        }
                                    }
                                }else {
                                    if (i > 0){
                                        ams_bx_right_ = ams_bx_right_befor;
                                    }else {
                                        ams_bx_right_ = "0";
                                    }
                                }

                                // The last entry closes the three left and three right arrays;
                                // only the bx arrays end with "]);" because they finish the
                                // createChart call.
                                if (i == length_ams -1){
                                    ams_arrl = ams_arrl + jsNumber(ams_ba_left_)+ "],[";
                                    ams_arrl_01 = ams_arrl_01 + jsNumber(ams_bh_left_)+ "],[";
                                    ams_arrl_02 = ams_arrl_02 + jsNumber(ams_bx_left_)+ "]);";

                                    ams_arrr = ams_arrr + jsNumber(ams_ba_right_)+ "],[";
                                    ams_arrr_01 = ams_arrr_01 + jsNumber(ams_bh_right_)+ "],[";
                                    ams_arrr_02 = ams_arrr_02 +jsNumber(ams_bx_right_)+ "]);";
                                }else {
                                    ams_arrl = ams_arrl + jsNumber(ams_ba_left_)+ ",";
                                    ams_arrl_01 = ams_arrl_01 + jsNumber(ams_bh_left_)+ ",";
                                    ams_arrl_02 = ams_arrl_02 + jsNumber(ams_bx_left_)+ ",";

                                    ams_arrr = ams_arrr + jsNumber(ams_ba_right_)+ ",";
                                    ams_arrr_01 = ams_arrr_01 + jsNumber(ams_bh_right_)+ ",";
                                    ams_arrr_02 = ams_arrr_02 + jsNumber(ams_bx_right_)+ ",";
                                }

                            }

                            // For two entries this yields javascript:createChart('1',[d0,d1],
                            // [1.0,2.0],[0.0,0.0],[3.0,3.0]); with the quoted dates in place of d0
                            // and d1; the right string differs only in the id '4' and its values.
                            ams_left = "javascript:createChart('1',["+ams_arrb+ams_arrl+ams_arrl_01+ams_arrl_02;
                            ams_right =  "javascript:createChart('4',["+ams_arrb+ams_arrr+ams_arrr_01+ams_arrr_02;
                        }

                        // Runs after every successful answer, whether or not it carried a banner.
                        if (mBannerBean == null || TextUtils.isEmpty(mBannerBean.getUrl())){
                            layout_text_behind.setVisibility(View.GONE);
                        }
                        tv_text_types.setText(mBannerBean.getName());

                        // Sizes both views, shows the right-eye view and runs each chart string
                        // one second later; the Runnables read the fields when they run, so a
                        // string changed during that second is the one drawn.
                        setWebViewWidth(length_ams);
                        webview_02.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                webview.loadUrl(ams_left);
                            }
                        }, 1000);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                webview_02.loadUrl(ams_right);
                            }
                        }, 1000);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Number of Amsler entries in the last non-empty answer; 0 until then.
     */
    private int length_ams ;
    /**
     * Default strings with one zero per array, drawn until an answer replaces them, and replaced
     * by saved values after recreation.
     */
    String ams_left = "javascript:createChart('1',[0],[0],[0],[0]);";
    String ams_right = "javascript:createChart('4',[0],[0],[0],[0]);";
    //----自测数据----对比敏感度
    private void get_PATIENT_QUERY_db() {
        // Fetches contrast-sensitivity results under "db" and builds the '2' chart from testDate
        // and result. Unlike the Amsler and fatigue fetches it draws nothing itself; the string
        // runs only when tile 2 is clicked.
        NetUtil.get_PATIENT_QUERY("db", new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try{
                    String result = new String(bytes,"UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if(jsobt.optBoolean("success")){

                        jsobt = jsobt.optJSONObject("data");
                        JSONArray jsarr = jsobt.optJSONArray("selfList");
                        String db_arrb = "";
                        String db_arrl = "";
                        if (jsarr!=null && jsarr.length()>0){
                            length_db = jsarr.length();
                            for (int i = 0; i < length_db; i++) {
                                JSONObject jsobt_db = jsarr.optJSONObject(i);
                                // Two arrays, dates then results. A result that is not a number
                                // goes in as a quoted string through jsNumber, so "" becomes a
                                // quoted empty string rather than 0.
                                if (i == length_db -1){
                                    db_arrb = db_arrb + jsString(jsobt_db.optString("testDate"))+"], [";
                                }else {
                                    db_arrb = db_arrb + jsString(jsobt_db.optString("testDate"))+",";
                                }

                                if (i == length_db -1){
                                    db_arrl = db_arrl +jsNumber(jsobt_db.optString("result"))+ "]); ";
                                }else {
                                    db_arrl = db_arrl +jsNumber(jsobt_db.optString("result"))+ ",";
                                }

                            }
                            // For results "5" and "6.5" this gives
                            // javascript:createChart('2',[d0,d1], [5.0,6.5]); with the quoted
                            // dates in place of d0 and d1. An empty list leaves db unchanged.
                            db = "javascript:createChart('2',["+db_arrb+db_arrl;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    /**
     * Number of contrast entries from the last non-empty answer, used to size the views on tile 2.
     */
    private int length_db ;
    /**
     * Default drawn before any answer: one date array and one value array.
     */
    String db = "javascript:createChart('2',[0],[0]);";

    //----自测数据----近视力
    private void get_PATIENT_QUERY_jr() {
        // Fetches near-vision results under "jr"; each entry holds a date and a jr object with
        // left and right results, giving the three-array '3' chart. Like the contrast fetch, it
        // only stores the string for tile 3.
        NetUtil.get_PATIENT_QUERY("jr", new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try{
                    String result = new String(bytes,"UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if(jsobt.optBoolean("success")){

                        jsobt = jsobt.optJSONObject("data");
                        JSONArray jsarr = jsobt.optJSONArray("selfList");
                        String jr_arrb = "";
                        String jr_arrl = "";
                        String jr_arrr = "";
                        if (jsarr!=null && jsarr.length()>0){
                            length_jr = jsarr.length();
                            for (int i = 0; i < length_jr; i++) {
                                JSONObject jsobt_jr = jsarr.optJSONObject(i);
                                if (i == length_jr -1){
                                    jr_arrb = jr_arrb + jsString(jsobt_jr.optString("date"))+"], [";
                                }else {
                                    jr_arrb = jr_arrb + jsString(jsobt_jr.optString("date"))+",";
                                }

                                String jsobt_jr_left_;
                                String jsobt_jr_right_;
                                JSONObject jso_jr = jsobt_jr.optJSONObject("jr");
                                // Missing or empty left and right results follow the carry-forward
                                // rule of the Amsler series, each with its own remembered value.
                                JSONObject jsobt_jr_left = jso_jr.optJSONObject("left");
                                if (jsobt_jr_left != null) {
                                    jsobt_jr_left_ = jsobt_jr_left.optString("result");
                                    if (!TextUtils.isEmpty(jsobt_jr_left_) && jsobt_jr_left_ != null) {
                                        jsobt_jr_left_befor = jsobt_jr_left_;
                                    } else {
                                        if (i > 0){
                                            jsobt_jr_left_ = jsobt_jr_left_befor;
                                        }else {
                                            jsobt_jr_left_ = "0";
                                        }
                                    }
                                }else {
                                    if (i > 0){
                                        jsobt_jr_left_ = jsobt_jr_left_befor;
                                    }else {
                                        jsobt_jr_left_ = "0";
                                    }
                                }

                                JSONObject jsobt_jr_right = jso_jr.optJSONObject("right");
                                if (jsobt_jr_right != null) {
                                    jsobt_jr_right_ = jsobt_jr_right.optString("result");
                                    if (!TextUtils.isEmpty(jsobt_jr_right_) && jsobt_jr_right_ != null) {
                                        jsobt_jr_right_befor = jsobt_jr_right_;
                                    } else {
                                        if (i > 0){
                                            jsobt_jr_right_ = jsobt_jr_right_befor;
                                        }else {
                                            jsobt_jr_right_ = "0";
                                        }
                                    }
                                }else {
                                    if (i > 0){
                                        jsobt_jr_right_ = jsobt_jr_right_befor;
                                    }else {
                                        jsobt_jr_right_ = "0";
                                    }
                                }

                                // The left array ends with "], [" to open the right array, and the
                                // right array ends the call with "]); ".
                                if (i == length_jr -1){

                                    jr_arrl = jr_arrl +jsNumber(jsobt_jr_left_) + "], [";
                                    jr_arrr = jr_arrr +jsNumber(jsobt_jr_right_)+ "]); ";
                                }else {
                                    jr_arrl = jr_arrl +jsNumber(jsobt_jr_left_)+ ",";
                                    jr_arrr = jr_arrr +jsNumber(jsobt_jr_right_)+ ",";
                                }
                            }
                            // The result has the form javascript:createChart('3',[dates], [left],
                            // [right]); and an empty list keeps the earlier string.
                            jr = "javascript:createChart('3',["+jr_arrb+jr_arrl+jr_arrr;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    /**
     * Entry count from the last non-empty near-vision answer, used to size the views on tile 3.
     */
    private int length_jr ;
    String jr = "javascript:createChart('3',[0],[0],[0]);";

    //----自测数据----视疲劳
    private void get_PATIENT_QUERY_pl() {
        // Fetches fatigue results under "pl"; handles the banner like the Amsler fetch, builds the
        // '5' chart from testDate and result, and draws it in the main view one second after every
        // successful answer.
        NetUtil.get_PATIENT_QUERY("pl", new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try{
                    String result = new String(bytes,"UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if(jsobt.optBoolean("success")){
                        jsobt = jsobt.optJSONObject("data");
                        JSONObject jsobt_banner = jsobt.optJSONObject("banner");
                        if (jsobt_banner !=null){
                            mBannerBean.setId(jsobt_banner.optInt("id"));
                            mBannerBean.setName(jsobt_banner.optString("name"));
                            mBannerBean.setImg(jsobt_banner.optString("img"));
                            mBannerBean.setLinkType(jsobt_banner.optInt("linkType"));
                            mBannerBean.setQuestionId(jsobt_banner.optInt("questionId"));
                            mBannerBean.setType(jsobt_banner.optInt("type"));
                            mBannerBean.setUrl(jsobt_banner.optString("url"));
                            mBannerBean.setIsCollect(jsobt_banner.optBoolean("isCollect"));
                            mBannerBean.setLiveUrl(jsobt_banner.optString("liveUrl"));
                        }
                        JSONArray jsarr = jsobt.optJSONArray("selfList");
                        String pl_arrb = "";
                        String pl_arrl = "";
                        if (jsarr!=null && jsarr.length()>0){
                            length_pl = jsarr.length();
                            for (int i = 0; i < length_pl; i++) {
                                JSONObject jsobt_pl = jsarr.optJSONObject(i);
                                if (i == length_pl -1){
                                    pl_arrb = pl_arrb + jsString(jsobt_pl.optString("testDate"))+"], [";
                                }else {
                                    pl_arrb = pl_arrb + jsString(jsobt_pl.optString("testDate"))+",";
                                }

                                if (i == length_pl -1){
                                    pl_arrl = pl_arrl +jsNumber(jsobt_pl.optString("result"))+ "]); ";
                                }else {
                                    pl_arrl = pl_arrl +jsNumber(jsobt_pl.optString("result"))+ ",";
                                }

                            }
                            // Same shape as the contrast chart, createChart('5',[dates],
                            // [results]); and kept unchanged when the list is empty.
                            pl = "javascript:createChart('5',["+pl_arrb+pl_arrl;
                        }

                        if (mBannerBean == null || TextUtils.isEmpty(mBannerBean.getUrl())){
                            layout_text_behind.setVisibility(View.GONE);
                        }
                        tv_text_types.setText(mBannerBean.getName());

                        // Only the main view draws here; onCreateView hides webview_02 in this
                        // theme.
                        setWebViewWidth(length_pl);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                webview.loadUrl(pl);
                            }
                        }, 1000);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    /**
     * Fatigue entry count from the last non-empty answer; sizes the views for tile 1 in theme 2.
     */
    private int length_pl;
    String pl = "javascript:createChart('5',[0],[0]);";

    @Override
    public void onResume(){
        super.onResume();
        // Page timing through MobclickAgent: onPageStart here pairs with onPageEnd in onPause
        // under the same page name.
        MobclickAgent.onPageStart("HomeFragment_Three");
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment_Three");
    }


    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Writes a value as a JavaScript number when it parses as a double, else as a quoted string.
     * Examples: " 3.5" gives 3.5, "12" gives 12.0, "abc" gives "abc" in quotes. Any exception from
     * trimming or parsing takes the string path.
     */
    private static String jsNumber(String value) {
        try {
            return String.valueOf(Double.parseDouble(value.trim()));
        } catch (Exception e) {
            return jsString(value);
        }
    }

    /**
     * Gives both chart views the same size: 250 dp high, and wide enough for seven points per
     * screen width. With more than seven points the width grows by one seventh of
     * Constant.Window_Width per point; e.g. with 1080 and 14 points, 1080 / 7 = 154 and 154 * 14 =
     * 2156 pixels. Seven or fewer points, 0 included, use exactly the screen width.
     */
    private void setWebViewWidth(int siz) {
        if (siz >7){
            int WIDTH = ((Constant.Window_Width / 7) * siz);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WIDTH, Utils.dip2px(getActivity(), 250));
            webview.setLayoutParams(params);
            webview_02.setLayoutParams(params);
        }else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constant.Window_Width, Utils.dip2px(getActivity(), 250));
            webview.setLayoutParams(params);
            webview_02.setLayoutParams(params);
        }
    }


    /**
     * Requests one page of list records of a type, starting at start. An answer that passes the
     * guard appends its records, moves startNum on by their count, updates havenot and redraws the
     * whole list; a failed request is ignored.
     */
    private void get_SELF_TESTING_RESULT_LIST(final String type, final int start, final int pageSize) {

        NetUtil.get_SELF_TESTING_RESULT_LIST(type,start,pageSize, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                try {
                    // Only the page the list waits for is appended: a page asked for again before
                    // its first answer came, or one of a type no longer shown, is dropped.
                    if (start != startNum || !type.equals(HomeFragment_Three.this.type)) {
                        return;
                    }
                    String result = new String(bytes,"UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    // With success false nothing is appended and havenot keeps its value, but
                    // addViewXer still redraws the current list.
                    if(jsobt.optBoolean("success")){
                        JSONObject jsobt_data = jsobt.optJSONObject("data");
                        // Records come from data.userTestResults, each copied field by field into
                        // a new XerResultBean.
                        JSONArray array = jsobt_data.optJSONArray("userTestResults");
                        if (array!=null && array.length()>0){
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                XerResultBean bean = new XerResultBean();
                                JSONObject jsobt_result = array.optJSONObject(i);
                                bean.setCreateTime(jsobt_result.optString("createTime"));
                                bean.setType(jsobt_result.optString("type"));
                                bean.setId(jsobt_result.optInt("id"));
                                bean.setResult(jsobt_result.optString("result"));
                                bean.setTypeName(jsobt_result.optString("typeName"));
                                bean.setUrl(jsobt_result.optString("url"));
                                bean.setUser(jsobt_result.optString("user"));

                                mXerResultBeans.add(bean);
                            }
                            // Example with page size 10: 10 records move startNum from 0 to 10 and
                            // leave havenot false; a next page of 4 moves it to 14 and sets
                            // havenot, so the next pull only shows the toast.
                            startNum = startNum+ length;
                            if (length < mPageSize){
                                havenot = true;
                            }else {
                                havenot = false;
                            }
                        }else {
                            // An empty or missing array also ends paging, without moving startNum.
                            havenot =true;
                        }
                    }
                    // Redraws even when nothing was added, which also clears old rows after a tile
                    // switch emptied the list.
                    addViewXer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }

    /**
     * Rebuilds every row from mXerResultBeans. The container is emptied first, so redrawing after
     * each page does not duplicate rows, and an empty list leaves the container empty.
     */
    private void addViewXer() {
        layout_xr_list.removeAllViews();
        LayoutInflater inflate = LayoutInflater.from(getActivity());
        if (mXerResultBeans != null && mXerResultBeans.size() > 0) {
            int length_info = mXerResultBeans.size();
            for (int j = 0; j < length_info; j++) {
                // Inflated with a null parent, so each row gets the container's default layout
                // params.
                View view = inflate.inflate(R.layout.item_list_xr_jilu, null);
                TextView tv_xr_item_name = (TextView) view.findViewById(R.id.tv_xr_item_name);
                TextView tv_xr_item_time = (TextView) view.findViewById(R.id.tv_xr_item_time);

                tv_xr_item_name.setText(mXerResultBeans.get(j).getTypeName());
                tv_xr_item_time.setText(mXerResultBeans.get(j).getCreateTime());

                layout_xr_list.addView(view);

                // The index is copied into a final local so each row's listener reads its own
                // record from the list when clicked.
                final int finalJ = j;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing havenot lets a pull after returning from the detail screen ask
                        // the server again.
                        havenot = false;
                        // type is read at click time: "4" opens XerZhaochaActivity, any other
                        // value opens XerTextActivity with the type added. Both get the record's
                        // result and url and the fromThree flag.
                        if (type.equals("4")) {
                            Intent intent = new Intent(getActivity(), XerZhaochaActivity.class);
                            intent.putExtra("result",mXerResultBeans.get(finalJ).getResult());
                            intent.putExtra("url",mXerResultBeans.get(finalJ).getUrl());
                            intent.putExtra("fromThree",true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), XerTextActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("result",mXerResultBeans.get(finalJ).getResult());
                            intent.putExtra("url",mXerResultBeans.get(finalJ).getUrl());
                            intent.putExtra("fromThree",true);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

}
