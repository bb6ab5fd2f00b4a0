/*
 * Serializable holder for a post or lecture detail and for each comment on it. It carries author
 * and timing fields, counters, flags, share and web urls, the attached images, and a nested bean
 * for the comment being answered. Because replayed has the same type, a comment and the comment it
 * answers share one shape.
 */
package com.rennelor.community.bean;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * Post or lecture detail, and each of its comments (the answered comment is in replayed)
 */
public class DetailQuestionBean implements Serializable {
	private int id;
	private int questionId;
	private int commentId;
	private String title;
	private String content;
	private String author;
	private String nickName;
	private String photo;
	private String user;
	private String currentUser;
	private String team;
	private String createTime;
	/**
	 * supportCount and commentCount are ints, while scanCount is a String, so a view count cannot
	 * be added to without parsing it first.
	 */
	private int supportCount;
	private int commentCount;
	private String scanCount;
	private boolean isHot;
	private boolean isNb;
	private boolean isPraise;
	private boolean isBz;
	private String shareUrl;
	private String webUrl;
	/**
	 * Null until setImageList is called, because no list is created here.
	 */
	private ArrayList<ImageListBean> imageList;
	/**
	 * Java serialization writes this nested bean and every ImageListBean along with this one,
	 * which requires both types to be Serializable, and both are.
	 */
	private DetailQuestionBean replayed;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(int supportCount) {
		this.supportCount = supportCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getScanCount() {
		return scanCount;
	}

	public void setScanCount(String scanCount) {
		this.scanCount = scanCount;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}

	public void setIsNb(boolean isNb) {
		this.isNb = isNb;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isBz() {
		return isBz;
	}

	public void setIsBz(boolean isBz) {
		this.isBz = isBz;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public ArrayList<ImageListBean> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<ImageListBean> imageList) {
		this.imageList = imageList;
	}

	/**
	 * Null unless setReplayed was called with a bean.
	 */
	public DetailQuestionBean getReplayed() {
		return replayed;
	}

	public void setReplayed(DetailQuestionBean replayed) {
		this.replayed = replayed;
	}
}
