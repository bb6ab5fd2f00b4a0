/*
 * Covers the post detail screen against the test server. Row 0 of its list is the post itself, and
 * each comment follows as a numbered floor, ten to a page. The helpers seed posts, comments and
 * support rows. reply completes the PostReplyActivity the screen started and hands back RESULT_OK,
 * which reloads the post from its first page. The tests check images, quoting a comment, single
 * likes, collecting, sharing, and that the bottom bar and share do nothing when the post failed to
 * load.
 */
package com.rennelor.community.activity;

import static com.rennelor.community.activity.LectureDetailActivityTest.text;
import static com.rennelor.community.activity.LectureListActivityTest.pullUp;
import static com.rennelor.community.activity.LectureListActivityTest.rows;
import static com.rennelor.community.activity.TextAllActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennelor.community.R;
import com.rennelor.community.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs 3-6: a post with its comments, replying, liking, collecting and sharing. */
public class TextDetailActivityTest extends TestBase {

    /**
     * The post is chosen only by the int "questionId" extra.
     */
    static TextDetailActivity open(int questionId) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), TextDetailActivity.class).putExtra("questionId", questionId);
        return Robolectric.buildActivity(TextDetailActivity.class, in).setup().get();
    }

    /**
     * Builds list row i anew. Row 0 is the post, so comment n is row n.
     */
    static View row(TextDetailActivity a, int i) {
        PullToRefreshListView lv = a.findViewById(R.id.lv_text_detail_lou);
        return rows(lv).getView(i, null, lv.getRefreshableView());
    }

    /**
     * The count includes the post's own row, so it is one more than the number of comments shown.
     */
    static int count(TextDetailActivity a) {
        return rows(a.findViewById(R.id.lv_text_detail_lou)).getCount();
    }

    /**
     * Stores a comment with commentId -1. A reply to a comment instead stores that comment's id,
     * as the quoting test checks.
     */
    static int comment(String pid, int questionId, String content) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("pid", pid);
        c.put("questionId", questionId);
        c.put("commentId", -1);
        c.put("content", content);
        c.put("image", "");
        c.put("createTime", "2016-06-02 10:00:00");
        return (Integer) server().store().insert("comment", c).get("id");
    }

    /**
     * Counts the stored likes for one target, either a "question" or a "comment" with that id.
     */
    static long supports(String team, int teamId) {
        return server().store().table("support").stream()
                .filter(s -> team.equals(s.get("team")) && Integer.valueOf(teamId).equals(s.get("teamId"))).count();
    }

    /** Writes the reply in the PostReplyActivity the post screen started and hands its result back. */
    static Intent reply(TextDetailActivity a, String content) {
        // Reads the reply screen that the post screen just started, so the caller must have tapped
        // a reply button first.
        Intent in = shadowOf(a).getNextStartedActivity();
        PostReplyActivity r = Robolectric.buildActivity(PostReplyActivity.class, in).setup().get();
        ((EditText) r.findViewById(R.id.et_text_content)).setText(content);
        r.findViewById(R.id.view_title_right_text).performClick();
        waitFor(r::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // Only the code matters to the post screen here: null data is handed back with RESULT_OK.
        // The started intent is returned so callers can inspect its extras.
        shadowOf(a).receiveResult(in, Activity.RESULT_OK, null);
        return in;
    }

    @Test
    public void showsThePostItsImagesAndNumberedCommentsAndPagesTheComments() throws Exception {
        String pid = signIn("13900000511");
        String img = server().baseUrl() + "files/seed/q1.png";
        // The same URL listed twice gives two image entries, so the post row shows two thumbnails.
        int id = post(pid, 5011, "带图的帖子", "image#" + img + ",image#" + img);
        for (int i = 1; i <= 12; i++) comment(pid, id, "c" + i);
        TextDetailActivity a = open(id);
        // One post row plus the first ten comments gives 11 rows. The reply counter still shows
        // all 12 comments.
        waitFor(() -> count(a) == 11);
        View top = row(a, 0);
        assertEquals("带图的帖子", text(top, R.id.tv_item_lou_Title));
        assertEquals("内容带图的帖子", text(top, R.id.tv_item_lou_content));
        assertEquals(2, ((LinearLayout) top.findViewById(R.id.layout_add_photo_01)).getChildCount());
        assertEquals("12", ((TextView) a.findViewById(R.id.tv_reply_num)).getText().toString());
        assertEquals("1楼", text(row(a, 1), R.id.tv_item_lou_num));
        assertEquals("c1", text(row(a, 1), R.id.tv_item_lou_content));

        ((LinearLayout) top.findViewById(R.id.layout_add_photo_01)).getChildAt(1).performClick();
        // Tapping the second thumbnail opens the viewer with that image's URL as "imaUrl".
        assertEquals(img, shadowOf(a).getNextStartedActivity().getStringExtra("imaUrl"));

        pullUp(a.findViewById(R.id.lv_text_detail_lou));
        // The pull-up adds c11 and c12, giving 13 rows, with floor numbering continuing to 12.
        waitFor(() -> count(a) == 13);
        assertEquals("12楼", text(row(a, 12), R.id.tv_item_lou_num));
        assertEquals("c12", text(row(a, 12), R.id.tv_item_lou_content));

        // After a reply the post reloads from its first page, and pull-up pages on from there.
        a.findViewById(R.id.layout_text_reply).performClick();
        reply(a, "c13");
        // After the reply the list drops back to its first page of 11 rows. The pull-up then
        // brings the other three comments, c11 to c13, for 14 rows.
        waitFor(() -> count(a) == 11);
        pullUp(a.findViewById(R.id.lv_text_detail_lou));
        waitFor(() -> count(a) == 14);
        assertEquals("c13", text(row(a, 13), R.id.tv_item_lou_content));
    }

    @Test
    public void theBottomBarAndShareDoNothingWhileThePostIsNotLoaded() {
        signIn("13900000516");
        // No post has this id, so loading fails with the missing-post toast. The taps that follow
        // must start no activity.
        TextDetailActivity a = open(999999);
        waitFor(() -> "帖子不存在".equals(latestToast()));
        a.findViewById(R.id.layout_text_zan).performClick();
        a.findViewById(R.id.layout_text_reply).performClick();
        a.findViewById(R.id.view_title_right_01).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_dialog_line_01).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void repliesToThePostAndToACommentWithItsQuote() {
        String pid = signIn("13900000512");
        int id = post(pid, 5011, "求助", "");
        TextDetailActivity a = open(id);
        waitFor(() -> count(a) == 1);
        a.findViewById(R.id.layout_text_reply).performClick();
        reply(a, "第一条回复");
        waitFor(() -> count(a) == 2);
        assertEquals("第一条回复", text(row(a, 1), R.id.tv_item_lou_content));
        assertEquals("user0512", text(row(a, 1), R.id.tv_item_user_name));

        // A second user replies to the first comment, so the quote names the first user.
        signIn("13900000513");
        row(a, 1).findViewById(R.id.iv_item_theme_comment).performClick();
        Intent in = reply(a, "同感");
        assertEquals(id, in.getIntExtra("questionId", -1));
        waitFor(() -> count(a) == 3);
        View second = row(a, 2);
        assertEquals("同感", text(second, R.id.tv_item_lou_content));
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_reply_visibility).getVisibility());
        // The quote starts with the quoted author's name and ends with a newline and the quoted
        // text.
        assertTrue(text(second, R.id.tv_reply).startsWith("user0512 发表于 "));
        assertTrue(text(second, R.id.tv_reply).endsWith("\n第一条回复"));
        Map<String, Object> stored = server().store().table("comment").get(server().store().table("comment").size() - 1);
        assertEquals("同感", stored.get("content"));
        // The stored reply's commentId equals the "comment_id" extra the reply screen was started
        // with.
        assertEquals(in.getIntExtra("comment_id", -1), stored.get("commentId"));
    }

    @Test
    public void likesThePostAndACommentOnceEach() {
        String pid = signIn("13900000514");
        int id = post(pid, 5011, "点赞", "");
        int cid = comment(pid, id, "评论");
        TextDetailActivity a = open(id);
        waitFor(() -> count(a) == 2);
        TextView zan = a.findViewById(R.id.tv_zan_num);
        assertEquals("0", zan.getText().toString());
        a.findViewById(R.id.layout_text_zan).performClick();
        waitFor(() -> "1".equals(zan.getText().toString()));
        a.findViewById(R.id.layout_text_zan).performClick();
        // The second like is refused with a toast, and the support table still holds a single row
        // for the post.
        waitFor(() -> "您已经赞过了".equals(latestToast()));
        assertEquals(1, supports("question", id));

        // A comment's like goes through its own button and counts separately under "comment".
        row(a, 1).findViewById(R.id.iv_item_theme_zan).performClick();
        waitFor(() -> "1".equals(text(row(a, 1), R.id.tv_item_theme_zan)));
        assertEquals(1, supports("comment", cid));
    }

    @Test
    public void collectsThePostIntoTheCollectionsAndSharesItsLink() {
        String pid = signIn("13900000515");
        int id = post(pid, 5011, "值得收藏", "");
        TextDetailActivity a = open(id);
        waitFor(() -> count(a) == 1);
        a.findViewById(R.id.view_title_right_01).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_dialog_line_02).performClick();
        waitFor(() -> "已收藏此贴".equals(latestToast()));
        MineListsTest.assertCollectedPost(id, "值得收藏");

        a.findViewById(R.id.view_title_right_01).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_dialog_line_01).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("questionId=" + id));
    }
}
