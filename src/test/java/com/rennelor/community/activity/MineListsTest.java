package com.rennelor.community.activity;

import static com.rennelor.community.activity.LectureListActivityTest.pullDown;
import static com.rennelor.community.activity.LectureListActivityTest.pullUp;
import static com.rennelor.community.activity.LectureListActivityTest.rows;
import static com.rennelor.community.activity.TextAllActivityTest.post;
import static com.rennelor.community.activity.TextDetailActivityTest.comment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.WebActivity;
import com.rennelor.community.bean.User;
import com.rennelor.community.config.Constant;
import com.rennelor.community.fragment.MineCollectActivity;

import communityserver.CommunityServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Jobs 8-9 (and the end of 6): my posts, my replies, and the three tabs of the collections screen. */
public class MineListsTest extends TestBase {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The grouped list of a "mine" screen: a header row with the group's name, then its posts; opens the row at i. */
    static int openGrouped(Activity a, ListView lv, int size, int i, String title) {
        // size counts the group header row plus its posts. In every use here size is 2: one header
        // at position 0 and one post at position 1.
        waitFor(() -> lv.getAdapter().getCount() == size);
        View head = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, head.findViewById(R.id.tv_zt_name).getVisibility());
        assertEquals(title, text(lv.getAdapter().getView(i, null, lv), R.id.tv_item_essay_title));
        // Clicking and getView use the same position i, so the row checked is the row opened.
        lv.performItemClick(null, i, i);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TextDetailActivity.class.getName(), next.getComponent().getClassName());
        // Returns -1 when the started intent has no questionId.
        return next.getIntExtra("questionId", -1);
    }

    static View tab(FragmentActivity a, int page) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<page>". The
        // fragment must already exist, or getView is called on null.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
    }

    /** The collections screen's first tab lists the collected post and opens it. */
    static void assertCollectedPost(int id, String title) {
        MineCollectActivity a = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        // Tab 0 holds one group header and the collected post at row 1.
        assertEquals(id, openGrouped(a, tab(a, 0).findViewById(R.id.lv_text_all_mine), 2, 1, title));
    }

    /** From now on the server leaves commentCount out of the rows (grouped or not) it answers path with for pid. */
    static void dropCommentCount(String path, String pid) {
        // The one-element array lets the lambda call the handler that route returns. That handler
        // is stored only after route returns, before any request reaches the lambda.
        CommunityServer.Handler[] real = new CommunityServer.Handler[1];
        real[0] = server().route(path, r -> {
            Map<?, ?> reply = (Map<?, ?>) real[0].handle(r);
            // Only replies for this pid lose the field; other users' replies pass through
            // unchanged.
            if (pid.equals(r.pid())) {
                for (Object row : (List<?>) reply.get("data")) {
                    Map<?, ?> m = (Map<?, ?>) row;
                    m.remove("commentCount");
                    // Grouped replies nest their posts under "list", so the field is also removed
                    // one level down.
                    if (m.get("list") != null) for (Object q : (List<?>) m.get("list")) ((Map<?, ?>) q).remove("commentCount");
                }
            }
            return reply;
        });
    }

    static void collect(String table, String pid, String key, int id) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("pid", pid);
        row.put(key, id);
        server().store().insert(table, row);
    }

    @Test
    public void myPostsAndThePostsIRepliedToOpenThePost() {
        String other = signIn("13900000521");
        int theirs = post(other, 5021, "别人的帖", "");
        String pid = signIn("13900000522");
        int mine = post(pid, 5021, "我的帖", "");
        comment(pid, theirs, "我来回复");
        MineMyListActivity my = Robolectric.buildActivity(MineMyListActivity.class).setup().get();
        assertEquals(mine, openGrouped(my, my.findViewById(R.id.lv_text_all_mine), 2, 1, "我的帖"));
        MineMyListByCommentActivity replied = Robolectric.buildActivity(MineMyListByCommentActivity.class).setup().get();
        assertEquals(theirs, openGrouped(replied, replied.findViewById(R.id.lv_text_all_mine), 2, 1, "别人的帖"));

        // rows that come without their comment count are listed all the same
        dropCommentCount("question/v2/queryListByComment", pid);
        // Wraps the collected-posts route too, so the collections tab checked below also gets rows
        // without the count.
        dropCommentCount("question/v2/queryCollectQuestionList", pid);
        replied = Robolectric.buildActivity(MineMyListByCommentActivity.class).setup().get();
        assertEquals(theirs, openGrouped(replied, replied.findViewById(R.id.lv_text_all_mine), 2, 1, "别人的帖"));
        collect("collect", pid, "questionId", theirs);
        assertCollectedPost(theirs, "别人的帖");
    }

    @Test
    public void theCollectedPagesAndLecturesTabsOpenTheirScreens() {
        String pid = signIn("13900000523");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", 9523);
        b.put("typeName", "action");
        b.put("name", "收藏的活动");
        b.put("linkType", 1);
        b.put("url", server().baseUrl() + "files/seed/b9523.png");
        // A banner with linkType 1 added to the live seed list; its url is what the web screen
        // must receive.
        server().store().seedList("banner").add(b);
        for (Object[] c : new Object[][] {{"bannerCollect", "bannerId", 9523}, {"lectureCollect", "lectureId", 3}}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pid", pid);
            row.put((String) c[1], c[2]);
            server().store().insert((String) c[0], row);
        }
        MineCollectActivity a = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        // The centre title tab switches the pager to page 1.
        a.findViewById(R.id.tv_center).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        PullToRefreshListView pages = tab(a, 1).findViewById(R.id.lv_text_all);
        waitFor(() -> rows(pages).getCount() == 1);
        assertEquals("收藏的活动", text(rows(pages).getView(0, null, pages.getRefreshableView()), R.id.tv_item_doing));
        // Position 1, because the widget's header view takes position 0.
        pages.getRefreshableView().performItemClick(null, 1, 1);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(b.get("url"), web.getStringExtra("url"));
        assertEquals(9523, web.getIntExtra("bannerId", -1));

        PullToRefreshListView lectures = tab(a, 2).findViewById(R.id.lv_text_all);
        waitFor(() -> rows(lectures).getCount() == 1);
        // The title shown is seed lecture 3's, the lecture collected in the loop above.
        assertEquals("青光眼的早期信号", text(rows(lectures).getView(0, null, lectures.getRefreshableView()), R.id.tv_item_essay_title));
        lectures.getRefreshableView().performItemClick(null, 1, 1);
        Intent lecture = shadowOf(a).getNextStartedActivity();
        assertEquals(LectureDetailActivity.class.getName(), lecture.getComponent().getClassName());
        assertEquals(3, lecture.getIntExtra("id", -1));
    }

    @Test
    public void theLecturesTabPagesOnFromItsRowsAfterARefusedRefresh() throws Exception {
        String pid = signIn("13900000525");
        dropCommentCount("lecture/queryCollectList", pid);
        // 15 collected lectures: a first page of 10 and a second page of 5.
        for (int id = 1; id <= 15; id++) collect("lectureCollect", pid, "lectureId", id);
        MineCollectActivity a = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        PullToRefreshListView lectures = tab(a, 2).findViewById(R.id.lv_text_all);
        waitFor(() -> rows(lectures).getCount() == 10);

        User me = Constant.userinfo;
        // With no user info the tab refuses the reload, shows a sign-in toast, and keeps its 10
        // rows.
        Constant.userinfo = null; // the refresh is refused
        pullDown(lectures);
        waitFor(() -> "请先登录".equals(latestToast()));
        Constant.userinfo = me;
        pullUp(lectures);
        // The test waits for any change and then asserts 15, so the pull-up must add exactly the 5
        // rows that follow the ones shown.
        waitFor(() -> rows(lectures).getCount() != 10);
        assertEquals(15, rows(lectures).getCount());

        server().store().table("lectureCollect").removeIf(c -> pid.equals(c.get("pid"))); // uncollected elsewhere
        pullDown(lectures);
        waitFor(() -> lectures.getRefreshableView().getCount() == 2); // the list's header and footer only
    }
}
