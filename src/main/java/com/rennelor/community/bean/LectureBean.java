/*
 * Plain holder of one lecture or course row: id, title, author, time, cover image, web url, team,
 * praise flag and three counters.
 */
package com.rennelor.community.bean;

/***
 * Lecture / course list item
 */
public class LectureBean {
	private int id;
	private String title;
	private String author;
	private String createTime;
	private String img;
	private String webUrl;
	private String team;
	private boolean isPraise;
	/**
	 * All three counters are ints here, while DetailQuestionBean keeps its view count as a String,
	 * so copying a scan count from one to the other needs parsing.
	 */
	private int commentCount;
	private int scanCount;
	private int supportCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getScanCount() {
		return scanCount;
	}

	public void setScanCount(int scanCount) {
		this.scanCount = scanCount;
	}

	public void setSupportCount(int supportCount) {
		this.supportCount = supportCount;
	}
}
