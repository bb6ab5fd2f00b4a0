/*
 * Drives the feedback screen and its help tab against the test server. One test sends feedback,
 * first with an empty field, which is refused and keeps the screen open, then with text, which
 * closes the screen and stores exactly one row. The other tests switch to the help list through
 * button_right, check that an answer opens and closes on a tap, and check that pulling up keeps
 * the scroll position. The extra help items are removed in a finally block, so later tests again
 * see the shared seed list as it was.
 */
package com.rennelor.community.activity;

import static com.rennelor.community.activity.LectureListActivityTest.pullUp;
import static com.rennelor.community.activity.LectureListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennelor.community.R;
import com.rennelor.community.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Job 6: feedback and the help list. */
public class OpinionFeedbackActivityTest extends TestBase {

    /**
     * Asks the adapter to build row 0 anew, with a null convertView, on each call, so the view
     * reflects the adapter's state at that moment, such as whether the answer is open.
     */
    static View help(PullToRefreshListView lv, int id) {
        return rows(lv).getView(0, null, lv.getRefreshableView()).findViewById(id);
    }

    @Test
    public void sendsFeedbackAndRefusesEmptyText() {
        String pid = signIn("13900000605");
        OpinionFeedbackActivity a = Robolectric.buildActivity(OpinionFeedbackActivity.class).setup().get();
        View send = a.findViewById(R.id.view_title_right_text);
        // With the field still empty, the click only shows a toast, and the activity must not
        // start finishing.
        send.performClick();
        assertEquals("请输入您的意见或反馈", latestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_feedback)).setText("字太小了");
        send.performClick();
        // Finishing is the sign that the send succeeded, so the toast and the stored row are
        // checked only after it.
        waitFor(a::isFinishing);
        assertEquals("您的意见已发送", latestToast());
        // Filtering on both pid and content makes the count of exactly 1 prove that this sign-in's
        // text was stored once.
        assertEquals(1, server().store().table("feedback").stream()
                .filter(f -> pid.equals(f.get("pid")) && "字太小了".equals(f.get("content"))).count());
    }

    @Test
    public void helpTabListsTheItemsAndOpensAndClosesAnAnswer() {
        OpinionFeedbackActivity a = Robolectric.buildActivity(OpinionFeedbackActivity.class).setup().get();
        PullToRefreshListView lv = a.findViewById(R.id.lv_help);
        // Switching to the help tab shows the list and hides the feedback field.
        a.findViewById(R.id.button_right).performClick();
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.et_feedback).getVisibility());
        // The adapter stays null until the first load, so it is checked before the count. The
        // default seed gives six help items.
        waitFor(() -> lv.getRefreshableView().getAdapter() != null && rows(lv).getCount() == 6);
        assertEquals("如何修改个人资料", ((TextView) help(lv, R.id.tv_help_title)).getText().toString());
        assertEquals(View.GONE, help(lv, R.id.tv_help_content).getVisibility());

        // The same row tapped twice toggles the answer: visible after the first tap and gone after
        // the second.
        lv.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, help(lv, R.id.tv_help_content).getVisibility());
        assertEquals("在“我的”页点右上角设置，再选“修改个人资料”。", ((TextView) help(lv, R.id.tv_help_content)).getText().toString());
        lv.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(View.GONE, help(lv, R.id.tv_help_content).getVisibility());
    }

    @Test
    public void pullingUpTheHelpListKeepsItsPlace() throws Exception {
        List<Map<String, Object>> more = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("id", 100 + i);
            h.put("title", "问题" + i);
            h.put("content", "回答" + i);
            more.add(h);
        }
        // Adds sixteen items to the shared seed list. The finally block takes them out again, so
        // the other tests still see six items.
        server().store().seedList("help").addAll(more);
        try {
            OpinionFeedbackActivity a = Robolectric.buildActivity(OpinionFeedbackActivity.class).setup().get();
            PullToRefreshListView lv = a.findViewById(R.id.lv_help);
            a.findViewById(R.id.button_right).performClick();
            // 6 seeded plus 16 added makes 22 items. The first page shows 20, and the pull-up
            // brings in the last 2.
            waitFor(() -> rows(lv).getCount() == 20);
            ListView list = lv.getRefreshableView();
            // idle lets the layout pass run, so getFirstVisiblePosition reports 15. The same check
            // after the pull-up shows that appending the rows did not scroll the list back to the
            // top.
            list.setSelection(15);
            idle();
            assertEquals(15, list.getFirstVisiblePosition());
            pullUp(lv);
            waitFor(() -> rows(lv).getCount() == 22);
            idle();
            assertEquals(15, list.getFirstVisiblePosition());
        } finally {
            server().store().seedList("help").removeAll(more);
        }
    }
}
