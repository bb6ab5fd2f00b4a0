/*
 * Shows one community post with its comments in a pull-to-refresh list: index 0 of
 * mDetailQuestionBeans is the post, and every later index is a comment shown as a numbered floor.
 * Pull-down and a successful reply both call get_QUESTION_DETAIL, which rebuilds the whole list
 * and resets the paging state. Pull-up calls get_COMMENT_LIST, which appends a page and advances
 * startNum; an empty page sets havenot to stop further requests. Likes, replies, saving the post
 * and sharing are started from the bottom bar, the title's right button or each row, and each goes
 * through NetUtil with an async handler whose callbacks update the shared list and views.
 */
package com.rennelor.community.activity;

import android.app.Activity;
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
 * 帖子详情
 */
public class TextDetailActivity extends BaseActivity implements View.OnClickListener {
    private TitleView mTitle;
    /**
     * Pull-to-refresh list that hosts MyAdapter; its refresh callbacks are the only triggers for
     * reloading or paging.
     */
    private PullToRefreshListView lv_text_detail_lou;
    private RelativeLayout layout_text_zan;
    private RelativeLayout layout_text_reply;
    private ImageView iv_text_zan;
    private ImageView iv_text_reply;
    private TextView tv_zan_num;// 赞的数量
    private TextView tv_reply_num;
    /**
     * Post at index 0, comments after it in the order received, with pulled pages appended at the
     * end. Each detail load replaces it, and it is saved across recreation in onSaveInstanceState.
     */
    private ArrayList<DetailQuestionBean> mDetailQuestionBeans;
    /**
     * Made anew by each setData call; stays null until the first detail load succeeds, which is
     * why get_COMMENT_LIST checks it before notifying.
     */
    private MyAdapter adapter;
    /**
     * Request code for both the post reply and the per-comment reply screens; onActivityResult
     * reloads the detail only for this code with RESULT_OK.
     */
    private final int REPLY_WHO = 99;// 回复帖子
    /**
     * Offset of the last comment page shown. A pull-up asks from startNum + 10 and takes that
     * offset once its page arrives, so the first pull-up asks from 10 and the next from 20. A
     * detail load resets it to 0 when its reply arrives.
     */
    private int startNum = 0;
    /**
     * Page size sent with every pull-up request.
     */
    private int mPageSize = 10;
    /**
     * Hidden view shown for one second with an animation after a successful like on the post.
     */
    private TextView tv_zan_animation;
    /**
     * Taken from the launching intent; it is -1 when the extra is missing, and that value is still
     * sent to the server.
     */
    private int questionId;
    /**
     * Set once a comment page comes back empty. While it is true, pull-up requests nothing. Only
     * a detail load (pull-down or after a reply) clears it, when its reply arrives.
     */
    private boolean havenot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored list is kept for the click guards, but it is not drawn by itself, because the
        // adapter is only attached by setData after a detail load succeeds.
        if (savedInstanceState != null) {
            mDetailQuestionBeans = (ArrayList<DetailQuestionBean>) savedInstanceState.getSerializable("mDetailQuestionBeans");
        }
        // The layout must be set before InitTitle and InitView, which look up views in it.
        setContentView(R.layout.activity_text_detail);
        questionId = getIntent().getIntExtra("questionId", -1);
        InitTitle();
        InitView();
        // Called last so the refresh list already exists when its response callbacks run.
        get_QUESTION_DETAIL();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list goes in before calling super, and onCreate reads it back under the same key.
        outState.putSerializable("mDetailQuestionBeans", mDetailQuestionBeans);
        super.onSaveInstanceState(outState);
    }

    private void InitTitle() {
        mTitle = (TitleView) findViewById(R.id.include_title);
        // Colour and the title text are set on the shared TitleView; the left button closes the
        // screen and the right one opens the bottom menu.
        mTitle.setTitleColor();
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setTitle("帖子详情");
        mTitle.setRight_01_OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightDialog();
            }
        }, R.drawable.icon_nav_more);
    }

    /**
     * Binds the bottom bar and the list, tints the counters with the current theme colour and
     * wires both pull directions.
     */
    private void InitView() {
        layout_text_zan = (RelativeLayout) findViewById(R.id.layout_text_zan);
        layout_text_reply = (RelativeLayout) findViewById(R.id.layout_text_reply);
        iv_text_zan = (ImageView) findViewById(R.id.iv_text_zan);
        iv_text_reply = (ImageView) findViewById(R.id.iv_text_reply);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        // Theme colours come from Constant arrays indexed by Constant.THEME, so every tinted view
        // follows the same theme choice.
        tv_zan_num.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));
        tv_reply_num = (TextView) findViewById(R.id.tv_reply_num);
        tv_reply_num.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));
        tv_zan_animation = (TextView) findViewById(R.id.tv_zan_animation);
        tv_zan_animation.setBackgroundResource(Constant.THEME_YuanJiao[Constant.THEME]);
        lv_text_detail_lou = (PullToRefreshListView) findViewById(R.id.lv_text_detail_lou);
        lv_text_detail_lou.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(TextDetailActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                get_QUESTION_DETAIL();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(TextDetailActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Once an empty page has been seen, no request is sent; the footer is closed after
                // a one-second delay while the same "no more data" toast is shown.
                if (havenot) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_text_detail_lou.onRefreshComplete();
                        }
                    }, 1000);
                    ToastUtil.To_normal(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                } else {
                    // The offset is always startNum plus 10, not plus mPageSize, so the two only
                    // agree while mPageSize stays 10.
                    get_COMMENT_LIST(startNum + 10, mPageSize);
                }
            }
        });
        // BOTH enables pull-down (reload) and pull-up (next page) on the same list.
        lv_text_detail_lou.setMode(PullToRefreshBase.Mode.BOTH);
        layout_text_zan.setOnClickListener(this);
        layout_text_reply.setOnClickListener(this);
    }

    /**
     * Requires a non-empty list, since it reads the post at index 0 for the like count, liked
     * state and comment count.
     */
    private void setData() {
        tv_zan_num.setText(mDetailQuestionBeans.get(0).getSupportCount() + "");
        if (mDetailQuestionBeans.get(0).isPraise()) {
            iv_text_zan.setBackgroundResource(Constant.THEME_LIKE[Constant.THEME]);
        } else {
            // Gray like icon for an unliked post; a liked one uses the theme's icon.
            iv_text_zan.setBackgroundResource(R.drawable.icon_like_gray);
        }
        tv_reply_num.setText(mDetailQuestionBeans.get(0).getCommentCount() + "");
        // A fresh adapter is set on every detail load, so the list is rebuilt from the new
        // mDetailQuestionBeans.
        adapter = new MyAdapter();
        lv_text_detail_lou.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Nothing to like or answer until the post has loaded.
        if (mDetailQuestionBeans == null || mDetailQuestionBeans.isEmpty()) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_text_zan:
                // Liking the post passes position 0, so set_SUPPORT_SAVE sends the post's team and
                // id.
                set_SUPPORT_SAVE(mDetailQuestionBeans.get(0).getTeam(), 0);
                break;
            case R.id.layout_text_reply:
                Intent intent = new Intent(TextDetailActivity.this, PostReplyActivity.class);
                intent.putExtra("AuthorName", mDetailQuestionBeans.get(0).getNickName());
                intent.putExtra("questionId", mDetailQuestionBeans.get(0).getId());
                // Without a comment_id extra the reply screen is opened for the post itself; a
                // RESULT_OK return reloads everything.
                startActivityForResult(intent, REPLY_WHO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are filtered by resultCode first, so a cancelled reply never triggers a reload.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REPLY_WHO:
                        get_QUESTION_DETAIL();
                        break;
                }
                break;
        }
    }

    /**
     * Loads the post with its first comments and replaces mDetailQuestionBeans, paging the
     * comments from the start. The wait progress stays up until a response arrives.
     */
    public void get_QUESTION_DETAIL() {
        SetWaitProgress(this);
        // The value 10 is passed to NetUtil along with the question id; the response carries the
        // post object and a commentList array.
        NetUtil.get_QUESTION_DETAIL(questionId, 10, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Both the pull header and the wait progress are closed before parsing, so a parse
                // exception cannot leave either one showing.
                lv_text_detail_lou.onRefreshComplete();
                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    // Only on a success flag is state replaced; otherwise the server's msg is
                    // toasted and the current list, startNum and havenot stay as they were.
                    if (jsobt.optBoolean("success")) {
                        mDetailQuestionBeans = new ArrayList<DetailQuestionBean>();
                        startNum = 0;
                        havenot = false;
                        // From here on jsobt is the data object, holding question and commentList.
                        jsobt = jsobt.optJSONObject("data");
                        JSONObject jsobt_question = jsobt.optJSONObject("question");
                        DetailQuestionBean bean = new DetailQuestionBean();
                        bean.setCreateTime(jsobt_question.optString("createTime"));
                        bean.setSupportCount(jsobt_question.optInt("supportCount"));
                        bean.setTeam(jsobt_question.optString("team"));
                        bean.setCommentCount(jsobt_question.optInt("commentCount"));
                        bean.setPhoto(jsobt_question.optString("photo"));
                        bean.setContent(jsobt_question.optString("content"));
                        bean.setId(jsobt_question.optInt("id"));
                        bean.setAuthor(jsobt_question.optString("author"));
                        bean.setTitle(jsobt_question.optString("title"));
                        bean.setNickName(jsobt_question.optString("nickName"));
                        bean.setScanCount(jsobt_question.optString("scanCount"));
                        bean.setIsHot(jsobt_question.optBoolean("isHot"));
                        bean.setIsNb(jsobt_question.optBoolean("isNb"));
                        bean.setIsPraise(jsobt_question.optBoolean("isPraise"));
                        bean.setShareUrl(jsobt_question.optString("shareUrl"));
                        bean.setIsBz(jsobt_question.optBoolean("isBz"));
                        // Image entries are copied only when the array is non-empty; with none,
                        // the bean's image list stays unset and the row shows no photos.
                        JSONArray jsarr_img = jsobt_question.optJSONArray("imageList");
                        if (jsarr_img != null && jsarr_img.length() > 0) {
                            int length_img = jsarr_img.length();
                            ArrayList<ImageListBean> imgs = new ArrayList<ImageListBean>();
                            for (int i = 0; i < length_img; i++) {
                                ImageListBean bean_imgs = new ImageListBean();
                                JSONObject jsobt_img = jsarr_img.optJSONObject(i);
                                bean_imgs.setId(jsobt_img.optInt("id"));
                                bean_imgs.setUrl(jsobt_img.optString("url"));
                                bean_imgs.setTypeCode(jsobt_img.optString("typeCode"));
                                bean_imgs.setTypeName(jsobt_img.optString("typeName"));
                                imgs.add(bean_imgs);
                            }
                            bean.setImageList(imgs);
                        }
                        mDetailQuestionBeans.add(bean);

                        // Each comment is parsed into a bean in response order, so comment i lands
                        // at list index i + 1 and is shown as floor i + 1.
                        JSONArray jsarr_commentList = jsobt.optJSONArray("commentList");
                        if (jsarr_commentList != null && jsarr_commentList.length() > 0) {
                            for (int i = 0; i < jsarr_commentList.length(); i++) {
                                DetailQuestionBean bean1 = new DetailQuestionBean();
                                JSONObject jsobt_commentList = jsarr_commentList.optJSONObject(i);
                                bean1.setCreateTime(jsobt_commentList.optString("createTime"));
                                bean1.setSupportCount(jsobt_commentList.optInt("supportCount"));
                                bean1.setQuestionId(jsobt_commentList.optInt("questionId"));
                                bean1.setCurrentUser(jsobt_commentList.optString("currentUser"));
                                bean1.setTeam(jsobt_commentList.optString("team"));
                                bean1.setPhoto(jsobt_commentList.optString("photo"));
                                bean1.setCommentId(jsobt_commentList.optInt("commentId"));
                                bean1.setContent(jsobt_commentList.optString("content"));
                                bean1.setId(jsobt_commentList.optInt("id"));
                                bean1.setIsPraise(jsobt_commentList.optBoolean("isPraise"));
                                JSONArray jsarr_img_ = jsobt_commentList.optJSONArray("imageList");
                                if (jsarr_img_ != null && jsarr_img_.length() > 0) {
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
                                bean1.setNickName(jsobt_commentList.optString("nickName"));
                                bean1.setUser(jsobt_commentList.optString("user"));

                                // A comment can quote the comment it replies to; that quoted
                                // comment becomes a nested bean read by the row's reply block.
                                JSONObject jsobt_replayed = jsobt_commentList.optJSONObject("replayed");
                                if (jsobt_replayed != null) {
                                    DetailQuestionBean mReplayedBean = new DetailQuestionBean();
                                    mReplayedBean.setCreateTime(jsobt_replayed.optString("createTime"));
                                    mReplayedBean.setSupportCount(jsobt_replayed.optInt("supportCount"));
                                    mReplayedBean.setQuestionId(jsobt_replayed.optInt("questionId"));
                                    mReplayedBean.setCurrentUser(jsobt_replayed.optString("currentUser"));
                                    mReplayedBean.setTeam(jsobt_replayed.optString("team"));
                                    mReplayedBean.setPhoto(jsobt_replayed.optString("photo"));
                                    mReplayedBean.setCommentId(jsobt_replayed.optInt("commentId"));
                                    mReplayedBean.setContent(jsobt_replayed.optString("content"));
                                    mReplayedBean.setId(jsobt_replayed.optInt("id"));
                                    mReplayedBean.setIsPraise(jsobt_replayed.optBoolean("isPraise"));
                                    JSONArray jsarr_img_reply = jsobt_replayed.optJSONArray("imageList");
                                    if (jsarr_img_reply != null && jsarr_img_reply.length() > 0) {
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
                                    mReplayedBean.setNickName(jsobt_replayed.optString("nickName"));
                                    mReplayedBean.setUser(jsobt_replayed.optString("user"));
                                    bean1.setReplayed(mReplayedBean);
                                }
                                mDetailQuestionBeans.add(bean1);
                            }
                        }
                        // setData runs only after the whole response has parsed, so a failure
                        // partway through leaves the previous list on screen.
                        setData();
                    } else {
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A network failure keeps the current list and only closes the header and progress,
            // then toasts.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                lv_text_detail_lou.onRefreshComplete();
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Appends one comment page to mDetailQuestionBeans. No wait progress is shown; only the pull
     * footer indicates loading.
     */
    private void get_COMMENT_LIST(final int start, int pageSize) {
        NetUtil.get_COMMENT_LIST(questionId, start, pageSize, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The footer is closed first so it ends whatever the parse outcome is.
                lv_text_detail_lou.onRefreshComplete();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    // When the success flag is false, nothing is shown and no paging state
                    // changes.
                    if (jsobt.optBoolean("success")) {
                        jsobt = jsobt.optJSONObject("data");
                        JSONArray jsarr_commentList = jsobt.optJSONArray("commentList");
                        // A non-empty page is appended, and then startNum takes the requested
                        // offset; for example, after the first page from 10 arrives, startNum is
                        // 10 and the next pull asks from 20.
                        if (jsarr_commentList != null && jsarr_commentList.length() > 0) {
                            for (int i = 0; i < jsarr_commentList.length(); i++) {
                                DetailQuestionBean bean = new DetailQuestionBean();
                                JSONObject jsobt_commentList = jsarr_commentList.optJSONObject(i);
                                bean.setCreateTime(jsobt_commentList.optString("createTime"));
                                bean.setSupportCount(jsobt_commentList.optInt("supportCount"));
                                bean.setQuestionId(jsobt_commentList.optInt("questionId"));
                                bean.setCurrentUser(jsobt_commentList.optString("currentUser"));
                                bean.setTeam(jsobt_commentList.optString("team"));
                                bean.setPhoto(jsobt_commentList.optString("photo"));
                                bean.setCommentId(jsobt_commentList.optInt("commentId"));
                                bean.setContent(jsobt_commentList.optString("content"));
                                bean.setId(jsobt_commentList.optInt("id"));
                                bean.setIsPraise(jsobt_commentList.optBoolean("isPraise"));
                                JSONArray jsarr_img_ = jsobt_commentList.optJSONArray("imageList");
                                if (jsarr_img_ != null && jsarr_img_.length() > 0) {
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
                                bean.setNickName(jsobt_commentList.optString("nickName"));
                                bean.setUser(jsobt_commentList.optString("user"));
                                JSONObject jsobt_replayed = jsobt_commentList.optJSONObject("replayed");
                                if (jsobt_replayed != null) {
                                    DetailQuestionBean mReplayedBean = new DetailQuestionBean();
                                    mReplayedBean.setCreateTime(jsobt_replayed.optString("createTime"));
                                    mReplayedBean.setSupportCount(jsobt_replayed.optInt("supportCount"));
                                    mReplayedBean.setQuestionId(jsobt_replayed.optInt("questionId"));
                                    mReplayedBean.setCurrentUser(jsobt_replayed.optString("currentUser"));
                                    mReplayedBean.setTeam(jsobt_replayed.optString("team"));
                                    mReplayedBean.setPhoto(jsobt_replayed.optString("photo"));
                                    mReplayedBean.setCommentId(jsobt_replayed.optInt("commentId"));
                                    mReplayedBean.setContent(jsobt_replayed.optString("content"));
                                    mReplayedBean.setId(jsobt_replayed.optInt("id"));
                                    mReplayedBean.setIsPraise(jsobt_replayed.optBoolean("isPraise"));
                                    JSONArray jsarr_img_reply = jsobt_replayed.optJSONArray("imageList");
                                    if (jsarr_img_reply != null && jsarr_img_reply.length() > 0) {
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
                                    mReplayedBean.setNickName(jsobt_replayed.optString("nickName"));
                                    mReplayedBean.setUser(jsobt_replayed.optString("user"));
                                    bean.setReplayed(mReplayedBean);
                                }
                                mDetailQuestionBeans.add(bean);
                            }
                            // Advancing only on a non-empty page means a failed or empty request
                            // repeats the same offset next time, unless havenot blocks it.
                            startNum = start;
                            // The adapter exists only after a detail load has succeeded; without
                            // it the rows are added but not drawn until setData runs.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.To_normal(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT);
                            // This stops further pull-up requests until a detail load resets it.
                            havenot = true;
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                lv_text_detail_lou.onRefreshComplete();
            }
        });
    }

    /**
     * Likes the item at position in mDetailQuestionBeans; team is that item's team string, and the
     * request sends it together with the item's id.
     */
    private void set_SUPPORT_SAVE(final String team, final int position) {
        final int teamId = mDetailQuestionBeans.get(position).getId();
        NetUtil.set_SUPPORT_SAVE(team, teamId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        // A team of "question" is treated as the post and updates the bottom bar;
                        // any other team is treated as a comment row.
                        if (team.equals("question")) {
                            Animation animation = AnimationUtils.loadAnimation(TextDetailActivity.this, R.anim.add_1);
                            tv_zan_animation.setVisibility(View.VISIBLE);
                            tv_zan_animation.startAnimation(animation);
                            // Hides the animated view after 1000 ms so it can be shown again on
                            // the next like.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_zan_animation.setVisibility(View.GONE);
                                }
                            }, 1000);
                            // The shown count is the loaded count plus one and is not stored back
                            // into the bean, so the next detail load takes the number from the
                            // server again.
                            tv_zan_num.setText("" + (mDetailQuestionBeans.get(0).getSupportCount() + 1));
                            tv_zan_num.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));
                            iv_text_zan.setBackgroundResource(Constant.THEME_LIKE[Constant.THEME]);
                        } else {
                            DetailQuestionBean bean = mDetailQuestionBeans.get(position);
                            bean.setSupportCount(bean.getSupportCount() + 1);
                            bean.setIsPraise(true);
                            // Writes the same object back into its slot; the change is already
                            // visible through the bean.
                            mDetailQuestionBeans.set(position, bean);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A refused like is reported with the server's msg and changes nothing on
                        // screen.
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Saves the current question to the user's collection and reports the outcome with a toast.
     */
    private void set_Q_COLLECT_SAVE() {
        SetWaitProgress(this);
        NetUtil.set_Q_COLLECT_SAVE(questionId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The wait progress is hidden before parsing, so it closes on both success and
                // failure.
                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        ToastUtil.To_normal(getApplicationContext(),"已收藏此贴",Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.To_normal(getApplicationContext(),jsobt.optString("msg"),Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Builds a bottom sheet with a share entry, a save entry and a cancel entry.
     */
    private AlertDialog showRightDialog() {
        final AlertDialog selectPhotoDialog = new AlertDialog.Builder(this).create();
        selectPhotoDialog.setCanceledOnTouchOutside(true);
        // show() runs first so that the content view set next replaces the layout the dialog
        // installs when it is shown.
        selectPhotoDialog.show();
        Window window = selectPhotoDialog.getWindow();
        window.setContentView(R.layout.dialog_select_what);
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
                // Share uses the shareUrl and title of the post at index 0, once it has loaded.
                if (mDetailQuestionBeans != null && !mDetailQuestionBeans.isEmpty()) {
                    ShowShare(mDetailQuestionBeans.get(0).getShareUrl(), mDetailQuestionBeans.get(0).getTitle(), "V视觉诊室");
                }
                selectPhotoDialog.dismiss();
            }
        });
        // The save entry starts set_Q_COLLECT_SAVE and closes the menu without waiting for the
        // response.
        tv_dialog_line_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Draws the post row and the comment rows from mDetailQuestionBeans, reading the list at bind
     * and click time so each row always reflects the current data.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 before any load, so the list can be empty without a null check elsewhere.
            return mDetailQuestionBeans == null ? 0 : mDetailQuestionBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mDetailQuestionBeans.get(position);
        }

        /**
         * Ids are just positions; the data has no stable id used here.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so every visibility, image and listener is set on each bind rather
         * than only when the row is created.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyHolder holder;
            // The holder is stored as the view's tag so that recycled rows skip the lookups.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(TextDetailActivity.this).inflate(R.layout.item_list_text_detail, null);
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
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            DetailQuestionBean bean = mDetailQuestionBeans.get(position);
            // Index 0 is drawn as the post, with the poster badge, title and view count; other
            // rows show a floor number and their own like and reply buttons. Both branches set
            // every view because a recycled view may come from the other kind of row.
            if (position == 0) {
                holder.tv_item_louzhu.setVisibility(View.VISIBLE);
                holder.tv_item_lou_num.setVisibility(View.GONE);
                holder.tv_item_title_theme_scannum.setVisibility(View.VISIBLE);
                holder.tv_item_lou_Title.setVisibility(View.VISIBLE);
                holder.tv_item_theme_zan.setVisibility(View.GONE);
                holder.iv_item_theme_zan.setVisibility(View.GONE);
                holder.iv_item_theme_comment.setVisibility(View.GONE);
            } else {
                holder.tv_item_louzhu.setVisibility(View.GONE);
                holder.tv_item_lou_num.setVisibility(View.VISIBLE);
                holder.tv_item_title_theme_scannum.setVisibility(View.GONE);
                holder.tv_item_lou_Title.setVisibility(View.GONE);
                holder.tv_item_theme_zan.setVisibility(View.VISIBLE);
                holder.iv_item_theme_zan.setVisibility(View.VISIBLE);
                holder.iv_item_theme_comment.setVisibility(View.VISIBLE);
            }

            mImageLoader.displayImage(bean.getPhoto(), holder.iv_item_user, options_icon);
            // Floor numbers equal list positions; the comment at position 3 reads "3楼".
            holder.tv_item_lou_num.setText(position + "楼");
            holder.tv_item_title_theme_scannum.setText(bean.getScanCount());
            holder.tv_item_title_theme_scannum.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));
            holder.tv_item_user_name.setText(bean.getNickName());
            // The badge is tied to the bean's isBz flag, which is parsed only for the post.
            if (bean.isBz()) {
                holder.tv_item_controller.setVisibility(View.VISIBLE);
                holder.tv_item_controller.setBackgroundResource(Constant.THEME_YuanJiao[Constant.THEME]);
            } else {
                holder.tv_item_controller.setVisibility(View.GONE);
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

            // Square photo cells a third of the window width minus 100 px; a 1080 px wide window
            // gives 260 px cells.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Constant.Window_Width / 3 - 100,
                    Constant.Window_Width / 3 - 100);
            // Margin of 15 dp converted by Utils.dip2px, applied to top, right and bottom only.
            final int margin = Utils.dip2px(TextDetailActivity.this, 15);
            params.setMargins(0, margin, margin, margin);
            final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
            // Both photo rows are emptied first so that a recycled row does not keep another
            // item's images.
            holder.layout_add_photo_01.removeAllViews();
            holder.layout_add_photo_02.removeAllViews();
            // One to three images fill the first row only.
            if (bean.getImageList() != null && bean.getImageList().size() > 0
                    && bean.getImageList().size() <= 3) {
                holder.layout_add_photo_01.setVisibility(View.VISIBLE);
                int length = bean.getImageList().size();
                for (int i = 0; i < length; i++) {
                    ImageView imageView = new ImageView(TextDetailActivity.this);
                    imageView.setLayoutParams(params);
                    // The index is stored as the tag and read back on click to pick the image URL.
                    imageView.setTag(i);
                    mImageLoader.displayImage(bean.getImageList().get(i).getUrl(),
                            imageView, options_item);
                    holder.layout_add_photo_01.addView(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int posi = (int) v.getTag();
                            Intent intent = new Intent(TextDetailActivity.this, ShowImageActivity.class);
                            intent.putExtra("imaUrl", mDetailQuestionBeans.get(position).getImageList().get(posi).getUrl());
                            startActivity(intent);

                        }
                    });
                }
            } else if (bean.getImageList() != null && bean.getImageList().size() > 3) {
                holder.layout_add_photo_01.setVisibility(View.VISIBLE);
                holder.layout_add_photo_02.setVisibility(View.VISIBLE);
                int length = bean.getImageList().size();
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(TextDetailActivity.this);
                    imageView.setLayoutParams(params);
                    mImageLoader.displayImage(bean.getImageList().get(i).getUrl(),
                            imageView, options_item);
                    holder.layout_add_photo_01.addView(imageView);
                    imageViews.add(imageView);
                    // The loop index is copied to a local so the click listener can capture it.
                    int finalI = i;
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TextDetailActivity.this, ShowImageActivity.class);
                            intent.putExtra("imaUrl", mDetailQuestionBeans.get(position).getImageList().get(finalI).getUrl());
                            startActivity(intent);

                        }
                    });
                }
                for (int i = 3; i < length; i++) {
                    // The imageViews list grows by one per pass, so get(i) here returns the view
                    // just added for index i.
                    if (i < 6) {
                        ImageView imageView = new ImageView(TextDetailActivity.this);
                        imageView.setLayoutParams(params);
                        mImageLoader.displayImage(bean.getImageList().get(i).getUrl(),
                                imageView, options_item);
                        holder.layout_add_photo_02.addView(imageView);
                        imageViews.add(imageView);
                        int finalI = i;
                        imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TextDetailActivity.this, ShowImageActivity.class);
                                intent.putExtra("imaUrl", mDetailQuestionBeans.get(position).getImageList().get(finalI).getUrl());
                                startActivity(intent);

                            }
                        });
                    }

                }
            } else {
                holder.layout_add_photo_01.setVisibility(View.GONE);
                holder.layout_add_photo_02.setVisibility(View.GONE);
            }
            // The position is also kept as the tag, while the click handler uses the captured
            // position.
            holder.iv_item_theme_zan.setTag(position);
            holder.iv_item_theme_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The team comes from the bean, so set_SUPPORT_SAVE decides at response time
                    // whether this row is the post or a comment.
                    set_SUPPORT_SAVE(mDetailQuestionBeans.get(position).getTeam(), position);
                }
            });
            holder.iv_item_theme_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TextDetailActivity.this, PostReplyActivity.class);
                    intent.putExtra("AuthorName", mDetailQuestionBeans.get(position).getNickName());
                    intent.putExtra("questionId", mDetailQuestionBeans.get(position).getQuestionId());
                    // Passes the comment's question id and its own id, so the reply goes to this
                    // comment; a RESULT_OK return reloads the whole list.
                    intent.putExtra("comment_id", mDetailQuestionBeans.get(position).getId());
                    startActivityForResult(intent, REPLY_WHO);
                }
            });

            // A quote block is shown only when the quoted comment exists and has text: nickname,
            // "发表于", time, then the content on a new line.
            if(bean.getReplayed() != null && !TextUtils.isEmpty(bean.getReplayed().getContent())) {
                holder.layout_reply_visibility.setVisibility(View.VISIBLE);
                holder.tv_reply.setText(bean.getReplayed().getNickName() + " " + "发表于" + " "
                        + bean.getReplayed().getCreateTime() + "\n" +
                        bean.getReplayed().getContent());
            }else{
                holder.layout_reply_visibility.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the row's views so that getView looks them up only once per inflated row.
         */
        class MyHolder {
            ImageView iv_item_user;
            TextView tv_item_lou_num;
            TextView tv_item_title_theme_scannum;
            TextView tv_item_user_name;
            TextView tv_item_louzhu;
            TextView tv_item_controller;
            TextView tv_item_lou_Title;
            TextView tv_item_lou_content;
            TextView tv_item_lou_time;
            TextView tv_item_theme_zan;
            ImageView iv_item_theme_comment;
            ImageView iv_item_theme_zan;
            LinearLayout layout_add_photo_01;
            LinearLayout layout_add_photo_02;
            private TextView tv_reply;
            private RelativeLayout layout_reply_visibility;
        }
    }
}
