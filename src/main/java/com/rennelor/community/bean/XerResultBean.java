/*
 * Plain holder for one self-test result: id, type and its display name, result text, a url, the
 * owning user and createTime as a string. It does not implement Serializable, so it cannot go into
 * an Intent as a Serializable extra.
 */
package com.rennelor.community.bean;

/***
 * Result of a self-test game
 */
public class XerResultBean {
	private int id;
	private String type;
	private String typeName;
	private String result;
	private String url;
	private String user;
	private String createTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
