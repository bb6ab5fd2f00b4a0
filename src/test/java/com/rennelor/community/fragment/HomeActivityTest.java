/*
 * Opens the home screen under Robolectric for a chosen theme and walks its five tabs: index,
 * community, records, doctors and mine. Each test seeds the server store or signs in, builds the
 * activity with open, reaches a tab's fragment view through page, and checks what its clicks start
 * through next or click. answering swaps a server route's handler for the span of some steps to
 * alter its reply, and puts the real handler back even if a step throws. The home and screen
 * fields always hold the activity from the latest open.
 */
package com.rennelor.community.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennelor.community.R;
import com.rennelor.community.TestBase;
import com.rennelor.community.bean.BannerBean;
import com.rennelor.community.bean.DoctorBean;
import com.rennelor.community.bean.QuestionListBean;
import com.rennelor.community.config.Constant;
import com.rennelor.community.view.TitleView;

import communityserver.CommunityServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public class HomeActivityTest extends TestBase {
    /**
     * The activity from the latest open. page, next and click read from it.
     */
    HomeActivity home;
    /**
     * Its controller, kept so a test can pause, stop and destroy the screen.
     */
    ActivityController<HomeActivity> screen;

    void open(int theme) {
        // Both statics are set before setup, with the category one above the theme, so theme 5
        // gives category 6.
        Constant.THEME = theme;
        Constant.CATEGORYID = theme + 1;
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
        idle();
    }

    /** Runs the steps while the server's reply on that path goes through the change; then the usual reply is back. */
    static void answering(String path, UnaryOperator<Object> change, Runnable steps) {
        // The real handler is fetched first, so the wrapper can call it and the finally block can
        // put it back.
        CommunityServer.Handler real = server().route(path);
        server().route(path, r -> change.apply(real.handle(r)));
        try {
            steps.run();
        } finally {
            server().route(path, real);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data(Object reply) {
        // The reply must be a map whose data entry is also a map, or the casts throw.
        return (Map<String, Object>) ((Map<String, Object>) reply).get("data");
    }

    View page(int i) {
        // Uses the tag the support pager adapter gives page fragments, pager id then position. The
        // page must already exist, or findFragmentByTag returns null.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    Intent next() {
        // Each call takes one started intent off the queue and returns null when none is left.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Clicks the view and returns the simple name of the screen it started (after its click animation, if any). */
    String click(View v) {
        v.performClick();
        // If the click starts an animation, it is stepped to now and then a minute on, so it has
        // ended before the looper idles.
        Animation a = v.getAnimation();
        if (a != null) {
            Transformation t = new Transformation();
            a.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
            a.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 60000, t);
        }
        idle();
        Intent i = next();
        // Keeps what follows the last dot, so a component name ending in .game.SelectLorRActivity
        // gives SelectLorRActivity.
        return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    String click(View root, int id) {
        return click(root.findViewById(id));
    }

    static void waitForRows(AdapterView<?> list, int min) {
        // Rows come only after the reply, so this waits for an adapter holding at least min rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= min);
    }

    static Map<String, Object> post(String pid, String title, String flag) {
        // The question has no board (cardId -1) and one flag set to true, such as isHot or isNb.
        // The stored row is returned so its id can be compared.
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("pid", pid);
        q.put("cardId", -1);
        q.put("title", title);
        q.put("createTime", server().store().now());
        q.put(flag, true);
        return server().store().insert("question", q);
    }

    @Test
    public void homeTabShowsTheIndexAndItsTilesOpenTheirScreens() {
        Map<String, Object> hot = post(signIn("13900000041"), "hot post 41", "isHot");
        open(0);
        View p = page(0);
        AdapterView<?> hots = (AdapterView<?>) p.findViewById(R.id.lv_hot_essay);
        waitForRows(hots, 1);
        assertTrue(((TextView) p.findViewById(R.id.tv_review_remind)).getText().toString().contains("天就要复查眼底检查"));
        int row = 0;
        while (!"hot post 41".equals(((QuestionListBean) hots.getAdapter().getItem(row)).getTitle())) row++;
        hots.performItemClick(null, row, row);
        assertEquals(hot.get("id"), next().getIntExtra("questionId", -1));
        AdapterView<?> grid = (AdapterView<?>) p.findViewById(R.id.gv_eye_information);
        BannerBean first = (BannerBean) grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        Intent web = next();
        assertEquals(first.getUrl(), web.getStringExtra("url"));
        assertEquals(first.getId(), web.getIntExtra("bannerId", -1));
        // The last grid cell is the more-knowledge entry, not a banner.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, last, last);
        assertTrue(next().getComponent().getClassName().endsWith("MoreKnowledgeListActivity"));
        answering("main/queryIndex", x -> {
            data(x).remove("remind");
            return x;
        }, () -> {
            // Switching to another tab and back reloads the index under the altered reply.
            home.findViewById(R.id.home_2).performClick();
            home.findViewById(R.id.home_1).performClick();
            waitFor(() -> "请求数据失败".equals(latestToast()));
        });
        grid.performItemClick(null, 0, 0); // a reply without its remind keeps the page's last data
        assertEquals(first.getUrl(), next().getStringExtra("url"));
        assertEquals("SelectLorRActivity", click(p, R.id.layout_zice_01));
        assertEquals("ColorsSelectActivity", click(p, R.id.layout_zice_02));
        assertEquals("EyesCheckActivity", click(p, R.id.layout_doctor_test));
        assertEquals("LectureListActivity", click(p, R.id.iv_more_wonderful_01));
        assertEquals("HertCourseActivity", click(p, R.id.iv_more_wonderful_02));
        assertEquals("OpinionFeedbackActivity", click(p, R.id.iv_more_wonderful_03));
        open(2);
        assertEquals("EyeFatigueTextActivity", click(page(0), R.id.layout_zice_01));
        open(5);
        assertEquals("XerZhaochaActivity", click(page(0), R.id.layout_zice_04));
        page(0).findViewById(R.id.layout_zice_03).performClick();
        // Under theme 5, tile 3 opens its quiz as type 3.
        assertEquals("3", next().getStringExtra("type"));
    }

    @Test
    public void communityTabJoinsAndLeavesABoard() {
        String pid = signIn("13900000051");
        post(pid, "nb post 51", "isNb");
        open(0);
        View p = page(1);
        AdapterView<?> all = (AdapterView<?>) p.findViewById(R.id.lv_all_essay);
        AdapterView<?> mine = (AdapterView<?>) p.findViewById(R.id.lv_my_essay);
        waitForRows(all, 1);
        assertEquals("nb post 51", ((TextView) p.findViewById(R.id.tv_today_recommend_01)).getText().toString());
        // Taken before joining, so its id and name can be compared with the relation row and the
        // started intent.
        QuestionListBean board = (QuestionListBean) all.getAdapter().getItem(0);
        answering("community/v2/queryIndex", x -> {
            data(x).remove("recommendList");
            for (Object b : (List<?>) data(x).get("questionList")) ((Map<?, ?>) b).remove("question");
            return x;
        }, () -> {
            all.getAdapter().getView(0, null, all).findViewById(R.id.iv_item_add).performClick();
            waitForRows(mine, 1); // boards without a newest post, and no recommendations
        });
        assertEquals("", ((TextView) p.findViewById(R.id.tv_today_recommend_01)).getText().toString());
        p.findViewById(R.id.layout_today_recommend_01).performClick();
        assertNull(next());
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_my_zt).getVisibility());
        // Exactly one relation row must tie this pid to the board's card id.
        assertEquals(1, server().store().table("relation").stream()
                .filter(r -> pid.equals(r.get("pid")) && board.getId() == (Integer) r.get("cardId")).count());
        // A second tap on the same row's add button leaves the board.
        all.getAdapter().getView(0, null, all).findViewById(R.id.iv_item_add).performClick();
        waitFor(() -> mine.getAdapter().getCount() == 0);
        all.performItemClick(null, 0, 0);
        Intent i = next();
        assertEquals(board.getId(), i.getIntExtra("cardId", -1));
        assertEquals(board.getName(), i.getStringExtra("Name"));
        assertEquals("DoingListActivity", click(p, R.id.layout_doings));
    }

    @Test
    public void recordsTabChartsTheStoredSelfTests() {
        String pid = signIn("13900000061");
        for (String v : new String[] {"0.8", "1.25"}) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("pid", pid);
            t.put("typeName", "db");
            t.put("name", "db");
            t.put("result", v);
            t.put("createDate", server().store().now());
            server().store().insert("selfTest", t);
        }
        open(0);
        View p = page(2);
        WebView web = (WebView) p.findViewById(R.id.webview);
        waitFor(() -> {
            // Clicking inside the poll repeats the request until the WebView's last url carries
            // both values.
            p.findViewById(R.id.layout_zice_02).performClick();
            return shadowOf(web).getLastLoadedUrl().endsWith("[0.8,1.25]); ");
        });
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:createChart('2',[\""));
        View right = p.findViewById(R.id.webview_02);
        assertEquals(View.GONE, right.getVisibility());
        // Leaving the records tab and returning reloads it, and this time the Amsler data includes
        // both eyes.
        home.findViewById(R.id.home_1).performClick();
        home.findViewById(R.id.home_3).performClick();
        waitFor(() -> right.getVisibility() == View.VISIBLE); // the Amsler charts come back with both eyes
        assertEquals("PastTextActivity", click(p, R.id.layout_past_text));

        Map<String, Object> r = new LinkedHashMap<>();
        r.put("pid", pid);
        r.put("type", "1");
        r.put("result", "2");
        r.put("typeName", "红绿试验");
        r.put("createTime", server().store().now());
        server().store().insert("selfTestResult", r);
        open(5);
        LinearLayout list = (LinearLayout) page(2).findViewById(R.id.layout_xr_list);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent i = next();
        assertEquals("1", i.getStringExtra("type"));
        assertEquals("2", i.getStringExtra("result"));
        assertTrue(i.getBooleanExtra("fromThree", false));
    }

    @Test
    public void doctorTabBindsAReservationAndFindsDoctors() {
        String pid = signIn("13900000071");
        open(0);
        View p = page(3);
        AdapterView<?> list = (AdapterView<?>) p.findViewById(R.id.lv_recommend_doctor);
        waitForRows(list, 2);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        int d = 0;
        while (!((DoctorBean) rows.getItem(d + 1)).isApplay()) d++;
        DoctorBean doctor = (DoctorBean) rows.getItem(d + 1);
        rows.getWrappedAdapter().getView(d, null, list).findViewById(R.id.tv_item_reservation).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(doctor.getPlusUrl().replace("$1", doctor.getUid()).replace("$2", pid), next().getStringExtra("url"));
        assertEquals(1, server().store().table("bind").stream().filter(b -> pid.equals(b.get("pid"))).count());
        list.performItemClick(null, d + 1, d + 1);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(doctor.getMainUrl().replace("$1", doctor.getUid()).replace("$2", pid), next().getStringExtra("url"));
        waitFor(() -> p.findViewById(R.id.layout_find_doctor).getVisibility() == View.VISIBLE);
        assertEquals("AnSearchActivity", click(p, R.id.layout_find_doctor));
        assertEquals("WebActivity", click(p, R.id.layout_gonglue_01));
        // failNext queues this route to fail on its next request, and the entry is gone once that
        // failure has been used.
        server().failNext.add("user/saveBind");
        list.performItemClick(null, d + 1, d + 1);
        screen.pause().stop().destroy(); // the user leaves before the bind fails
        int[] n = {0};
        // Waits until the failure has been used and then for more than 20 further polls, giving a
        // late callback the chance to start a screen.
        waitFor(() -> !server().failNext.contains("user/saveBind") && ++n[0] > 20);
        assertNull(next());
    }

    @Test
    public void mineTabAsksToSignInOrShowsTheProfileAndSwitchesCategory() {
        open(0);
        home.findViewById(R.id.home_5).performClick();
        // While signed out, the mine tab asks the user to sign in. Its positive button starts
        // login and finishes home.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("LoginActivity", next().getComponent().getClassName().replaceFirst(".*\\.", ""));
        assertTrue(home.isFinishing());

        String pid = signIn("13900000081");
        post(pid, "mine 81", "isNb");
        open(0);
        home.findViewById(R.id.home_5).performClick();
        View p = page(4);
        TextView posts = (TextView) p.findViewById(R.id.tv_mine_twoline_left);
        // The post count shows once the profile reply arrives, and it must be 1 for the one seeded
        // post.
        waitFor(() -> "1".contentEquals(posts.getText()));
        assertEquals("user0081", ((TextView) p.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals("MineMyListActivity", click(p, R.id.layout_mine_twoline_left));
        assertEquals("MineMyListByCommentActivity", click(p, R.id.layout_mine_twoline_center));
        assertEquals("MineCollectActivity", click(p, R.id.layout_mine_twoline_right));
        p.findViewById(R.id.layout_invite_family).performClick();
        assertEquals("user0081", next().getStringExtra("nickName"));
        p.findViewById(R.id.view_title_right_01).performClick();
        assertEquals("13900000081", next().getStringExtra("mobile"));
        AdapterView<?> others = (AdapterView<?>) p.findViewById(R.id.lv_other_community);
        assertEquals(5, others.getAdapter().getCount());
        // Position 3 is not open yet and only toasts. Position 1 saves 3 as Select_Done, restarts
        // at MainActivity and finishes home.
        others.performItemClick(null, 3, 3);
        assertEquals("暂未开放,敬请期待", latestToast());
        others.performItemClick(null, 1, 1);
        assertEquals("MainActivity", next().getComponent().getClassName().replaceFirst(".*\\.", ""));
        assertEquals(3, home.getSharedPreferences("COMMUNITY", Context.MODE_PRIVATE).getInt("Select_Done", -1));
        assertTrue(home.isFinishing());
    }

    @Test
    public void tabsAndSwipesChangeThePageTitleAndIcon() {
        // Theme 1 gives the selected tab the THEME_Home icon at index 1, and a tab left unselected
        // goes back to its plain icon.
        open(1);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        TitleView title = (TitleView) home.findViewById(R.id.include_title);
        home.findViewById(R.id.home_2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("社区", title.getTitleText());
        assertEquals(Constant.THEME_Home_2[1], shadowOf(home.findViewById(R.id.iv_home_2).getBackground()).getCreatedFromResId());
        // Swiping through setCurrentItem must update the title and icons just as a tab click does.
        pager.setCurrentItem(3);
        idle();
        assertEquals("寻医", title.getTitleText());
        assertEquals(Constant.THEME_Home_4[1], shadowOf(home.findViewById(R.id.iv_home_4).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_home02, shadowOf(home.findViewById(R.id.iv_home_2).getBackground()).getCreatedFromResId());
        home.findViewById(R.id.home_3).performClick();
        assertEquals("病程", title.getTitleText());
        assertEquals(2, pager.getCurrentItem());
    }
}
