/*
 * Lets the user run the Amsler grid test or the vision test once per eye, chosen by the gameType
 * extra "ams" or "jr". The screen first asks the user to cover the left eye and launches the test
 * with location "right". When that test returns OK for the right eye, or returns no data, the
 * location switches to "left" and the prompt asks to cover the right eye. A returned left-eye
 * result with keep false closes this screen, so the flow is right eye, then left eye, then exit.
 */
package com.rennelor.community.activity.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.config.Constant;
import com.rennelor.community.view.TitleView;

/**
 * 选择左右眼，哪只眼睛看
 */
public class SelectLorRActivity extends BaseActivity {
    private TextView tv_games_ams_next;  //下一步
    private ImageView iv_games_ams_person;  //示意图

    /**
     * Names the eye doing the test and is sent as the location extra. It starts as right because
     * the first prompt asks to cover the left eye.
     */
    private String location = "right";  //哪只眼睛看

    /**
     * The request codes let onActivityResult tell which test returned, and both are handled the
     * same way.
     */
    private static final int AMS_NEXT = 99;  //Amsler测试请求码
    private static final int JR_NEXT = 98;  //视力检测请求码

    private String gameType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_select_lorr);

        gameType = getIntent().getStringExtra("gameType");

        InitTitle();  //初始标题
        InitView();  //绑定布局
    }

    /**
     * 初始标题
     */
    private void InitTitle() {
        TitleView mTitle = (TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        // A gameType other than ams or jr leaves the default title, and the next button then
        // starts nothing.
        if (gameType.equals("ams")) {
            mTitle.setTitle("Amsler测试");
        } else if (gameType.equals("jr")) {
            mTitle.setTitle("视力检测");
        }
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 绑定布局
     */
    private void InitView() {
        tv_games_ams_next = (TextView) findViewById(R.id.tv_games_ams_next);
        tv_games_ams_next.setBackgroundResource(Constant.THEME_BUTTON[Constant.THEME]);  //适配
        tv_games_ams_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameType.equals("ams")) {
                    Intent intent = new Intent(SelectLorRActivity.this, AmslerTextActivity.class);
                    intent.putExtra("location", location);
                    startActivityForResult(intent, AMS_NEXT);
                } else if (gameType.equals("jr")) {
                    Intent intent = new Intent(SelectLorRActivity.this, E_PathActivity.class);
                    intent.putExtra("location", location);
                    startActivityForResult(intent, JR_NEXT);
                }
            }
        });
        iv_games_ams_person = (ImageView) findViewById(R.id.iv_games_ams_person);

        // The initial prompt and image match the starting location of right.
        tv_games_ams_next.setText("请捂住左眼，然后点击下一步");
        iv_games_ams_person.setBackgroundResource(R.drawable.icon_amsler_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as backing out of the test, changes nothing, so
        // the next tap reruns the same eye.
        if (resultCode == RESULT_OK) {  //请求成功

            if (requestCode == AMS_NEXT) {
                if (data != null) {  //数据不为空
                    // A true keep leaves location and prompt as they are, so the same eye is
                    // tested again.
                    boolean keep = data.getBooleanExtra("keep", false);
                    if (!keep) {  //keep为false时结束或切换到另一只眼
                        String str = data.getStringExtra("location");
                        // The returned location decides here, not the field: left means both eyes
                        // are done.
                        if (str.equals("left")) {
                            finish();
                        } else if (str.equals("right")) {
                            location = "left";
                            tv_games_ams_next.setText("请捂住右眼，然后点击下一步");
                            iv_games_ams_person.setBackgroundResource(R.drawable.icon_amsler_right);
                        }
                    }
                } else {  //数据为空
                    // With no result data the first eye counts as finished and the flow switches
                    // to the left eye.
                    location = "left";
                    tv_games_ams_next.setText("请捂住右眼，然后点击下一步");
                    iv_games_ams_person.setBackgroundResource(R.drawable.icon_amsler_right);
                }
            } else if (requestCode == JR_NEXT) {
                if (data != null) {  //数据不为空
                    boolean keep = data.getBooleanExtra("keep", false);
                    if (!keep) {  //keep为false时结束或切换到另一只眼
                        String str = data.getStringExtra("location");
                        if (str.equals("left")) {
                            finish();
                        } else if (str.equals("right")) {
                            location = "left";
                            tv_games_ams_next.setText("请捂住右眼，然后点击下一步");
                            iv_games_ams_person.setBackgroundResource(R.drawable.icon_amsler_right);
                        }
                    }
                } else {  //数据为空
                    location = "left";
                    tv_games_ams_next.setText("请捂住右眼，然后点击下一步");
                    iv_games_ams_person.setBackgroundResource(R.drawable.icon_amsler_right);
                }
            }
        }
    }
}
