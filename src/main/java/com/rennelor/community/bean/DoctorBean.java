/*
 * Serializable holder of a doctor's uid, name, job, hospital, office, intro, photo, apply flag and
 * three page urls.
 */
package com.rennelor.community.bean;

import java.io.Serializable;

/***
 * Recommended doctor
 */
public class DoctorBean implements Serializable {
	/**
	 * uid is a String, not an int, and goes into the page url exactly as stored.
	 */
	private String uid;
	private String name;
	private String job;
	private String hospital;
	private String office;
	private String intro;
	private String photo;
	private boolean isApplay;
	/**
	 * A template: the doctor list replaces $1 with the uid and $2 with the pid before opening the
	 * page.
	 */
	private String mainUrl;
	private String plusUrl;
	private String bindUrl;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public boolean isApplay() {
		return isApplay;
	}

	public void setIsApplay(boolean isApplay) {
		this.isApplay = isApplay;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}

	public String getPlusUrl() {
		return plusUrl;
	}

	public void setPlusUrl(String plusUrl) {
		this.plusUrl = plusUrl;
	}

	public void setBindUrl(String bindUrl) {
		this.bindUrl = bindUrl;
	}
}
