/*
 * Covers the two check-history lists built from doctortesting rows. EyesCheckByTypeActivity shows
 * one row per test date for a single type, and PastTextActivity shows one row per date across
 * types, with each date leading to EyesCheckByDateActivity. The record helper seeds rows straight
 * into the server store. Each test then waits for the first page, opens a detail, runs
 * refusedReloadThenPullUp to show that a refused reload neither clears rows nor resets paging, and
 * ends with emptyReload as another user.
 */
package com.rennelor.community.activity;

import static com.rennelor.community.activity.LectureListActivityTest.pullDown;
import static com.rennelor.community.activity.LectureListActivityTest.pullUp;
import static com.rennelor.community.activity.LectureListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.bean.User;
import com.rennelor.community.config.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class EyesCheckListsTest extends TestBase {

    /**
     * Writes one record directly into the server's doctortesting table; result holds one or more
     * image URLs joined by commas.
     */
    static void record(String pid, int typeId, String location, String result, String testDate) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("pid", pid);
        row.put("typeId", typeId);
        row.put("location", location);
        row.put("result", result);
        row.put("testDate", testDate);
        row.put("createDate", "2016-06-01 10:00:00");
        server().store().insert("doctortesting", row);
    }

    /** Runs the main looper one task at a time until the condition holds, so no later frame re-reads the list. */
    static void stepUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each task, so the loop stops right after the first task
        // that makes it true.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            // Sleeps only while the looper has nothing queued, as when waiting on the server;
            // otherwise it runs exactly one task.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** A refused reload (signed out) keeps the rows and where paging goes on: the pull-up after it reaches that many rows. */
    static void refusedReloadThenPullUp(PullToRefreshListView lv, int rows) throws Exception {
        User me = Constant.userinfo;
        // Signing out makes the reload be refused with 请先登录.
        Constant.userinfo = null;
        pullDown(lv);
        waitFor(() -> "请先登录".equals(latestToast()));
        // The user is restored before pulling up so the next page loads; rows must then reach the
        // given count, e.g. 10 + 1 = 11 for the by-type list.
        Constant.userinfo = me;
        pullUp(lv);
        waitFor(() -> rows(lv).getCount() == rows);
    }

    /** Signed in as a mobile with no records, a reload empties the list, and tells the list so at once. */
    static void emptyReload(PullToRefreshListView lv, String mobile) throws Exception {
        // Switches to a new mobile with no records, so the reload returns nothing.
        signIn(mobile);
        pullDown(lv);
        stepUntil(() -> rows(lv).getCount() == 0);
        // stepUntil stops on the task that emptied the rows, and the ListView already counts only
        // its 2 non-row entries, so it was notified in that same task.
        assertEquals(2, lv.getRefreshableView().getCount());
    }

    static String img(String name) {
        return server().baseUrl() + "files/seed/" + name + ".png";
    }

    @Test
    public void recordsByTypeGroupedByDatePageOnPullUpAndOpenTheViewer() throws Exception {
        String pid = signIn("13900000403");
        // Eleven type-2 dates, 2016-1-1 to 2016-1-11, alternating right and left.
        for (int d = 1; d <= 11; d++) record(pid, 2, d % 2 == 0 ? "left" : "right", img("bt" + d), "2016-1-" + d);
        // A second record on 2016-1-11 adds two more images to that date's row.
        record(pid, 2, "left", img("bt11b") + "," + img("bt11c"), "2016-1-11");
        // Type 1, so it must not appear in the type-2 list.
        record(pid, 1, "left", img("other"), "2016-1-12");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EyesCheckByTypeActivity.class)
                .putExtra("typeId", 2).putExtra("typeName", "造影检查");
        EyesCheckByTypeActivity a = Robolectric.buildActivity(EyesCheckByTypeActivity.class, in).setup().get();
        PullToRefreshListView lv = a.findViewById(R.id.lv_eyes_check_bytype);
        // 11 dates exist, and the first page shows 10.
        waitFor(() -> rows(lv).getCount() == 10);

        View row = rows(lv).getView(0, null, lv.getRefreshableView());
        // The newest date comes first.
        assertEquals("2016-1-11", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        GridView gv = row.findViewById(R.id.gv_item);
        // bt11 plus bt11b and bt11c: the records for one date merge into one grid of 3.
        assertEquals(3, gv.getAdapter().getCount());
        // Cell 2 is the second record's last URL, bt11c, which the viewer receives as imaUrl.
        gv.getAdapter().getView(2, null, gv).findViewById(R.id.iv_item_eyes).performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(img("bt11c"), show.getStringExtra("imaUrl"));

        refusedReloadThenPullUp(lv, 11);
        View last = rows(lv).getView(10, null, lv.getRefreshableView());
        // The row added by the pull-up, row 10, is the oldest date.
        assertEquals("2016-1-1", ((TextView) last.findViewById(R.id.tv_item_title)).getText().toString());

        emptyReload(lv, "13900000406");
    }

    @Test
    public void pastCheckDateOpensThatDatesChecksOneRowPerType() throws Exception {
        String pid = signIn("13900000404");
        record(pid, 3, "right", img("pt1") + "," + img("pt2"), "2016-5-1");
        record(pid, 1, "left", img("pt3"), "2016-5-1");
        record(pid, 2, "left", img("pt4"), "2016-4-20");
        // Dates are 2016-5-1 twice, 2016-4-20 and 2015-1-1 to 2015-1-19: 21 distinct dates, so the
        // first page shows 20.
        for (int d = 1; d <= 19; d++) record(pid, 4, "left", img("pt4"), "2015-1-" + d);
        PastTextActivity p = Robolectric.buildActivity(PastTextActivity.class).setup().get();
        PullToRefreshListView lv = p.findViewById(R.id.lv_past_text);
        waitFor(() -> rows(lv).getCount() == 20);
        // 2016-5-1 appears once at item 0 despite its two records, and 2016-4-20 follows.
        assertEquals("2016-4-20", rows(lv).getItem(1));

        // Position 1 maps to item 0, so 2016-5-1 is opened.
        lv.getRefreshableView().performItemClick(null, 1, 0);
        Intent in = shadowOf(p).getNextStartedActivity();
        assertEquals("2016-5-1", in.getStringExtra("testDate"));
        EyesCheckByDateActivity a = Robolectric.buildActivity(EyesCheckByDateActivity.class, in).setup().get();
        waitFor(() -> a.findViewById(R.id.layout_line_02).getVisibility() == View.VISIBLE);
        assertEquals("OTC检查", ((TextView) a.findViewById(R.id.tv_line_01)).getText().toString());
        assertEquals(1, ((GridView) a.findViewById(R.id.gv_line_01)).getAdapter().getCount());
        assertEquals("自发荧光", ((TextView) a.findViewById(R.id.tv_line_02)).getText().toString());
        assertEquals(2, ((GridView) a.findViewById(R.id.gv_line_02)).getAdapter().getCount());
        // That date has only two types, so the third line stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layout_line_03).getVisibility());

        refusedReloadThenPullUp(lv, 21);
        // The 21st date, reached by the pull-up, is the oldest.
        assertEquals("2015-1-1", rows(lv).getItem(20));

        emptyReload(lv, "13900000407");
    }
}
