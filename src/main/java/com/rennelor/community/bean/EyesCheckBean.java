/*
 * Holds one eye-check record: id, type id, creation date, location and result. It is not
 * Serializable, so it cannot be passed as a Serializable extra.
 */
package com.rennelor.community.bean;

/***
 * One eye-check record (photo url in result)
 */
public class EyesCheckBean {
	private int id;
	private int typeId;
	/**
	 * Kept as a string; nothing here parses it into a date.
	 */
	private String createDate;
	private String location;
	private String result;

	public void setId(int id) {
		this.id = id;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
