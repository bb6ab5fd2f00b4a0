/*
 * Serializable holder for the second home screen's data: a BannerBean list plus three
 * QuestionListBean lists for featured posts, tag-cloud content and the user's own questions. Each
 * list is kept and returned by reference, with no copying or checks, and stays null until its
 * setter runs.
 */
package com.rennelor.community.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeTwoBean implements Serializable {
	//banner
		private ArrayList<BannerBean> mBannerBean;
    //精华帖子
	private ArrayList<QuestionListBean> recommendList;
	//标签云的内容
	private ArrayList<QuestionListBean> questionList;
	//我的提问
	private ArrayList<QuestionListBean> myQuestionList;

	public ArrayList<BannerBean> getmBannerBean() {
		return mBannerBean;
	}

	public void setmBannerBean(ArrayList<BannerBean> mBannerBean) {
		this.mBannerBean = mBannerBean;
	}

	public ArrayList<QuestionListBean> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(ArrayList<QuestionListBean> recommendList) {
		this.recommendList = recommendList;
	}

	public ArrayList<QuestionListBean> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(ArrayList<QuestionListBean> questionList) {
		this.questionList = questionList;
	}

	public ArrayList<QuestionListBean> getMyQuestionList() {
		return myQuestionList;
	}

	public void setMyQuestionList(ArrayList<QuestionListBean> myQuestionList) {
		this.myQuestionList = myQuestionList;
	}


	
}
