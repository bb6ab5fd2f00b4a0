/*
 * Plain holder of a banner's id, name, image, link kind, target urls and collected flag. Because
 * it is Serializable, it can be passed in an Intent extra or a Bundle.
 */
package com.rennelor.community.bean;

import java.io.Serializable;

/***
 * Banner / linked article (top, mid and gba banners, activity and knowledge lists)
 */
public class BannerBean implements Serializable {
	private int id;
	private String name;
	private String img;
	private int linkType;
	private int questionId;
	private int type;
	private String url;
	private boolean isCollect;
	/**
	 * Kept separate from url; WebActivity likewise reads a non-empty liveUrl extra ahead of url.
	 */
	private String liveUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}
}
