/*
 * Draws a fixed eye chart of eight rows, where row i holds i+1 copies of the i-th E image.
 * onCreate looks up the row layouts in InitView and then fills them in InitData. InitData must run
 * after InitView because it reads LINEARLAYOUT.
 */
package com.rennelor.community.activity.game;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;

public class EyeChartActivity extends BaseActivity {
	private LinearLayout linearlayout_1;
	private LinearLayout linearlayout_2;
	private LinearLayout linearlayout_3;
	private LinearLayout linearlayout_4;
	private LinearLayout linearlayout_5;
	private LinearLayout linearlayout_6;
	private LinearLayout linearlayout_7;
	private LinearLayout linearlayout_8;
	/**
	 * Rows ordered by id number, so index i here matches DRAWABLE_LIST[i].
	 */
	private LinearLayout[] LINEARLAYOUT;
	/**
	 * Eight entries to match the eight rows; the last two rows both use the seventh image.
	 */
	private final int[] DRAWABLE_LIST = { R.drawable.icon_games_e01, R.drawable.icon_games_e02, R.drawable.icon_games_e03, R.drawable.icon_games_e04,
			R.drawable.icon_games_e05, R.drawable.icon_games_e06, R.drawable.icon_games_e07, R.drawable.icon_games_e07 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_games_eyechart);
		InitTitle();
		InitView();
		InitData();
	}

	private void InitTitle() {

	}

	private void InitView() {
		linearlayout_1 = (LinearLayout) findViewById(R.id.linearlayout_1);
		linearlayout_2 = (LinearLayout) findViewById(R.id.linearlayout_2);
		linearlayout_3 = (LinearLayout) findViewById(R.id.linearlayout_3);
		linearlayout_4 = (LinearLayout) findViewById(R.id.linearlayout_4);
		linearlayout_5 = (LinearLayout) findViewById(R.id.linearlayout_5);
		linearlayout_6 = (LinearLayout) findViewById(R.id.linearlayout_6);
		linearlayout_7 = (LinearLayout) findViewById(R.id.linearlayout_7);
		linearlayout_8 = (LinearLayout) findViewById(R.id.linearlayout_8);
		LINEARLAYOUT = new LinearLayout[8];
		LINEARLAYOUT[0] = linearlayout_1;
		LINEARLAYOUT[1] = linearlayout_2;
		LINEARLAYOUT[2] = linearlayout_3;
		LINEARLAYOUT[3] = linearlayout_4;
		LINEARLAYOUT[4] = linearlayout_5;
		LINEARLAYOUT[5] = linearlayout_6;
		LINEARLAYOUT[6] = linearlayout_7;
		LINEARLAYOUT[7] = linearlayout_8;
	}

	private void InitData() {
		// A single params object is shared by every image. Weight 1 gives each image an equal
		// share of its row, so row 8 splits into eighths.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = (float) 1;
		for (int i = 0; i < LINEARLAYOUT.length; i++) {
			// Row i gets i+1 images, 36 in total across the eight rows.
			for (int a = 0; a < i + 1; a++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(params);
				imageView.setBackgroundResource(DRAWABLE_LIST[i]);
				LINEARLAYOUT[i].addView(imageView);
			}
		}

	}
}
