/*
 * Lets the user write a reply with images, addressed to a question or comment, and posts it to a
 * separate save request when from_lecture is set. Picked images come back from the multi-image
 * selector as paths in mSelectPath, and scaled bitmaps are kept at the same indexes in mModel for
 * the thumbnail strip. Tapping the title's right button checks the text, then uploads the images
 * one at a time through sendIamge, collecting the returned URLs in mSelectPath_url. After the last
 * upload, or at once when no image is picked, postText or postTextLecture sends the text with the
 * URLs and finishes with RESULT_OK on success.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.bean.SendFileModel;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.ImageUtil;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发表回复的页面
 */

public class PostReplyActivity extends BaseActivity implements View.OnClickListener {

    private TitleView mTitle;
    private EditText et_text_title, et_text_content;
    private RelativeLayout layout_add_photo;
    private ImageView iv_add_photo;
    private TextView tv_qipao;
    private LinearLayout layout_photo_list;
    private LinearLayout.LayoutParams params;
    /**
     * The reply text is captured when Reply is tapped and read later by the post step after any
     * uploads, so edits made during uploading are not sent.
     */
    private String content;

    /**
     * Both come from the launching intent, are -1 when the extra is missing, and are passed
     * unchanged to the save request.
     */
    private int questionId, comment_id;
    private boolean from_lecture = false;
    private String AuthorName;// 提问的显示发布者昵称

    /**
     * Request codes that onActivityResult uses to tell a selector result from a delete result
     * coming back from ShowImageActivity.
     */
    private final int REQUEST_IMAGE = 99;
    private final int DELETE_IMAGE = 98;
    /**
     * mModel and mSelectPath stay index-aligned: entry i of each describes the same picked image,
     * and a deletion removes the same index from both.
     */
    private ArrayList<SendFileModel> mModel = new ArrayList<SendFileModel>();
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    /**
     * URLs returned by successful uploads, in upload order; cleared before every send.
     */
    private ArrayList<String> mSelectPath_url = new ArrayList<String>();
    /**
     * Index in mSelectPath of the next image to upload.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_text);
        Intent in = getIntent();
        AuthorName = in.getStringExtra("AuthorName");
        questionId = in.getIntExtra("questionId", -1);
        comment_id = in.getIntExtra("comment_id", -1);
        from_lecture = in.getBooleanExtra("from_lecture", false);

        // params must be built before addPhotoBotton, which applies it to the add tile.
        params();
        InitTitle();
        InitView();
        addPhotoBotton();
    }

    private void InitTitle() {
        mTitle = (TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setTitle("回复：" + AuthorName);

        mTitle.setRight_text(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = et_text_content.getText().toString();

                // Only empty text or exactly one or two spaces are rejected; for example, three
                // spaces pass.
                if (TextUtils.isEmpty(content) || content.equals(" ") || content.equals("  ")) {
                    ToastUtil.To_normal(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT);
                }else {
                    // Uploads come first, and sendIamge chains to the post step after the last one
                    // finishes.
                    if (mSelectPath.size() > 0) {
                        mIndex = 0;
                        mSelectPath_url.clear();
                        sendIamge(mSelectPath.get(0));
                    }else {
                        mIndex = 0;
                        mSelectPath_url.clear();
                        if (!from_lecture) {
                            postText();
                        }else {
                            postTextLecture();
                        }
                    }
                }
            }
        }, "回复");
    }

    private void InitView() {
        et_text_title = (EditText) findViewById(R.id.et_text_title);
        et_text_title.setVisibility(View.GONE);
        et_text_content = (EditText) findViewById(R.id.et_text_content);
        layout_add_photo = (RelativeLayout) findViewById(R.id.layout_add_photo);
        tv_qipao = (TextView) findViewById(R.id.tv_qipao);
        tv_qipao.setBackgroundResource(Constant.THEME_ROUND[Constant.THEME]);
        iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
        iv_add_photo.setBackgroundResource(Constant.THEME_painting[Constant.THEME]);
        layout_photo_list = (LinearLayout) findViewById(R.id.layout_photo_list);

        layout_add_photo.setOnClickListener(this);
    }

    /**
     * 图片参数
     */
    private void params(){
        // Gives 80dp square thumbnails with a 10dp margin on the top, bottom and left; the width
        // and height set below override the MATCH_PARENT and WRAP_CONTENT passed here.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        int icon = Utils.dip2px(this, 80.0F);
        int margin = Utils.dip2px(this, 10.0F);
        params.height = icon;
        params.width = icon;
        params.topMargin = margin;
        params.bottomMargin = margin;
        params.leftMargin = margin;
    }

