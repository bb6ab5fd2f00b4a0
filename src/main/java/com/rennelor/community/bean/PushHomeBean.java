/*
 * Holds one push payload as a serializable object: a type string plus two int ids, id and
 * categoryId, which read 0 until set.
 */
package com.rennelor.community.bean;

import java.io.Serializable;

/***
 * Payload of a push message (type, id, categoryId)
 */
public class PushHomeBean implements Serializable {
	private String type;
	private int id;
	private int categoryId;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
}
