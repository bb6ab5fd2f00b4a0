/*
 * Serializable profile of one account: its identifier in user, display data (nickName, photo, sex,
 * birthday, mobile), level and score, an admin flag, three activity counts and three link strings.
 * Counts and level are ints here, so they read 0 rather than null until set, unlike the string
 * counts in QuestionListBean.
 */
package com.rennelor.community.bean;

import java.io.Serializable;

/***
 * User (user is the pid)
 */
public class User implements Serializable {
	private String user;
	private String nickName;
	private String photo;
	private String sex;
	/**
	 * Stored as given; DateUtils.getDayOrMonthOrYear can split such a string on non-digits when it
	 * holds year, month and day in that order.
	 */
	private String birthday;
	/**
	 * The setter accepts any string; Utils.isMobile is where an 11-digit number starting with 1 is
	 * checked.
	 */
	private String mobile;
	private int level;
	/**
	 * levelName is set apart from level, so the two agree only if the caller sets both together.
	 */
	private String levelName;
	private int score;
	private boolean isAdmin;
	private int questionCount;
	private int commentCount;
	private int collectCount;
	private String aboutUrl;
	private String giveAMarkUrl;
	private String mzUrl;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public String getAboutUrl() {
		return aboutUrl;
	}

	public void setAboutUrl(String aboutUrl) {
		this.aboutUrl = aboutUrl;
	}

	public String getGiveAMarkUrl() {
		return giveAMarkUrl;
	}

	public void setGiveAMarkUrl(String giveAMarkUrl) {
		this.giveAMarkUrl = giveAMarkUrl;
	}

	public String getMzUrl() {
		return mzUrl;
	}

	public void setMzUrl(String mzUrl) {
		this.mzUrl = mzUrl;
	}
}
