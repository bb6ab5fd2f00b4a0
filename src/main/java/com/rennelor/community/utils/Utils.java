/*
 * Static helpers for screens: version lookup, screen size and dp conversion, a mobile-number
 * check, a double-tap guard, the dialer, sizing a ListView or GridView to all its rows, and alert
 * dialogs whose buttons run the caller's listeners. lastClickTime is the one piece of shared
 * state, common to every caller of isFastDoubleClick.
 */
package com.rennelor.community.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/***
 * 常用工具：版本、屏幕、单位换算、手机号、拨号、列表高度、对话框
 */
public class Utils {
	/** 上次点击的时间（SystemClock.uptimeMillis），0 = 还没有点击 */
	private static long lastClickTime;

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to 0 here, and to an empty string in getVersionName, when the package
			// lookup fails.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int Window_Width(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int Window_Height(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 11 位、以 1 开头的手机号 */
	public static boolean isMobile(String mobile) {
		// matches needs the whole string to fit, so spaces, a plus sign or 12 digits fail, and
		// null returns false.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** 两次点击相隔不到 500 毫秒 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		// A blocked tap does not move lastClickTime: after an accepted tap at 1000 ms, taps at
		// 1300 and 1600 give true, then false.
		if (lastClickTime != 0 && time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 打开拨号界面并填入号码 */
	public static void takeAphone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// From a non-Activity context the platform requires FLAG_ACTIVITY_NEW_TASK, which is not
		// set here, so pass an Activity.
		context.startActivity(intent);
	}

	/** ListView 的高度 = 全部行高 + 分隔线 + extra */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = widthSpec(listView.getWidth());
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no convertView and measured with unbounded height, on
			// every call.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers: three 50 px rows, divider 2 and extra 10 give 164.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + extra;
		listView.setLayoutParams(params);
	}

	/** GridView 的高度 = 每行最高的格子 + 行间距 + extra */
	public static void setListViewHeightBasedOnChildren(GridView gridView, int extra, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = widthSpec(gridView.getWidth() / numColumns);
		int count = adapter.getCount();
		// Ceiling division: 7 items in 3 columns make 3 rows.
		int rows = (count + numColumns - 1) / numColumns;
		int totalHeight = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * numColumns; i < Math.min(count, (row + 1) * numColumns); i++) {
				View item = adapter.getView(i, null, gridView);
				item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Each row counts as its tallest cell, with vertical spacing only between rows.
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(rows - 1, 0) + extra;
		gridView.setLayoutParams(params);
	}

	private static int widthSpec(int width) {
		// Before layout the width is 0, so it is left unspecified instead of forcing items to 0
		// px.
		return width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}

	/** 一个按钮（确定）的提示框；按钮由 ok 处理（ok 负责关闭） */
	public static AlertDialog showNewDialog(Context context, String msg, boolean cancelable,
			View.OnClickListener ok) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg)
				.setCancelable(cancelable)
				.setPositiveButton("确定", null).create();
		dialog.show();
		// The button exists only after show(); replacing its listener also drops the dialog's own
		// dismiss on click.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(ok);
		return dialog;
	}

	/** 两个按钮（左 leftText、右 rightText）的提示框；left 为 null 时左按钮只关闭对话框 */
	public static AlertDialog showNewDialog_YoN(Context context, boolean cancelable, String msg,
			View.OnClickListener left, View.OnClickListener right, String leftText, String rightText) {
		final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg)
				.setCancelable(cancelable)
				.setNegativeButton(leftText, null)
				.setPositiveButton(rightText, null).create();
		dialog.show();
		// Left unset, the negative button keeps the dialog's default handler, which dismisses it.
		if (left != null) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(left);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(right);
		return dialog;
	}
}
