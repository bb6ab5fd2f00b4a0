/*
 * Acts as the entry screen: it waits 1.5 seconds and then routes the user. It goes to
 * WelcomeActivity on the first run or after an app update, and otherwise to LoginActivity,
 * carrying any push payload found in the launch intent's extras. onCreate sets up the image loader
 * and the push agent and schedules the delayed message. onResume parses the extras into
 * mPushHomeBean, which the handler reads when it fires, so the parse normally runs before the
 * routing.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.bean.PushHomeBean;
import com.rennelor.community.config.Setting;
import com.rennelor.community.utils.Utils;

import java.util.Set;

/**
 * Title:入口
 */
public class LoadingActivity extends BaseActivity {
    private static final String TAG = "LoadingActivity";

    private SharedPreferences mSpConfig;
    public ImageLoaderConfiguration config;
    private PushHomeBean mPushHomeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        // Image loader settings: three worker threads just below normal priority and a FIFO queue.
        // Memory holds one cached size per image, and the disc cache holds up to 50 MB or 100
        // files, named by hash code.
        config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();


        mImageLoader.init(config);
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Message 0 triggers the routing in handler after 1500 ms; onDestroy removes it.
        handler.sendEmptyMessageDelayed(0, 1500);

        mSpConfig = getSharedPreferences("COMMUNITY", MODE_PRIVATE);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        printKeyValue();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // FIRST_IN defaults to true, so a fresh install goes to the welcome screen;
            // LoginActivity later writes it as false.
            if (mSpConfig.getBoolean(Setting.FIRST_IN, true)) {
                Intent intent = new Intent();
                intent.setClass(LoadingActivity.this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                // A missing stored version code reads as 0, which is lower than the installed one,
                // so an update shows the welcome screen again.
                if (mSpConfig.getInt(Setting.VERSION_CODE, 0) < Utils.getVersionCode(LoadingActivity.this)) {
                    Intent intent = new Intent();
                    intent.setClass(LoadingActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LoadingActivity.this, LoginActivity.class);
                    // Only the login route carries the push payload; the welcome route starts
                    // without it.
                    if (mPushHomeBean != null) {
                        intent.putExtra("mPushHomeBean", mPushHomeBean);
                    }
                    startActivity(intent);
                    finish();
                }
            }

        }
    };

    /**
     * 输出扩展参数的"key = value"
     */
    private void printKeyValue() {

        Bundle bun = getIntent().getExtras();   //有bundle
        if (bun != null) {
            mPushHomeBean = new PushHomeBean();
            Set<String> keySet = bun.keySet();
            for (String key : keySet) {
                // getString returns null for extras that are not strings. "id" and "categoryId"
                // must hold decimal text, since parseInt throws on anything else.
                String value = bun.getString(key);
                Log.i(TAG, key + ":" + value);

                if (key.equals("type")) {
                    mPushHomeBean.setType(value);
                } else if(key.equals("id")) {
                    mPushHomeBean.setId(Integer.parseInt(value));
                } else if(key.equals("categoryId")) {
                    mPushHomeBean.setCategoryId(Integer.parseInt(value));
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending routing message, so it cannot start another screen after this one is
        // destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so printKeyValue in the following onResume reads the new
        // extras.
        setIntent(intent);
    }
}
