/*
 * Backs a list or grid of EyesCheckBean items with one cell per bean. Each cell loads the bean's
 * getResult() image through the shared ImageLoader and shows a left or right eye mark. The mark's
 * drawable is picked from Constant by the current Constant.THEME index. Cells are recycled through
 * a MyHolder kept in each view's tag. Tapping an image starts ShowImageActivity with that image's
 * address under the "imaUrl" extra.
 */
package com.rennelor.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennelor.community.R;
import com.rennelor.community.activity.ShowImageActivity;
import com.rennelor.community.bean.EyesCheckBean;
import com.rennelor.community.config.Constant;

import java.util.ArrayList;

/**
 * 按时间查看眼部检测历史
 */
public class EyesCheckByDateAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference, not copied. getCount treats null as zero items, but getItem and getView
	 * index the list directly, so they rely on the list being non-null whenever the count is above
	 * zero.
	 */
	private ArrayList<EyesCheckBean> mEyesCheckBeans;

	public EyesCheckByDateAdapter(Context context,
			ArrayList<EyesCheckBean> mEyesCheckBeans) {
		mContext = context;
		this.mEyesCheckBeans = mEyesCheckBeans;
	}

	@Override
	public int getCount() {
		return mEyesCheckBeans == null ? 0 : mEyesCheckBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mEyesCheckBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id names a different bean once items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		MyHolder mMyHolder;
		// A new view is inflated only when there is none to reuse; its child lookups are cached in
		// the holder so recycled views skip findViewById.
		if (convertView == null) {
			mMyHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gv_eyescheck, null);
			mMyHolder.iv_item_eyes = (ImageView) convertView
					.findViewById(R.id.iv_item_eyes);
			mMyHolder.iv_item_eyes_mark = (ImageView) convertView
					.findViewById(R.id.iv_item_eyes_mark);
			convertView.setTag(mMyHolder);
		} else {
			mMyHolder = (MyHolder) convertView.getTag();
		}

		EyesCheckBean bean = mEyesCheckBeans.get(position);
		ImageLoader.getInstance().displayImage(bean.getResult(),
				mMyHolder.iv_item_eyes);

		// Only the exact string "left" gets the left mark; every other value, including a
		// differently cased "Left", gets the right one. A null location throws here.
		if (bean.getLocation().equals("left")) {
			mMyHolder.iv_item_eyes_mark
					.setBackgroundResource(Constant.THEME_eye_left[Constant.THEME]);
		} else {
			mMyHolder.iv_item_eyes_mark
					.setBackgroundResource(Constant.THEME_eye_right[Constant.THEME]);
		}
		
		
		// The listener is set again on every bind, so a recycled cell opens the image of its
		// current position, read from the list at click time.
		mMyHolder.iv_item_eyes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ShowImageActivity.class);
				intent.putExtra("imaUrl", mEyesCheckBeans.get(position).getResult());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class MyHolder {
		ImageView iv_item_eyes, iv_item_eyes_mark;
	}

}
