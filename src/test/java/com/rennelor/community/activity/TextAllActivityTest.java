/*
 * Covers a board's post list and writing a post. post inserts question rows straight into the test
 * server's store. open starts TextAllActivity for a board, and title reads a row's title. The
 * first test checks that only the board's own posts are listed newest first, ten to a page, with a
 * tap opening the detail screen and an emptied board leaving no rows. The other two tests go
 * through PostTextActivity: empty content or title is refused, two picked images upload as
 * "image#" URLs, and an image removed through the viewer leaves the stored image field empty.
 */
package com.rennelor.community.activity;

import static com.rennelor.community.activity.EyesCheckAddActivityTest.png;
import static com.rennelor.community.activity.LectureListActivityTest.pullDown;
import static com.rennelor.community.activity.LectureListActivityTest.pullUp;
import static com.rennelor.community.activity.LectureListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennelor.community.R;
import com.rennelor.community.TestBase;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs 1-2: a board's posts, and writing a post with two images from the board's post button. */
public class TextAllActivityTest extends TestBase {

    /** A post stored on the server as question/save keeps it. */
    static int post(String pid, int cardId, String title, String image) {
        // Every post gets the same fixed createTime and zero counters. image is either empty or a
        // comma-separated list of "image#<url>" entries, the form checked in the writing test.
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("pid", pid);
        q.put("cardId", cardId);
        q.put("title", title);
        q.put("content", "内容" + title);
        q.put("image", image);
        q.put("createTime", "2016-06-01 10:00:00");
        q.put("scanCount", 0);
        q.put("isHot", false);
        q.put("isNb", false);
        // insert returns the stored map, whose server-assigned id is what the detail screen is
        // later expected to receive.
        return (Integer) server().store().insert("question", q).get("id");
    }

