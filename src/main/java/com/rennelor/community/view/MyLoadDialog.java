/*
 * Builds a full-screen-styled progress dialog from one of two layouts: a text variant whose
 * message can be replaced, and a plain variant. Both factory methods are instance methods that
 * return a new MyLoadDialog rather than configuring the receiver, so a caller needs an existing
 * instance to obtain one. Each result has no title bar and ignores outside touches.
 */
package com.rennelor.community.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rennelor.community.R;

/**
 * dialog
 */
public class MyLoadDialog extends Dialog {


	public void onBackPressed() {
		super.onBackPressed();
	}


	public MyLoadDialog(Context context) {
		super(context);

	}

	public MyLoadDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyLoadDialog(Context context, int defStyleRes) {
		super(context, defStyleRes);
	}


	/**
	 * Only a non-empty message overwrites R.id.message, so null or "" keeps the text defined in
	 * the layout.
	 */
	public MyLoadDialog CreateProgress_Text(Context context, String message) {
		MyLoadDialog myProgressDialog = new MyLoadDialog(context,
				R.style.dialog);
		// Android requires this window feature to be requested before setContentView, or it
		// throws.
		myProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog,
				null);
		if (!TextUtils.isEmpty(message)) {
			TextView tv = (TextView) view.findViewById(R.id.message);
			tv.setText(message);
		}
		myProgressDialog.setContentView(view);
		// Only outside touches are blocked; the back key still cancels through the inherited
		// onBackPressed.
		myProgressDialog.setCanceledOnTouchOutside(false);
		return myProgressDialog;
	}
	
	public MyLoadDialog CreateProgress_Normal(Context context) {
		MyLoadDialog myProgressDialog = new MyLoadDialog(context,
				R.style.dialog);
		myProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_nomal,
				null);
		myProgressDialog.setContentView(view);
		myProgressDialog.setCanceledOnTouchOutside(false);
		return myProgressDialog;
	}

}