    /**
     * Appends the add tile, which opens the same picker as layout_add_photo.
     */
    private void addPhotoBotton(){
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(R.drawable.icon_add_photo);
        layout_photo_list.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    /**
     * 刷新拍摄的图片
     */
    private void AddPhotoToLayout(){
        // Rebuilds the strip from mModel: one thumbnail per picked image, then a count badge, then
        // the add tile last.
        layout_photo_list.removeAllViews();

        if (mModel != null) {
            int size = mModel.size();
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(mModel.get(i).getBitmap());
                // The tag holds the image's index in mModel and is passed to ShowImageActivity on
                // click. The strip is rebuilt after each deletion, so the tags stay in step with
                // the list.
                imageView.setTag(i);
                layout_photo_list.addView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();
                        Intent intent = new Intent(PostReplyActivity.this, ShowImageActivity.class);
                        intent.putExtra("id", tag);
                        intent.putExtra("bitmap", mModel.get(tag).getBitmap());
                        startActivityForResult(intent, DELETE_IMAGE);
                    }
                });
            }

            if (size > 0) {
                tv_qipao.setVisibility(View.VISIBLE);
                tv_qipao.setText("" + size);
            }else {
                tv_qipao.setVisibility(View.GONE);
            }

        }
        addPhotoBotton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add_photo:
                takePhoto();
                break;
        }
    }

    private void takePhoto(){
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
// 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
// 最大图片选择数量
        intent.putExtra("max_select_count", 3);
// 设置选择模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
// 默认选择
        if(mSelectPath != null && mSelectPath.size()>0){
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // The result replaces everything: mModel is cleared and rebuilt from the returned
                // paths, and each path is decoded through ImageUtil.convertToBitmap with 200 and
                // 200.
                mModel.clear();
                // 获取返回的图片列表
                mSelectPath = data.getStringArrayListExtra("select_result");
                for (String p : mSelectPath) {
                    Bitmap bitmap = ImageUtil.convertToBitmap(p, 200, 200);
                    SendFileModel bean = new SendFileModel();
                    bean.setBitmap(bitmap);
                    bean.setPath(p);
                    mModel.add(bean);
                }
                AddPhotoToLayout();
            }else if (requestCode == DELETE_IMAGE) {
                // ShowImageActivity returns the index to delete as position. A value of -1, or no
                // extra at all, leaves the selection unchanged.
                int i = data.getIntExtra("position", -1);
                if (i != -1) {
                    mModel.remove(i);
                    mSelectPath.remove(i);
                    AddPhotoToLayout();
                }
            }
        }
    }

    /**
     * Uploads one image. On success it records the URL and either uploads the next path or, after
     * the last, posts the reply. Example with two images: mIndex 0 uploads path 0 and becomes 1,
     * then path 1 is uploaded and mIndex becomes 2, which equals the size, so the post step runs.
     * A refusal or failure stops the chain, and the next Reply tap restarts from index 0 with the
     * URLs cleared.
     */
    private void sendIamge(String path){
        SetWaitProgress(this);
        NetUtil.set_SERVLET_COMMUNITY_FILE(path, "upload/text", "0003", "image", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        // If data is absent, optJSONObject gives null and the call throws; that
                        // exception is caught below and reported as a failed upload.
                        String url = jsobt.optJSONObject("data").optString("url");
                        mSelectPath_url.add(url);
                        mIndex++;
                    }else {
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (mIndex < mSelectPath.size()) {
                        sendIamge(mSelectPath.get(mIndex));
                    }else {
                        if (!from_lecture) {
                            postText();
                        }else {
                            postTextLecture();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.To_normal(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
            }
        });
    }
    private void postText(){
        SetWaitProgress(this);
        // Builds a comma-separated list, with each URL prefixed by image#; two URLs a and b give
        // image#a,image#b, and no uploads give an empty string.
        String imageArr = "";
        if (mSelectPath_url.size() > 0) {
            for (int i = 0; i < mSelectPath_url.size(); i++) {
                String content_list = "";
                if (mSelectPath_url.size() - 1 == i) {
                    content_list = "image#" + mSelectPath_url.get(i);
                }else {
                    content_list = "image#" + mSelectPath_url.get(i) + ",";
                }
                imageArr += content_list;
            }
        }
        // On success the caller receives RESULT_OK and this screen closes; on any failure it stays
        // open with the text and images intact.
        NetUtil.set_COMMENT_SAVE(questionId, comment_id, content, imageArr, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        ToastUtil.To_normal(getApplicationContext(), "已回复", Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.To_normal(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Same as postText, including the image# list format, but saves through set_LCOMMENT_SAVE, the
     * request chosen when from_lecture is set.
     */
    private void postTextLecture(){
        SetWaitProgress(this);
        String imageArr = "";
        if (mSelectPath_url.size() > 0) {
            for (int i = 0; i < mSelectPath_url.size(); i++) {
                String content_list = "";
                if (mSelectPath_url.size() - 1 == i) {
                    content_list = "image#" + mSelectPath_url.get(i);
                }else {
                    content_list = "image#" + mSelectPath_url.get(i) + ",";
                }
                imageArr += content_list;
            }
        }

        NetUtil.set_LCOMMENT_SAVE(questionId, comment_id, content, imageArr, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        ToastUtil.To_normal(getApplicationContext(), "已回复", Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.To_normal(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
