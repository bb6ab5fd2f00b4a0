/*
 * Serializable bundle for the home tab: a list of post items, one reminder and one banner group.
 * Each is set separately and stays null until set.
 */
package com.rennelor.community.bean;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * Home tab one: hot posts, review reminder, banners
 */
public class HomeOneBean implements Serializable {
	private ArrayList<QuestionListBean> questionListBean;
	/**
	 * Remind is a static nested class, so it can be created without an enclosing HomeOneBean. It
	 * is Serializable because serializing this bean writes this field too.
	 */
	private Remind remind;
	private HomeOneBanner banner;

	public ArrayList<QuestionListBean> getQuestionListBean() {
		return questionListBean;
	}

	public void setQuestionListBean(ArrayList<QuestionListBean> questionListBean) {
		this.questionListBean = questionListBean;
	}

	public Remind getRemind() {
		return remind;
	}

	public void setRemind(Remind remind) {
		this.remind = remind;
	}

	public HomeOneBanner getBanner() {
		return banner;
	}

	public void setBanner(HomeOneBanner banner) {
		this.banner = banner;
	}

	/** Review reminder (calendar day/month, days left, name) */
	public static class Remind implements Serializable {
		private String currentDay;
		private String currentMonth;
		/**
		 * All four reminder values are strings, including the day and month, so no date arithmetic
		 * happens here.
		 */
		private String date;
		private String name;

		public String getCurrentDay() {
			return currentDay;
		}

		public void setCurrentDay(String currentDay) {
			this.currentDay = currentDay;
		}

		public String getCurrentMonth() {
			return currentMonth;
		}

		public void setCurrentMonth(String currentMonth) {
			this.currentMonth = currentMonth;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
