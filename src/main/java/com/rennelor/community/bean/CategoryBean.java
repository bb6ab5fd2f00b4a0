/*
 * Serializable holder of a community category: id, name, image, colour and an open flag.
 */
package com.rennelor.community.bean;

import java.io.Serializable;

/***
 * Community category (MainActivity grid, the other communities in the mine tab)
 */
public class CategoryBean implements Serializable {
	private int id;
	private String name;
	private String img;
	/**
	 * The colour is kept as the raw string; nothing here parses it.
	 */
	private String color;
	private boolean isOpen;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}
