/*
 * Hosts three favourites tabs: a ViewPager over three prebuilt fragments, with three TextViews
 * acting as tab headers. Tab highlighting is kept in step from two directions. Swiping fires
 * onPageSelected and tapping a header goes through onClick, and both end in getOne, getTwo or
 * getThree, which restyle all three headers at once. The title bar's left button closes the
 * activity, and onResume/onPause report the session to the Umeng analytics agent.
 */
package com.rennelor.community.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.rennelor.community.R;
import com.rennelor.community.view.TitleView;

import java.util.ArrayList;

public class MineCollectActivity extends FragmentActivity implements View.OnClickListener {
    private TitleView mTitle;
    private ArrayList<Fragment> fragmentList;
    private MineCollectFragment_One mFragment_one;
    private MineCollectFragment_Two mFragment_two;
    private MineCollectFragment_Three mFragment_three;
    private ViewPager viewPager;
    private TextView tv_left;
    private TextView tv_center;
    private TextView tv_right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collect);
        // InitTitle must run before InitView, because InitView calls getOne, which sets mTitle's
        // visibility.
        InitTitle();
        InitView();
    }
    private void InitTitle() {
        mTitle= (TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setTitle("收藏列表");
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void InitView() {
        tv_left= (TextView) findViewById(R.id.tv_left);
        tv_center= (TextView) findViewById(R.id.tv_center);
        tv_right= (TextView) findViewById(R.id.tv_right);
        tv_left.setOnClickListener(this);
        tv_center.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        viewPager= (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 exceeds the two neighbours any of three pages can have, so all three
        // fragments are created up front and stay attached while swiping, each keeping the rows it
        // has loaded.
        viewPager.setOffscreenPageLimit(3);
        // The list index is the page position: indexes 0, 1 and 2 match the cases in
        // onPageSelected and onClick.
        fragmentList = new ArrayList<>(3);
        mFragment_one= new MineCollectFragment_One();
        mFragment_two = new MineCollectFragment_Two();
        mFragment_three = new MineCollectFragment_Three();
        fragmentList.add(mFragment_one);
        fragmentList.add(mFragment_two);
        fragmentList.add(mFragment_three);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when its fragment manager does not
                // already hold a fragment for that position.
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        viewPager.setCurrentItem(0);
        // The page-change listener is attached only below, and selecting the page that is already
        // current fires no selection event anyway, so the first tab is styled here directly.
        getOne();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        getOne();
                        break;
                    case 1:
                        getTwo();
                        break;
                    case 2:
                        getThree();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        // setCurrentItem also triggers onPageSelected when the page actually changes, which
        // restyles the tabs. The explicit get call still covers a tap on the tab that is already
        // showing, where no selection event fires.
        switch (v.getId()){
            case R.id.tv_left:
                viewPager.setCurrentItem(0);
                getOne();
                break;
            case R.id.tv_center:
                viewPager.setCurrentItem(1);
                getTwo();
                break;
            case R.id.tv_right:
                viewPager.setCurrentItem(2);
                getThree();
                break;
        }
    }
    /**
     * Styles the first header as selected (text_01 on white) and the other two as unselected
     * (text_03 on white80); getTwo and getThree apply the same pattern to the middle and right
     * headers. Each of them sets all three headers, so the result does not depend on which tab was
     * selected before.
     */
    private void getOne() {
        mTitle.setVisibility(View.VISIBLE);
        tv_left.setTextColor(getResources().getColor(R.color.text_01));
        tv_left.setBackgroundResource(R.color.white);
        tv_center.setTextColor(getResources().getColor(R.color.text_03));
        tv_center.setBackgroundResource(R.color.white80);
        tv_right.setTextColor(getResources().getColor(R.color.text_03));
        tv_right.setBackgroundResource(R.color.white80);
    }
    private void getTwo() {
        mTitle.setVisibility(View.VISIBLE);
        tv_left.setTextColor(getResources().getColor(R.color.text_03));
        tv_left.setBackgroundResource(R.color.white80);
        tv_center.setTextColor(getResources().getColor(R.color.text_01));
        tv_center.setBackgroundResource(R.color.white);
        tv_right.setTextColor(getResources().getColor(R.color.text_03));
        tv_right.setBackgroundResource(R.color.white80);
    }

    private void getThree() {
        mTitle.setVisibility(View.VISIBLE);
        tv_left.setTextColor(getResources().getColor(R.color.text_03));
        tv_left.setBackgroundResource(R.color.white80);
        tv_center.setTextColor(getResources().getColor(R.color.text_03));
        tv_center.setBackgroundResource(R.color.white80);
        tv_right.setTextColor(getResources().getColor(R.color.text_01));
        tv_right.setBackgroundResource(R.color.white);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics agent sees each visible period of
        // this activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
