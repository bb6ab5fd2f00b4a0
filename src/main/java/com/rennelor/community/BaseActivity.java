/*
 * Gives every screen that extends it the same helpers: three image display presets, one wait
 * dialog that is built on first use and then reused, a reader for the "COMMUNITY" preferences
 * file, and a plain-text share chooser. Subclasses call SetWaitProgress before a request and
 * SetProgressGone in its callbacks, so the dialog covers the network call.
 */
package com.rennelor.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rennelor.community.view.MyLoadDialog;

/**
 * Base of the app's screens: the image loader and its display options, the wait dialog,
 * the saved settings and the share panel.
 */
public class BaseActivity extends Activity {

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	protected DisplayImageOptions options_item = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.gray).showImageOnFail(R.color.gray)
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * A corner radius of 360 turns small icons into circles; the launcher icon stands in while
	 * loading, on failure and for an empty or null uri.
	 */
	protected DisplayImageOptions options_icon = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(360)).build();

	protected DisplayImageOptions options_yuanjiao = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.gray).showImageOnFail(R.color.gray)
			.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).build();

	private MyLoadDialog mLoadDialog;

	/**
	 * The dialog is built once with the first context passed and kept for later calls. The
	 * isFinishing check keeps show() off a closing window, and the isShowing check means repeated
	 * calls show it only once.
	 */
	public void SetWaitProgress(Context context) {
		if (mLoadDialog == null) {
			mLoadDialog = new MyLoadDialog(context).CreateProgress_Text(context, null);
		}
		if (!isFinishing() && !mLoadDialog.isShowing()) {
			mLoadDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog exists yet or it is already hidden, so every response path can
	 * call it.
	 */
	public void SetProgressGone() {
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
	}

	public String getConfigString(String key) {
		// A key that was never saved reads as the default given here, not as null.
		return getSharedPreferences("COMMUNITY", MODE_PRIVATE).getString(key, "");
	}

	public void ShowShare(String url, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Text and url go out as one string with a space between them; the title is both the
		// subject and the chooser heading.
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		startActivity(Intent.createChooser(intent, title));
	}
}