    /**
     * The board is chosen by the "cardId" extra, and "Name" supplies its title.
     */
    static TextAllActivity open(int cardId) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), TextAllActivity.class)
                .putExtra("cardId", cardId).putExtra("Name", "板块" + cardId);
        return Robolectric.buildActivity(TextAllActivity.class, in).setup().get();
    }

    static String title(PullToRefreshListView lv, int i) {
        // Builds row i anew from the adapter, so the title reflects the current data and not a
        // recycled view.
        TextView t = rows(lv).getView(i, null, lv.getRefreshableView()).findViewById(R.id.tv_item_essay_title);
        return t.getText().toString();
    }

    @Test
    public void listsTheBoardsPostsNewestFirstPagesOnAndOpensOne() throws Exception {
        String pid = signIn("13900000501");
        // Twelve posts go on board 5001 and one on 5002, which must never appear. The first page
        // shows t12 down to t3, and the pull-up adds t2 and t1 for 12 rows.
        int first = post(pid, 5001, "t1", "");
        for (int i = 2; i <= 12; i++) post(pid, 5001, "t" + i, "");
        post(pid, 5002, "other", "");
        TextAllActivity a = open(5001);
        PullToRefreshListView lv = a.findViewById(R.id.lv_text_all);
        waitFor(() -> rows(lv).getCount() == 10);
        assertEquals("t12", title(lv, 0));
        pullUp(lv);
        waitFor(() -> rows(lv).getCount() == 12);
        assertEquals("t1", title(lv, 11));

        // List position 12 reaches data row 11, t1, as the questionId check against first
        // confirms.
        lv.getRefreshableView().performItemClick(null, 12, 12);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TextDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getIntExtra("questionId", -1));

        // Once the board's posts are gone, a pull-down leaves the list with no rows to draw.
        server().store().table("question").removeIf(q -> Integer.valueOf(5001).equals(q.get("cardId")));
        pullDown(lv);
        waitFor(() -> rows(lv).getCount() == 0);
        ListView list = lv.getRefreshableView();
        // With no data rows, the ListView's count is only its header and footer views.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
    }

    @Test
    public void writesAPostWithTwoImagesThenReloadsAndOpensItAndRefusesEmptyContent() throws Exception {
        String pid = signIn("13900000502");
        TextAllActivity a = open(5003);
        // Board 5003 starts empty. Waiting for the first load keeps it from racing the reload
        // expected after the post is written.
        waitFor(() -> rows(a.findViewById(R.id.lv_text_all)).getCount() == 0);
        a.findViewById(R.id.iv_fatie).performClick();
        // The post screen is started after a delay, so the looper is idled for a second before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(5003, in.getIntExtra("cardId", -1));
        PostTextActivity p = Robolectric.buildActivity(PostTextActivity.class, in).setup().get();

        ((EditText) p.findViewById(R.id.et_text_title)).setText("我的新帖");
        // A title alone is not enough: the send is refused with the empty-content toast.
        p.findViewById(R.id.view_title_right_text).performClick();
        assertEquals("内容不能为空", latestToast());

        ((EditText) p.findViewById(R.id.et_text_content)).setText("两张图");
        p.findViewById(R.id.layout_add_photo).performClick();
        Intent pick = shadowOf(p).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png(p, "post1"));
        paths.add(png(p, "post2"));
        // Stands in for the image picker's answer by returning two paths under "select_result".
        // The badge then shows the count, 2.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        assertEquals("2", ((TextView) p.findViewById(R.id.tv_qipao)).getText().toString());
        p.findViewById(R.id.view_title_right_text).performClick();
        waitFor(p::isFinishing);

        // The newest question row is the last one in the table, which is where the new post lands.
        Map<String, Object> q = server().store().table("question").get(server().store().table("question").size() - 1);
        assertEquals(pid, q.get("pid"));
        assertEquals("我的新帖", q.get("title"));
        assertEquals(5003, q.get("cardId"));
        // Each stored image is "image#" plus a URL under the server's files/, so both pictures
        // were uploaded before the post was saved.
        String[] images = ((String) q.get("image")).split(",");
        assertEquals(2, images.length);
        assertTrue(images[0].startsWith("image#" + server().baseUrl() + "files/"));
        Intent result = shadowOf(p).getResultIntent();
        assertEquals(q.get("id"), result.getIntExtra("questionId", -1));

        // Handing the post screen's result back makes the board reload to the one new row and open
        // that post's detail screen.
        shadowOf(a).receiveResult(in, Activity.RESULT_OK, result);
        waitFor(() -> rows(a.findViewById(R.id.lv_text_all)).getCount() == 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TextDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(q.get("id"), detail.getIntExtra("questionId", -1));
    }

    @Test
    public void aPostRefusedAfterItsImageWentUpCarriesNoImageOnceTheImageIsRemoved() throws Exception {
        signIn("13900000503");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PostTextActivity.class).putExtra("cardId", 5004);
        PostTextActivity p = Robolectric.buildActivity(PostTextActivity.class, in).setup().get();
        ((EditText) p.findViewById(R.id.et_text_title)).setText("   ");
        ((EditText) p.findViewById(R.id.et_text_content)).setText("先带一张图");
        p.findViewById(R.id.layout_add_photo).performClick();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png(p, "refused1"));
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        // The blank title is refused only after the image has gone up, so the test waits for the
        // toast instead of checking it at once.
        p.findViewById(R.id.view_title_right_text).performClick();
        waitFor(() -> "标题不能为空".equals(latestToast()));

        ((LinearLayout) p.findViewById(R.id.layout_photo_list)).getChildAt(0).performClick();
        // Returning "position" 0 from the viewer is how the post screen learns to drop its first
        // image.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("position", 0));
        ((EditText) p.findViewById(R.id.et_text_title)).setText("去掉了图");
        p.findViewById(R.id.view_title_right_text).performClick();
        waitFor(p::isFinishing);
        Map<String, Object> q = server().store().table("question").get(server().store().table("question").size() - 1);
        assertEquals("去掉了图", q.get("title"));
        // The image field is empty, so the upload made before the refusal is not carried into the
        // saved post.
        assertEquals("", q.get("image"));
    }
}
