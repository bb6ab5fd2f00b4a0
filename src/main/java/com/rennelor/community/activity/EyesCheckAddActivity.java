/*
 * Lets the user add an eye-check record. The user picks a test date from a wheel popup and up to
 * nine images through a multi-image selector, and the chosen images show as thumbnails in a grid.
 * Pressing "完成" uploads the images one at a time in selection order and collects each returned
 * URL. It then sends a save request with the check type, eye side, comma-joined URLs and date.
 * Four pieces of state tie the steps together: the path list, the grid model that mirrors it plus
 * a trailing add cell, the URL list and the upload index.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.rennelor.community.view.TitleView;
import com.rennelor.community.view.widget.NumericWheelAdapter;
import com.rennelor.community.view.widget.OnWheelScrollListener;
import com.rennelor.community.view.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;
import org.json.JSONObject;

public class EyesCheckAddActivity extends BaseActivity implements View.OnClickListener {
    private GridView gv_eyes_check_imgs;
    private MyAdapter adapter;
    private WheelView year, month, day;
    PopupWindow menuWindow;
    private RelativeLayout layout_test_time;
    private TextView tv_test_time;
    /**
     * Request codes that tell the two result sources apart in onActivityResult: the image selector
     * and the image preview screen.
     */
    private final int REQUEST_IMAGE = 99;
    private final int DELETE_IMAGE = 98;
    /**
     * Grid model: one entry per selected image, in the same order as mSelectPath, followed by one
     * empty SendFileModel. The adapter and the item click handler both treat the last index as the
     * add-photo cell.
     */
    private ArrayList<SendFileModel> mModel = new ArrayList<>();
    /**
     * Paths of the selected images. Index i here and index i in mModel refer to the same image,
     * and uploads run in this order.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * URLs returned by successful uploads, in upload order. It is cleared at the start of each
     * submit so a retry does not keep URLs from an earlier attempt.
     */
    private ArrayList<String> mSelectPath_url = new ArrayList<>();
    //检查类型1：OTC检查；2：造影；3：自发荧光；4：其他检测
    private int typeId;
    private String typeIdStr;
    //位置left：左眼；right：右眼
    private String location;
    private String locationStr;
    /**
     * Set only by the picker's confirm button, as year-month-day with no zero padding. The save
     * request sends it unchanged.
     */
    private String testDate;
    /**
     * Index into mSelectPath of the image currently being uploaded.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_eyes_checkadd);
        location = getIntent().getStringExtra("location");
        // Defaults to -1 when the extra is absent. typeIdStr is then never assigned.
        typeId = getIntent().getIntExtra("typeId", -1);
        InitTitle();
        InitView();
    }

    private void InitTitle() {
        TitleView mTitle = (TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        if (typeId == 1) {
            typeIdStr = "OTC检查";
        } else if (typeId == 2) {
            typeIdStr = "造影检查";
        } else if (typeId == 3) {
            typeIdStr = "自发荧光";
        } else if (typeId == 4) {
            typeIdStr = "其他检测";
        }
        // location is compared directly with equals, so the "location" extra must be present.
        if (location.equals("left")) {
            locationStr = "-左眼";
        } else if (location.equals("right")) {
            locationStr = "-右眼";
        }
        mTitle.setTitle(typeIdStr + locationStr);
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Submit handler: it requires a non-empty date label and at least one image. It then
        // resets the upload state and starts the chain with the first path.
        mTitle.setRight_text(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = tv_test_time.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    ToastUtil.To_normal(getApplicationContext(), "请选择测试时间", Toast.LENGTH_SHORT);
                    return;
                }
                // mSelectPath holds no placeholder, so a size of at least 1 means at least one
                // real image.
                if (mSelectPath.size() > 0) {
                    mIndex = 0; mSelectPath_url.clear();
                    sendIamge(mSelectPath.get(0));
                } else {
                    ToastUtil.To_normal(getApplicationContext(), "请至少选择一张图片上传", Toast.LENGTH_SHORT);
                }

            }
        }, "完成");
    }

    private void InitView() {
        layout_test_time = (RelativeLayout) findViewById(R.id.layout_test_time);
        tv_test_time = (TextView) findViewById(R.id.tv_test_time);
        gv_eyes_check_imgs = (GridView) findViewById(R.id.gv_eyes_check_imgs);
        adapter = new MyAdapter();
        // The placeholder is added before the adapter is attached, so the grid starts with just
        // the add cell.
        SendFileModel bean = new SendFileModel();
        mModel.add(bean);
        gv_eyes_check_imgs.setAdapter(adapter);
        layout_test_time.setOnClickListener(this);
        gv_eyes_check_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is always the placeholder, so tapping it opens the selector.
                // Any other position opens a preview with that thumbnail and index, and the reply
                // comes back as DELETE_IMAGE.
                if (position == mModel.size() - 1) {
                    takePhoto();
                } else {
                    Intent intent = new Intent(EyesCheckAddActivity.this, ShowImageActivity.class);
                    intent.putExtra("bitmap", mModel.get(position).getBitmap());
                    intent.putExtra("id", position);
                    startActivityForResult(intent, DELETE_IMAGE);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_test_time://选择时间
                showPopwindow(getDataPick());
                break;
            default:
                break;
        }
    }

    /**
     * 调用系统相机或相册选择图片
     */
    private void takePhoto() {
        Intent intent = new Intent(EyesCheckAddActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 9);
        // 设置模式：多选
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        // 默认选择：首先选择曾经选择过的图片
        if (mSelectPath != null && mSelectPath.size() > 0) {
            // Passing the current paths preselects them in the selector. The selector's result
            // then replaces the whole list rather than adding to it.
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // The model is rebuilt from scratch from the returned paths. Each thumbnail is
                // decoded through ImageUtil with 200 and 200 as arguments, and the placeholder is
                // appended last again.
                mModel.clear();
                // 获取选择器返回的数据
                mSelectPath = data.getStringArrayListExtra("select_result");
                for (String path : mSelectPath) {
                    Bitmap bitmap = ImageUtil.convertToBitmap(path, 200, 200);
                    SendFileModel bean = new SendFileModel();
                    bean.setBitmap(bitmap);
                    bean.setPath(path);
                    mModel.add(bean);
                }
                SendFileModel bean = new SendFileModel();
                mModel.add(bean);
                adapter.notifyDataSetChanged();//刷新适配器
            } else if (requestCode == DELETE_IMAGE) {
                // The same index is removed from both mModel and mSelectPath to keep them aligned.
                // A value of -1 means no position came back, and nothing changes.
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    mModel.remove(position);
                    mSelectPath.remove(position);
                    adapter.notifyDataSetChanged();//刷新适配器
                }
            }

        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count includes the placeholder, so one selected image gives 2 cells.
            return mModel == null ? 0 : mModel.size();
        }

        @Override
        public Object getItem(int position) {
            return mModel.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // The holder pattern: a recycled view reuses its tagged holder instead of calling
            // findViewById again.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(EyesCheckAddActivity.this).inflate(R.layout.item_gv_eyescheck, null);
                holder.iv_item_eyes = (ImageView) convertView.findViewById(R.id.iv_item_eyes);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            final SendFileModel bean = mModel.get(position);
            // The last cell always shows the add icon, whatever its bean holds.
            if (position == mModel.size() - 1) {
                holder.iv_item_eyes.setImageResource(R.drawable.icon_add_photo);
            } else {
                holder.iv_item_eyes.setImageBitmap(bean.getBitmap());
            }
            return convertView;
        }

        class MyHolder {
            ImageView iv_item_eyes;
        }
    }

    /**
     * 向服务器上传病历
     *
     * @param path 图片路径
     */
    private void sendIamge(String path) {
        // Uploads one image. On the server's success flag the URL is stored and mIndex advances,
        // then the next image is sent or, once all are done, the record is saved. If the flag is
        // false, the server's message is shown and the chain ends. A network failure or an
        // unreadable reply also ends it, with a failure toast.
        SetWaitProgress(EyesCheckAddActivity.this);
        // Each call uploads a single path. The next call is made only from inside this success
        // callback, so uploads never overlap.
        NetUtil.set_SERVLET_COMMUNITY_FILE(path, "upload/text", "0003", "image", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        // If "data" is missing, optJSONObject returns null and the chained call
                        // throws. The catch below turns that into the "上传失败" toast.
                        String url = jsobt.optJSONObject("data").optString("url");
                        mSelectPath_url.add(url);
                        mIndex = mIndex + 1;
                    } else {
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Worked example with 3 images: mIndex becomes 1 and 2 and sends paths 1 and
                    // 2. After the third success it is 3, which is not below the size of 3, so the
                    // save runs.
                    if (mIndex < mSelectPath.size()) {
                        sendIamge(mSelectPath.get(mIndex));
                    } else {
                        set_DOCTORTESTING_SAVE();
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

    private void set_DOCTORTESTING_SAVE() {
        SetWaitProgress(EyesCheckAddActivity.this);
        // Joins the URLs with commas and no trailing comma. For example, a, b and c become
        // "a,b,c".
        String imageArr = "";
        if (mSelectPath_url.size() > 0) {
            for (int i = 0; i < mSelectPath_url.size(); i++) {
                String content_list;
                if (mSelectPath_url.size() - 1 == i) {
                    content_list = mSelectPath_url.get(i);
                } else {
                    content_list = mSelectPath_url.get(i) + ",";
                }
                imageArr = imageArr + content_list;
            }
        }
        // Saves the record with the check type, eye side, joined URLs and the date picked in the
        // popup.
        NetUtil.set_DOCTORTESTING_SAVE(typeId, location, imageArr, testDate, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                SetProgressGone();
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsobt = new JSONObject(result);
                    if (jsobt.optBoolean("success")) {
                        ToastUtil.To_normal(getApplicationContext(), "已发送", Toast.LENGTH_SHORT);
                        // RESULT_OK tells the calling screen that a record was saved before this
                        // screen closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.To_normal(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                SetProgressGone();
                ToastUtil.To_normal(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 选择测试时间的popwindow
     */
    private void showPopwindow(View view) {

        // The popup is full width and as tall as the picker layout, and it is shown at the bottom
        // of the window.
        menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        // A focusable popup with a background drawable can be dismissed by Back or by touching
        // outside it.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出动画
        menuWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        menuWindow.showAtLocation(
                view,
                Gravity.BOTTOM, 0,
                0);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The reference is cleared on dismiss. The picker's confirm button calls
                // menuWindow.dismiss(), which relies on the popup still being shown.
                menuWindow = null;
            }
        });
    }

    /**
     * 获取时间选择器
     */
    private View getDataPick() {
        // Today's date sets the year wheel's upper limit and the initial position of all three
        // wheels.
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_datapick, null);
        year = (WheelView) view.findViewById(R.id.year);
        // Wheel index = year − 1950, so index 0 is 1950. setCurrentItem and the confirm handler
        // use the same offset.
        year.setAdapter(new NumericWheelAdapter(1950, curYear));// 设置"年"的显示数据
        year.setCyclic(true);// 可循环滚动
        year.addScrollingListener(scrollListener);

        month = (WheelView) view.findViewById(R.id.month);
        month.setAdapter(new NumericWheelAdapter(1, 12));// 设置"月"的显示数据
        month.setCyclic(true);//可循环滚动
        month.addScrollingListener(scrollListener);

        day = (WheelView) view.findViewById(R.id.day);
        // The day range is built for the current month before the day index is set, so today's day
        // number is within range.
        initDay(curYear, curMonth);
        day.setCyclic(true);


        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);//是从0开始
        day.setCurrentItem(curDate - 1);

        Button bt = (Button) view.findViewById(R.id.set);

        bt.setBackgroundResource(Constant.THEME_JUXINGBIAN[Constant.THEME]);
        bt.setTextColor(getResources().getColor(Constant.THEME_COLOR[Constant.THEME]));
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Converts the wheel indexes back to values: year index + 1950, month index + 1,
                // day index + 1.
                testDate = (year.getCurrentItem() + 1950) + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                tv_test_time.setText(testDate);
                menuWindow.dismiss();
            }
        });
        return view;
    }

    //获得每月的天数
    private int getDay(int year, int month) {
        // Months 1, 3, 5, 7, 8, 10 and 12 give 31 days, and all others give 30. February gives 29
        // when the year is divisible by 4, otherwise 28; for example, 1950 % 4 = 2 gives 28.
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    //初始化时间
    private void initDay(int year, int month) {
        // Replaces the day wheel's adapter with days 1 to N, displayed two digits wide, so 5 shows
        // as 05.
        day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
    }

    /**
     * Attached only to the year and month wheels. When either stops scrolling, the day range is
     * rebuilt for the chosen year and month; for example, month index 1 (February) in 1950 gives
     * 28 days.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1950;//年
            int n_month = month.getCurrentItem() + 1;//月
            initDay(n_year, n_month);
        }
    };
}
