/*
 * Tests the lecture list and the course list, which both open LectureDetailActivity, and supplies
 * list helpers that the other activity tests import. rows unwraps the ListView's adapter. listener
 * reads the widget's private two-way refresh listener by reflection, so pullUp and pullDown can
 * call the screen's own load-next-page and reload handlers without a touch gesture. pageAndOpen
 * and failedReloadThenNextPage wait on row counts between these calls, because every load answers
 * on its own time.
 */
package com.rennelor.community.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennelor.community.R;
import com.rennelor.community.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 1: the lecture list and the course list. */
public class LectureListActivityTest extends TestBase {

    /** The list's own rows: none until the screen sets its adapter (some screens do on their first reply). */
    static ListAdapter rows(PullToRefreshListView lv) {
        // The widget's header and footer loading views make the ListView wrap the screen's adapter
        // in a HeaderViewListAdapter, and the cast relies on that.
        ListAdapter all = lv.getRefreshableView().getAdapter();
        // The empty ArrayAdapter reports 0 rows, so waiting on a count works before the first
        // reply. Resource 0 is never inflated because it has no rows.
        return all == null ? new ArrayAdapter<>(lv.getContext(), 0) : ((HeaderViewListAdapter) all).getWrappedAdapter();
    }

    @SuppressWarnings("unchecked")
    static PullToRefreshBase.OnRefreshListener2<ListView> listener(PullToRefreshListView lv) throws Exception {
        // The field is declared on PullToRefreshBase, not on PullToRefreshListView, so it has to
        // be looked up on that class and made accessible.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        // This is null unless the screen registered an OnRefreshListener2, and in that case pullUp
        // and pullDown throw.
        return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv);
    }

    static void pullUp(PullToRefreshListView lv) throws Exception {
        // Calls the handler directly, skipping the widget's refreshing state and animation.
        listener(lv).onPullUpToRefresh(lv);
    }

    static void pullDown(PullToRefreshListView lv) throws Exception {
        listener(lv).onPullDownToRefresh(lv);
    }

    static String title(PullToRefreshListView lv, int i) {
        View row = rows(lv).getView(i, null, lv.getRefreshableView());
        return ((TextView) row.findViewById(R.id.tv_item_lorc_title)).getText().toString();
    }

    /** Loads the list, pages it to its end, and opens the row at index i; returns the id it opened. */
    static int pageAndOpen(Activity a, int listId, int firstPage, int all, int i) throws Exception {
        PullToRefreshListView lv = a.findViewById(listId);
        waitFor(() -> rows(lv).getCount() == firstPage);
        pullUp(lv);
        waitFor(() -> rows(lv).getCount() == all);
        // The widget's header view takes ListView position 0, so adapter row i sits at position i
        // + 1.
        lv.getRefreshableView().performItemClick(null, i + 1, i + 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LectureDetailActivity.class.getName(), next.getComponent().getClassName());
        // Returns -1 when the started intent has no "id" extra.
        return next.getIntExtra("id", -1);
    }

    @Test
    public void lecturesAndCoursesListTheirOwnKindPageOnAndOpenTheDetail() throws Exception {
        LectureListActivity lectures = Robolectric.buildActivity(LectureListActivity.class).setup().get();
        // Lectures: a first page of 20, 23 in all after one pull-up, and adapter row 21 opens
        // lecture id 22.
        assertEquals(22, pageAndOpen(lectures, R.id.lv_lecture, 20, 23, 21));
        PullToRefreshListView lv = lectures.findViewById(R.id.lv_lecture);
        assertEquals("近视的成因与预防", title(lv, 0));
        assertEquals("夜盲与维生素A", title(lv, 22));

        HertCourseActivity courses = Robolectric.buildActivity(HertCourseActivity.class).setup().get();
        // Courses: 10 on the first page, 12 in all, and row 11 opens id 35, so courses are listed
        // apart from lectures even though both open the same detail screen.
        assertEquals(35, pageAndOpen(courses, R.id.lv_hert_course, 10, 12, 11));
        PullToRefreshListView cv = courses.findViewById(R.id.lv_hert_course);
        assertEquals("手术台前的十年", title(cv, 0));
    }

    /** A pull-down whose request fails, then a pull-up: the next page follows the rows still shown. */
    static void failedReloadThenNextPage(PullToRefreshListView lv, int firstPage, int all) throws Exception {
        waitFor(() -> rows(lv).getCount() == firstPage);
        // The server fails the next lecture/queryList request once, then removes the path from
        // failNext, which ends the next wait.
        server().failNext.add("lecture/queryList");
        pullDown(lv);
        waitFor(() -> !server().failNext.contains("lecture/queryList"));
        // The pull-up has to append after the rows still on screen, so the total comes to all only
        // if the failed reload changed neither the rows nor the paging.
        pullUp(lv);
        // The test waits only for growth and then asserts the exact total, so a duplicated or
        // skipped page fails the assert instead of hanging the wait.
        waitFor(() -> rows(lv).getCount() > firstPage);
        assertEquals(all, rows(lv).getCount());
    }

    @Test
    public void aFailedReloadPagesOnAfterItsRowsAndAnEmptyReloadEmptiesTheList() throws Exception {
        PullToRefreshListView lectures = Robolectric.buildActivity(LectureListActivity.class).setup().get().findViewById(R.id.lv_lecture);
        PullToRefreshListView courses = Robolectric.buildActivity(HertCourseActivity.class).setup().get().findViewById(R.id.lv_hert_course);
        failedReloadThenNextPage(lectures, 20, 23);
        failedReloadThenNextPage(courses, 10, 12);

        // Emptying the live seed list means both screens' next reloads return no rows; the finally
        // block puts the rows back.
        List<Map<String, Object>> seeded = server().store().seedList("lecture");
        List<Map<String, Object>> kept = new ArrayList<>(seeded);
        seeded.clear();
        try {
            for (PullToRefreshListView lv : List.of(lectures, courses)) {
                pullDown(lv);
                waitFor(() -> rows(lv).getCount() == 0);
                ListView list = lv.getRefreshableView();
                // After an empty reload, the ListView holds only the widget's header and footer
                // views.
                assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
            }
        } finally {
            seeded.addAll(kept);
        }
    }
}
