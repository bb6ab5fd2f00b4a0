/*
 * Serializable model shared by two kinds of list row: a post uses title, author, counts and the
 * hot and Nb flags, while a topic card uses name, img, bz, member and question counts, isMember
 * and a nested Question. Nothing ties a field to one use, so fields a row does not fill stay null
 * or false. Because both classes are Serializable, a filled item, nested question included, can go
 * into a Bundle or Intent as one object.
 */
package com.rennelor.community.bean;

import java.io.Serializable;

/***
 * Post list item, or topic (card) item with its latest question
 */
public class QuestionListBean implements Serializable {
	private int id;
	private String title;
	private String author;
	private String nickName;
	private String photo;
	private String createTime;
	/**
	 * Every count in this class is a string kept exactly as supplied, so it may be null and must
	 * be parsed before any sum or comparison.
	 */
	private String commentCount;
	private String scanCount;
	private String supportCount;
	/**
	 * Boolean flags read false until their setIsX setter runs; their getters drop the get prefix,
	 * as in isHot().
	 */
	private boolean isHot;
	private boolean isNb;
	private String img;
	private String name;
	private String bz;
	private String memberCount;
	private String questionCount;
	private String content;
	private boolean isMember;
	/**
	 * Null until setQuestion runs; Question has to stay Serializable or serializing this item
	 * fails with NotSerializableException.
	 */
	private Question question;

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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getScanCount() {
		return scanCount;
	}

	public void setScanCount(String scanCount) {
		this.scanCount = scanCount;
	}

	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}

	public boolean isNb() {
		return isNb;
	}

	public void setIsNb(boolean isNb) {
		this.isNb = isNb;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public String getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isMember() {
		return isMember;
	}

	public void setIsMember(boolean isMember) {
		this.isMember = isMember;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	/** The topic's question shown under it */
	public static class Question implements Serializable {
		/**
		 * These flags belong to the nested question alone and are set separately from the outer
		 * item's isNb and isHot.
		 */
		private String content;
		private boolean isNb;
		private boolean isHot;
		private boolean isNew;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public boolean isNb() {
			return isNb;
		}

		public void setIsNb(boolean isNb) {
			this.isNb = isNb;
		}

		public boolean isHot() {
			return isHot;
		}

		public void setIsHot(boolean isHot) {
			this.isHot = isHot;
		}

		public void setIsNew(boolean isNew) {
			this.isNew = isNew;
		}
	}
}
