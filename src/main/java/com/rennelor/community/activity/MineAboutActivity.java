/*
 * Shows the About screen with a themed title bar, a few rows, and a phone number the user can
 * call. The arrow icons use the current theme through Constant.THEME. The activity is the click
 * listener for all three rows, and onClick dispatches on the view id.
 */
package com.rennelor.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

public class MineAboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        InitTitle();
        InitView();
    }

    private void InitTitle() {
        TitleView mTitle = (TitleView) findViewById(R.id.include_title);
        // setTitleColor runs before setTitle and the back handler, which simply finishes the
        // activity.
        mTitle.setTitleColor();
        mTitle.setTitle("关于");
        mTitle.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private RelativeLayout layout_line_01, layout_line_02, layout_line_03;
    private ImageView iv_item_theme_toright_01, iv_item_theme_toright_02;
    private TextView tv_about_phonenum;

    private void InitView() {
        layout_line_01 = (RelativeLayout) findViewById(R.id.layout_line_01);
        layout_line_02 = (RelativeLayout) findViewById(R.id.layout_line_02);
        layout_line_03 = (RelativeLayout) findViewById(R.id.layout_line_03);

        iv_item_theme_toright_01 = (ImageView) findViewById(R.id.iv_item_theme_toright_01);
        iv_item_theme_toright_02 = (ImageView) findViewById(R.id.iv_item_theme_toright_02);
        tv_about_phonenum = (TextView) findViewById(R.id.tv_about_phonenum);

        // Constant.THEME indexes THEME_Icon_Right here, so it must already hold a valid index when
        // this screen opens.
        iv_item_theme_toright_01
                .setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
        iv_item_theme_toright_02
                .setBackgroundResource(Constant.THEME_Icon_Right[Constant.THEME]);
        layout_line_01.setOnClickListener(this);
        layout_line_02.setOnClickListener(this);
        layout_line_03.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the third row has an action. It passes the number shown in tv_about_phonenum to
        // Utils.takeAphone, so changing that text changes the number that gets dialed. Taps on the
        // other two rows fall through to default.
        switch (v.getId()) {
            case R.id.layout_line_03:
                Utils.takeAphone(MineAboutActivity.this, tv_about_phonenum.getText()
                        .toString());
                break;
            default:
                break;
        }
    }
}
