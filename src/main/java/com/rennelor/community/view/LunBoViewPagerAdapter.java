/*
 * A FrameLayout, not an adapter: it stacks a ViewPager and a dot row, and its inner
 * BannerPagerAdapter serves pages from mBanners. setData copies the banners, installs a new
 * adapter, rebuilds the dots and restarts the timer; a page-change listener moves the highlighted
 * dot; mTurn advances one page every TURN_DELAY and reposts itself, and attach and detach start
 * and stop it.
 */
package com.rennelor.community.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennelor.community.WebActivity;
import com.rennelor.community.bean.BannerBean;

import java.util.ArrayList;

/**
 * 轮播图: the banner carousel (layout id slideshowView). It shows the banner images in a ViewPager
 * with a row of dots, turns to the next one every few seconds while it is on screen, and opens a
 * tapped banner in WebActivity.
 */
public class LunBoViewPagerAdapter extends FrameLayout {
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long TURN_DELAY = 4000;

	private ViewPager mViewPager;
	private LinearLayout mDots;
	private ArrayList<BannerBean> mBanners = new ArrayList<BannerBean>();
	/**
	 * True only between attach and detach; restartTurning posts mTurn only while it is set.
	 */
	private boolean mAttached;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			if (mBanners.size() > 1) {
				// Wraps to the first page: with 3 banners, page 2 moves to (2 + 1) % 3 = 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mBanners.size(), true);
			}
			// Reposts even when fewer than two banners remain, so only removeCallbacks ends the
			// loop.
			postDelayed(this, TURN_DELAY);
		}
	};

	public LunBoViewPagerAdapter(Context context) {
		this(context, null);
	}

	public LunBoViewPagerAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		mDots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(6);
		addView(mDots, lp);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * Shows these banners from the first one; null or empty shows none.
	 */
	public void setData(ArrayList<BannerBean> banners) {
		// A copy, so later edits to the caller's list are not shown until setData runs again.
		mBanners = banners == null ? new ArrayList<BannerBean>() : new ArrayList<BannerBean>(banners);
		mViewPager.setAdapter(new BannerPagerAdapter());
		mDots.removeAllViews();
		// With one banner or none the dot row stays empty, and showDot then loops over nothing.
		if (mBanners.size() > 1) {
			for (int i = 0; i < mBanners.size(); i++) {
				View dot = new View(getContext());
				// Each dot gets its own ShapeDrawable so showDot can tint them separately.
				dot.setBackground(new ShapeDrawable(new OvalShape()));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
				lp.leftMargin = lp.rightMargin = dp(3);
				mDots.addView(dot, lp);
			}
		}
		showDot(0);
		restartTurning();
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// The cast holds because setData gives every dot a ShapeDrawable background.
			ShapeDrawable d = (ShapeDrawable) mDots.getChildAt(i).getBackground();
			d.getPaint().setColor(i == position ? Color.WHITE : 0x88FFFFFF);
			// Changing the paint colour does not redraw the dot by itself.
			mDots.getChildAt(i).invalidate();
		}
	}

	private void restartTurning() {
		// Removing first keeps a single mTurn pending; otherwise each call would add another and
		// pages would turn more often.
		removeCallbacks(mTurn);
		if (mAttached && mBanners.size() > 1) {
			postDelayed(mTurn, TURN_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		restartTurning();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void open(BannerBean bean) {
		Intent intent = new Intent(getContext(), WebActivity.class);
		intent.putExtra("url", bean.getUrl());
		intent.putExtra("bannerId", bean.getId());
		// liveUrl is passed only when linkType is 10, as the other banner openers do.
		if (bean.getLinkType() == 10) {
			intent.putExtra("liveUrl", bean.getLiveUrl());
		}
		getContext().startActivity(intent);
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mBanners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView, so identity decides the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final BannerBean bean = mBanners.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(bean.getImg(), imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// bean is captured per page, so a tap opens that page's banner.
					open(bean);
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
