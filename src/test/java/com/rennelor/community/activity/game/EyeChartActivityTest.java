/*
 * Checks under Robolectric that the eye chart lays out eight row layouts, where the row at index i
 * holds i + 1 child views, from one up to eight.
 */
package com.rennelor.community.activity.game;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EyeChartActivityTest extends TestBase {

    @Test
    public void showsEightRowsOfGrowingLength() {
        EyeChartActivity chart = Robolectric.buildActivity(EyeChartActivity.class).setup().get();
        int[] rows = {R.id.linearlayout_1, R.id.linearlayout_2, R.id.linearlayout_3, R.id.linearlayout_4,
                R.id.linearlayout_5, R.id.linearlayout_6, R.id.linearlayout_7, R.id.linearlayout_8};
        for (int i = 0; i < rows.length; i++) {
            // Index 0 is the first row, so it must hold exactly one child, and index 7 must hold
            // eight.
            assertEquals(i + 1, ((LinearLayout) chart.findViewById(rows[i])).getChildCount());
        }
    }
}
