/*
 * Plain holder of one help item.
 */
package com.rennelor.community.bean;

/***
 * Help item (title, content); isOpen: the content is shown
 */
public class HelpBean {
	private int id;
	private String title;
	private String content;
	private String createTime;
	/**
	 * Public and without a getter, so it is read as a field. As a boolean field it starts false,
	 * which means the content starts hidden.
	 */
	public boolean isOpen;

	public void setId(int id) {
		this.id = id;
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

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}
