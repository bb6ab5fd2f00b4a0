/*
 * Holds one image of a post or comment. Because it is Serializable, it can be written inside a
 * DetailQuestionBean's imageList.
 */
package com.rennelor.community.bean;

import java.io.Serializable;

/***
 * Image of a post or comment
 */
public class ImageListBean implements Serializable {
	private int id;
	private String url;
	private String typeCode;
	private String typeName;

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
