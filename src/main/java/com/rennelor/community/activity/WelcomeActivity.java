/*
 * Pages through a fixed set of guide images with captions in a ViewPager, building each page when
 * it is needed from two parallel arrays. Only the final page shows a start button, which moves on
 * to login and closes the guide.
 */
package com.rennelor.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;

/**
 * Title:引导页. Shown by LoadingActivity on the first run and after a new version. The last page
 * opens LoginActivity, which records first_in and VersionCode, so the guide shows once.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * IMAGES and TEXTS are read at the same index, so they must have the same length. The page
     * count comes from IMAGES alone.
     */
    private static final int[] IMAGES = {R.drawable.welcome_01, R.drawable.welcome_02,
            R.drawable.welcome_03};
    private static final String[] TEXTS = {"自测视力，随时了解眼睛状况", "加入社区，与病友交流经验",
            "名医讲堂，寻医问诊更方便"};

    private ViewPager vp_welcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        vp_welcome = (ViewPager) findViewById(R.id.vp_welcome);
        vp_welcome.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return IMAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its root view, because instantiateItem returns that view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // attachToRoot is false because the page is added to the container explicitly
                // below.
                View page = LayoutInflater.from(WelcomeActivity.this).inflate(
                        R.layout.item_welcome_page, container, false);
                ((ImageView) page.findViewById(R.id.iv_welcome)).setImageResource(IMAGES[position]);
                ((TextView) page.findViewById(R.id.tv_welcome)).setText(TEXTS[position]);
                // Index IMAGES.length - 1 is the last page, which is 2 for three images; only here
                // is the start view made visible and given a listener.
                if (position == IMAGES.length - 1) {
                    View start = page.findViewById(R.id.tv_welcome_start);
                    start.setVisibility(View.VISIBLE);
                    start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            // finish takes the guide off the back stack, so pressing back from
                            // login does not return here.
                            finish();
                        }
                    });
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page the pager drops, matching the addView in instantiateItem.
                container.removeView((View) object);
            }
        });
    }
}
