/*
 * Groups eye-check records under one name.
 */
package com.rennelor.community.bean;

import java.util.ArrayList;

/***
 * Eye-check records grouped under a name (type or date)
 */
public class EyesCheckBeanList {
	private String name;
	/**
	 * No list is created here, so this is null until setmEyesCheckBeans is called. The setter
	 * stores the list it is given, not a copy.
	 */
	private ArrayList<EyesCheckBean> mEyesCheckBeans;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<EyesCheckBean> getmEyesCheckBeans() {
		return mEyesCheckBeans;
	}

	public void setmEyesCheckBeans(ArrayList<EyesCheckBean> mEyesCheckBeans) {
		this.mEyesCheckBeans = mEyesCheckBeans;
	}
}
