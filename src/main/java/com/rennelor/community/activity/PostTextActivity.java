/*
 * Lets the user write a post with a title, body and up to six pictures, then uploads the pictures
 * and saves the post for the card given in the "cardId" extra. Pictures come from
 * MultiImageSelectorActivity and are kept in two parallel lists: mSelectPath holds file paths and
 * mModel holds 200x200 previews. Both share indexes and are rebuilt whenever the selection
 * changes, and ShowImageActivity can hand back an index to delete. The title's right-hand button
 * uploads the pictures one at a time through sendIamge, collecting server URLs in mSelectPath_url.
 * Only after the last upload does postText send the text with those URLs, and on success the new
 * post's id goes back to the caller as "questionId".
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

public class PostTextActivity extends BaseActivity implements OnClickListener{

	private TitleView mTitle;

	private EditText et_text_title, et_text_content;
	private RelativeLayout layout_add_photo;
	private TextView tv_qipao;
	private ImageView iv_add_photo;
	private LinearLayout layout_photo_list;
	private LinearLayout.LayoutParams params;
	
	/**
	 * Read from the "cardId" extra, defaulting to -1 when the extra is missing, and passed
	 * unchanged to the save request.
	 */
	private int cardId;
	private String title, content;
	
	private final int REQUEST_IMAGE = 99;
	private final int DELETE_IMAGE = 98;	
	/**
	 * mModel and mSelectPath hold the same pictures in the same order, so an index taken from a
	 * thumbnail tag addresses both. mSelectPath_url fills in that same order as uploads finish.
	 */
	private ArrayList<SendFileModel> mModel = new ArrayList<SendFileModel>();
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	private ArrayList<String> mSelectPath_url = new ArrayList<String>();
	private int mIndex = 0;	//根据索引一张一张的上传照片
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_text);
		cardId = getIntent().getIntExtra("cardId", -1);
		// params() has to run before addPhotoBotton, which applies these shared layout params to
		// the add tile.
		params();
		InitTitle();
		InitView();
		addPhotoBotton();
	}
	
	private void InitTitle() {
		mTitle = (TitleView) findViewById(R.id.include_title);
		mTitle.setTitleColor();
		mTitle.setLeftOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PostTextActivity.this.finish();
			}
		});
		mTitle.setTitle("发表帖子");
		mTitle.setRight_text(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				title = et_text_title.getText().toString();
				content = et_text_content.getText().toString();
				// A title or body counts as empty when it is empty, a single space or exactly two
				// spaces; any other whitespace passes.
				if (!TextUtils.isEmpty(title) &&
						!title.equals(" ") && !title.equals("  ")) {
					if (!TextUtils.isEmpty(content) &&
							!content.equals(" ") && !content.equals("  ")) {
						// mIndex and the URL list are reset before each attempt, so pressing the
						// button again after a failed upload starts over from the first picture.
						if (mSelectPath.size() > 0) {
							mIndex = 0;
							mSelectPath_url.clear();
							// The upload chain continues from sendIamge's callback, and postText
							// is reached only after the last picture.
							sendIamge(mSelectPath.get(0));
						} else{
							mIndex = 0;
							mSelectPath_url.clear();
							postText();
						}
					} else {
						ToastUtil.To_normal(getApplicationContext(), "内容不能为空",Toast.LENGTH_SHORT);
					}
				} else {
					ToastUtil.To_normal(getApplicationContext(), "标题不能为空",Toast.LENGTH_SHORT);
				}
			}
		}, "发帖");
	}
	
	private void InitView() {
		et_text_title = (EditText) findViewById(R.id.et_text_title);
		et_text_content = (EditText) findViewById(R.id.et_text_content);
		layout_add_photo = (RelativeLayout) findViewById(R.id.layout_add_photo);
		tv_qipao = (TextView) findViewById(R.id.tv_qipao);
		tv_qipao.setBackgroundResource(Constant.THEME_ROUND[Constant.THEME]);
		iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
		iv_add_photo.setBackgroundResource(Constant.THEME_painting[Constant.THEME]);
		layout_photo_list = (LinearLayout) findViewById(R.id.layout_photo_list);
		
		layout_add_photo.setOnClickListener(this);
	}
	
	private void params() {
		// The MATCH_PARENT/WRAP_CONTENT sizes are overwritten below. Every tile becomes an 80dp
		// square with 10dp margins on top, bottom and left, converted to pixels for the screen
		// density.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int size = Utils.dip2px(PostTextActivity.this,80);
		int margin = Utils.dip2px(PostTextActivity.this,10);
		params.height = size;
		params.width = size;
		params.topMargin = margin;
		params.bottomMargin = margin;
		params.leftMargin = margin;
	}
	
	private void addPhotoBotton() {
		ImageView imageView = new ImageView(PostTextActivity.this);
		imageView.setLayoutParams(params);
		imageView.setBackgroundResource(R.drawable.icon_add_photo);
		layout_photo_list.addView(imageView);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
	}
	
	private void AddPhotoToLayout() {
		// Clearing the row also removes the add tile, which is appended again at the end so it
		// always follows the thumbnails.
		layout_photo_list.removeAllViews();
		if (mModel != null) {
			int size = mModel.size();
			for (int i = 0; i < size; i++) {
				ImageView imageView = new ImageView(PostTextActivity.this);
				imageView.setLayoutParams(params);
				imageView.setImageBitmap(mModel.get(i).getBitmap());
				// The tag is the picture's index in mModel and mSelectPath. ShowImageActivity
				// receives it as "id" and returns it as "position" when the user deletes.
				imageView.setTag(i);
				layout_photo_list.addView(imageView);
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int id = (Integer) v.getTag();
						Intent intent = new Intent(PostTextActivity.this, ShowImageActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("bitmap", mModel.get(id).getBitmap());
						startActivityForResult(intent, DELETE_IMAGE);
					}
				});
			}
			// The badge shows the picture count, for example "3" for three thumbnails, and is
			// hidden when none remain.
			if (size > 0) {
				tv_qipao.setVisibility(View.VISIBLE);
				tv_qipao.setText(""+size);
			} else {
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
		default:
			break;
		}
	}
	
	private void takePhoto() {
		Intent intent = new Intent(PostTextActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 6);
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
		
		if(resultCode == RESULT_OK){
            if (requestCode == REQUEST_IMAGE) {
            	// The picker returns the full selection, so the previews are rebuilt from scratch
            	// rather than appended.
            	mModel.clear();
                mSelectPath = data.getStringArrayListExtra("select_result");
                for (String str:mSelectPath) {
                	Bitmap bitmap = ImageUtil.convertToBitmap(str, 200, 200);
					SendFileModel bean = new SendFileModel();
					bean.setBitmap(bitmap);
					bean.setPath(str);
            		mModel.add(bean);
				}
                AddPhotoToLayout();
            } else if (requestCode == DELETE_IMAGE) {
            	int position = data.getIntExtra("position", -1);
            	// Removing the same index from both lists keeps paths and previews aligned; -1
            	// means no position came back.
            	if (position != -1) {
            		mModel.remove(position);
                	mSelectPath.remove(position);
                	AddPhotoToLayout();
				}
            }
        }
	}

	/**
	 * Uploads one picture under "upload/text". On success it records the URL, advances mIndex and
	 * calls itself for the next path, so uploads run strictly one after another. A server refusal,
	 * a parse error or a network failure hides the progress view and stops the chain, so postText
	 * is not reached.
	 */
	private void sendIamge(String path){
		SetWaitProgress(this);
		NetUtil.set_SERVLET_COMMUNITY_FILE(path, "upload/text", "0003",
				"image", new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String result = new String(responseBody, "UTF-8");
							JSONObject jsobt = new JSONObject(result);
							if (jsobt.optBoolean("success")) {
								JSONObject jsobt_ = jsobt.optJSONObject("data");
								String url = jsobt_.optString("url");
								mSelectPath_url.add(url);
								mIndex++;
							} else {
								ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
								SetProgressGone();
								return;
							}
							// For example, with three pictures the third success makes mIndex 3,
							// which equals the list size, so the post is saved.
							if (mIndex < mSelectPath.size()) {
								sendIamge(mSelectPath.get(mIndex));
							} else {
								postText();
							}
						} catch (Exception e) {
							e.printStackTrace();
							SetProgressGone();
							ToastUtil.To_normal(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						SetProgressGone();
						ToastUtil.To_normal(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
					}
				});
	}
	
	private void postText() {
		SetWaitProgress(this);
		// Builds a comma-separated list with no trailing comma: URLs u1 and u2 give
		// "image#u1,image#u2". With no pictures it stays an empty string.
		String imageArr = "";
		if (mSelectPath_url.size() > 0) {
			for (int i = 0; i < mSelectPath_url.size(); i++) {
				String content_list;
				if (mSelectPath_url.size()-1 == i) {
					content_list= "image#"+mSelectPath_url.get(i);
				} else {
					content_list= "image#"+mSelectPath_url.get(i)+",";
				}
				imageArr += content_list;
			}
		}
		NetUtil.set_QUESTION_SAVE(cardId, title, content, imageArr, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				SetProgressGone();
				try {
					String result = new String(responseBody, "UTF-8");
					JSONObject jsobt = new JSONObject(result);
					// On success the "id" field goes back as "questionId", which optInt makes 0 if
					// the field is absent. On a refusal the screen stays open and shows the
					// server's message.
					if (jsobt.optBoolean("success")) {
						ToastUtil.To_normal(getApplicationContext(), "发帖成功", Toast.LENGTH_SHORT);
						int questionId = jsobt.optInt("id");
						Intent intent = new Intent();
						intent.putExtra("questionId", questionId);
						setResult(RESULT_OK, intent);
						PostTextActivity.this.finish();
					} else {
						ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.To_normal(getApplicationContext(), "发帖失败", Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				SetProgressGone();
				ToastUtil.To_normal(getApplicationContext(), "发帖失败", Toast.LENGTH_SHORT);
			}
		});
	}
}
