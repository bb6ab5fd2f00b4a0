/*
 * Decodes image files at a bounded size and saves bitmaps as quality-90 JPEGs in a community
 * folder on external storage; getPath names the file from the bitmap's identity hash, so
 * saveBitmap and getPath agree for the same object.
 */
package com.rennelor.community.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 图片工具：按尺寸解码图片文件，把 Bitmap 存为文件
 */
public class ImageUtil {

	/** 解码图片文件，缩到不超过 w x h（按比例） */
	public static Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the size and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		int sample = 1;
		// Doubles the sample while half the image still covers w x h: 4000x3000 into 500x500 stops
		// at 4, decoding about 1000x750.
		while (width / (sample * 2) >= w && height / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null || (bitmap.getWidth() <= w && bitmap.getHeight() <= h)) {
			return bitmap;
		}
		// Scales by the tighter ratio to keep the aspect: 1000x750 into 500x500 gives 0.5, so
		// 500x375.
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** 把 bitmap 存为 JPEG，文件即 getPath(bitmap) */
	public static void saveBitmap(Bitmap bitmap) {
		File file = new File(getPath(bitmap));
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** saveBitmap(bitmap) 存放该图片的文件路径 */
	public static String getPath(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "community");
		return new File(dir, "image_" + System.identityHashCode(bitmap) + ".jpg").getAbsolutePath();
	}
}
