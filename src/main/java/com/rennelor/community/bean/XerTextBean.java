/*
 * One self-test question: intro text, weight, type and timestamps, with two lists of nested beans
 * for its images and its answer options. Each nested bean names its question through
 * testContentId. The setters keep the given ArrayList itself, so later edits by the caller to that
 * list show up here too; both lists are null until set.
 */
package com.rennelor.community.bean;

import java.util.ArrayList;

/***
 * Self-test game question with its images and answers
 */
public class XerTextBean {
	private int id;
	private int weight;
	private String type;
	private String intro;
	private String createTime;
	private String updateTime;
	/**
	 * getImgs hands out this same list rather than a copy; check it for null before iterating.
	 */
	private ArrayList<XerTextImgsBean> imgs;
	private ArrayList<XerTextAnswersBean> answers;

	public void setId(int id) {
		this.id = id;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public ArrayList<XerTextImgsBean> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<XerTextImgsBean> imgs) {
		this.imgs = imgs;
	}

	public ArrayList<XerTextAnswersBean> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<XerTextAnswersBean> answers) {
		this.answers = answers;
	}

	/** Image of a question */
	public static class XerTextImgsBean {
		private int id;
		/**
		 * testContentId points back to the owning question's id.
		 */
		private int testContentId;
		private String type;
		private String url;
		private String createTime;
		private String updateTime;

		public void setId(int id) {
			this.id = id;
		}

		public void setTestContentId(int testContentId) {
			this.testContentId = testContentId;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}
	}

	/** Answer of a question (flag 0 = correct) */
	public static class XerTextAnswersBean {
		private int id;
		private int testContentId;
		private int weight;
		private String content;
		/**
		 * Callers find the correct answer by comparing getFlag() with 0; nothing here checks that
		 * exactly one answer has it.
		 */
		private int flag;
		private String createTime;
		private String updateTime;

		public void setId(int id) {
			this.id = id;
		}

		public void setTestContentId(int testContentId) {
			this.testContentId = testContentId;
		}

		public void setWeight(int weight) {
			this.weight = weight;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}
	}
}
