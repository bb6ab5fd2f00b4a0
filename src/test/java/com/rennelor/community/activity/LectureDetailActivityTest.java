/*
 * Robolectric tests of the lecture detail screen, run against the test server whose store the
 * tests seed with comments, likes and collections. open starts the screen for a lecture id. row
 * and count read the pull-to-refresh list's wrapped adapter through LectureListActivityTest.rows.
 * reply completes the PostReplyActivity the detail just started and returns RESULT_OK to it. reply
 * has to follow right after the click that started the reply screen, because it takes the next
 * started intent from the detail's shadow, and that call removes the intent from the queue.
 */
package com.rennelor.community.activity;

import static com.rennelor.community.activity.LectureListActivityTest.pullDown;
import static com.rennelor.community.activity.LectureListActivityTest.pullUp;
import static com.rennelor.community.activity.LectureListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.fragment.MineCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs 2-4: a lecture with its page and comments; commenting and replying; liking and collecting. */
public class LectureDetailActivityTest extends TestBase {

    static LectureDetailActivity open(int id) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LectureDetailActivity.class).putExtra("id", id);
        // setup() runs create, start and resume, so the screen sends its first load before the
        // test begins waiting on row counts.
        return Robolectric.buildActivity(LectureDetailActivity.class, in).setup().get();
    }

    /**
     * Passing a null convertView inflates a new row from the adapter's current data on every call,
     * so a row read after a reload shows the new data. Index i is an adapter position, and the
     * widget's header view is not counted in it.
     */
    static View row(LectureDetailActivity a, int i) {
        PullToRefreshListView lv = a.findViewById(R.id.lv_text_detail_lou);
        return rows(lv).getView(i, null, lv.getRefreshableView());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns 0 until the screen sets its adapter, because rows then gives an empty stand-alone
     * adapter.
     */
    static int count(LectureDetailActivity a) {
        return rows(a.findViewById(R.id.lv_text_detail_lou)).getCount();
    }

    /** Writes the reply in the PostReplyActivity the detail started and hands its result back. */
    static void reply(LectureDetailActivity a, String content) {
        // If the click started nothing, in is null and the next line throws, so the test fails at
        // this point.
        Intent in = shadowOf(a).getNextStartedActivity();
        assertTrue(in.getBooleanExtra("from_lecture", false));
        PostReplyActivity r = Robolectric.buildActivity(PostReplyActivity.class, in).setup().get();
        ((EditText) r.findViewById(R.id.et_text_content)).setText(content);
        // The title's right-hand text is the reply screen's send button.
        r.findViewById(R.id.view_title_right_text).performClick();
        // The reply screen finishes itself only after the post completes, so the comment is in the
        // store before the result arrives.
        waitFor(r::isFinishing);
        // The result goes back with the same intent, and the detail reloads its first page when it
        // sees RESULT_OK.
        shadowOf(a).receiveResult(in, Activity.RESULT_OK, null);
    }

    @Test
    public void showsTheLectureItsPageAndCommentsAndPagesOnFromTheLectureComments() throws Exception {
        String pid = signIn("13900000601");
        // Twelve top-level comments for lecture 5, two more than the first page holds, so a second
        // page is needed.
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("lectureId", 5);
            c.put("commentId", 0);
            c.put("pid", pid);
            c.put("content", "c" + i);
            c.put("image", "");
            c.put("createTime", "2016-06-01 10:00:00");
            server().store().insert("lcomment", c);
        }
        LectureDetailActivity a = open(5);
        // 12 rows = the title row + the page row + the first 10 comments.
        waitFor(() -> count(a) == 12);
        assertEquals("干眼症的日常护理", text(row(a, 0), R.id.tv_item_lou_Title));
        assertEquals("12", text(a.findViewById(android.R.id.content), R.id.tv_reply_num));
        // The page row's WebView loads the seed page from the server's base URL with the lecture
        // id and os=android as query.
        assertEquals(server().baseUrl() + "files/seed/page_5.png?id=5&os=android",
                shadowOf((WebView) row(a, 1).findViewById(R.id.webview_lecture)).getLastLoadedUrl());
        // Floors count from 1, starting at adapter position 2, right after the two head rows.
        assertEquals("1楼", text(row(a, 2), R.id.tv_item_lou_num));
        assertEquals("c1", text(row(a, 2), R.id.tv_item_lou_content));
        assertEquals("c10", text(row(a, 11), R.id.tv_item_lou_content));

        pullUp(a.findViewById(R.id.lv_text_detail_lou));
        // 14 = 12 + the two remaining comments, c11 and c12, so row 13 is floor 12.
        waitFor(() -> count(a) == 14);
        assertEquals("12楼", text(row(a, 13), R.id.tv_item_lou_num));
        assertEquals("c12", text(row(a, 13), R.id.tv_item_lou_content));

        pullUp(a.findViewById(R.id.lv_text_detail_lou));
        // The third page is empty, so the screen shows a toast and leaves the list as it is.
        waitFor(() -> "没有更多数据了".equals(latestToast()));
        a.findViewById(R.id.layout_text_reply).performClick();
        reply(a, "c13");
        // The reply result reloads from the first page, so the count drops back to 12 even though
        // 13 comments now exist.
        waitFor(() -> count(a) == 12);
        pullUp(a.findViewById(R.id.lv_text_detail_lou)); // after a reply, paging starts again
        waitFor(() -> count(a) == 15);
        assertEquals("c13", text(row(a, 14), R.id.tv_item_lou_content));

        // seedList hands back the server's live seed list, so put changes what the server sends,
        // and it returns the old webUrl so it can be restored.
        Map<String, Object> lecture = server().store().seedList("lecture").stream()
                .filter(l -> Integer.valueOf(5).equals(l.get("id"))).findFirst().get();
        Object webUrl = lecture.put("webUrl", ""); // without a page: no web row, every comment shown
        try {
            pullDown(a.findViewById(R.id.lv_text_detail_lou));
            // 11 = the title row + 10 comments; with no page row, floor 1 moves up to position 1.
            waitFor(() -> count(a) == 11);
            assertEquals("1楼", text(row(a, 1), R.id.tv_item_lou_num));
            assertEquals("c1", text(row(a, 1), R.id.tv_item_lou_content));
            assertEquals("c10", text(row(a, 10), R.id.tv_item_lou_content));
            assertNull(shadowOf((WebView) row(a, 1).findViewById(R.id.webview_lecture)).getLastLoadedUrl());
        } finally {
            // Restores the seed so later tests still find the page.
            lecture.put("webUrl", webUrl);
        }
    }

    @Test
    public void commentsOnTheLectureAndRepliesQuotingTheRightAuthor() {
        signIn("13900000602");
        LectureDetailActivity a = open(6);
        // Lecture 6 starts with only its two head rows and no comments.
        waitFor(() -> count(a) == 2);
        a.findViewById(R.id.layout_text_reply).performClick();
        reply(a, "讲得清楚");
        waitFor(() -> count(a) == 3);
        assertEquals("讲得清楚", text(row(a, 2), R.id.tv_item_lou_content));
        assertEquals("user0602", text(row(a, 2), R.id.tv_item_user_name));

        // Signing in as a second user gives the reply a different author from the comment it
        // quotes.
        signIn("13900000603");
        // The comment icon on a comment row starts a reply to that comment, which reply() then
        // takes from the queue.
        row(a, 2).findViewById(R.id.iv_item_theme_comment).performClick();
        reply(a, "同意");
        waitFor(() -> count(a) == 4);
        View second = row(a, 3);
        assertEquals("user0603", text(second, R.id.tv_item_user_name));
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_reply_visibility).getVisibility());
        // The quote block shows the quoted author and its time, then a newline and the quoted
        // text.
        assertTrue(text(second, R.id.tv_reply).startsWith("user0602 发表于 "));
        assertTrue(text(second, R.id.tv_reply).endsWith("\n讲得清楚"));
    }

    @Test
    public void likeCountsOnceMoreAndCollectingListsTheLecture() {
        String pid = signIn("13900000604");
        // Lecture id 9999 has no lecture on the server, so the screen shows the not-found toast.
        LectureDetailActivity missing = open(9999); // no lecture: like and reply do nothing
        waitFor(() -> "讲堂不存在".equals(latestToast()));
        missing.findViewById(R.id.layout_text_zan).performClick();
        missing.findViewById(R.id.layout_text_reply).performClick();
        // A null intent shows that neither click started a screen.
        assertNull(shadowOf(missing).getNextStartedActivity());
        LectureDetailActivity a = open(7);
        waitFor(() -> count(a) == 2);
        TextView zan = a.findViewById(R.id.tv_zan_num);
        // Lecture 7 starts with no likes.
        assertEquals("0", zan.getText().toString());
        a.findViewById(R.id.layout_text_zan).performClick();
        waitFor(() -> "1".equals(zan.getText().toString()));
        // Exactly one support row with team "lecture" and teamId 7, so the like is stored once.
        assertEquals(1, server().store().table("support").stream()
                .filter(s -> "lecture".equals(s.get("team")) && Integer.valueOf(7).equals(s.get("teamId"))).count());

        a.findViewById(R.id.view_title_right_01).performClick();
        // The title's right-hand button opens a menu dialog, and its second line collects the
        // lecture.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_dialog_line_02).performClick();
        waitFor(() -> "已收藏此患教".equals(latestToast()));
        assertEquals(1, server().store().table("lectureCollect").stream()
                .filter(c -> pid.equals(c.get("pid")) && Integer.valueOf(7).equals(c.get("lectureId"))).count());

        MineCollectActivity mine = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        // Tab index 2 of the collections screen lists collected lectures, so the lecture just
        // collected shows there.
        PullToRefreshListView lectures = MineListsTest.tab(mine, 2).findViewById(R.id.lv_text_all);
        waitFor(() -> rows(lectures).getCount() == 1);
        assertEquals("老花眼怎样配镜", MineListsTest.text(
                rows(lectures).getView(0, null, lectures.getRefreshableView()), R.id.tv_item_essay_title));
    }
}
