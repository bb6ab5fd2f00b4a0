/*
 * Serializable holder for three BannerBean lists, for the top, middle and bottom banners of the
 * first home screen. The lists are stored and returned by reference, and each stays null until its
 * setter is called.
 */
package com.rennelor.community.bean;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 首页第一屏图片
 */
public class HomeOneBanner implements Serializable {
	//头部bannner
	private ArrayList<BannerBean> topBanner;
	//中间banner
	private ArrayList<BannerBean> midBanner;
	//底部轮播
	private ArrayList<BannerBean> bottomBanner;

	public ArrayList<BannerBean> getTopBanner() {
		return topBanner;
	}

	public void setTopBanner(ArrayList<BannerBean> topBanner) {
		this.topBanner = topBanner;
	}

	public ArrayList<BannerBean> getMidBanner() {
		return midBanner;
	}

	public void setMidBanner(ArrayList<BannerBean> midBanner) {
		this.midBanner = midBanner;
	}

	public ArrayList<BannerBean> getBottomBanner() {
		return bottomBanner;
	}

	public void setBottomBanner(ArrayList<BannerBean> bottomBanner) {
		this.bottomBanner = bottomBanner;
	}
}
