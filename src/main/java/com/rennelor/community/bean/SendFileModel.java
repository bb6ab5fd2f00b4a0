package com.rennelor.community.bean;

import android.graphics.Bitmap;

/***
 * Image picked for upload: thumbnail and file path
 */
public class SendFileModel {
	private Bitmap bitmap;
	private String path;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
