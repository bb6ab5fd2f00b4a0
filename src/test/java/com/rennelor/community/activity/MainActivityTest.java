/*
 * Tests the category grid on MainActivity: a closed category shows a toast, an open one sets
 * Constant's theme and category and starts HomeActivity, and a choice saved in preferences skips
 * the grid on the next launch.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.config.Constant;
import com.rennelor.community.fragment.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends TestBase {

    @Test
    public void anOpenCategorySetsTheThemeAndASavedOneSkipsTheChoice() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gv_select_types);
        waitFor(() -> grid.getAdapter().getCount() == 6);
        // Grid position 4 is not open yet, so only the toast appears.
        grid.performItemClick(null, 4, 4);
        assertEquals("暂未开放,敬请期待", latestToast());
        grid.performItemClick(null, 2, 2);
        // Position 2 sets THEME to 2 and CATEGORYID to 3.
        assertEquals(2, Constant.THEME);
        assertEquals(3, Constant.CATEGORYID);
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // commit() writes synchronously, so the next MainActivity reads Select_Done 6 and sets
        // THEME to 5 without any click.
        a.getSharedPreferences("COMMUNITY", Context.MODE_PRIVATE).edit().putInt("Select_Done", 6).commit();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(5, Constant.THEME);
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
