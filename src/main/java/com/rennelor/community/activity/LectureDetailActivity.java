/*
 * Shows one lecture and its comments in a pull-to-refresh list, and handles liking, replying,
 * sharing and collecting it. onCreate reads the lecture id and builds the views, then calls
 * get_LECTURE_DETAIL. That request parses the lecture and its first page of comments into
 * mDetailQuestionBeans, with the lecture at index 0, and calls setData to fill the header counters
 * and attach a new MyAdapter. A pull-up appends later pages through get_LECTURE_COMMENT_LIST,
 * steered by startNum and havenot. A pull-down, or a successful return from PostReplyActivity,
 * resets both fields and reloads everything. Likes go through set_SUPPORT_SAVE, which updates
 * either the bottom-bar counters or one comment bean, depending on the team string it is given.
 */
package com.rennelor.community.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.bean.DetailQuestionBean;
import com.rennelor.community.bean.ImageListBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the like and reply bars at the bottom of the
 * screen, so those clicks arrive in onClick. Clicks on rows inside the list are wired one by one
 * in MyAdapter.getView.
 */
public class LectureDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index 0 holds the lecture and every later index holds one comment, in the order received.
     * The field stays null until the first detail reply arrives or a saved state restores it. It
     * is replaced wholesale on every detail reload, and appended to on every comment page.
     */
    private ArrayList<DetailQuestionBean> mDetailQuestionBeans;

    private TitleView mTitle;
    private ImageView iv_text_zan, iv_text_reply;
    /**
     * The list shows the lecture, an optional web row, and then one row per comment. It takes
     * gestures in both directions: pull-down reloads everything and pull-up fetches the next
     * comment page.
     */
    private PullToRefreshListView lv_text_detail_lou;
    /**
     * A new adapter is created on every successful detail load. It is null until then, which is
     * why the comment-page callback checks it before notifying.
     */
    private MyAdapter adapter;

    private RelativeLayout layout_text_zan, layout_text_reply;
    private TextView tv_zan_num, tv_reply_num;
    /**
     * Overlay that is made visible and animated with R.anim.add_1 after a successful lecture like,
     * then hidden again one second later.
     */
    private TextView tv_zan_animation;

    /**
     * Request code used when starting PostReplyActivity, both from the bottom reply bar and from a
     * comment row's reply icon. onActivityResult reloads only for this code.
     */
    private final int REPLY_WHO = 99;
    /**
     * Lecture id taken from the launching intent's "id" extra, or -1 when the extra is missing.
     * The detail, comment-page and collect requests all send it.
     */
    private int id;

    /**
     * Offset of the last comment page shown; 0 means only the page loaded with the detail is shown.
     */
    private int startNum = 0;
    /**
     * Sent as the page size with each pull-up request. The offset step in onPullUpToRefresh is the
     * literal 10, so the two values have to change together.
     */
    private int mPageSize = 10;
    /**
     * Set once a comment page comes back empty, and cleared by pull-down and after a reply.
     */
    private boolean havenot = false;


    /**
     * Order matters here: setContentView must run before InitTitle and InitView, which look views
     * up by id. The detail request goes last because its callbacks touch lv_text_detail_lou and
     * the progress view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A restored list lets onClick and the share entry work before the new detail reply
        // arrives. The cast expects the ArrayList that onSaveInstanceState wrote. No adapter is
        // attached from the restored list; setData runs only when the fresh detail succeeds.
        if (savedInstanceState != null) {
            this.mDetailQuestionBeans = (ArrayList<DetailQuestionBean>) savedInstanceState.getSerializable("mDetailQuestionBeans");
        }

        setContentView(R.layout.activity_text_detail);

        // With no "id" extra every request goes out with -1.
        id = this.getIntent().getIntExtra("id", -1);

        InitTitle();
        InitView();

        get_LECTURE_DETAIL();

    }

    /**
     * Saves the list as a Serializable. It is still null if the activity is stopped before the
     * first detail reply, and onCreate then restores null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("mDetailQuestionBeans", this.mDetailQuestionBeans);
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds the title bar. The left button closes the activity, and the right "more" icon opens
     * the share/collect sheet built by showRightDialog.
     */
    private void InitTitle() {

        mTitle = (TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setTitle("详情");
        mTitle.setRight_01_OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightDialog();
            }
        }, R.drawable.icon_nav_more);

    }


    /**
     * Finds the bottom-bar views, tints them with the current theme, and wires pull-to-refresh and
     * the click listeners. It must run before any request callback, because those callbacks use
     * these fields.
     */
    private void InitView() {

        layout_text_zan = (RelativeLayout) findViewById(R.id.layout_text_zan);
        layout_text_reply = (RelativeLayout) findViewById(R.id.layout_text_reply);

        iv_text_zan = (ImageView) findViewById(R.id.iv_text_zan);
        iv_text_reply = (ImageView) findViewById(R.id.iv_text_reply);

        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        // Constant.THEME indexes THEME_COLOR here, THEME_YuanJiao below, and THEME_LIKE in setData
        // and the adapter, so every accent follows the same theme slot.
        tv_zan_num.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));
        tv_reply_num = (TextView) findViewById(R.id.tv_reply_num);
        tv_reply_num.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));

        tv_zan_animation = (TextView) findViewById(R.id.tv_zan_animation);
        tv_zan_animation.setBackgroundResource(Constant.THEME_YuanJiao[Constant.THEME]);

        lv_text_detail_lou = (PullToRefreshListView) findViewById(R.id.lv_text_detail_lou);

        // OnRefreshListener2 gives separate callbacks for the two gestures, which Mode.BOTH below
        // enables together.
        lv_text_detail_lou.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // 更新标签
                String label = DateUtils.formatDateTime(LectureDetailActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Each gesture stamps the loading header with the current date and time, in
                // abbreviated form.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Resets paging before the reload, so that the next pull-up again asks for offset
                // 10, the page just after the one the detail reply brings.
                startNum = 0;
                havenot = false;

                // Nothing else is needed: the detail reload replaces the whole list, dropping
                // every comment page appended since.
                get_LECTURE_DETAIL();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新标签
                String label = DateUtils.formatDateTime(LectureDetailActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // havenot is true once a page came back empty. The pull-up is then answered
                // without any request.
                if (havenot) {
                    // No request is in flight to end the refresh state, so onRefreshComplete is
                    // posted one second later on a new Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_text_detail_lou.onRefreshComplete();
                        }
                    }, 1000);
                    ToastUtil.To_normal(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                } else {
                    // Each pull asks for the 10 comments after startNum, in step with mPageSize = 10.
                    // The first pull-up asks for comments 10 to 19, the next for 20 to 29; startNum
                    // advances only when that page's comments are read, so a failed page is asked
                    // for again.
                    get_LECTURE_COMMENT_LIST(startNum + 10, mPageSize);
                }
            }
        });
        // Enables both pull-down and pull-up on the list.
        lv_text_detail_lou.setMode(PullToRefreshBase.Mode.BOTH);


        // Both bars go to onClick, which tells them apart by view id.
        layout_text_zan.setOnClickListener(this);
        layout_text_reply.setOnClickListener(this);


    }

    /**
     * Must run only after mDetailQuestionBeans holds the lecture at index 0, since every header
     * value is read from it. It fills the like and reply counters, picks the like icon, and
     * attaches a fresh MyAdapter over the current list.
     */
    private void setData() {

        // Counts are shown as plain numbers, turned into strings by concatenating them with "".
        tv_zan_num.setText("" + mDetailQuestionBeans.get(0).getSupportCount());

        // A lecture already liked by the user gets the themed icon; otherwise the gray icon is
        // shown.
        if (mDetailQuestionBeans.get(0).isPraise()) {
            iv_text_zan.setBackgroundResource(Constant.THEME_LIKE[Constant.THEME]);
        } else {
            iv_text_zan.setBackgroundResource(R.drawable.icon_like_gray);
        }

        tv_reply_num.setText("" + mDetailQuestionBeans.get(0).getCommentCount());

        // MyAdapter keeps no copy of its own. It reads mDetailQuestionBeans on every call, so
        // later appends show once notifyDataSetChanged runs.
        adapter = new MyAdapter();
        lv_text_detail_lou.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Handles the bottom like and reply bars. The lecture is always at index 0 of the list, so
     * both read it from there.
     */
    @Override
    public void onClick(View v) {

        // Until a detail reply has arrived there is no lecture to like or reply to.
        if (mDetailQuestionBeans == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_text_zan:

                // Position 0 makes set_SUPPORT_SAVE send the lecture's own id. The lecture's team
                // string decides whether the success branch updates the bottom bar or a list bean.
                set_SUPPORT_SAVE(mDetailQuestionBeans.get(0).getTeam(), 0);

                break;
            case R.id.layout_text_reply:

                // A reply to the lecture itself carries the author name and the lecture id but no
                // "comment_id", unlike a reply started from a comment row.
                Intent intent = new Intent(this, PostReplyActivity.class);
                intent.putExtra("AuthorName", mDetailQuestionBeans.get(0).getAuthor());
                intent.putExtra("questionId", mDetailQuestionBeans.get(0).getId());
                intent.putExtra("from_lecture", true);
                startActivityForResult(intent, REPLY_WHO);

                break;
            default:

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed reply leaves the list alone. A successful one reloads from offset
        // 0, so the new comment shows up in the first page.
        if (resultCode == RESULT_OK && requestCode == REPLY_WHO) {
            startNum = 0;
            havenot = false;
            get_LECTURE_DETAIL();
        }

    }


    //请求数据
    public void get_LECTURE_DETAIL() {
        SetWaitProgress(this);
        NetUtil.get_LECTURE_DETAIL(id, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                // The refresh and progress indicators are ended before parsing, so a parse
                // exception below still leaves the UI idle.
                lv_text_detail_lou.onRefreshComplete();
                SetProgressGone();

                String result = null;
                try {

                    result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    // When success is false the list is not replaced, and the server's "msg" is
                    // shown as a toast.
                    if (jsobt.optBoolean("success")) {

                        // Replacing the field takes effect in any existing adapter at once, since
                        // MyAdapter reads this field on each call.
                        mDetailQuestionBeans = new ArrayList<DetailQuestionBean>();

                        jsobt = jsobt.optJSONObject("data");
                        // The lecture sits under data.lecture, while its first comment page is the
                        // sibling data.commentList.
                        JSONObject jsobt_question = jsobt.optJSONObject("lecture");

                        DetailQuestionBean bean = new DetailQuestionBean();

                        bean.setCreateTime(jsobt_question.optString("createTime"));
                        bean.setSupportCount(jsobt_question.optInt("supportCount"));
                        bean.setTeam(jsobt_question.optString("team"));
                        bean.setCommentCount(jsobt_question.optInt("commentCount"));
                        bean.setPhoto(jsobt_question.optString("img"));
                        bean.setContent(jsobt_question.optString("content"));
                        bean.setId(jsobt_question.optInt("id"));
                        bean.setAuthor(jsobt_question.optString("author"));
                        bean.setTitle(jsobt_question.optString("title"));
                        bean.setNickName(jsobt_question.optString("nickName"));
                        bean.setScanCount(jsobt_question.optString("scanCount"));
                        bean.setIsHot(jsobt_question.optBoolean("isHot"));
                        bean.setIsNb(jsobt_question.optBoolean("isNb"));
                        bean.setIsPraise(jsobt_question.optBoolean("isPraise"));
                        bean.setWebUrl(jsobt_question.optString("webUrl"));
                        bean.setShareUrl(jsobt_question.optString("shareUrl"));

                        // The lecture's images come from a "list" array, whereas comments use
                        // "imageList". A missing or empty array leaves the bean's image list
                        // unset, and getView then hides both photo rows.
                        JSONArray jsarr_img = jsobt_question.optJSONArray("list");
                        if (jsarr_img != null) {
                            if (jsarr_img.length() > 0) {
                                int length_img = jsarr_img.length();

                                ArrayList<ImageListBean> imgs = new ArrayList<ImageListBean>();
                                for (int i1 = 0; i1 < length_img; i1++) {

                                    ImageListBean bean_imgs = new ImageListBean();

                                    JSONObject jsobt_img = jsarr_img.optJSONObject(i1);

                                    bean_imgs.setId(jsobt_img.optInt("id"));
                                    bean_imgs.setUrl(jsobt_img.optString("url"));
                                    bean_imgs.setTypeCode(jsobt_img.optString("typeCode"));
                                    bean_imgs.setTypeName(jsobt_img.optString("typeName"));

                                    imgs.add(bean_imgs);
                                }
                                bean.setImageList(imgs);
                            }
                        }
                        // The lecture is added before any comment, which keeps it at index 0 as
                        // the adapter and onClick require.
                        mDetailQuestionBeans.add(bean);

                        // The comments in this reply are the first page, offsets 0 to 9. Pull-up
                        // continues from offset 10.
                        JSONArray jsarr_commentList = jsobt.optJSONArray("commentList");
                        if (jsarr_commentList != null) {
                            if (jsarr_commentList.length() > 0) {


                                for (int i1 = 0; i1 < jsarr_commentList.length(); i1++) {
                                    DetailQuestionBean bean1 = new DetailQuestionBean();
                                    JSONObject jsobt_commentList = jsarr_commentList.optJSONObject(i1);
                                    // Entries that are not JSON objects are skipped, so the list
                                    // can end up shorter than the array.
                                    if (jsobt_commentList == null) {
                                        continue;
                                    }

                                    bean1.setCreateTime(jsobt_commentList.optString("createTime"));
                                    bean1.setSupportCount(jsobt_commentList.optInt("supportCount"));
                                    // The comment's "lectureId" is stored as questionId. The
                                    // comment row's reply icon sends it back to PostReplyActivity.
                                    bean1.setQuestionId(jsobt_commentList.optInt("lectureId"));
                                    bean1.setCurrentUser(jsobt_commentList.optString("currentUser"));
                                    bean1.setTeam(jsobt_commentList.optString("team"));
                                    bean1.setPhoto(jsobt_commentList.optString("photo"));
                                    bean1.setCommentId(jsobt_commentList.optInt("commentId"));
                                    bean1.setContent(jsobt_commentList.optString("content"));
                                    bean1.setId(jsobt_commentList.optInt("id"));
                                    bean1.setIsPraise(jsobt_commentList.optBoolean("isPraise"));

                                    JSONArray jsarr_img_ = jsobt_commentList.optJSONArray("imageList");
                                    if (jsarr_img_ != null) {
                                        if (jsarr_img_.length() > 0) {
                                            int length_img = jsarr_img_.length();

                                            ArrayList<ImageListBean> imgs = new ArrayList<ImageListBean>();
                                            for (int j = 0; j < length_img; j++) {

                                                ImageListBean bean_imgs_ = new ImageListBean();

                                                JSONObject jsobt_img = jsarr_img_.optJSONObject(j);

                                                bean_imgs_.setId(jsobt_img.optInt("id"));
                                                bean_imgs_.setUrl(jsobt_img.optString("url"));
                                                bean_imgs_.setTypeCode(jsobt_img.optString("typeCode"));
                                                bean_imgs_.setTypeName(jsobt_img.optString("typeName"));
                                                imgs.add(bean_imgs_);
                                            }

                                            bean1.setImageList(imgs);
                                        }
                                    }

                                    bean1.setNickName(jsobt_commentList.optString("nickName"));
                                    bean1.setUser(jsobt_commentList.optString("user"));

                                    // A comment may quote the comment it answers under "replayed".
                                    // That nested object is parsed into its own bean, with the
                                    // same fields and images, and getView shows it in the reply
                                    // block.
                                    JSONObject jsobt_replayed = jsobt_commentList.optJSONObject("replayed");
                                    if (jsobt_replayed != null) {

                                        DetailQuestionBean mReplayedBean = new DetailQuestionBean();

                                        mReplayedBean.setCreateTime(jsobt_replayed.optString("createTime"));
                                        mReplayedBean.setSupportCount(jsobt_replayed.optInt("supportCount"));
                                        mReplayedBean.setQuestionId(jsobt_replayed.optInt("lectureId"));
                                        mReplayedBean.setCurrentUser(jsobt_replayed.optString("currentUser"));
                                        mReplayedBean.setTeam(jsobt_replayed.optString("team"));
                                        mReplayedBean.setPhoto(jsobt_replayed.optString("photo"));
                                        mReplayedBean.setCommentId(jsobt_replayed.optInt("commentId"));
                                        mReplayedBean.setContent(jsobt_replayed.optString("content"));
                                        mReplayedBean.setId(jsobt_replayed.optInt("id"));
                                        mReplayedBean.setIsPraise(jsobt_replayed.optBoolean("isPraise"));

                                        JSONArray jsarr_img_reply = jsobt_replayed.optJSONArray("imageList");
                                        if (jsarr_img_reply != null) {
                                            if (jsarr_img_reply.length() > 0) {
                                                int length_img = jsarr_img_reply.length();

                                                ArrayList<ImageListBean> imgs = new ArrayList<ImageListBean>();
                                                for (int j = 0; j < length_img; j++) {

                                                    ImageListBean bean_imgs_ = new ImageListBean();

                                                    JSONObject jsobt_img = jsarr_img_reply.optJSONObject(j);

                                                    bean_imgs_.setId(jsobt_img.optInt("id"));
                                                    bean_imgs_.setUrl(jsobt_img.optString("url"));
                                                    bean_imgs_.setTypeCode(jsobt_img.optString("typeCode"));
                                                    bean_imgs_.setTypeName(jsobt_img.optString("typeName"));
                                                    imgs.add(bean_imgs_);
                                                }

                                                mReplayedBean.setImageList(imgs);

                                            }
                                        }

                                        mReplayedBean.setNickName(jsobt_replayed.optString("nickName"));
                                        mReplayedBean.setUser(jsobt_replayed.optString("user"));

                                        bean1.setReplayed(mReplayedBean);

                                    }
                                    // Comments are appended in array order, so the first comment
                                    // of the page lands at index 1.
                                    mDetailQuestionBeans.add(bean1);

                                }

                            }
                        }

                        // The list is rebuilt only on this path. An error reply or a parse
                        // exception leaves the current adapter and counters as they were.
                        setData();

                    } else {
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a network failure the list is kept as it was; only the indicators end and a toast
            // is shown.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                lv_text_detail_lou.onRefreshComplete();
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
            }
        });
    }

    //请求评论列表的信息
    private void get_LECTURE_COMMENT_LIST(final int start, int pageSize) {

        NetUtil.get_LECTURE_COMMENT_LIST(id, start, pageSize, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Only the pull-to-refresh state is ended. This request never shows the wait
                // progress view.
                lv_text_detail_lou.onRefreshComplete();

                String result = null;
                try {

                    result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    // When success is false nothing is shown and nothing changes: no toast, no
                    // append, and havenot stays as it was.
                    if (jsobt.optBoolean("success")) {
                        jsobt = jsobt.optJSONObject("data");

                        JSONArray jsarr_commentList = jsobt.optJSONArray("commentList");
                        if (jsarr_commentList != null && jsarr_commentList.length() > 0) {
                            for (int i1 = 0; i1 < jsarr_commentList.length(); i1++) {
                                DetailQuestionBean bean = new DetailQuestionBean();
                                JSONObject jsobt_commentList = jsarr_commentList.optJSONObject(i1);
                                if (jsobt_commentList == null) {
                                    continue;
                                }

                                bean.setCreateTime(jsobt_commentList.optString("createTime"));
                                bean.setSupportCount(jsobt_commentList.optInt("supportCount"));
                                bean.setQuestionId(jsobt_commentList.optInt("lectureId"));
                                bean.setCurrentUser(jsobt_commentList.optString("currentUser"));
                                bean.setTeam(jsobt_commentList.optString("team"));
                                bean.setPhoto(jsobt_commentList.optString("photo"));
                                bean.setCommentId(jsobt_commentList.optInt("commentId"));
                                bean.setContent(jsobt_commentList.optString("content"));
                                bean.setId(jsobt_commentList.optInt("id"));
                                bean.setIsPraise(jsobt_commentList.optBoolean("isPraise"));

                                JSONArray jsarr_img_ = jsobt_commentList.optJSONArray("imageList");
                                if (jsarr_img_ != null) {
                                    if (jsarr_img_.length() > 0) {
                                        int length_img = jsarr_img_.length();

                                        ArrayList<ImageListBean> imgs = new ArrayList<ImageListBean>();
                                        for (int j = 0; j < length_img; j++) {

                                            ImageListBean bean_imgs_ = new ImageListBean();

                                            JSONObject jsobt_img = jsarr_img_.optJSONObject(j);

                                            bean_imgs_.setId(jsobt_img.optInt("id"));
                                            bean_imgs_.setUrl(jsobt_img.optString("url"));
                                            bean_imgs_.setTypeCode(jsobt_img.optString("typeCode"));
                                            bean_imgs_.setTypeName(jsobt_img.optString("typeName"));
                                            imgs.add(bean_imgs_);
                                        }

                                        bean.setImageList(imgs);
                                    }
                                }

                                bean.setNickName(jsobt_commentList.optString("nickName"));
                                bean.setUser(jsobt_commentList.optString("user"));

                                JSONObject jsobt_replayed = jsobt_commentList.optJSONObject("replayed");
                                if (jsobt_replayed != null) {

                                    DetailQuestionBean mReplayedBean = new DetailQuestionBean();

                                    mReplayedBean.setCreateTime(jsobt_replayed.optString("createTime"));
                                    mReplayedBean.setSupportCount(jsobt_replayed.optInt("supportCount"));
                                    mReplayedBean.setQuestionId(jsobt_replayed.optInt("lectureId"));
                                    mReplayedBean.setCurrentUser(jsobt_replayed.optString("currentUser"));
                                    mReplayedBean.setTeam(jsobt_replayed.optString("team"));
                                    mReplayedBean.setPhoto(jsobt_replayed.optString("photo"));
                                    mReplayedBean.setCommentId(jsobt_replayed.optInt("commentId"));
                                    mReplayedBean.setContent(jsobt_replayed.optString("content"));
                                    mReplayedBean.setId(jsobt_replayed.optInt("id"));
                                    mReplayedBean.setIsPraise(jsobt_replayed.optBoolean("isPraise"));

                                    JSONArray jsarr_img_reply = jsobt_replayed.optJSONArray("imageList");
                                    if (jsarr_img_reply != null) {
                                        if (jsarr_img_reply.length() > 0) {
                                            int length_img = jsarr_img_reply.length();

                                            ArrayList<ImageListBean> imgs = new ArrayList<ImageListBean>();
                                            for (int j = 0; j < length_img; j++) {

                                                ImageListBean bean_imgs_ = new ImageListBean();

                                                JSONObject jsobt_img = jsarr_img_reply.optJSONObject(j);

                                                bean_imgs_.setId(jsobt_img.optInt("id"));
                                                bean_imgs_.setUrl(jsobt_img.optString("url"));
                                                bean_imgs_.setTypeCode(jsobt_img.optString("typeCode"));
                                                bean_imgs_.setTypeName(jsobt_img.optString("typeName"));
                                                imgs.add(bean_imgs_);
                                            }

                                            mReplayedBean.setImageList(imgs);

                                        }
                                    }

                                    mReplayedBean.setNickName(jsobt_replayed.optString("nickName"));
                                    mReplayedBean.setUser(jsobt_replayed.optString("user"));

                                    bean.setReplayed(mReplayedBean);

                                }

                                // New comments go to the end of the shared list. A page that
                                // repeats comments already loaded would therefore show them twice.
                                mDetailQuestionBeans.add(bean);
                            }
                            // The offset advances only after a non-empty page. For example, a page
                            // at start 10 sets startNum to 10, so the next pull-up asks for offset
                            // 20.
                            startNum = start;

                            // The adapter is null when no detail has loaded yet; the appended
                            // beans then wait in the list until setData builds one.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // An empty or missing commentList marks the end. Further pull-ups are
                            // answered locally until a pull-down or a reply clears havenot.
                            ToastUtil.To_normal(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                            havenot = true;
                        }

                    }
                } catch (Exception e) {
                    // A malformed body gets the generic failure toast, and startNum stays put so
                    // the same page is asked for again.
                    ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only ends the refresh state; startNum and havenot are
                // unchanged.
                lv_text_detail_lou.onRefreshComplete();
            }
        });

    }


    //点赞
    private void set_SUPPORT_SAVE(final String team, final int position) {
        int teamId = mDetailQuestionBeans.get(position).getId();

        NetUtil.set_SUPPORT_SAVE(team, teamId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = null;
                try {
                    result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        // Team values "question" and "lecture" update the bottom bar; any other
                        // value is treated as a list item.
                        if (team.equals("question") || team.equals("lecture")) {
                            Animation animation = AnimationUtils.loadAnimation(LectureDetailActivity.this, R.anim.add_1);
                            tv_zan_animation.setVisibility(View.VISIBLE);
                            tv_zan_animation.startAnimation(animation);
                            // The overlay is hidden again one second after it is shown, on a
                            // Handler made for this like.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_zan_animation.setVisibility(View.GONE);
                                }
                            }, 1000);
                            // The stored lecture bean is not changed, so the figure shown is the
                            // count from the last detail load plus one. Three loaded likes show 4,
                            // however often this branch runs before the next reload.
                            tv_zan_num.setText("" + (mDetailQuestionBeans.get(0).getSupportCount() + 1));
                            tv_zan_num.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));
                            iv_text_zan.setBackgroundResource(Constant.THEME_LIKE[Constant.THEME]);

                        } else {
                            // For a comment, the bean's count and isPraise are updated in place,
                            // and notifyDataSetChanged redraws its row with the themed icon and
                            // the new number.
                            DetailQuestionBean bean = mDetailQuestionBeans.get(position);

                            bean.setSupportCount(bean.getSupportCount() + 1);
                            bean.setIsPraise(true);

                            mDetailQuestionBeans.set(position, bean);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // On an error reply the server's "msg" is shown as a toast and nothing is
                        // updated.
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
            }
        });
    }

    //收藏
    private void set_Q_COLLECT_SAVE() {
        SetWaitProgress(this);
        NetUtil.set_LECTURE_COLLECT_SAVA(id, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                SetProgressGone();
                String result = null;
                try {
                    result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        ToastUtil.To_normal(getApplicationContext(), "已收藏此患教", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
            }
        });
    }


    // 二级菜单
    private AlertDialog showRightDialog() {
        final AlertDialog selectPhotoDialog = new AlertDialog.Builder(this).create();
        selectPhotoDialog.setCanceledOnTouchOutside(true);
        // show() comes before setContentView on the window because AlertDialog installs its own
        // content when first shown, which would replace a layout set earlier.
        selectPhotoDialog.show();

        Window window = selectPhotoDialog.getWindow();
        window.setContentView(R.layout.dialog_select_what);
        // The sheet sits at the bottom of the screen and uses the slide-style window animation
        // from the style resource.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mypopwindow_anim_style);

        TextView tv_dialog_line_01 = (TextView) window.findViewById(R.id.tv_dialog_line_01);
        tv_dialog_line_01.setText("分享");
        TextView tv_dialog_line_02 = (TextView) window.findViewById(R.id.tv_dialog_line_02);
        tv_dialog_line_02.setText("收藏");
        TextView tv_dialog_cancel = (TextView) window.findViewById(R.id.tv_dialog_cancel);

        tv_dialog_line_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the lecture's shareUrl and title, once the lecture has arrived.
                if (mDetailQuestionBeans != null) {
                    ShowShare(mDetailQuestionBeans.get(0).getShareUrl(), mDetailQuestionBeans.get(0).getTitle(), "V视觉诊室");
                }
                selectPhotoDialog.dismiss();
            }
        });

        tv_dialog_line_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting needs only the intent's id, so this choice works even before the
                // detail has loaded.
                set_Q_COLLECT_SAVE();
                selectPhotoDialog.dismiss();
            }
        });
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhotoDialog.dismiss();
            }
        });

        return selectPhotoDialog;
    }


    /**
     * Rows map onto mDetailQuestionBeans like this: row 0 shows the lecture (index 0), and row 1
     * is the web view row, also backed by index 0. Every row from 2 on shows index position - 1,
     * so row 2 is the first comment. A lecture without a web URL has no web view row: its row 1
     * is drawn as position 2.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * With a web URL the count is the list size plus one, because the lecture fills both row 0
         * and the web row. For example, a lecture with 10 comments gives 12 rows with a URL and 11
         * without.
         */
        @Override
        public int getCount() {


            if (!TextUtils.isEmpty(mDetailQuestionBeans.get(0).getWebUrl())) {
                return mDetailQuestionBeans == null ? 0 : mDetailQuestionBeans.size() + 1;
            } else {
                return mDetailQuestionBeans == null ? 0 : mDetailQuestionBeans.size();
            }

        }

        /**
         * Indexes the list directly by the raw row number, without the row-to-position mapping
         * that getView applies.
         */
        @Override
        public Object getItem(int position) {
            return mDetailQuestionBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Turns a list row into one of three kinds: lecture header, web page, or comment. It then
         * fills the shared item layout, and wires the photo, like and reply clicks for that row.
         */
        @Override
        public View getView(int row, View convertView, ViewGroup parent) {

            // Without a web URL getCount leaves out the web row, so list rows from 1 on are drawn as
            // positions from 2 on.
            final int position = row > 0 && TextUtils.isEmpty(mDetailQuestionBeans.get(0).getWebUrl()) ? row + 1 : row;

            // Views are recycled through a MyHolder stored as the row's tag, so findViewById runs
            // only for newly inflated rows.
            MyHolder holder;
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(LectureDetailActivity.this).inflate(R.layout.item_list_text_detail, null);

                holder.iv_item_user = (ImageView) convertView.findViewById(R.id.iv_item_user);
                holder.tv_item_lou_num = (TextView) convertView.findViewById(R.id.tv_item_lou_num);
                holder.tv_item_title_theme_scannum = (TextView) convertView.findViewById(R.id.tv_item_title_theme_scannum);
                holder.tv_item_user_name = (TextView) convertView.findViewById(R.id.tv_item_user_name);
                holder.tv_item_louzhu = (TextView) convertView.findViewById(R.id.tv_item_louzhu);
                holder.tv_item_controller = (TextView) convertView.findViewById(R.id.tv_item_controller);
                holder.tv_item_lou_Title = (TextView) convertView.findViewById(R.id.tv_item_lou_Title);
                holder.tv_item_lou_content = (TextView) convertView.findViewById(R.id.tv_item_lou_content);
                holder.tv_item_lou_time = (TextView) convertView.findViewById(R.id.tv_item_lou_time);
                holder.tv_item_theme_zan = (TextView) convertView.findViewById(R.id.tv_item_theme_zan);
                holder.iv_item_theme_comment = (ImageView) convertView.findViewById(R.id.iv_item_theme_comment);
                holder.iv_item_theme_zan = (ImageView) convertView.findViewById(R.id.iv_item_theme_zan);
                holder.layout_add_photo_01 = (LinearLayout) convertView.findViewById(R.id.layout_add_photo_01);
                holder.layout_add_photo_02 = (LinearLayout) convertView.findViewById(R.id.layout_add_photo_02);
                holder.layout_reply_visibility = (RelativeLayout) convertView.findViewById(R.id.layout_reply_visibility);
                holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
                holder.webview_lecture = (WebView) convertView.findViewById(R.id.webview_lecture);

                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            // Views are recycled across row kinds, so each branch sets the visibility of the views
            // it relies on instead of assuming the inflated defaults.
            DetailQuestionBean bean = null;
            if (position == 0) {
                bean = mDetailQuestionBeans.get(0);
                holder.tv_item_louzhu.setVisibility(View.VISIBLE);
                holder.tv_item_lou_num.setVisibility(View.GONE);
                holder.tv_item_title_theme_scannum.setVisibility(View.VISIBLE);
                holder.tv_item_lou_Title.setVisibility(View.VISIBLE);
                holder.tv_item_theme_zan.setVisibility(View.GONE);
                holder.iv_item_theme_zan.setVisibility(View.GONE);
                holder.iv_item_theme_comment.setVisibility(View.GONE);
                holder.webview_lecture.setVisibility(View.GONE);
            } else if (position == 1) {
                bean = mDetailQuestionBeans.get(0);
                holder.webview_lecture.setVisibility(View.VISIBLE);
                holder.tv_item_louzhu.setVisibility(View.GONE);
                holder.tv_item_lou_num.setVisibility(View.GONE);
                holder.tv_item_title_theme_scannum.setVisibility(View.GONE);
                holder.tv_item_lou_Title.setVisibility(View.GONE);
                holder.tv_item_theme_zan.setVisibility(View.GONE);
                holder.iv_item_theme_zan.setVisibility(View.GONE);
                holder.iv_item_theme_comment.setVisibility(View.GONE);
                holder.tv_item_louzhu.setVisibility(View.GONE);
                holder.tv_item_lou_num.setVisibility(View.VISIBLE);
                holder.tv_item_title_theme_scannum.setVisibility(View.GONE);
                holder.tv_item_lou_Title.setVisibility(View.GONE);
                holder.tv_item_theme_zan.setVisibility(View.GONE);
                holder.iv_item_theme_zan.setVisibility(View.GONE);
                holder.iv_item_theme_comment.setVisibility(View.GONE);

            } else {
                // From position 2 on, the bean is the comment at position - 1; position 2 shows
                // index 1, the first comment.
                bean = mDetailQuestionBeans.get(position - 1);
                holder.tv_item_louzhu.setVisibility(View.GONE);
                holder.tv_item_lou_num.setVisibility(View.VISIBLE);
                holder.tv_item_title_theme_scannum.setVisibility(View.GONE);
                holder.tv_item_lou_Title.setVisibility(View.GONE);
                holder.tv_item_theme_zan.setVisibility(View.VISIBLE);
                holder.iv_item_theme_zan.setVisibility(View.VISIBLE);
                holder.iv_item_theme_comment.setVisibility(View.VISIBLE);
                holder.webview_lecture.setVisibility(View.GONE);
            }

            // Each time row 1 is drawn, the web view loads the lecture's webUrl with "&os=android"
            // appended.
            if (position == 1) {
                holder.webview_lecture.loadUrl(mDetailQuestionBeans.get(0).getWebUrl() + "&os=android");
            }

            // Avatars come from the bean's photo field. For the lecture that field holds the "img"
            // value.
            mImageLoader.displayImage(bean.getPhoto(), holder.iv_item_user, options_icon);

            // The floor label is position - 1. Position 2 shows "1楼", and the web row, where the
            // label is also visible, shows "0楼".
            holder.tv_item_lou_num.setText((position - 1) + "楼");
            holder.tv_item_title_theme_scannum.setText(bean.getScanCount());
            holder.tv_item_title_theme_scannum.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));
            // The lecture row names its author, while comment rows and the web row use nickName.
            if (position == 0) {
                holder.tv_item_user_name.setText(bean.getAuthor());
            } else {
                holder.tv_item_user_name.setText(bean.getNickName());
            }

            holder.tv_item_lou_Title.setText(bean.getTitle());
            holder.tv_item_lou_content.setText(bean.getContent());
            holder.tv_item_lou_time.setText(bean.getCreateTime());
            holder.tv_item_theme_zan.setText("" + bean.getSupportCount());

            if (bean.isPraise()) {
                holder.iv_item_theme_zan.setBackgroundResource(Constant.THEME_LIKE[Constant.THEME]);
                holder.tv_item_theme_zan.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));
            } else {
                holder.iv_item_theme_zan.setBackgroundResource(R.drawable.icon_like);
                holder.tv_item_theme_zan.setTextColor(getResources().getColor(R.color.text_03));
            }

            // Each thumbnail is a square a third of Constant.Window_Width less 100 px; a width of
            // 1080 gives 260 px. All thumbnails in the row share this one params object.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Constant.Window_Width / 3 - 100, Constant.Window_Width / 3 - 100
            );
            // 15 dp converted to pixels is used for the top, right and bottom margins; the left
            // margin stays 0.
            int margin = Utils.dip2px(LectureDetailActivity.this, 15);
            params.setMargins(0, margin, margin, margin);

            final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

            // Both photo rows are emptied first, since a recycled row still holds the thumbnails
            // of whatever it showed before.
            holder.layout_add_photo_01.removeAllViews();
            holder.layout_add_photo_02.removeAllViews();

            if (bean.getImageList() != null && bean.getImageList().size() > 0) {
                // Up to three images fit in the first row. Each thumbnail's tag holds its index,
                // which the click handler reads back to pick the URL.
                if (bean.getImageList().size() <= 3) {
                    holder.layout_add_photo_01.setVisibility(View.VISIBLE);
                    final int length = bean.getImageList().size();
                    for (int i = 0; i < length; i++) {

                        ImageView imageView = new ImageView(LectureDetailActivity.this);
                        imageView.setLayoutParams(params);
                        // The index tag is read back in onClick, so a tap opens ShowImageActivity
                        // on that image's URL.
                        imageView.setTag(i);
                        mImageLoader.displayImage(bean.getImageList().get(i).getUrl(),
                                imageView,
                                options_item);
                        holder.layout_add_photo_01.addView(imageView);
                        final DetailQuestionBean bean1 = bean;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int posi = (int) v.getTag();
                                Intent intent = new Intent(LectureDetailActivity.this, ShowImageActivity.class);
                                intent.putExtra("imaUrl", bean1.getImageList().get(posi).getUrl());
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    // With more than three images, the first three fill row one and the rest go to
                    // row two. Here each click handler captures its index in finalI instead of
                    // reading a tag.
                    holder.layout_add_photo_01.setVisibility(View.VISIBLE);
                    holder.layout_add_photo_02.setVisibility(View.VISIBLE);
                    final int length = bean.getImageList().size();
                    for (int i = 0; i < 3; i++) {

                        ImageView imageView = new ImageView(LectureDetailActivity.this);
                        imageView.setLayoutParams(params);
                        mImageLoader.displayImage(bean.getImageList().get(i).getUrl(),
                                imageView,
                                options_item);
                        holder.layout_add_photo_01.addView(imageView);
                        imageViews.add(imageView);
                        final int finalI = i;
                        final DetailQuestionBean bean1 = bean;
                        imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(LectureDetailActivity.this, ShowImageActivity.class);
                                intent.putExtra("imaUrl", bean1.getImageList().get(finalI).getUrl());
                                startActivity(intent);
                            }
                        });
                    }
                    // Only images 4 to 6 are drawn in row two; from the seventh on they are
                    // skipped. Eight images show six thumbnails.
                    for (int i = 3; i < length; i++) {
                        if (i < 6) {
                            ImageView imageView = new ImageView(LectureDetailActivity.this);
                            imageView.setLayoutParams(params);
                            imageView.setTag(i);
                            mImageLoader.displayImage(bean.getImageList().get(i).getUrl(),
                                    imageView,
                                    options_item);
                            holder.layout_add_photo_02.addView(imageView);
                            imageViews.add(imageView);
                            final int finalI = i;
                            final DetailQuestionBean bean1 = bean;
                            // imageViews already holds the three first-row views, so index i here
                            // is the view just added.
                            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(LectureDetailActivity.this, ShowImageActivity.class);
                                    intent.putExtra("imaUrl", bean1.getImageList().get(finalI).getUrl());
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            } else {
                holder.layout_add_photo_01.setVisibility(View.GONE);
                holder.layout_add_photo_02.setVisibility(View.GONE);
            }

            // The like icon is visible only from position 2 on, so position - 1 is always a
            // comment index, and the tap likes that comment.
            holder.iv_item_theme_zan.setTag(position);
            holder.iv_item_theme_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    set_SUPPORT_SAVE(mDetailQuestionBeans.get(position - 1).getTeam(), (position - 1));
                }
            });

            // Replying to a comment sends its nickName, its lecture id (stored as questionId) and
            // its own id as "comment_id". A successful reply then comes back through
            // onActivityResult with REPLY_WHO.
            holder.iv_item_theme_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LectureDetailActivity.this, PostReplyActivity.class);
                    intent.putExtra("AuthorName", mDetailQuestionBeans.get(position - 1).getNickName());
                    intent.putExtra("questionId", mDetailQuestionBeans.get(position - 1).getQuestionId());
                    intent.putExtra("comment_id", mDetailQuestionBeans.get(position - 1).getId());
                    intent.putExtra("from_lecture", true);
                    startActivityForResult(intent, REPLY_WHO);
                }
            });

            // The quoted block appears only when the comment carries a replayed bean with
            // non-empty content. It shows the quoted nickName, "发表于" with its time, and its
            // content on the next line.
            if (bean.getReplayed() != null && !TextUtils.isEmpty(bean.getReplayed().getContent())) {
                holder.layout_reply_visibility.setVisibility(View.VISIBLE);

                holder.tv_reply.setText(
                        bean.getReplayed().getNickName()
                                + " 发表于 "
                                + bean.getReplayed().getCreateTime()
                                + "\n"
                                + bean.getReplayed().getContent()
                );
            } else {
                holder.layout_reply_visibility.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the views of one inflated item_list_text_detail layout, so that a recycled row can
         * be refilled without looking them up again.
         */
        class MyHolder {
            ImageView iv_item_user, iv_item_theme_zan,
                    iv_item_theme_comment;
            TextView tv_item_lou_num, tv_item_title_theme_scannum,
                    tv_item_user_name, tv_item_louzhu, tv_item_controller,
                    tv_item_lou_Title, tv_item_lou_content, tv_item_lou_time,
                    tv_item_theme_zan;
            LinearLayout layout_add_photo_01, layout_add_photo_02;

            private TextView tv_reply;
            private RelativeLayout layout_reply_visibility;
            WebView webview_lecture;

        }
    }

}
